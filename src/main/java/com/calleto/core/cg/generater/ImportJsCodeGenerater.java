/*
 * Renders the `import.js` template for each table into a per-model JavaScript file under the base
 * package's `tpl` folder, never overwriting by default.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.TableInfo;

import org.beetl.core.GroupTemplate;

public class ImportJsCodeGenerater extends AbstractCodeGenerater {
    public ImportJsCodeGenerater(GroupTemplate groupTemplate) {
        super(groupTemplate, false);
    }

    public ImportJsCodeGenerater(GroupTemplate groupTemplate, boolean overrideExistFile) {
        super(groupTemplate, overrideExistFile);
    }

    @Override
    protected String getTemplatePath() {
        return "/com/calleto/core/cg/tpl/import.js.tpl";
    }

    @Override
    protected String getOutputFilePath(TableInfo table) {
        // For example, base package "com.demo.app" and model variable "user" give
        // "src/com/demo/app/tpl/user_import.js".
        return "src/" + table.getBasePackage().replace(".", "/") + "/tpl/" + table.getModelVarName() + "_import.js";
    }
}
