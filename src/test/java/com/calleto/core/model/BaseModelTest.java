/*
 * Runs BaseModel's data access against a started application, using two test models. Plain has no
 * extra behaviour, while Item turns on logical removal and optimistic locking. Every test starts
 * from empty tables through the @Before method. The tests cover save, find, paginate and delete,
 * then version checks, including a change injected between the check and the write. They also
 * cover audit columns that need an operator user, and cache emptying when a model with the cache
 * on writes.
 */
package com.calleto.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calleto.core.AppConfigSteps;
import com.calleto.core.exception.OptimisticLockingFailureException;
import com.calleto.core.search.Cnd;
import com.calleto.core.search.Pager;
import com.calleto.core.search.Search;
import com.calleto.core.search.Sort;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Page;

import java.util.Collections;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class BaseModelTest {
	/**
	 * The class rule starts the application config once for the whole class, so the data sources
	 * exist before clear runs.
	 */
	@ClassRule
	public static final AppConfigSteps.Started STARTED = new AppConfigSteps.Started();

	@Before
	public void clear() {
		// Both tables are emptied before each test, because later asserts count every row,
		// including logically removed ones.
		Plain.DAO.pgFastClearAll();
		Item.DAO.pgFastClearAll();
	}

	/**
	 * Saves a Plain row and fails the test at once if save returns false; the saved model is
	 * returned so its id can be reused.
	 */
	private static Plain plain(String name, int qty) {
		Plain p = new Plain().set("name", name).set("qty", qty);
		assertTrue(p.save());
		return p;
	}

	/**
	 * Raw count query that bypasses the model, so it also sees rows that are only marked as
	 * removed.
	 */
	private static long count(String sql) {
		return Db.queryLong(sql).longValue();
	}

	@Test
	public void saveFindPaginateAndDelete() {
		Plain a = plain("a", 1);
		Plain b = plain("b", 2);
		Plain c = plain("c", 3);
		assertTrue(a.set("qty", 10).update());
		assertEquals(10, Plain.DAO.findById(a.getId()).getInt("qty").intValue());
		assertEquals("b", Plain.DAO.findFirst(Collections.singletonMap("qty", (Object) 2)).getStr("name"));
		// After a's qty became 10, the rows with qty > 2 are a (10) and c (3); the ascending sort
		// on qty puts c first.
		assertEquals("c", Plain.DAO.findFirst(new Search("qty", ">", 2).sort(new Sort("qty", true))).getStr("name"));
		assertEquals(3, Plain.DAO.findAll().size());
		// An in-condition over an empty list must match no rows rather than fail.
		assertEquals(0, Plain.DAO.find(new Search().and(Cnd.in("qty", Collections.emptyList()))).size());

		// With 3 rows sorted by name and two rows per page, page 2 holds only c, while the total
		// row count stays 3.
		Page<Plain> page = Plain.DAO.paginate(new Search().sort(new Sort("name", true)).setPager(new Pager(2, 2)));
		assertEquals(2, page.getPageNumber());
		assertEquals(3, page.getTotalRow());
		assertEquals("c", page.getList().get(0).getStr("name"));

		Plain copy = new Plain().set("name", "b");
		// Looks up the Plain row whose name equals this model's name ("b") and copies its qty onto
		// this model, so copy gets 2.
		copy.associateSet(Plain.DAO, "name", "name", "qty");
		assertEquals(2, copy.getInt("qty").intValue());
		Item.DAO.pgAutoOptimize();
		Item item = new Item().set("name", "b").set("create_by", "sam");
		item.save();
		// The same lookup against Item by name copies the saved item's create_by value onto copy.
		copy.associatePut(Item.DAO, "name", "name", "create_by");
		assertEquals("sam", copy.get("create_by"));

		// Three delete paths are used: by Search, by id and on the instance. Plain has no logical
		// removal, so the raw count at the end checks that the rows are really gone.
		assertTrue(Plain.DAO.delete(new Search("name", "=", "a")));
		assertTrue(Plain.DAO.deleteById(b.getId()));
		assertTrue(c.delete());
		assertEquals(0, Plain.DAO.findAll().size());

		plain("d", 4);
		plain("e", 5);
		// fastDelete with a condition removes only d, leaving e as the single row.
		assertTrue(Plain.DAO.fastDelete(new Search("name", "=", "d")));
		assertEquals(1, Plain.DAO.findAll().size());
		assertTrue(Plain.DAO.clearAll());
		assertEquals(0, count("select count(*) from cl_plain"));
	}

	/**
	 * An Item whose findById runs a callback after reading. The test expects update to read the
	 * row through findById for its version check, so the callback runs between that check and the
	 * write. The callback uses Item.DAO, a plain Item, so it does not re-enter this hook.
	 */
	public static class Racing extends Item {
		private static final long serialVersionUID = 1L;
		private Runnable between;

		@Override
		public Item findById(Object id) {
			Item current = super.findById(id);
			if (between != null) {
				between.run();
			}
			return current;
		}
	}

	@Test
	public void logicRemoveAndOptimisticLock() {
		Item i = new Item().set("name", "i1");
		assertTrue(i.save());
		// Saving an Item is expected to set its status to VALID and its version to 1.
		assertEquals(RecordStatus.VALID, i.getRecordStatus());
		assertEquals(1, i.getRecordVersion());
		// stale keeps version 1; once i is updated to version 2, updating stale must throw with
		// the "may have been updated by another user" message.
		Item stale = Item.DAO.findById(i.getId());
		assertTrue(i.set("name", "i2").update());
		assertEquals(2, Item.DAO.findById(i.getId()).getRecordVersion());
		OptimisticLockingFailureException updated = assertThrows(OptimisticLockingFailureException.class,
				() -> stale.set("name", "i3").update());
		assertEquals("该记录可能已被其他用户更新", updated.getMessage());
		// 另一个会话在本次版本校验之后、写入之前更新了同一版本
		Item r = new Item().set("name", "r");
		r.save();
		Racing mine = (Racing) new Racing().findById(r.getId());
		// The other session raises the version after mine has passed its check; mine's write must
		// still be refused, and the other session's name stays.
		mine.between = () -> assertTrue(Item.DAO.findById(r.getId()).set("name", "theirs").update());
		assertThrows(OptimisticLockingFailureException.class, () -> mine.set("name", "mine").update());
		assertEquals("theirs", Item.DAO.findById(r.getId()).getStr("name"));
		// r is removed physically so it does not count toward the 3 removed rows checked below,
		// which are i, j and k.
		Db.update("delete from cl_item where id = ?", r.getId());

		Item j = new Item().set("name", "j");
		j.save();
		Item k = new Item().set("name", "k");
		k.save();
		assertTrue(i.delete());
		assertTrue(Item.DAO.deleteById(j.getId()));
		// Logical removal keeps j's row with status INVALID, and findAll and findFirst skip it, so
		// only k is found.
		assertEquals(RecordStatus.INVALID, Item.DAO.findById(j.getId()).getRecordStatus());
		assertEquals(1, Item.DAO.findAll().size());
		assertNull(Item.DAO.findFirst(Collections.singletonMap("name", (Object) "j")));
		assertTrue(Item.DAO.clearAll());
		// clearAll marks k too, so i, j and k give 3 rows with record_status 0.
		assertEquals(3, count("select count(*) from cl_item where record_status = 0"));

		// k is deleted behind the model's back; its update must then fail with the "may have been
		// deleted by another user" message, which is distinct from a version mismatch.
		Db.update("delete from cl_item where id = ?", k.getId());
		OptimisticLockingFailureException deleted = assertThrows(OptimisticLockingFailureException.class,
				() -> k.set("name", "k2").update());
		assertEquals("该记录可能已被其他用户删除", deleted.getMessage());
	}

	@Test
	public void autoModifyNeedsOptUser() {
		Item a = new Item().set("name", "m");
		a.setSupportAutoModify(true);
		// With auto modify on, save without an operator user must throw.
		assertThrows(RuntimeException.class, a::save);
		a.setOptUser(new SimpleUser(1L, "tom", "", ""));
		assertTrue(a.save());
		a.setOptUser(new SimpleUser(2L, "ann", "", ""));
		assertTrue(a.set("name", "m2").update());
		// The row loaded by findById has no operator user, so the creator's and updater's names
		// come from the two earlier operator users, and turning auto modify on for it makes its
		// update throw.
		Item saved = Item.DAO.findById(a.getId());
		assertEquals("tom", saved.getCreateBy());
		assertEquals("ann", saved.getUpdateBy());
		assertNotNull(saved.getCreateAt());
		assertFalse(saved.getUpdateAt().before(saved.getCreateAt()));
		saved.setSupportAutoModify(true);
		assertThrows(RuntimeException.class, () -> saved.set("name", "m3").update());
	}

	/**
	 * An Item with auto modify on from construction; used as a DAO, its operator user is stamped
	 * on the rows it removes.
	 */
	public static class Doc extends Item {
		private static final long serialVersionUID = 1L;

		public Doc() {
			setSupportAutoModify(true);
		}
	}

	@Test
	public void logicRemoveByIdOrSearchStampsTheCallersUser() {
		Item a = new Item().set("name", "d1");
		a.save();
		new Item().set("name", "d2").save();
		Doc dao = new Doc();
		dao.setOptUser(new SimpleUser(3L, "eve", "", ""));
		assertTrue(dao.deleteById(a.getId()));
		assertTrue(dao.delete(new Search("name", "=", "d2")));
		// Removal by id and removal by search are both expected to set update_by to the DAO's
		// user, giving 2 rows.
		assertEquals(2, count("select count(*) from cl_item where record_status = 0 and update_by = 'eve'"));
	}

	@Test
	public void cachedReadsEmptiedBySaveUpdateDelete() {
		Plain dao = new Plain();
		// The reads below go through dao's cache; writes by p and q empty it only because they
		// enable the same cache name.
		dao.enableCache("cl_plain");
		Plain p = plain("k1", 1);
		p.enableCache("cl_plain");
		assertEquals(1, dao.findAll().size());
		assertEquals("k1", dao.findFirstByCache("first", Collections.singletonMap("name", (Object) "k1")).getStr("name"));
		assertEquals(1, dao.findByCache("list", new Search()).size());
		assertEquals(1, dao.paginateByCache("page", new Search()).getTotalRow());

		// This raw insert bypasses the model, so every cached read still reports 1 row.
		Db.update("insert into cl_plain(name, qty) values('raw', 0)");
		assertEquals(1, dao.findAll().size());
		assertEquals(1, dao.findByCache("list", new Search()).size());
		assertEquals(1, dao.paginateByCache("page", new Search()).getTotalRow());

		// p's update through a cache-enabled model empties the cache, so findAll now sees 2 rows
		// and the first k1 row shows qty 7.
		assertTrue(p.set("qty", 7).update());
		assertEquals(2, dao.findAll().size());
		assertEquals(7, dao.findFirstByCache("first", Collections.singletonMap("name", (Object) "k1")).getInt("qty").intValue());
		Db.update("delete from cl_plain where name = 'raw'");
		// The raw delete alone leaves the cache as it was; p.delete empties it, so the list read
		// gives 0.
		assertTrue(p.delete());
		assertEquals(0, dao.findByCache("list", new Search()).size());
		Plain q = new Plain().set("name", "q");
		q.enableCache("cl_plain");
		assertTrue(q.save());
		assertEquals(1, dao.paginateByCache("page", new Search()).getTotalRow());
		assertEquals(1, dao.findAll().size());
		// fastDelete through the cache-enabled dao also empties the cache, so findAll drops from 1
		// to 0.
		assertTrue(dao.fastDelete(new Search("name", "=", "q")));
		assertEquals(0, dao.findAll().size());
	}
}
