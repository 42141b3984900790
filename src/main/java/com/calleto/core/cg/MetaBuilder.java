/*
 * Reads table and column metadata over JDBC into TableInfo and FieldInfo objects. Filters and
 * prefixes are set first. build then opens one connection, lists tables and views, filters them,
 * and for each kept table reads the primary key and then the columns. It closes the connection at
 * the end. The connection and DatabaseMetaData live in fields only during build, so the protected
 * steps, which subclasses override, work only when called from it. SQLExceptions surface as
 * RuntimeException.
 */
package com.calleto.core.cg;

import com.jfinal.plugin.activerecord.dialect.Dialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;

import javax.sql.DataSource;

public class MetaBuilder {
    protected final DataSource dataSource;
    protected final Dialect dialect;
    protected Set<String> excludedTables = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    protected Set<String> includedTables = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Set by build and closed at its end; the protected steps read it and dbMeta rather than
     * taking them as arguments.
     */
    protected Connection conn = null;
    protected DatabaseMetaData dbMeta = null;
    /**
     * Null means no prefix filter.
     */
    protected String[] allowTableNamePrefixes = null;

    public MetaBuilder(DataSource dataSource, Dialect dialect) {
        if (dataSource == null) {
            throw new IllegalArgumentException("dataSource can not be null.");
        }
        this.dataSource = dataSource;
        if (dialect == null) {
            throw new IllegalArgumentException("dialect can not be null.");
        }
        this.dialect = dialect;
    }

    public void addIncludeTable(String... includedTableArray) {
        if (includedTableArray != null) {
            for (String table : includedTableArray) {
                includedTables.add(table);
            }
        }
    }

    public void addIncludeTable(Set<String> includedTableSet) {
        if (includedTableSet != null) {
            includedTables.addAll(includedTableSet);
        }
    }

    public void addExcludedTable(String... excludedTableArray) {
        if (excludedTableArray != null) {
            for (String table : excludedTableArray) {
                excludedTables.add(table);
            }
        }
    }

    public void addExcludedTable(Set<String> excludedTableSet) {
        if (excludedTableSet != null) {
            excludedTables.addAll(excludedTableSet);
        }
    }

    public void setAllowTableNamePrefixes(String... allowTableNamePrefixes) {
        this.allowTableNamePrefixes = allowTableNamePrefixes;
    }

