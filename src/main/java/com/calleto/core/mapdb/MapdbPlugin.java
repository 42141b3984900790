/*
 * Opens an encrypted, checksummed MapDB file under ./db, using mapdb.password from app.properties,
 * and passes it to MapdbKit. start does nothing once started; stop closes the database and clears
 * the flag so that start can reopen it.
 */
package com.calleto.core.mapdb;

import com.jfinal.kit.PropKit;
import com.jfinal.plugin.IPlugin;

import java.io.File;

import org.mapdb.DB;
import org.mapdb.DBMaker;

public class MapdbPlugin implements IPlugin {

	private static final String MAPDB_FILE_PATH = "./db/calleto.mapdb";
	private DB db;
	private boolean started = false;
	  
	@Override
	public boolean start() {
		if (started) {
			return true;
		}
		// The path is relative to the working directory.
		if(!new File("./db").exists()) {
			new File("./db").mkdirs();
		}
		db = DBMaker.newFileDB(new File(MAPDB_FILE_PATH))
				.closeOnJvmShutdown()
				.cacheDisable()
				.checksumEnable()
				.encryptionEnable(PropKit.use("app.properties").get("mapdb.password"))
				.make();
		MapdbKit.setDb(db);
		started = true;
		return true;
	}

	@Override
	public boolean stop() {
		if(db != null && !db.isClosed()) {
			db.close();
		}
		db = null;
		started = false;
		return true;
	}

}
