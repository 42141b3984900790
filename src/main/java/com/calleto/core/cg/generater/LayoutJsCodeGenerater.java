/*
 * Renders the `layout.js` template for each table into a per-model JavaScript file under the base
 * package's `tpl` folder, never overwriting by default.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.TableInfo;

import org.beetl.core.GroupTemplate;

public class LayoutJsCodeGenerater extends AbstractCodeGenerater {
    public LayoutJsCodeGenerater(GroupTemplate groupTemplate) {
        super(groupTemplate, false);
    }

    public LayoutJsCodeGenerater(GroupTemplate groupTemplate, boolean overrideExistFile) {
        super(groupTemplate, overrideExistFile);
    }

    @Override
    protected String getTemplatePath() {
        return "/com/calleto/core/cg/tpl/layout.js.tpl";
    }

    @Override
    protected String getOutputFilePath(TableInfo table) {
        // For example, base package "com.demo.app" and model variable "user" give
        // "src/com/demo/app/tpl/user_layout.js".
        return "src/" + table.getBasePackage().replace(".", "/") + "/tpl/" + table.getModelVarName() + "_layout.js";
    }
}
