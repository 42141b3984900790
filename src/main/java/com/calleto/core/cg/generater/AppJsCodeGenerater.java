/*
 * Renders the `app.js` template for each table into a per-model JavaScript file under the base
 * package's `tpl` folder, never overwriting by default.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.TableInfo;

import org.beetl.core.GroupTemplate;

public class AppJsCodeGenerater extends AbstractCodeGenerater {
    public AppJsCodeGenerater(GroupTemplate groupTemplate) {
        super(groupTemplate, false);
    }

    public AppJsCodeGenerater(GroupTemplate groupTemplate, boolean overrideExistFile) {
        super(groupTemplate, overrideExistFile);
    }

    @Override
    protected String getTemplatePath() {
        return "/com/calleto/core/cg/tpl/app.js.tpl";
    }

    @Override
    protected String getOutputFilePath(TableInfo table) {
        // For example, base package "com.demo.app" and model variable "user" give
        // "src/com/demo/app/tpl/user_app.js", relative to the working directory.
        return "src/" + table.getBasePackage().replace(".", "/") + "/tpl/" + table.getModelVarName() + "_app.js";
    }
}
