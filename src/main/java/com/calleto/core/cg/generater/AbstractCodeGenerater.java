/*
 * Renders one Beetl template per table into one output file. Subclasses supply the template path
 * and the output path, and may add bindings through `bind`. `generate` gets a writer first: with
 * overwriting off, an existing file makes it return null and the table is skipped. It then binds
 * `table` and a literal `${base}`, calls the subclass hook, renders, and closes the writer. It
 * logs the output path only after a normal render.
 */
package com.calleto.core.cg.generater;

import com.google.common.io.Files;
import com.jfinal.log.Log;
import com.calleto.core.cg.CodeGenerater;
import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.TableInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;

public abstract class AbstractCodeGenerater implements CodeGenerater {

    private static final Log LOG = Log.getLog("CodeGenerater");

    private final GroupTemplate groupTemplate;
    private final boolean overrideExistFile;
    private final CodeGeneraterType type;

    public AbstractCodeGenerater(GroupTemplate groupTemplate, boolean overrideExistFile) {
        // Generators built without a type get `SEARCH`; that type is only read through `getType`.
        this(CodeGeneraterType.SEARCH, groupTemplate, overrideExistFile);
    }

    public AbstractCodeGenerater(CodeGeneraterType type, GroupTemplate groupTemplate, boolean overrideExistFile) {
        this.groupTemplate = groupTemplate;
        this.overrideExistFile = overrideExistFile;
        this.type = type;
    }

    protected abstract String getTemplatePath();

    protected abstract String getOutputFilePath(TableInfo table);

    /**
     * A no-op by default. Because it runs after the default bindings, a subclass can add variables
     * or rebind `table` and `base`.
     */
    protected void bind(Template template, TableInfo table) {

    }

    protected final CodeGeneraterType getType() {
        return type;
    }

    @Override
    public void generate(TableInfo table) throws Exception {
        Writer writer;
        try {
            writer = getWriter(table);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return;
        }
        // A null writer means the file already exists and overwriting is off; the table is skipped
        // without logging.
        if (null == writer) {
            return;
        }

        try {
            Template template = getTemplate();
            if (null == template) {
                return;
            }
            template.binding("table", table);
            // 防止JavaScript等文件模板中的 ${} 被替换掉，所以绑定成这样
            template.binding("base", "${base}");
            bind(template, table);
            template.renderTo(writer);
        } finally {
            // The writer is closed on every path, including an early return for a missing template
            // or an exception thrown by rendering.
            writer.close();
        }

        LOG.info("生成：" + getOutputFilePath(table));
    }

    public final Template getTemplate() {
        return groupTemplate.getTemplate(getTemplatePath());
    }

    public final Writer getWriter(TableInfo table) throws IOException {
        String outputFilePath = getOutputFilePath(table);
        File outputFile = new File(outputFilePath);
        // 生成文件的父目录确保存在
        Files.createParentDirs(outputFile);
        // 如果文件已经存在，并且不覆盖已经存在的文件
        if (outputFile.exists() && !overrideExistFile) {
            return null;
        }
        // When overwriting is on, `FileWriter` truncates the existing file before rendering
        // begins.
        return new FileWriter(outputFile);
    }
}
