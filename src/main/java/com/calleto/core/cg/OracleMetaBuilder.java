/*
 * Oracle variant of the metadata reader. It lists tables from the current user's table comments
 * view instead of DatabaseMetaData. Each column's type, nullability, default and comment come from
 * a parameterized join of the user column and column-comment views. Primary keys and the column
 * list still come from the base class.
 */
package com.calleto.core.cg;

import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.dialect.Dialect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class OracleMetaBuilder extends MetaBuilder {

    public OracleMetaBuilder(DataSource dataSource, Dialect dialect) {
        super(dataSource, dialect);
    }

    @Override
    protected List<TableInfo> buildTableNames() throws SQLException {
        List<TableInfo> ret = new ArrayList<TableInfo>();
        String sql = "select TABLE_NAME,TABLE_TYPE,COMMENTS from user_tab_comments";
        Statement stm = conn.createStatement();
        ResultSet rs = stm.executeQuery(sql);
        while (rs.next()) {
            String tableName = rs.getString("TABLE_NAME");
            TableInfo table = new TableInfo(tableName);
            table.setComment(rs.getString("COMMENTS"));
            ret.add(table);
        }
        rs.close();
        stm.close();
        return ret;
    }

    @Override
    protected void buildExtColumnMetas(TableInfo tableMeta, FieldInfo cm) throws SQLException {
        // Table and column names are bound as parameters and compared exactly, so no LIKE escaping
        // is needed.
        String sql = "select COMMENTS,DATA_TYPE,DATA_LENGTH,DATA_PRECISION,DATA_SCALE,NULLABLE,DATA_DEFAULT FROM USER_TAB_COLUMNS utc";
        sql += " join USER_COL_COMMENTS ucc on utc.TABLE_NAME=ucc.TABLE_NAME and utc.COLUMN_NAME = ucc.COLUMN_NAME";
        sql += " where utc.TABLE_NAME=? and utc.COLUMN_NAME=?";
        PreparedStatement stm = conn.prepareStatement(sql);
        stm.setString(1, tableMeta.getTableName());
        stm.setString(2, cm.getName());
        System.out.println(sql);
        ResultSet rs = stm.executeQuery();
        if (rs.next()) {
            String dbType = rs.getString("DATA_TYPE");
            if (dbType == null) {
                dbType = "";
            }

            int columnSize = rs.getInt("DATA_LENGTH");
            // NUMBER gets (precision,scale) only when precision is present, e.g. 10 and 2 give
            // NUMBER(10,2); VARCHAR2 and CHAR get their length; other types stay bare.
            if (dbType.equals("NUMBER")) {
                String strScale = rs.getString("DATA_SCALE");
                String strPrecision = rs.getString("DATA_PRECISION");
                if (StrKit.notBlank(strPrecision)) {
                    dbType = dbType + "(" + strPrecision + "," + strScale + ")";
                }
            }else if ("VARCHAR2".equals(dbType) || "CHAR".equals(dbType)) {
                dbType = dbType + "(" + columnSize + ")";
            }

            cm.setType(dbType);

            // Stores Oracle's Y/N flag as is rather than a YES/NO value.
            String isNullable = rs.getString("NULLABLE");
            if (isNullable == null) {
                isNullable = "";
            }
            cm.setIsNullable(isNullable);

            String defaultValue = rs.getString("DATA_DEFAULT");
            if (defaultValue == null) {
                defaultValue = "";
            }
            cm.setDefaultValue(defaultValue);

            // Unlike the base class, a missing comment stays empty instead of falling back to the
            // column name.
            String remarks = rs.getString("COMMENTS");
            if (remarks == null) {
                remarks = "";
            }
            cm.setComment(remarks);
        }

        rs.close();
        stm.close();



    }

}
