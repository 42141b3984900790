/*
 * Prints a report to standard output of column comment problems in one table. It flags each column
 * whose comment is identical to its name as having no database comment. It also flags every column
 * whose comment was already used by an earlier column.
 */
package com.calleto.core.cg.generater;

import com.jfinal.kit.StrKit;
import com.calleto.core.cg.CodeGenerater;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

import java.util.HashMap;
import java.util.Map;

public class CommentCheckCodeGenerater implements CodeGenerater {
    @Override
    public void generate(TableInfo table) throws Exception {
        System.out.println("----------------" + table.getTableName() + "(" + table.getComment() + ")----------------");
        // Maps each comment text to the first column that used it. It is rebuilt for every table,
        // so duplicates are only found within one table.
        Map<String, String> existMap = new HashMap<String, String>();
        for (FieldInfo field : table.getFields()) {
            String name = field.getName();
            String comment = field.getComment();
            if (name.equals(comment)) {
                System.out.println(name + " db中没有注释－－－");
            }
            String findName = existMap.get(comment);
            // Later duplicates are always reported against that first column and never replace it.
            // For example, columns a, b and c sharing one comment give two lines: "a and b" and "a
            // and c".
            if (StrKit.notBlank(findName)) {
                System.out.println("注释重复：" + findName + " 和 " + name + "具有相同的注释： " + comment);
            } else {
                existMap.put(comment, name);
            }
        }
        System.out.println("--------------------------------");
    }
}
