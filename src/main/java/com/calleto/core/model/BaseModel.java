/*
 * Extends the JFinal active-record Model with per-instance switches for logic removal, optimistic
 * locking, automatic audit fields and a named cache, which save, update, delete and the find
 * methods consult. Each switch is off until set on an instance, and the status, version and audit
 * setters do nothing while their switch is off. Save, update, physical deletes, clearAll and
 * fastDelete empty the whole cache region, while the cached reads fill it under keys the caller
 * chooses. Queries are built with a Search bound to this model's table, and get a valid-status
 * condition when logic removal is on. On Oracle, integer values are stored and read as BigDecimal.
 */
package com.calleto.core.model;

import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.activerecord.TableMapping;
import com.jfinal.plugin.activerecord.cache.ICache;
import com.calleto.core.exception.OptimisticLockingFailureException;
import com.calleto.core.search.Pager;
import com.calleto.core.search.Search;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public abstract class BaseModel<M extends BaseModel<M>> extends Model<M>
{

	private static final long serialVersionUID = 3883158500912163791L;

	/**
	 * Subclass hook for copying a map of attributes; nothing in this class calls it.
	 */
	public abstract void safeSetAttrs(Map<String, Object> attrs);

	/**
	 * These switches start off and belong to one instance, so they must be set on each instance
	 * before save, update, delete or a find relies on them.
	 */
	private boolean supportLogicRemove = false;
	private boolean supportOptimisticLock = false;
	private boolean supportAutoModify = false;
	private boolean supportCache = false;
	/**
	 * Region name used for every cache get, put and removeAll here; it is set only through
	 * enableCache.
	 */
	private String cacheName = null;

	/**
	 * Column names used by the attribute access and the SQL strings built below.
	 */
	public static final String KEY_RECORD_STATUS = "record_status";
	public static final String KEY_RECORD_VERSION = "record_version";
	public static final String KEY_CREATE_BY = "create_by";
	public static final String KEY_CREATE_AT = "create_at";
	public static final String KEY_UPDATE_BY = "update_by";
	public static final String KEY_UPDATE_AT = "update_at";
	public static final String KEY_ID = "id";
	public static final String KEY_SHORT_PINYIN = "short_pinyin";
	/**
	 * Operator whose user name fills create_by and update_by; save and update throw when audit
	 * fields are on and this is null.
	 */
	private SimpleUser optUser = null;
	/**
	 * Resolved from the JFinal table mapping on the first getTableName call and reused after that.
	 */
	private String tableName = null;

	/**
	 * Null values pass straight through. On Oracle, Long and Integer values are wrapped as
	 * BigDecimal, so 42 is stored as BigDecimal 42, matching getInt and getLong, which read
	 * BigDecimal on that dialect. Other types and dialects are stored unchanged.
	 */
	@Override
	public M set(final String attr, final Object value) {
		if (null == value) {
			return super.set(attr, value);
		}

		boolean isOracle = getConfig().getDialect().isOracle();
		if (isOracle) {

			// Oracle 数值类型统一转为 BigDecimal
			if (value instanceof Long) {
				return super.set(attr, BigDecimal.valueOf((Long) value));
			}
			else if (value instanceof Integer) {
				return super.set(attr, BigDecimal.valueOf((Integer) value));
			}

		}
		return super.set(attr, value);
	}

	/**
	 * On Oracle the value is read as BigDecimal and narrowed with intValue, which drops any
	 * fraction (3.7 gives 3) and keeps only the low 32 bits; null stays null.
	 */
	@Override
	public Integer getInt(final String attr) {

		boolean isOracle = getConfig().getDialect().isOracle();
		if (isOracle) {
			BigDecimal ret = super.getBigDecimal(attr);
			if (ret != null) {
				return ret.intValue();
			}
			return null;
		}
		return super.getInt(attr);
	}

	/**
	 * Oracle path narrows the BigDecimal with longValue; other dialects use the default Model
	 * getter.
	 */
	@Override
	public Long getLong(final String attr) {
		boolean isOracle = getConfig().getDialect().isOracle();
		if (isOracle) {
			BigDecimal ret = super.getBigDecimal(attr);
			if (ret != null) {
				return ret.longValue();
			}
			return null;
		}
		return super.getLong(attr);
	}

	public String getTableName() {
		if (null == tableName) {
			tableName = TableMapping.me().getTable(getClass()).getName();
		}
		return tableName;
	}

	/**
	 * Fixed to id; getId, setId and the conditional version SQL in update all use it.
	 */
	public String getPrimaryKey() {
		return KEY_ID;
	}

	public final void setOptUser(SimpleUser optUser) {
		this.optUser = optUser;
	}

	public final SimpleUser getOptUser() {
		return optUser;
	}

	public Long getId() {
		return getLong(getPrimaryKey());
	}

	public M setId(Long id) {
		return set(getPrimaryKey(), id);
	}

	public final void setSupportLogicRemove(boolean supportLogicRemove) {
		this.supportLogicRemove = supportLogicRemove;
	}

	public final void setSupportOptimisticLock(boolean supportOptimisticLock) {
		this.supportOptimisticLock = supportOptimisticLock;
	}

	public final void setSupportAutoModify(boolean supportAutoModify) {
		this.supportAutoModify = supportAutoModify;
	}

	public final void disableCache() {
		this.supportCache = false;
	}

	/**
	 * A blank name is rejected with a RuntimeException before any state changes, so the cache
	 * stays off.
	 */
	public final void enableCache(String cacheName) {
		if (StrKit.isBlank(cacheName)) {
			throw new RuntimeException("cacheName can not be blank!");
		}
		this.supportCache = true;
		this.cacheName = cacheName;
	}

	public final String getCacheName() {
		return this.cacheName;
	}

	/**
	 * With logic removal on, recordStatus must not be null, since its value() is read.
	 */
	public M setRecordStatus(RecordStatus recordStatus) {
		if (this.supportLogicRemove) {
			set(KEY_RECORD_STATUS, recordStatus.value());
		}

		return (M) this;
	}

	/**
	 * With logic removal off, every record reports VALID. With it on, the stored code is unboxed
	 * to int, so a null record_status throws NullPointerException.
	 */
	public RecordStatus getRecordStatus() {

		if (this.supportLogicRemove) {
			int iRecordStatus = getInt(KEY_RECORD_STATUS);
			return RecordStatus.valueOf(iRecordStatus);
		}
		return RecordStatus.VALID;
	}

	public M setRecordVersion(int version) {
		if (this.supportOptimisticLock) {
			set(KEY_RECORD_VERSION, version);
		}
		return (M) this;
	}

	/**
	 * 针对数据库中Timestamp类型的提供特殊直译方法
	 */
	public M setTimestampWithDate(String key, Date date) {
		set(key, new Timestamp(date.getTime()));
		// Converts through epoch milliseconds; a null date throws NullPointerException at getTime.
		return (M) this;
	}

	/**
	 * Returns a plain Date built from the stored Timestamp's milliseconds, or null when the column
	 * is null.
	 */
	public Date getTimestampReturnDate(String key) {
		Timestamp ts = getTimestamp(key);
		if (ts != null) {
			return new Date(ts.getTime());
		}

		return null;
	}

	/**
	 * 开关闭合才能获取version号返回
	 */
	public int getRecordVersion() {
		// The stored version is unboxed, so a null record_version throws while locking is on.
		if (this.supportOptimisticLock) {
			return getInt(KEY_RECORD_VERSION);
		}
		return 0;
	}

	/**
	 * Like setUpdateBy, setCreateAt and setUpdateAt, this stores only when audit fields are on;
	 * the matching getters always read the column.
	 */
	public M setCreateBy(String userName) {
		if (this.supportAutoModify) {
			set(KEY_CREATE_BY, userName);
		}
		return (M) this;
	}

	public String getCreateBy() {

		return getStr(KEY_CREATE_BY);
	}

	public M setUpdateBy(String userName) {
		if (this.supportAutoModify) {
			set(KEY_UPDATE_BY, userName);
		}
		return (M) this;
	}
	public String getUpdateBy() {

		return getStr(KEY_UPDATE_BY);
	}
	
	public M setCreateAt(Date createAt) {
		if (this.supportAutoModify) {
			setTimestampWithDate(KEY_CREATE_AT, createAt);
		}

		return (M) this;
	}

	public Date getCreateAt() {

		return getTimestampReturnDate(KEY_CREATE_AT);
	}

	public M setUpdateAt(Date updateAt) {
		if (this.supportAutoModify) {
			setTimestampWithDate(KEY_UPDATE_AT, updateAt);
		}
		return (M) this;
	}

	public Date getUpdateAt() {

		return getTimestampReturnDate(KEY_UPDATE_AT);
	}

	// ================================Overridable
	// Mehtod================================
	protected boolean canSave() {
		return true;
	}

	@Override
	public boolean save() {
		if (!canSave()) {
			return false;
		}

		// Both timestamps get the same instant, so a new record starts with create_at equal to
		// update_at. They are set before the optUser check, so a failed check leaves them on the
		// instance.
		if (this.supportAutoModify) {
			Date now = new Date();
			setCreateAt(now);
			setUpdateAt(now);
			if (this.optUser == null) {
				throw new RuntimeException("无法完成保存操作，自动属性模式，但是没有设定optUser，代码可能有误！");
			}
			this.setCreateBy(optUser.getUsername());
			// Reads back the create_by just set from optUser, so both audit users match.
			this.setUpdateBy(getCreateBy());
		}

		if (this.supportLogicRemove) {
			setRecordStatus(RecordStatus.VALID);
		}
		
		if (this.supportOptimisticLock) {
			// New records start at version 1, which update later compares against.
			setRecordVersion(1);
		}
		
		// The region is emptied before the insert runs, so a failed insert still clears it.
		if (this.supportCache) {
			ICache cache = this.getConfig().getCache();
			cache.removeAll(getCacheName());
		}

		return super.save();
	}
	
	protected boolean canUpdate() {
		return true;
	}

	/**
	 * Audit fields are applied first. Optimistic locking then checks twice: once by reading the
	 * row, and once by a conditional SQL update inside the transaction. Example: loaded at version
	 * 3, the read check passes if the row still holds 3; the in-memory version becomes 4; the SQL
	 * then sets 4 only where the version is still 3. If another writer got there first, zero rows
	 * change and the transaction throws.
	 */
	@Override
	public boolean update() {
		if (!canUpdate()) {
			return false;
		}
		if (this.supportAutoModify) {
			Date now = new Date();
			setUpdateAt(now);
			if (this.optUser == null) {
				throw new RuntimeException("无法完成更新操作，自动属性模式，但是没有设定optUser，代码可能有误！");
			}
			this.setUpdateBy(optUser.getUsername());
		}
		if (this.supportOptimisticLock) {
			// Version held since this instance was loaded; unboxing means a null record_version
			// throws here.
			int baseVersion = getInt(KEY_RECORD_VERSION);
			// Re-reads the row using the id attribute; a missing row is reported as deleted by
			// another user.
			M currentM = findById(getLong("id"));
			if (currentM == null) {
				throw new OptimisticLockingFailureException("该记录可能已被其他用户删除");
			} else if (currentM.getInt(KEY_RECORD_VERSION) != baseVersion) {
				throw new OptimisticLockingFailureException("该记录可能已被其他用户更新");
			} else {
				// Only the in-memory version advances here; the row itself is written in the
				// transaction below.
				setRecordVersion(getRecordVersion() + 1);
			}
		}
		// The cache is cleared before the write, even if the conditional update below then fails.
		if (this.supportCache) {
			ICache cache = this.getConfig().getCache();
			cache.removeAll(getCacheName());
		}
		if (this.supportOptimisticLock) {
			// 以读取时的版本号为条件更新版本号，和数据的更新在同一事务中，同一版本的并发更新只有一个能成功
			return Db.use(getConfig().getName()).tx(() -> {
				// Table and column names are joined into the text; only the values are bound as
				// parameters.
				String sql = "update " + getTableName() + " set " + KEY_RECORD_VERSION + "=? where " + getPrimaryKey()
						+ "=? and " + KEY_RECORD_VERSION + "=?";
				// Binds the new version, the id and the old version (the new one minus 1). Zero
				// affected rows means a concurrent update won, and the exception rolls the
				// transaction back.
				if (Db.use(getConfig().getName()).update(sql, getRecordVersion(), getId(), getRecordVersion() - 1) == 0) {
					throw new OptimisticLockingFailureException("该记录可能已被其他用户更新");
				}
				// Writes the changed attributes, record_version included, in the same transaction;
				// JFinal commits only when this returns true.
				return super.update();
			});
		}
		return super.update();
	}

	protected boolean canDelete() {
		return true;
	}

	/**
	 * Runs with no condition. With logic removal on, every row is set INVALID, even rows that
	 * already are; otherwise every row is deleted. Returns true only when at least one row
	 * changed.
	 */
	public boolean clearAll() {
		if (this.supportCache) {
			ICache cache = this.getConfig().getCache();
			cache.removeAll(getCacheName());
		}
		String sql = "";
		if (this.supportLogicRemove) {
			sql = "update " + getTableName() + " set " + KEY_RECORD_STATUS + "=?";
			return Db.use(getConfig().getName()).update(sql, RecordStatus.INVALID.value()) > 0;
		} else {
			sql = "delete from " + getTableName();
			return Db.use(getConfig().getName()).update(sql) > 0;
		}
	}

	/**
	 * PG数据库特有方法，快速清空所有数据。
	 * 此方法删除数据很快，需要留意，可能会误删数据。
	 * 
	 * 如果此方法使用之后有大量数据，需要使用pgAutoOptimize方法进行优化
	 */
	public boolean pgFastClearAll() {
		// Returns true whenever the statement runs without error, because the count is only
		// checked for being non-negative. The cache region is left as it is.
		String sql = "TRUNCATE TABLE " + getTableName();
		return Db.use(getConfig().getName()).update(sql) >= 0;
	}

	/**
	 * PG数据库自动优化，需要在其他方法如： pgFastClearAll 之后，进行优化使用
	 */
	public void pgAutoOptimize() {
		// Runs VACUUM FULL ANALYZE and then REINDEX as two separate statements through update;
		// both are PostgreSQL commands.
		String sql = "VACUUM FULL ANALYZE " + getTableName();
		Db.use(getConfig().getName()).update(sql);
		sql = "REINDEX TABLE " + getTableName();
		Db.use(getConfig().getName()).update(sql);
	}

	/**
	 * With logic removal on, this instance is marked INVALID and passed to update, so audit,
	 * version and cache rules all apply and no row is removed. Otherwise the cache is cleared and
	 * the row is deleted physically.
	 */
	@Override
	public boolean delete() {
		if (!canDelete()) {
			return false;
		}
		if (this.supportLogicRemove) {
			setRecordStatus(RecordStatus.INVALID);
			return update();
		}
		if (this.supportCache) {
			ICache cache = this.getConfig().getCache();
			cache.removeAll(getCacheName());
		}
		return super.delete();
	}
	
	/**
	 * Veto hook for deleteById, separate from the no-argument canDelete that delete uses.
	 */
	protected boolean canDelete(Object id) {
		return true;
	}

	// 根据是否支持逻辑删除，决定做逻辑删除还是物理删除
	@Override
	public boolean deleteById(Object id) {
		if (!canDelete(id)) {
			return false;
		}
		// The loaded record gets this instance's optUser because its update reads optUser from
		// itself. An unknown id returns false and changes nothing.
		if (this.supportLogicRemove) {
			M m = findById(id);
			if (m != null) {
				m.setOptUser(optUser);
				m.setRecordStatus(RecordStatus.INVALID);
				return m.update();
			}
			return false;
		}
		if (this.supportCache) {
			ICache cache = this.getConfig().getCache();
			cache.removeAll(getCacheName());
		}

		return super.deleteById(id);
	}

	/**
	 * Caches the full list under the fixed key _ALL_. Only a null lookup counts as a miss, so an
	 * empty list is also cached and returned later. With logic removal on, only valid rows are
	 * listed.
	 */
	@Nonnull
	public List<M> findAll() {
		List<M> ret = null;
		ICache cache = null;
		if (this.supportCache) {
			cache = this.getConfig().getCache();
			ret = cache.get(getCacheName(), "_ALL_");
			if (ret != null) {
				return ret;
			}
		}

		Search search = new Search();
		ret = find(search);
		if (this.supportCache) {
			cache.put(getCacheName(), "_ALL_", ret);
		}
		return ret;
	}

	/**
	 * Fetches every matching row and returns the first; no limit is added, and the order is
	 * whatever the database returns.
	 */
	@CheckForNull
	public M findFirst(Map<String, Object> maps) {
		List<M> result = find(maps);
		if (!result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}

	/**
	 * Only a non-null cached value short-circuits; when findFirst yields null, that null is still
	 * handed to put. The key must identify these conditions within the region.
	 */
	@CheckForNull
	public M findFirstByCache(String key, Map<String, Object> maps) {
		M ret = null;
		ICache cache = null;
		if (this.supportCache) {
			cache = this.getConfig().getCache();
			ret = cache.get(getCacheName(), key);
			if (ret != null) {
				return ret;
			}
		}
		ret = findFirst(maps);
		if (this.supportCache) {
			cache.put(getCacheName(), key, ret);
		}

		return ret;
	}

	@CheckForNull
	public M findFirst(Search search) {
		List<M> result = find(search);

		if (!result.isEmpty()) {
			return result.get(0);
		}

		return null;

	}

	/**
	 * Same as the map version, but the caller's Search is changed by findFirst, which binds it to
	 * this table and may add the status condition.
	 */
	@CheckForNull
	public M findFirstByCache(String key, Search search) {
		M ret = null;
		ICache cache = null;
		if (this.supportCache) {
			cache = this.getConfig().getCache();
			ret = cache.get(getCacheName(), key);
			if (ret != null) {
				return ret;
			}
		}
		ret = findFirst(search);

		if (this.supportCache) {
			cache.put(getCacheName(), key, ret);
		}

		return ret;
	}

	/**
	 * Deletes row by row through delete, so each row gets logic removal, audit and cache handling,
	 * and each carries this instance's optUser. Always returns true, even when nothing matched.
	 */
	public boolean delete(Search search) {

		List<M> mList = find(search);
		if (mList.size() > 0) {
			for (M m : mList) {
				m.setOptUser(optUser);
				m.delete();
			}
		}
		return true;
	}

	/**
	 * One DELETE statement built by prefixing the Search's clause after the select list. It skips
	 * per-row hooks and adds no status condition, so rows are physically removed even with logic
	 * removal on.
	 */
	public boolean fastDelete(Search search) {

		if (this.supportCache) {
			ICache cache = this.getConfig().getCache();
			cache.removeAll(getCacheName());
		}
		search.setTableName(getTableName());
		return Db.use(getConfig().getName()).update("delete " + search.getSqlExceptSelect(), search.getParams()) > 0;
	}

	/**
	 * DB find===============================================
	 */
	@Nonnull
	public List<M> find(Map<String, Object> maps) {

		// Uses a fresh Search, so the map is only read. Each entry becomes an equality condition
		// ANDed after the status filter; an empty map returns every row the filter allows.
		Search search = new Search();
		search.setTableName(getTableName());
		if (this.supportLogicRemove) {
			search.and(KEY_RECORD_STATUS, "=", RecordStatus.VALID.value());
		}
		for (Map.Entry<String, Object> entry : maps.entrySet()) {
			search.and(entry.getKey(), "=", entry.getValue());
		}
		return super.find(search.getSql(), search.getParams());
	}

	@Nonnull
	public List<M> findByCache(String key, Map<String, Object> maps) {
		List<M> ret = null;
		ICache cache = null;
		if (this.supportCache) {
			cache = this.getConfig().getCache();
			ret = cache.get(getCacheName(), key);
			if (ret != null) {
				return ret;
			}
		}
		ret = find(maps);
		if (this.supportCache) {
			cache.put(getCacheName(), key, ret);
		}

		return ret;
	}

	/**
	 * 通用Search,需要的知识参考Jfinal以及SQL语句知识
	 */
	@Nonnull
	public List<M> find(Search search) {
		// Changes the caller's Search: the table is set and, with logic removal on, a status
		// condition is appended on each call, so reusing one Search adds the condition again.
		search.setTableName(getTableName());
		if (this.supportLogicRemove) {
			search.and(KEY_RECORD_STATUS, "=", RecordStatus.VALID.value());
		}
		return super.find(search.getSql(), search.getParams());

	}

	@Nonnull
	public List<M> findByCache(Object key, Search search) {
		// Caching here is done by JFinal's own findByCache under this region, not by direct get
		// and put as in the map version.
		search.setTableName(getTableName());
		if (this.supportLogicRemove) {
			search.and(KEY_RECORD_STATUS, "=", RecordStatus.VALID.value());
		}
		if (this.supportCache) {
			return super.findByCache(getCacheName(), key, search.getSql(), search.getParams());
		}

		return super.find(search.getSql(), search.getParams());

	}

	@Nonnull
	public Page<M> paginateByCache(Object key, Search search) {

		// With no Pager on the Search, a new default Pager is used only for this call and is not
		// attached to the Search. With the cache off, the same Search goes on to paginate.
		Pager pager = search.getPager();
		if (null == pager) {
			pager = new Pager();
		}
		search.setTableName(getTableName());
		if (this.supportLogicRemove) {
			search.and(KEY_RECORD_STATUS, "=", RecordStatus.VALID.value());
		}

		if (this.supportCache) {
			return super.paginateByCache(getCacheName(), key, pager.getPageNumber(), pager.getCount(), search.getSelect(),
					search.getSqlExceptSelect(), search.getParams());

		}

		return paginate(search);
	}

	/**
	 * 按照Search通用分页法，可以跟业务中的order by的组合 使用xxxDao.paginate(Search search)进行条件分页搜索。
	 * 
	 * @param search
	 * @return
	 */
	@Nonnull
	public Page<M> paginate(Search search) {
		// The select list and the rest of the SQL are passed separately, as JFinal paginate needs
		// for its count query; page number and size come from the Pager.
		Pager pager = search.getPager();
		if (null == pager) {
			pager = new Pager();
		}
		search.setTableName(getTableName());
		if (this.supportLogicRemove) {
			search.and(KEY_RECORD_STATUS, "=", RecordStatus.VALID.value());
		}
		return super.paginate(pager.getPageNumber(), pager.getCount(), search.getSelect(), search.getSqlExceptSelect(),
				search.getParams());
	}

	/**
	 * Finds the first row of model whose glDm column equals this record's dm value. It copies each
	 * named sdzds attribute with set, which marks it modified for a later save or update and
	 * requires it to be a column of this table.
	 */
	public <T extends BaseModel<T>> void associateSet(T model, String dm, String glDm, String... sdzds) {
		Search search = new Search();
		search.and(glDm, "=", this.get(dm));
		associateSet(model, search, sdzds);
	}

	/**
	 * Each glMap entry pairs this record's attribute (key) with the other model's column (value),
	 * ANDed with the glDm condition.
	 */
	public <T extends BaseModel<T>> void associateSet(T model, Map<String, String> glMap, String dm, String glDm,
			String... sdzds) {
		Search search = new Search();
		for (Map.Entry<String, String> entry : glMap.entrySet()) {
			search.and(entry.getValue(), "=", this.get(entry.getKey()));
		}
		search.and(glDm, "=", this.get(dm));
		associateSet(model, search, sdzds);
	}

	/**
	 * model.findFirst binds the Search to the other model's table and applies its status filter.
	 * No match, or a null or empty sdzds, leaves this record unchanged.
	 */
	public <T extends BaseModel<T>> void associateSet(T model, Search search, String... sdzds) {
		T m = model.findFirst(search);
		if (m != null) {
			if (sdzds != null && sdzds.length > 0) {
				for (String item : sdzds) {
					this.set(item, m.get(item));
				}
			}
		}
	}

	/**
	 * List variant; a null list throws only when a match is found.
	 */
	public <T extends BaseModel<T>> void associateSet(T model, Search search, List<String> sdzdList) {
		T m = model.findFirst(search);
		if (m != null) {
			for (String item : sdzdList) {
				this.set(item, m.get(item));
			}
		}
	}

	/**
	 * Same lookup as associateSet, but put stores values without the column check and without
	 * marking them modified.
	 */
	public <T extends BaseModel<T>> void associatePut(T model, String dm, String glDm, String... sdzds) {
		Search search = new Search();
		search.and(glDm, "=", this.get(dm));
		associatePut(model, search, sdzds);
	}

	/**
	 * Builds the same combined conditions as the map variant of associateSet, then copies with
	 * put.
	 */
	public <T extends BaseModel<T>> void associatePut(T model, Map<String, String> glMap, String dm,
			String glDm, String... sdzds) {
		Search search = new Search();
		for (Map.Entry<String, String> entry : glMap.entrySet()) {
			search.and(entry.getValue(), "=", this.get(entry.getKey()));
		}
		search.and(glDm, "=", this.get(dm));
		associatePut(model, search, sdzds);
	}

	public <T extends BaseModel<T>> void associatePut(T model, Search search, String... sdzds) {
		T m = model.findFirst(search);
		if (m != null) {
			if (sdzds != null && sdzds.length > 0) {
				for (String item : sdzds) {
					this.put(item, m.get(item));
				}
			}
		}
	}
	
	/**
	 * List variant of the put copy; a null list throws only when a match is found.
	 */
	public <T extends BaseModel<T>> void associatePut(T model, Search search, List<String> sdzdList) {
		T m = model.findFirst(search);
		if (m != null) {
			for (String item : sdzdList) {
				this.put(item, m.get(item));
			}
		}
	}

	// ==================================Getter
	// Mehtod========================================
	public final boolean isSupportLogicRemove() {
		return supportLogicRemove;
	}

	public final boolean isSupportOptimisticLock() {
		return supportOptimisticLock;
	}

	public final boolean isSupportAutoModify() {
		return supportAutoModify;
	}
}
