/*
 * Appends one table's block of a CSV data dictionary to a writer it does not own. It flushes at
 * the end but never closes the writer, so many tables can share one file.
 */
package com.calleto.core.cg.generater;

import com.jfinal.kit.StrKit;
import com.calleto.core.cg.CodeGenerater;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

import java.io.Writer;

public class DataDictCsvCodeGenerater implements CodeGenerater {

    private final Writer writer;

    public DataDictCsvCodeGenerater(Writer writer) {
        this.writer = writer;
    }

    @Override
    public void generate(TableInfo table) throws Exception {
        // Rows end in CRLF whatever the platform.
        String lineEnd = "\r\n";
        // Each block starts with two empty rows, a row with the quoted table name and comment,
        // another empty row, and then the column header row.
        writer.write(",," + lineEnd);
        writer.write(",," + lineEnd);
        writer.write("\"" + table.getTableName() + "\",\"" + table.getComment() + "\"," + lineEnd);
        writer.write(",," + lineEnd);
        writer.write("\"字段\",\"类型\",\"说明\"" + lineEnd);
        for (FieldInfo field : table.getFields()) {
            // The description falls back to the column name when the comment is blank.
            String comment = field.getName();
            if (StrKit.notBlank(field.getComment())) {
                comment = field.getComment();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("\"");
            sb.append(field.getName());
            sb.append("\",\"");
            sb.append(field.getType());
            // Only an exact "varchar" type gets its length appended: a varchar of max length 64 is
            // written as "varchar(64)".
            if ("varchar".equals(field.getType())) {
                sb.append("(");
                sb.append(field.getMaxLength());
                sb.append(")");
            }
            sb.append("\",\"");
            sb.append(comment);
            sb.append("\"");
            sb.append(lineEnd);

            writer.write(sb.toString());
        }
        writer.flush();
    }
}
