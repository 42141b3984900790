package com.calleto.core.cg.association;

import java.util.Set;

/**
 * 关系表定义
 */
public interface Association {
	/**
	 * 制表符
	 */
	final String TAB = "    ";
	/**
	 * 换行符
	 */
	final String newLine = "\r\n";
	/**
	 * List包名
	 */
	final String PKG_LIST = "java.util.List";
	/**
	 * search包名
	 */
	final String PKG_SEARCH = "com.calleto.core.search.*";
	/**
	 * NonNull包名
	 */
	final String PKG_NONNULL = "javax.annotation.Nonnull";
	/**
	 * Nullable包名
	 */
	final String PKG_NULLABLE = "javax.annotation.Nullable";
	/**
	 * CheckForNull包名
	 */
	final String PKG_CHECKFORNULL = "javax.annotation.CheckForNull";

	/**
	 * 生成关系代码
	 * 
	 * @param as
	 *            所有关系对象，通过表名可以拿出所有表的字段信息
	 * @param sb
	 *            代码方法缓存
	 * @param imports
	 *            代码包名集合
	 */
	void generate(Associations as, StringBuilder sb, Set<String> imports);
}
