/*
 * Produces a companion "Table" Java source for each table through the inherited template-driven
 * generator, except when its type is SEARCH, where generate returns at once.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.TableInfo;

import org.beetl.core.GroupTemplate;

/**
 * Table类 代码生成器
 * 
 */
public class ModelTableCodeGenerater extends AbstractCodeGenerater {

	
	@Override
	public void generate(TableInfo table) throws Exception {
		// searchType不需要生成
		if(getType().equals(CodeGeneraterType.SEARCH)){
			return;
		}
		super.generate(table);
	}

	public ModelTableCodeGenerater(CodeGeneraterType type, GroupTemplate groupTemplate) {
		super(type, groupTemplate,false);
	}

	public ModelTableCodeGenerater(CodeGeneraterType type, GroupTemplate groupTemplate, boolean overrideExistFile) {
		super(type, groupTemplate, overrideExistFile);
	}

	@Override
	protected String getTemplatePath() {
		return "/com/calleto/core/cg/tpl/SqlBuilderModelTable.tpl";
	}

	@Override
	protected String getOutputFilePath(TableInfo table) {
		
		// Turns the dotted base package into directories under src, e.g. package a.b with model
		// class User gives src/a/b/UserTable.java.
		return "src/" + table.getBasePackage().replace(".", "/") + "/" 
				+ table.getModelClassName() + "Table.java";
	}
}
