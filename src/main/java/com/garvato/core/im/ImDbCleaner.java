/*
 * Deletes the IM database file and its "-journal" companion from a fixed databases directory,
 * using the name DbManager reports. dropImDb is the entry point and does nothing when that name is
 * null or empty. deleteImDbFiles builds both paths and passes each to deleteFileRecursively, which
 * opens permissions, deletes and logs whether the path existed.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.db.DbManager;

import java.io.File;

/**
 * IM数据库清除辅助类。
 */
public class ImDbCleaner {
    public static final String TAG = ImDbCleaner.class.getSimpleName();

    public ImDbCleaner() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void dropImDb() {
        String dbName = DbManager.getImDbName();
        MLogger.info(TAG, "[dropImDb] dropImDb dbName=" + dbName);
        if (!StringUtils.isNullOrEmpty(dbName)) {
            deleteImDbFiles(dbName);
        }
    }

    /**
     * dbName is appended to the directory as given, so a name containing separators reaches a
     * different path. Neither delete result is returned to the caller.
     */
    public static void deleteImDbFiles(String dbName) {
		deleteFileRecursively(new File("/data/data/com.duowan.mobile/databases/" + dbName));
		deleteFileRecursively(new File("/data/data/com.duowan.mobile/databases/" + dbName +"-journal"));
    }
    
    /**
     * A directory is emptied child by child before it is deleted itself, because File.delete does
     * not remove a non-empty directory. Each setter passes ownerOnly false, so the permission
     * applies to all users, not just the owner. A missing path is only logged at debug level.
     */
    private static void deleteFileRecursively(File file){
    	if(file.exists()){
    		if (file.isFile()) {
    			file.setExecutable(true, false);
    			file.setReadable(true, false);
				file.setWritable(true, false);
				file.delete();
			}
    		else if(file.isDirectory()){
				File[] files = file.listFiles();
				for(int i=0;i<files.length;i++){
					deleteFileRecursively(files[i]);
				}
			}
    		file.setExecutable(true, false);
			file.setReadable(true, false);
			file.setWritable(true, false);
			file.delete();
			MLogger.info(TAG, "[deleteFile] dropImDb " + file.getName() + "IM数据库成功删除!!!!!!");
		}
		else{
			MLogger.debug(TAG, "[deleteFile] dropImDb " + file.getName() + "IM数据库不存在!!!!!!");
		}
    }
}
