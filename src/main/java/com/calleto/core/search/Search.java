/*
 * Builds a SQL select statement and its matching parameter array from an alias, table, optional
 * join, conditions, sorts and limit. getSql joins getSelect with getSqlExceptSelect, and the
 * latter emits " from table alias join where 1=1 ", then each condition prefixed " and ", then
 * order by and limit. getParams returns the head parameters first, then each condition's
 * parameters in the order added. In raw mode the two raw strings replace the generated clauses,
 * and conditions are no longer rendered, yet getParams still appends their parameters.
 */
package com.calleto.core.search;

import com.jfinal.kit.StrKit;
import com.calleto.core.kit.ArrayKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 * 
 */
public class Search extends AbstractSqlItem {

	private String tableName = "";
	private String selectFields = "*";
	private boolean distinct = false;

	/**
	 * Conditions in insertion order, created on the first and() call, so null means none were
	 * added.
	 */
	private List<SqlItem> cndList = null;
	private List<Sort> sortList = null;
	/**
	 * Parameters placed ahead of every condition parameter in getParams; appended by
	 * addParamToHeader or replaced by searchOnlyByRawSql.
	 */
	private List<Object> paramHeadList = null;
	/**
	 * A non-empty join requires a non-empty alias, otherwise getSqlExceptSelect throws.
	 */
	private String joinSqlStr = ""; // 必须是 "inner join xxx on xxx " 的形式
	/**
	 * When non-null these replace the generated select clause and the rest of the statement; each
	 * is checked on its own.
	 */
	private String rawSelectSql = null;
	private String rawSqlExceptSelect = null;

	private Pager pager = null;
	/**
	 * Appended as " limit N" after any order by; null means no limit clause.
	 */
	private Integer limit = null;

	public Search() {
		super();
	}

	public Search(SqlItem cnd) {
		super();
		and(cnd);
	}

	public Search(String key, String op, Object value) {
		super();
		and(key, op, value);
	}

	public Search setPager(Pager pager) {
		this.pager = pager;
		return this;
	}

	public Pager getPager() {
		return pager;
	}

	public Search setLimit(Integer limit) {
		this.limit = limit;
		return this;
	}
	public final void setJoinSqlStr(String joinSqlStr) {
		this.joinSqlStr = joinSqlStr;
	}

	/**
	 * 使用原始SQL代替生成的select部分及其余部分，params替换头部参数
	 */
	public Search searchOnlyByRawSql(String rawSelectSql, String rawSqlExceptSelect, Object... params) {
		this.rawSelectSql = rawSelectSql;
		this.rawSqlExceptSelect = rawSqlExceptSelect;
		// Head parameters are replaced, not added to, and only when some are given; the
		// two-argument overload passes an empty array and so keeps any existing ones.
		if (params != null && params.length > 0) {
			if (paramHeadList != null) {
				paramHeadList.clear();
			} else {
				paramHeadList = new ArrayList<Object>();
			}
			for (Object param : params) {
				paramHeadList.add(param);
			}
		}
		return this;
	}

	public Search searchOnlyByRawSql(String rawSelectSql, String rawSqlExceptSelect) {
		return this.searchOnlyByRawSql(rawSelectSql, rawSqlExceptSelect, NULL_PARA_ARRAY);
	}

	public final String getTableName() {
		return tableName;
	}

	public final Search setTableName(String tableName) {
		this.tableName = tableName;
		return this;
	}

	public final boolean isDistinct() {
		return distinct;
	}

	public final Search setDistinct(boolean distinct) {
		this.distinct = distinct;
		return this;
	}

	public final String getSelectFields() {
		return selectFields;
	}

	public final Search setSelectFields(String selectFields) {
		this.selectFields = selectFields;
		return this;
	}

	public Search and(String key, String op, Object value) {
		and(new Kov(key, op, value));
		return this;
	}

	public Search and(String rawSql) {
		and(new RawSql(rawSql));
		return this;
	}

	public final Search and(SqlItem cnd) {
		if (null == cndList) {
			cndList = new ArrayList<SqlItem>();
		}

		cndList.add(cnd);

		return this;
	}

	public final Search sort(Sort sort) {
		if (null == sortList) {
			sortList = new ArrayList<Sort>();
		}
		sortList.add(sort);
		return this;
	}

	public String getSelect() {
		if (rawSelectSql != null) {
			return rawSelectSql;
		} else {
			// Example: alias "t", fields "*", distinct on gives " select distinct t.* "; any other
			// field list is emitted verbatim without the alias.
			if (selectFields.equals("*") && StrKit.notBlank(this.getAs())) {
				return " select " + (distinct ? "distinct " : "") + this.getAs() + "." + selectFields + " ";
			} else {
				return " select " + (distinct ? "distinct " : "") + selectFields + " ";
			}

		}
	}

	public String getCndAndSortSql(String as) {

		StringBuilder sb = new StringBuilder();

		if (cndList != null) {
			for (SqlItem cnd : cndList) {
				// The alias is written into each condition and sort before rendering, so the
				// shared items keep the alias of the latest call.
				cnd.setAs(as);
				sb.append(" and " + cnd.getSql());
			}
		}

		if (sortList != null) {
			// Sorts are comma separated after a single " order by ".
			sb.append(" order by ");
			boolean isFirst = true;
			for (Sort sort : sortList) {
				sort.setAs(as);
				if (isFirst) {
					sb.append(sort.getSql());
					isFirst = false;
				} else {
					sb.append(", " + sort.getSql());
				}
			}
		}

		if (limit != null) {
			sb.append(" limit " + limit);
		}

		return sb.toString();
	}

	public String getSqlExceptSelect() {
		if (rawSqlExceptSelect != null) {
			return rawSqlExceptSelect;
		} else {
			if (!joinSqlStr.isEmpty() && getAs().isEmpty()) {
				throw new RuntimeException("joinSqlStr is not empty but tableAs is empty!");
			}
			// "where 1=1" lets every condition start with " and "; with table "user" and no alias,
			// join or conditions this yields " from user   where 1=1 ".
			return " from " + tableName + " " + getAs() + " " + joinSqlStr + " where 1=1 " + getCndAndSortSql(getAs());
		}
	}

	@Override
	public String getSql() {
		return getSelect() + getSqlExceptSelect();
	}

	public void addParamToHeader(Object param) {
		if (null == paramHeadList) {
			paramHeadList = new ArrayList<Object>();
		}
		paramHeadList.add(param);
	}

	@Override
	public Object[] getParams() {

		List<Object> params = new ArrayList<Object>();

		// Order must match the placeholders: head parameters first, then condition parameters;
		// sorts contribute none.
		if (ArrayKit.isNotEmpty(paramHeadList)) {

			params.addAll(paramHeadList);
		}

		if (ArrayKit.isNotEmpty(cndList)) {
			for (SqlItem cnd : cndList) {
				Object[] objs = cnd.getParams();
				if (objs != null) {
					for (Object o : objs) {
						params.add(o);
					}
				}
			}
		}

		return params.toArray();
	}

	@Override
	public boolean isMulitSql() {

		// True only once at least one condition has been added.
		return cndList != null && !cndList.isEmpty();
	}
}
