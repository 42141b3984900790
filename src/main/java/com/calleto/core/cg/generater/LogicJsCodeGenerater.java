/*
 * Renders the `logic.js` template for each table into a per-model JavaScript file under the base
 * package's `tpl` folder, never overwriting by default.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.TableInfo;

import org.beetl.core.GroupTemplate;

public class LogicJsCodeGenerater extends AbstractCodeGenerater {
    public LogicJsCodeGenerater(GroupTemplate groupTemplate) {
        super(groupTemplate, false);
    }

    public LogicJsCodeGenerater(GroupTemplate groupTemplate, boolean overrideExistFile) {
        super(groupTemplate, overrideExistFile);
    }

    @Override
    protected String getTemplatePath() {
        return "/com/calleto/core/cg/tpl/logic.js.tpl";
    }

    @Override
    protected String getOutputFilePath(TableInfo table) {
        // For example, base package "com.demo.app" and model variable "user" give
        // "src/com/demo/app/tpl/user_logic.js".
        return "src/" + table.getBasePackage().replace(".", "/") + "/tpl/" + table.getModelVarName() + "_logic.js";
    }
}
