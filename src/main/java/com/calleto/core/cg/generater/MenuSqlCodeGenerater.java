/*
 * Prints to standard output an SQL insert that adds a menu entry for the table's pages.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.CodeGenerater;
import com.calleto.core.cg.TableInfo;

public class MenuSqlCodeGenerater implements CodeGenerater {
    @Override
    public void generate(TableInfo table) {
        // The icon, order and parent are fixed. Model variable "user" yields the code 'app:user'
        // and the URL '/app/user/index.do', and the table comment is used as the name.
        String sql = "INSERT INTO sys.sys_resource(type, code, name, icon, url, show_order,parent_id) VALUES ('menu', 'app:" + table.getModelVarName()
                + "', '" + table.getComment() + "', 'cog', '/app/" + table.getModelVarName() + "/index.do', 8, 88);";
        System.out.println(sql);
    }
}
