/*
 * Renders the `form.js` template for each table into a per-model JavaScript file under the base
 * package's `tpl` folder, with one extra binding.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.TableInfo;

import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;

public class FormJsCodeGenerater extends AbstractCodeGenerater {
	public FormJsCodeGenerater(GroupTemplate groupTemplate) {
		super(groupTemplate, false);
	}

	public FormJsCodeGenerater(GroupTemplate groupTemplate, boolean overrideExistFile) {
		super(groupTemplate, overrideExistFile);
	}

	@Override
	protected void bind(Template template, TableInfo table) {
		// `tokenValue` is bound to the literal text `${userToken}` for model variable "user", so
		// the rendered JavaScript keeps that placeholder text as is.
		template.binding("tokenValue", "${" + table.getModelVarName() + "Token}");
	}

	@Override
	protected String getTemplatePath() {
		return "/com/calleto/core/cg/tpl/form.js.tpl";
	}

	@Override
	protected String getOutputFilePath(TableInfo table) {
		return "src/" + table.getBasePackage().replace(".", "/") + "/tpl/" + table.getModelVarName() + "_form.js";
	}
}
