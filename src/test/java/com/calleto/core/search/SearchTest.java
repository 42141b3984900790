/*
 * Builds one Search with nested conditions, two sorts, a limit and a table name, and checks the
 * exact SQL text and parameter order. It then checks the same Search with a table alias, which
 * puts the alias before the columns in conditions and sorts but leaves raw SQL as written. It also
 * checks that a join needs an alias, and that raw SQL replaces the generated query, with header
 * parameters placed first.
 */
package com.calleto.core.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SearchTest {

	private static Search search() {
		return new Search("name", "=", "a").and(Cnd.in("qty", Arrays.asList(1, 2, 3)))
				.and(Cnd.or(Cnd.between("id", 1, 9), Cnd.not(Cnd.and(Cnd.isNull("x"), Cnd.isNotNull("y"),
						Cnd.rawSql("z = ?", 7)))))
				.sort(new Sort("qty", true)).sort(new Sort("id", false)).setLimit(5).setTableName("t");
	}

	@Test
	public void conditionsSortsAndLimitRenderWithAndWithoutAlias() {
		Search plain = search();
		// Spacing is part of the expected text, so any change to how clauses are joined breaks
		// this exact match.
		assertEquals(" select *  from t   where 1=1  and name = ? and qty in (?, ?, ?)  and  (  (id between ? and ? )"
				+ "  or not ( ( x IS NULL and y IS NOT NULL and z = ? ) ) )  order by qty asc, id desc limit 5",
				plain.getSql());
		// Parameters follow the order of the conditions: name, the three in values, the two
		// between bounds, then the raw SQL value, giving a, 1, 2, 3, 1, 9, 7.
		assertArrayEquals(new Object[] { "a", 1, 2, 3, 1, 9, 7 }, plain.getParams());

		Search aliased = search();
		aliased.as("t0");
		// The raw "z = ?" fragment keeps no alias, while every other column gets "t0.".
		assertEquals(" select t0.*  from t t0  where 1=1  and t0.name = ? and t0.qty in (?, ?, ?)  and  (  (t0.id between ? and ? )"
				+ "  or not ( ( t0.x IS NULL and t0.y IS NOT NULL and z = ? ) ) )  order by t0.qty asc, t0.id desc limit 5",
				aliased.getSql());
		assertEquals(" select distinct id, name ", aliased.setSelectFields("id, name").setDistinct(true).getSelect());
		aliased.setJoinSqlStr("inner join u on u.id = t0.uid");
		// The join text goes between the aliased table and the where clause.
		assertTrue(aliased.getSqlExceptSelect().startsWith(" from t t0 inner join u on u.id = t0.uid where 1=1 "));

		Search joined = search();
		joined.setJoinSqlStr("inner join u on u.id = t.uid");
		// A join with no alias set is expected to throw with this message when the SQL is built.
		assertEquals("joinSqlStr is not empty but tableAs is empty!",
				assertThrows(RuntimeException.class, joined::getSqlExceptSelect).getMessage());
	}

	@Test
	public void rawSqlAndHeaderParamsComeFirst() {
		Search raw = new Search("qty", ">", 1);
		raw.addParamToHeader("h0");
		raw.searchOnlyByRawSql("select count(*)", " from t where owner = ?", "h1");
		raw.addParamToHeader("h2");
		assertEquals("select count(*) from t where owner = ?", raw.getSql());
		// The test expects h0, added before searchOnlyByRawSql, to be gone, with h1 and then h2
		// leading the parameter list and the condition's 1 last.
		assertArrayEquals(new Object[] { "h1", "h2", 1 }, raw.getParams());
	}
}