    /**
     * Each call takes a new connection from the data source and closes it in finally, even when a
     * step throws.
     */
    public List<TableInfo> build() {
        System.out.println("Build TableMeta ...");
        try {
            conn = dataSource.getConnection();
            dbMeta = conn.getMetaData();

            List<TableInfo> ret = buildTableNames();

            // Filtering comes before buildTableMetas, so key and column queries run only for kept
            // tables.
            ret = filterTableNames(ret);

            buildTableMetas(ret);

            return ret;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks run in order: an excluded name is dropped even if included; a non-empty included set
     * keeps only its names; then, with prefixes set, the name must start with one (case-sensitive,
     * unlike the sets). The first match is recorded as the table prefix, otherwise the table is
     * dropped. Without prefixes each kept table gets an empty prefix. E.g. prefixes {"sys_", "s"}
     * and table sys_user record "sys_".
     */
    private List<TableInfo> filterTableNames(List<TableInfo> tables) {
        List<TableInfo> ret = new ArrayList<TableInfo>();
        for (TableInfo table : tables) {
            String tableName = table.getTableName();
            if (excludedTables.contains(tableName)) {
                continue;
            }

            if (includedTables.size() > 0 && includedTables.contains(tableName) == false) {
                continue;
            }

            if (allowTableNamePrefixes != null) {
                for (String prefix : allowTableNamePrefixes) {
                    if (tableName.startsWith(prefix)) {
                        table.setTablePrefix(prefix);
                        ret.add(table);
                        break;
                    }
                }
            } else {
                table.setTablePrefix("");
                ret.add(table);
            }
        }
        return ret;
    }

    protected List<TableInfo> buildTableNames() throws SQLException {
        List<TableInfo> ret = new ArrayList<TableInfo>();
        // Uses the connection's current catalog with null schema and name patterns, so every table
        // and view the driver reports is listed, with REMARKS as its comment.
        ResultSet rs = dbMeta.getTables(conn.getCatalog(), null, null, new String[] {"TABLE", "VIEW"});
        while (rs.next()) {
            String tableName = rs.getString("TABLE_NAME");
            TableInfo table = new TableInfo(tableName);
            table.setComment(rs.getString("REMARKS"));
            ret.add(table);
        }
        rs.close();
        return ret;
    }

    protected void buildTableMetas(List<TableInfo> ret) throws SQLException {
        for (TableInfo tableMeta : ret) {
            buildPrimaryKey(tableMeta);
            buildColumnMetas(tableMeta);
        }
    }

    protected void buildPrimaryKey(TableInfo tableMeta) throws SQLException {
        // A composite key is joined with commas in the order the driver returns its rows, e.g. id
        // and code give "id,code"; a table with no key gets "".
        ResultSet rs = dbMeta.getPrimaryKeys(conn.getCatalog(), null, tableMeta.getTableName());
        String primaryKey = "";
        int index = 0;
        while (rs.next()) {
            if (index++ > 0) {
                primaryKey = primaryKey + ",";
            }
            primaryKey = primaryKey + rs.getString("COLUMN_NAME");
        }
        tableMeta.setKeyName(primaryKey);
        rs.close();
    }

    protected void buildExtColumnMetas(TableInfo tableMeta, FieldInfo cm) throws SQLException {
        // 表名和列名是LIKE模式，其中的_和%需要转义
        String escaped = Matcher.quoteReplacement(dbMeta.getSearchStringEscape()) + "$0";
        ResultSet rs = dbMeta.getColumns(conn.getCatalog(), null, tableMeta.getTableName().replaceAll("[_%]", escaped),
                cm.getName().replaceAll("[_%]", escaped));
        // Only the first matching row is read; if none matches, the FieldInfo keeps whatever type,
        // nullability, default and comment it had.
        if (rs.next()) {
            String dbType = rs.getString("TYPE_NAME");
            if (dbType == null) {
                dbType = "";
            }
            
            // getInt gives 0 for a NULL size, so size and scale are appended only when positive,
            // e.g. DECIMAL with 10 and 2 gives DECIMAL(10,2), VARCHAR with 50 gives VARCHAR(50).
            int columnSize = rs.getInt("COLUMN_SIZE");
            if (columnSize > 0) {
                dbType = dbType + "(" + columnSize;
                int decimalDigits = rs.getInt("DECIMAL_DIGITS");
                if (decimalDigits > 0) {
                    dbType = dbType + "," + decimalDigits;
                }
                dbType = dbType + ")";
            }
            
            
            cm.setType(dbType);

            String isNullable = rs.getString("IS_NULLABLE");
            if (isNullable == null) {
                isNullable = "";
            }
            cm.setIsNullable(isNullable);

            String defaultValue = rs.getString("COLUMN_DEF");
            if (defaultValue == null) {
                defaultValue = "";
            }
            cm.setDefaultValue(defaultValue);

            String remarks = rs.getString("REMARKS");
            // A missing or empty remark falls back to the column name.
            if (remarks == null || remarks.isEmpty()) {
                remarks = cm.getName();
            }
            cm.setComment(remarks);
        }

        rs.close();
    }

    protected void buildColumnMetas(TableInfo tableMeta) throws SQLException {
        // Column names and Java classes come from the metadata of the dialect's query on the
        // table, not from getColumns, so columns keep that query's order.
        String sql = dialect.forTableBuilderDoBuild(tableMeta.getTableName());
        Statement stm = conn.createStatement();
        ResultSet rst = stm.executeQuery(sql);
        ResultSetMetaData rsmd = rst.getMetaData();
        List<FieldInfo> fieldList = new ArrayList<>();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            FieldInfo cm = new FieldInfo();

            cm.setName(rsmd.getColumnName(i));

            String colClassName = rsmd.getColumnClassName(i);
            // A class TypeMapping recognizes is kept by name, with "[B", the JVM name of a byte
            // array, written as byte[]. An unknown class falls back to the JDBC type: BINARY,
            // VARBINARY and BLOB become byte[], and every other type becomes java.lang.String.
            Class<?> clazz = TypeMapping.getType(colClassName);
            if (clazz != null) {
                if ("[B".equals(colClassName)) {
                    cm.setJavaType("byte[]");
                } else {
                    cm.setJavaType(colClassName);
                }
            } else {
                int type = rsmd.getColumnType(i);
                if (type == Types.BINARY || type == Types.VARBINARY || type == Types.BLOB) {
                    cm.setJavaType("byte[]");
                } else if (type == Types.CLOB || type == Types.NCLOB) {
                    cm.setJavaType("java.lang.String");
                } else {
                    cm.setJavaType("java.lang.String");
                }
            }

            // Must run before the width checks below, which read the type and default it sets.
            buildExtColumnMetas(tableMeta, cm);

            // Keeps the longest column name, type and default seen so far for the table.
            if (tableMeta.getColNameMaxLen() < cm.getName().length()) {
                tableMeta.setColNameMaxLen(cm.getName().length());
            }

            if (tableMeta.getColTypeMaxLen() < cm.getType().length()) {
                tableMeta.setColTypeMaxLen(cm.getType().length());
            }

            if (tableMeta.getColDefaultValueMaxLen() < cm.getDefaultValue().length()) {
                tableMeta.setColDefaultValueMaxLen(cm.getDefaultValue().length());
            }

            // Splitting on commas flags each column of a composite key, matched case-sensitively,
            // and keyField ends as the last key column met. With no key, "" splits to a single
            // empty entry, which no non-empty column name matches.
            if (Arrays.asList(tableMeta.getKeyName().split(",")).contains(cm.getName())) {
                cm.setIsKey(true);
                tableMeta.setKeyField(cm);
            }

            fieldList.add(cm);
        }
        tableMeta.setFields(fieldList);
        rst.close();
        stm.close();
    }

}
