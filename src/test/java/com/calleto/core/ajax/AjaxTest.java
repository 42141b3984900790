/*
 * Checks the codes and flags set by the Ajax factory methods. ok uses ERR_CODE_OK; fail uses 500
 * or a given code; notFound gives 204; unauthorized gives 401.
 */
package com.calleto.core.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AjaxTest {

	@Test
	public void factoriesSetCodesAndFlags() {
		AjaxReturn ok = Ajax.ok("data", "done");
		assertTrue(ok.isOk());
		assertEquals(AjaxReturn.ERR_CODE_OK, ok.getCode());
		assertEquals("data", ok.getData());
		assertEquals("done", ok.getMsg());

		AjaxReturn fail = Ajax.fail("bad");
		assertFalse(fail.isOk());
		assertEquals(500, fail.getCode());
		assertEquals("bad", fail.getMsg());
		assertEquals(409, Ajax.fail(409, "conflict").getCode());

		AjaxReturn notFound = Ajax.notFound();
		// notFound still reports success; only the code, 204, marks the missing data.
		assertTrue(notFound.isOk());
		assertEquals(204, notFound.getCode());

		AjaxReturn login = Ajax.unauthorized();
		assertFalse(login.isOk());
		// unauthorized is the only case shown that flags need-login.
		assertTrue(login.isNeedLogin());
		assertEquals(401, login.getCode());
	}
}
