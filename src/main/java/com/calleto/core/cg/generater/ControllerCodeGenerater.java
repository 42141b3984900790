/*
 * Renders a controller Java source file for each table. The template is chosen by the generator
 * type, and existing files are not overwritten by default.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.TableInfo;

import org.beetl.core.GroupTemplate;

public class ControllerCodeGenerater extends AbstractCodeGenerater {
    public ControllerCodeGenerater(CodeGeneraterType type, GroupTemplate groupTemplate) {
        super(type, groupTemplate, false);
    }

    public ControllerCodeGenerater(CodeGeneraterType type, GroupTemplate groupTemplate, boolean overrideExistFile) {
        super(type, groupTemplate, overrideExistFile);
    }

    @Override
    protected String getTemplatePath() {
        // The type's `toString` is used as a prefix: a type printing as "X" loads
        // "/com/calleto/core/cg/tpl/XController.tpl".
        return "/com/calleto/core/cg/tpl/" + getType().toString() + "Controller.tpl";
    }

    @Override
    protected String getOutputFilePath(TableInfo table) {
        // The file is named after the table's controller class and placed in the base package's
        // directory under `src`.
        return "src/" + table.getBasePackage().replace(".", "/") + "/" + table.getControllerClassName() + ".java";
    }
}
