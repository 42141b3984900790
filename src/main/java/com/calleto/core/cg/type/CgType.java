package com.calleto.core.cg.type;

/**
 * 生成代码所需的类型
 *
 */
public interface CgType {

	/**
	 * 生成代码的类型名，与Java类型名相同(对java.lang.Object进行了裁剪)
	 * @return
	 */
	String getTypeName();

	/**
	 * 从Record取值的方法名
	 * 
	 * @return getStr, getDate
	 */
	String getGetMethodName();

	/**
	 * 字符串变成目标数据类型的方法名
	 * 
	 * @return Integer.valueOf
	 */
	String getValueOfStringName();
}
