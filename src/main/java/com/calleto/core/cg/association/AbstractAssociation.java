package com.calleto.core.cg.association;

import com.calleto.core.cg.CodeGeneraterType;

/**
 * 抽象的关系
 */
public abstract class AbstractAssociation implements Association {
	/**
	 * 生成代码的格式
	 */
	private final CodeGeneraterType type;

	/**
	 * 构造代码生成器
	 * 
	 * @param type
	 *            代码生成器类型
	 */
	protected AbstractAssociation(CodeGeneraterType type) {
		// Fixed at construction; Associations passes its own type to every association it creates.
		this.type = type;
	}

	/**
	 * 获取代码生成器类型
	 * @return 代码生成器类型
	 */
	protected final CodeGeneraterType getType() {
		return type;
	}

}
