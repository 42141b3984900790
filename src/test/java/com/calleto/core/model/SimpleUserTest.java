/*
 * Checks that SimpleUser parses a dash-separated org path into a list of Long ids, and that the
 * list is empty when no path is set. It also checks that CasUserInfo's fourth argument picks the
 * type: "2" gives a teacher and "1" a student.
 */
package com.calleto.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SimpleUserTest {

	@Test
	public void parentOrgIdsAndCasUserType() {
		SimpleUser user = new SimpleUser(1L, "tom", "", "");
		assertTrue(user.getParentOrgIdList().isEmpty());
		user.setOrgPath("1-2-3");
		assertEquals(Arrays.asList(1L, 2L, 3L), user.getParentOrgIdList());

		CasUserInfo teacher = new CasUserInfo("u1", "李老师", "T01", "2");
		assertTrue(teacher.isTeacher());
		assertFalse(teacher.isStudent());
		CasUserInfo student = new CasUserInfo("u2", "王同学", "S01", "1");
		assertTrue(student.isStudent());
		assertFalse(student.isTeacher());
	}
}
