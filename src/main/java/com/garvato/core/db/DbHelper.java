package com.garvato.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * The open helper of one database file: each database says in onDbCreate and onDbUpgrade how
 * its tables are made. It also keeps the last "database ready" event sent for it, so that the
 * event can be sent again to clients that come later.
 */
public abstract class DbHelper extends OrmLiteSqliteOpenHelper {

    private final String dbName;
    private String readyAction;
    private String readyDbName;

    public DbHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.dbName = dbName;
    }

    protected abstract void onDbCreate(SQLiteDatabase db, ConnectionSource src) throws SQLException;

    protected abstract void onDbUpgrade(SQLiteDatabase db, ConnectionSource src, int oldVer, int newVer) throws SQLException;

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource src) {
        try {
            onDbCreate(db, src);
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create " + dbName, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource src, int oldVer, int newVer) {
        try {
            onDbUpgrade(db, src, oldVer, newVer);
        } catch (SQLException e) {
            throw new IllegalStateException("cannot upgrade " + dbName, e);
        }
    }

    public String getDbName() {
        return dbName;
    }

    public void saveReadyAction(String action, String readyDbName) {
        this.readyAction = action;
        this.readyDbName = readyDbName;
    }

    public String getReadyAction() {
        return readyAction;
    }

    public String getReadyDbName() {
        return readyDbName;
    }
}
