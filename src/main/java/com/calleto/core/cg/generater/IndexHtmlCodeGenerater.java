/*
 * Renders the `index.html` template into an `index.tpl` file under the base package's `tpl`
 * folder, binding the `<%` and `%>` delimiters as plain values.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.TableInfo;

import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;

public class IndexHtmlCodeGenerater extends AbstractCodeGenerater {
    public IndexHtmlCodeGenerater(GroupTemplate groupTemplate) {
        super(groupTemplate, false);
    }

    public IndexHtmlCodeGenerater(GroupTemplate groupTemplate, boolean overrideExistFile) {
        super(groupTemplate, overrideExistFile);
    }

    @Override
    protected void bind(Template template, TableInfo table) {
        // Passing the delimiters as variables lets the template print them literally into the
        // generated file instead of Beetl treating them as its own tags.
        template.binding("leftTag", "<%");
        template.binding("rightTag", "%>");
    }

    @Override
    protected String getTemplatePath() {
        return "/com/calleto/core/cg/tpl/index.html.tpl";
    }

    @Override
    protected String getOutputFilePath(TableInfo table) {
        // The path does not depend on the model, so all tables in one base package share one file.
        // With overwriting off, only the first table's output is kept.
        return "src/" + table.getBasePackage().replace(".", "/") + "/tpl/index.tpl";
    }
}
