/*
 * Copies account data left by an older install into the current AccountStore, once per step, with
 * each step guarded by its own boolean flag in CommonPrefs. updateLastLoginInfo runs
 * synchronously, reading the last login from an old SharedPreferences file and saving it as the
 * last-login account. updateAccountList builds an AbstractDbThread and a DbHelper opened at
 * DB_VERSION. When the helper reports an upgrade, it queues a DbTask whose execute picks the row
 * class and table by the old version, and whose onSuccess converts each row to an AccountInfo and
 * saves it. The two steps share no state and can run in either order.
 */
package com.garvato.core.override;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.yy.mobile.util.EncryptUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreError;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.auth.AccountStore;
import com.garvato.core.CoreManager;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbTask;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.AbstractDbThread;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LegacyAccountUpdaterImpl extends AbstractBaseDb implements LegacyAccountUpdater {

    /**
     * The version handed to DbHelper, so it arrives as newVersion in onDbUpgrade; all copying of
     * the account list starts from that upgrade hook, never from onDbCreate.
     */
    private static final int DB_VERSION = 9;

    public LegacyAccountUpdaterImpl(){

    }
    
    @Override
    public void updateLastLoginInfo() {
        MLogger.info(this, "checkLastLoginInfoUpdate");
        // 检查登录标记
        if (!CommonPrefs.getInstance().getBoolean(
                "OVERRIDE_LAST_LOGIN_INFO_UPDATE_FLAG", false)) {
            // The old values live in a separate private preferences file, not in CommonPrefs, so
            // they are read straight through the application context.
            SharedPreferences preference = AppConfig.getInstance().getAppContext()
                    .getSharedPreferences("com.duowan.mobile.configuration",
                            Context.MODE_PRIVATE);

            // With no preferences object the flag is left unset, so the next call tries again.
            if (preference == null) {
                MLogger.error(this, "get old last login info " +
                        "sharedPreference null!");
            } else if (!preference.contains("UID")) {
                // 是从未登录过的新安装，无需更新
                MLogger.info(this, "no UID found, do not update");
                // A file without a UID key has nothing to copy, so the step is marked done right
                // away.
                CommonPrefs.getInstance().putBoolean(
                        "OVERRIDE_LAST_LOGIN_INFO_UPDATE_FLAG", true);
            } else {
                MLogger.info(this, "checkLastLoginInfoUpdate should update");
                LastLoginAccountInfo loginAccountInfo = new LastLoginAccountInfo();

                // 登录
                boolean e_flag = preference.getBoolean("E_FLAG", false);
                // LOGIN_AS_MOBILE picks the mobile keys (USER_MOBILE, PASSWORD_MOBILE) instead of
                // USER_NAME and PASSWORD, in both the encrypted and the plain branch.
                boolean login_as_mobile = preference.getBoolean("LOGIN_AS_MOBILE", false);
                if (e_flag) {
                    // The UID is decrypted before the try, with 0L as the fallback; only errors
                    // from the name and password decrypts are caught and logged.
                    loginAccountInfo.userId = EncryptUtils.getInstance().decryptLong(
                            preference.getString("UID", ""), 0L);
                    try {
                        if(login_as_mobile){
                            loginAccountInfo.name = EncryptUtils.getInstance().decrypt(
                                    preference.getString("USER_MOBILE",
                                            ""));
                            loginAccountInfo.encryptedPassword =
                                    EncryptUtils.getInstance().decrypt(
                                            preference.getString("PASSWORD_MOBILE",
                                                    ""));
                        }else{
                            loginAccountInfo.name = EncryptUtils.getInstance().decrypt(
                                    preference.getString("USER_NAME",
                                            ""));
                            loginAccountInfo.encryptedPassword =
                                    EncryptUtils.getInstance().decrypt(
                                            preference.getString("PASSWORD",
                                                    ""));

                        }
                    } catch (Exception e) {
                        MLogger.error(this,
                                "get old account encrypt info error! " + e);
                    }
                } else {
                    try {
                        // In the plain case the UID was stored as an int. getInt throws if the
                        // stored value has another type, and the catch then leaves userId at the
                        // new object's default.
                        loginAccountInfo.userId = preference.getInt("UID", 0);
                    } catch (Exception e) {
                        MLogger.error(this, "get UID error! " + e);
                    }
                    if(login_as_mobile){
                        loginAccountInfo.name = preference.getString("USER_MOBILE", "");
                        loginAccountInfo.encryptedPassword =
                                preference.getString("PASSWORD_MOBILE", "");
                    }else{
                        loginAccountInfo.name = preference.getString("USER_NAME", "");
                        loginAccountInfo.encryptedPassword =
                                preference.getString("PASSWORD", "");
                    }
                }

                // Only a record with both a name and a password is saved, typed as a Passport
                // login. For example, a missing USER_NAME key in the plain path yields "" and
                // skips the save.
                if(!EmptyUtils.empty(loginAccountInfo.name) && !EmptyUtils.empty(loginAccountInfo.encryptedPassword)) {
                    loginAccountInfo.loginType = IAuthCore.LoginType.Passport;

                    CoreManager.getCore(AccountStore.class).saveLastLoginAccount(loginAccountInfo);
                    MLogger.info(this, "update old last login info, name = " + loginAccountInfo.name);
                }

                // The flag is set whether or not a record was saved, so incomplete old data is
                // never retried.
                CommonPrefs.getInstance().putBoolean(
                        "OVERRIDE_LAST_LOGIN_INFO_UPDATE_FLAG", true);
            }
        }
    }

    @Override
    public void updateAccountList() {
        // The copy here is asynchronous: this method only builds and opens the DB thread, and the
        // flag is set later from the task callbacks.
        MLogger.info(this, "checkAuthAccountInfoUpdate");
        // 检查登录标记
        if (!CommonPrefs.getInstance().getBoolean(
                "OVERRIDE_ACCOUNT_LIST_UPDATE_FLAG", false)) {
            MLogger.info(this, "checkAuthAccountInfoUpdate, should update");
            // dbThread and dbHelper are inherited fields. The thread is built only once, so a
            // second call before the flag is set reuses it and just calls open again.
            if (dbThread == null) {
                // The thread works on the database named "accounts"; createDbHelper receives that
                // name and builds the helper for it.
                dbThread = new AbstractDbThread("OldAccountDbThread", "accounts") {
                    @Override
                    public void createDbHelper(String dbName) {
                        logger.info("DbManager createDbHelper for " + dbName);
                        // This anonymous DbHelper is what turns the old database's version into
                        // the branch choice below, through oldVersion.
                        dbHelper = new DbHelper(AppConfig.getInstance().getAppContext(), dbName, DB_VERSION) {
                            @Override
                            protected void onDbCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
                                // A freshly created database has no old rows, so nothing is queued
                                // and the flag stays unset.
                                MLogger.info(this, "onDbCreate database = " + db);
                            }

                            @Override
                            protected void onDbUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                                     final int oldVersion, int newVersion) {
                                MLogger.info(this, "onDbUpgrade database = " + database + ", oldVersion = " + oldVersion + ", newVersion = " + newVersion);
                                // The query is queued on dbThread instead of running inside the
                                // upgrade callback. oldVersion is final so the queued task can
                                // still branch on it when it runs.
                                LegacyAccountUpdaterImpl.this.dbThread.enqueueCommand(new DbTask() {

                                    @Override
                                    public void execute() throws SQLException {
                                        // Three layouts are chosen by the old version. For
                                        // example, oldVersion 5 reads OlderAccountInfo, 7 reads
                                        // OldAccountInfo from the same table, and 8 reads
                                        // OldEncryptAccountInfo from a different table.
                                        if (oldVersion < 6) {
                                            DatabaseTableConfig config = new DatabaseTableConfig();
                                            config.setDataClass(OlderAccountInfo.class);
                                            // Both pre-8 layouts share this table name; only the
                                            // row class passed to setDataClass decides how the
                                            // columns map.
                                            config.setTableName("AccountDBHelper$AccountInfo");

                                            Dao<OlderAccountInfo, String> dao = LegacyAccountUpdaterImpl.this.getDao(config);

                                            // All rows are loaded in one call into
                                            // result.queryResult; nothing is filtered or paged.
                                            result.queryResult = dao.queryForAll();
                                        } else if (oldVersion < 8) {
                                            DatabaseTableConfig config = new DatabaseTableConfig();
                                            config.setDataClass(OldAccountInfo.class);
                                            config.setTableName("AccountDBHelper$AccountInfo");

                                            Dao<OldAccountInfo, String> dao = LegacyAccountUpdaterImpl.this.getDao(config);

                                            result.queryResult = dao.queryForAll();
                                        } else {
                                            DatabaseTableConfig config = new DatabaseTableConfig();
                                            config.setDataClass(OldEncryptAccountInfo.class);
                                            config.setTableName("AccountDBHelper$AccountEncryptInfo");

                                            Dao<OldEncryptAccountInfo, String> dao = LegacyAccountUpdaterImpl.this.getDao(config);

                                            result.queryResult = dao.queryForAll();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        // Only a non-null result goes on to set the flag; a null
                                        // one leaves it unset, so a later call can run the step
                                        // again.
                                        if (result == null) {
                                            MLogger.info(this, "query old account info " +
                                                    "success. result is empty!");
                                        } else {
                                            List<AccountInfo> accountInfoList = new ArrayList<AccountInfo>();
                                            // This must branch on oldVersion exactly as execute
                                            // does. The casts to each list type are unchecked, so
                                            // a mismatch would only fail once an element is used
                                            // in the loop.
                                            if (oldVersion < 6) {
                                                List<OlderAccountInfo> olderAccountInfoList = (List<OlderAccountInfo>) result;
                                                MLogger.info(this, "OlderAccountInfo list = " + olderAccountInfoList);
                                                for (OlderAccountInfo olderAccountInfo : olderAccountInfoList) {
                                                    AccountInfo accountInfo = new AccountInfo();
                                                    // Field mapping for the oldest layout: portraitfile
                                                    // becomes iconUrl and timestamp becomes loginTime.
                                                    // bindmobile and gender are not carried over.
                                                    accountInfo.userId = olderAccountInfo.uid;
                                                    accountInfo.name = olderAccountInfo.username;
                                                    accountInfo.encryptedPassword = olderAccountInfo.password;
                                                    accountInfo.passport = olderAccountInfo.passport;
                                                    accountInfo.iconUrl = olderAccountInfo.portraitfile;
                                                    accountInfo.loginTime = olderAccountInfo.timestamp;
                                                    accountInfo.loginType = IAuthCore.LoginType.Passport;

                                                    accountInfoList.add(accountInfo);
                                                    // Each account is saved on its own as it is
                                                    // converted; accountInfoList only feeds the log
                                                    // lines below.
                                                    CoreManager.getCore(AccountStore.class).saveAccount(accountInfo);
                                                }
                                            } else if (oldVersion < 8) {
                                                List<OldAccountInfo> olderAccountInfoList = (List<OldAccountInfo>) result;
                                                MLogger.info(this, "OldAccountInfo list = " + olderAccountInfoList);
                                                for (OldAccountInfo olderAccountInfo : olderAccountInfoList) {
                                                    AccountInfo accountInfo = new AccountInfo();
                                                    // Same mapping as the branch above, but with the
                                                    // camel-case portraitFile and timeStamp fields;
                                                    // mobile and gender are dropped.
                                                    accountInfo.userId = olderAccountInfo.uid;
                                                    accountInfo.name = olderAccountInfo.username;
                                                    accountInfo.encryptedPassword = olderAccountInfo.password;
                                                    accountInfo.passport = olderAccountInfo.passport;
                                                    accountInfo.iconUrl = olderAccountInfo.portraitFile;
                                                    accountInfo.loginTime = olderAccountInfo.timeStamp;
                                                    accountInfo.loginType = IAuthCore.LoginType.Passport;

                                                    accountInfoList.add(accountInfo);

                                                    CoreManager.getCore(AccountStore.class).saveAccount(accountInfo);
                                                }
                                            } else {
                                                List<OldEncryptAccountInfo> olderAccountInfoList = (List<OldEncryptAccountInfo>) result;
                                                MLogger.info(this, "OldEncryptAccountInfo list = " + olderAccountInfoList);
                                                for (OldEncryptAccountInfo olderAccountInfo : olderAccountInfoList) {
                                                    AccountInfo accountInfo = new AccountInfo();
                                                    // If a decrypt throws, the account is skipped
                                                    // and is neither added nor saved.
                                                    try {
                                                        // Every column in this layout is an encrypted
                                                        // string. decryptLong turns uid and timeStamp back
                                                        // into longs, with 0L as the fallback for each.
                                                        accountInfo.userId = EncryptUtils.getInstance().decryptLong(
                                                                olderAccountInfo.uid, 0L);
                                                        accountInfo.name = EncryptUtils.getInstance().decrypt(
                                                                olderAccountInfo.username);
                                                        accountInfo.encryptedPassword = EncryptUtils.getInstance().decrypt(
                                                                olderAccountInfo.password);
                                                        accountInfo.passport = EncryptUtils.getInstance().decrypt(
                                                                olderAccountInfo.passport);
                                                        accountInfo.iconUrl = EncryptUtils.getInstance().decrypt(
                                                                olderAccountInfo.portraitFile);
                                                        accountInfo.loginTime = EncryptUtils.getInstance().decryptLong(
                                                                olderAccountInfo.timeStamp, 0L);
                                                        accountInfo.loginType = IAuthCore.LoginType.Passport;
                                                    } catch (Exception e) {
                                                        MLogger.error(this, "update old account info error! " + e);
                                                        continue;
                                                    }
                                                    // These lines run only when every decrypt for the
                                                    // row succeeded; the continue above jumps past them.
                                                    accountInfoList.add(accountInfo);

                                                    CoreManager.getCore(AccountStore.class).saveAccount(accountInfo);
                                                }
                                            }
                                            // The flag is set after the whole list is processed,
                                            // even if some encrypted rows were skipped, so skipped
                                            // rows are never retried.
                                            MLogger.info(this, "AccountInfo list = " + accountInfoList);

                                            // 保存更新标记
                                            CommonPrefs.getInstance().putBoolean(
                                                    "OVERRIDE_ACCOUNT_LIST_UPDATE_FLAG", true);

                                            MLogger.info(this, "save old account info size = " +
                                                    accountInfoList.size());

                                        }
                                    }

                                    @Override
                                    public void onError(CoreError error) {
                                        // A failed query also sets the flag, so after an error the
                                        // copy is not attempted again.
                                        MLogger.error(this, "queryForAll OldAccountInfo failed! code = " +
                                                error.code + ", message = " + error.message + ", throwable = " + error.cause);
                                        // 保存更新标记
                                        CommonPrefs.getInstance().putBoolean(
                                                "OVERRIDE_ACCOUNT_LIST_UPDATE_FLAG", true);
                                    }
                                });
                            }
                        };
                        try {
                            // Opening the writable database here, inside createDbHelper, is what
                            // prompts the helper's create or upgrade hook. A failure is only
                            // logged, and the flag stays unset.
                            dbHelper.getWritableDatabase();
                        } catch (Exception e) {
                            MLogger.error(this, "getWritableDatabase error! " + e);
                        }
                    }
                };
            }
            // open runs on every call made while the flag is unset, whether the thread was just
            // built or already existed.
            dbThread.open();
        }
    }
}
