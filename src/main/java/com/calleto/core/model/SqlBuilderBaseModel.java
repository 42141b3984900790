/*
 * Active-record base that layers behaviour over the SqlBuilderModel save, update, delete and query
 * calls, switched on by marker interfaces the subclass implements. save and update stamp times and
 * the optUser username. They also keep a record version that update checks for optimistic locking.
 * For AutoLogicRemoveable models, delete and deleteById set an invalid record status through
 * update instead of removing the row. The finders defined here add a table-qualified condition
 * that keeps only valid rows. The associate helpers copy named columns from the first matching row
 * of another model onto this one.
 */
package com.calleto.core.model;

import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.sqlbuilder.buidler.SelectBuilder;
import com.jfinal.plugin.sqlbuilder.model.SqlBuilderModel;
import com.jfinal.plugin.sqlbuilder.sql.cnd.CndKit;
import com.jfinal.plugin.sqlbuilder.sql.cnd.CndPart;
import com.jfinal.plugin.sqlbuilder.sql.orderby.OrderAble;
import com.calleto.core.exception.OptimisticLockingFailureException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public abstract class SqlBuilderBaseModel<K,M extends SqlBuilderBaseModel<K,M>> extends SqlBuilderModel<M> {
	
	private static final long serialVersionUID = -9189912770640461088L;
	
	/**
	 * Operating user for createBy and updateBy. It must be set before save on AutoCreateable
	 * models and before update on AutoUpdateable ones, or those calls throw RuntimeException.
	 */
	private SimpleUser optUser = null;
	
	public SqlBuilderBaseModel(String tableName) {
		super(tableName);
	}
	
	/**
	 * Key column behind getId, setId and the findById reload in update; override it when a table's
	 * key column has another name.
	 */
	public String getPrimaryKey(){
		return "id";
	}
	
	public final void setOptUser(final SimpleUser optUser){
		this.optUser = optUser;
	}
	
	public final SimpleUser getOptUser(){
		return optUser;
	}
	
	@SuppressWarnings("unchecked")
	public K getId(){
		return (K)get(getPrimaryKey());
	}
	
	public M setId(K id){
		return (M)set(getPrimaryKey(),id);
	}
	
	/**
	 * 保存前的动作，可以进行数据校验
	 * @return
	 */
	protected boolean canSave(){
		// The default allows every save. An override returning false makes save return false
		// before genId runs or any field is stamped.
		return true;
	}
	
	
	protected boolean genId(){
		return true;
	}
	
	@Override
	public boolean save(){
		if(!canSave()){
			return false;
		}
		
		if(!genId()){
			return false;
		}
		
		// createAt is already set when the missing-optUser exception is thrown, so the instance is
		// left partly stamped.
		if(this instanceof AutoCreateable){
			final Date now = new Date();
			final AutoCreateable aca = (AutoCreateable)this;
			aca.setCreateAt(now);
			if(optUser != null){
				aca.setCreateBy(optUser.getUsername());
			} else {
				throw new RuntimeException("无法完成保存操作，自动属性模式，但是没有设定optUser，代码可能有误！");
			}
		} 
		
		// On insert the update fields are filled too, but here a null optUser just leaves updateBy
		// unset.
		if(this instanceof AutoUpdateable){
			final Date now = new Date();
			final AutoUpdateable aua = (AutoUpdateable)this;
			aua.setUpdateAt(now);
			if(this.optUser != null){
				aua.setUpdateBy(this.optUser.getUsername());
			}
		}
		
		// New rows start valid so the status-filtered finders return them.
		if(this instanceof AutoLogicRemoveable){
			final AutoLogicRemoveable lra = (AutoLogicRemoveable)this;
			lra.setRecordStatus(RecordStatus.VALID);
		}
		
		if(this instanceof AutoOptimisticLockable){
			((AutoOptimisticLockable)this).setRecordVersion(1);
		}
				
		return super.save();
	}

	protected boolean canUpdate(){
		return true;
	}
	
	@Override
	public boolean update(){
		
		if(!canUpdate()){
			return false;
		}
		
		// Unlike save, update refuses to run without optUser on AutoUpdateable models.
		if(this instanceof AutoUpdateable){
			final Date now = new Date();
			final AutoUpdateable aua = (AutoUpdateable)this;
			aua.setUpdateAt(now);
			if(this.optUser != null){
				aua.setUpdateBy(this.optUser.getUsername());
			} else {
				throw new RuntimeException("无法完成更新操作，自动属性模式，但是没有设定optUser，代码可能有误！");
			}
		}
		
		// Reloads the stored row by key and compares its version with the one this instance holds.
		// E.g. two instances both read version 3: the first update passes and writes 4. The second
		// then reads 4, sees 4 != 3 and throws OptimisticLockingFailureException. A row that can
		// no longer be found throws as well.
		if(this instanceof AutoOptimisticLockable){
			final AutoOptimisticLockable ola = (AutoOptimisticLockable)this;
			final int baseVersion = ola.getRecordVersion();
			final M currentM = findById(getId());
			if(currentM == null){
				throw new OptimisticLockingFailureException("该记录可能已被其他用户删除");
			}
			final AutoOptimisticLockable currentOla = (AutoOptimisticLockable)currentM;
			if(currentOla.getRecordVersion().intValue() != baseVersion){
				throw new OptimisticLockingFailureException("该记录可能已被其他用户更新");
			}
			// The version is raised only after both checks pass, so the next successful write
			// stores the new version.
			ola.setRecordVersion(ola.getRecordVersion() + 1);
		}
		
		return super.update();
	}
	
	protected boolean canDelete(){
		return true;
	}
	


	public void pgAutoOptimize(){
		// Runs PostgreSQL VACUUM FULL ANALYZE, then REINDEX TABLE, on this model's table through
		// the Db named by its config.
		String sql = "VACUUM FULL ANALYZE " + tableName();
		Db.use(getConfig().getName()).update(sql);
		sql = "REINDEX TABLE " + tableName();
		Db.use(getConfig().getName()).update(sql);
	}
	
	/**
	 * 逻辑删除
	 */
	@Override
	public boolean delete(){
		if(!canDelete()){
			return false;
		}
				
		// Logical removal goes through update, so its optUser requirement, update stamps and
		// version check all apply. Other models are physically deleted by the parent.
		if(this instanceof AutoLogicRemoveable){
			final AutoLogicRemoveable lra = (AutoLogicRemoveable)this;
			lra.setRecordStatus(RecordStatus.INVALID);
			return update();
		} else {
			return super.delete();
		}
	}
	
	protected boolean canDelete(Object id){
		return true;
	}
	
	/**
	 * 逻辑删除
	 */
	@Override
	public boolean deleteById(Object id){
		if(!canDelete(id)){
			return false;
		}
		
		if(this instanceof AutoLogicRemoveable){
			// Works on a freshly loaded row, which carries the stored version, and hands it this
			// model's optUser for the update stamps. An id with no row returns false.
			final M m = findById(id);
			if(m != null){
				m.setOptUser(optUser);
				final AutoLogicRemoveable lra = (AutoLogicRemoveable)m;
				lra.setRecordStatus(RecordStatus.INVALID);
				return m.update();
			} else {
				return false;
			}
		} else {
			return super.deleteById(id);
		}
			
	}
	
	@Nonnull
	public List<M> findAll(){
		final SelectBuilder select = new SelectBuilder();
		if(this instanceof AutoLogicRemoveable){
			final AutoLogicRemoveable lra = (AutoLogicRemoveable)this;
			select.and(CndKit.rawSql(this.tableName() + "." +lra.getRecordStatusKey() + "=?", RecordStatus.VALID.value()));
		}
		return super.find(select);
	}
	

	@Nonnull
	public M findFirst(CndPart cnd, OrderAble... columns) {
		final SelectBuilder sql = new SelectBuilder();
		sql.and(cnd);
		sql.orderBy(columns);
		if(this instanceof AutoLogicRemoveable){
			final AutoLogicRemoveable lra = (AutoLogicRemoveable)this;
			sql.and(CndKit.rawSql(this.tableName() + "." +lra.getRecordStatusKey() + "=?", RecordStatus.VALID.value()));
		}
		// Calls the parent findFirst directly, because the overriding findFirst(SelectBuilder)
		// would add the status condition a second time.
		return super.findFirst(sql);
	}
	
	@Override
	@CheckForNull
	public M findFirst(SelectBuilder select) {
		if(this instanceof AutoLogicRemoveable){
			final AutoLogicRemoveable lra = (AutoLogicRemoveable)this;
			// The condition is appended to the caller's own builder, so a builder passed twice
			// carries it twice.
			select.and(CndKit.rawSql(this.tableName() + "." +lra.getRecordStatusKey() + "=?", RecordStatus.VALID.value()));
		}
		return super.findFirst(select);
	}


	@Nonnull
	public List<M> find(CndPart cnd,OrderAble... columns) {
		final SelectBuilder create = new SelectBuilder();
		create.select().from(this.tableName()).and(cnd).orderBy(columns);
		if(this instanceof AutoLogicRemoveable){
			final AutoLogicRemoveable lra = (AutoLogicRemoveable)this;
			create.and(CndKit.rawSql(this.tableName() + "." +lra.getRecordStatusKey() + "=?", RecordStatus.VALID.value()));
		}
		return super.find(create);
	}

	@Override
	@Nonnull
	public List<M> find(SelectBuilder select) {
		if(this instanceof AutoLogicRemoveable){
			final AutoLogicRemoveable lra = (AutoLogicRemoveable)this;
			select.and(CndKit.rawSql(this.tableName() + "." +lra.getRecordStatusKey() + "=?", RecordStatus.VALID.value()));
		}
		return super.find(select);
	}
	
	@Override
	@Nonnull
	public Page<M> paginate(SelectBuilder select){
		if(this instanceof AutoLogicRemoveable){
			final AutoLogicRemoveable lra = (AutoLogicRemoveable)this;
			select.and(CndKit.rawSql(this.tableName() + "." +lra.getRecordStatusKey() + "=?", RecordStatus.VALID.value()));
		}
		return super.paginate(select);
	}
	
	
	public <T extends SqlBuilderBaseModel<?,T>> void associateSet(final T model,final String dm,final String glDm, final String... sdzds){
		SelectBuilder select = new SelectBuilder();
		// Finds the first row of model whose glDm column equals this model's dm value, then copies
		// each column named in sdzds with set.
		select.and(CndKit.kov(glDm, "=", this.get(dm)));
		associateSet(model, select, sdzds);
	}
	
	/**
	 * Each glMap entry maps a column of this model to a column of model and becomes one more
	 * equality condition, ANDed with glDm = this dm value.
	 */
	public <T extends SqlBuilderBaseModel<?,T>> void associateSet(final T model,final Map<String,String> glMap, String dm,final String glDm, final String... sdzds){
		SelectBuilder select = new SelectBuilder();
		for(Map.Entry<String, String> entry : glMap.entrySet()){
			select.and(CndKit.kov(entry.getValue(), "=",this.get(entry.getKey())));
		}
		select.and(CndKit.kov(glDm, "=", this.get(dm)));
		associateSet(model,select, sdzds);
	}
	
	public <T extends SqlBuilderBaseModel<?,T>> void associateSet( final T model,  final SelectBuilder select,final String... sdzds){
		// Goes through model's findFirst, so that model's status filter applies. No match, or a
		// null or empty sdzds, copies nothing, and with several matches only the first is used.
		T m = model.findFirst(select);
		if(m != null && sdzds != null && sdzds.length > 0){
			for(String item : sdzds){
				this.set(item,m.get(item));
			}
		}
	}
	
	public <T extends SqlBuilderBaseModel<?,T>> void associateSet( final T model, final SelectBuilder select, final List<String> sdzdList){
		T m = model.findFirst(select);
		if(m != null ){
			for(String item : sdzdList){
				this.set(item,m.get(item));
			}
		}
	}
	
	
	public <T extends SqlBuilderBaseModel<?,T>> void associatePut( T model, String dm, String glDm, String... sdzds){
		
		SelectBuilder select = new SelectBuilder();
		select.and(CndKit.kov(glDm, "=", this.get(dm)));
		associatePut(model, select, sdzds);
	}
	
	public <T extends SqlBuilderBaseModel<?,T>> void associatePut( T model,  Map<String,String> glMap, String dm,  String glDm, String... sdzds){

		SelectBuilder select = new SelectBuilder();
		for(Map.Entry<String, String> entry : glMap.entrySet()){
			select.and(CndKit.kov(entry.getValue(), "=",this.get(entry.getKey())));
		}
		select.and(CndKit.kov(glDm, "=", this.get(dm)));
		
		associatePut(model, select, sdzds);
	}
	
	public <T extends SqlBuilderBaseModel<?,T>> void associatePut( T model, final SelectBuilder select, final String... sdzds){

		T m = model.findFirst(select);
		if(m != null && sdzds != null && sdzds.length > 0){
			for(String item : sdzds){
				// Uses put instead of set, which in JFinal models also accepts names that are not
				// columns of this table, such as computed or joined values.
				this.put(item,m.get(item));
			}
		}
	}
	
	public <T extends SqlBuilderBaseModel<?,T>> void associatePut( T model,  SelectBuilder select,  List<String> sdzdList){
		T m = model.findFirst(select);
		if(m != null ){
			for(String item : sdzdList){
				this.put(item,m.get(item));
			}
		}
	}
	
	
}
