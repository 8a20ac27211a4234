/*
 * Sets up and hands out four database worker threads, each owning an ORMLite-backed DbHelper for
 * one SQLite file: a fixed core database, a per-user IM database, a per-user notification-center
 * database and a fixed music-info database. init creates each thread once, guarded by null checks
 * on the static fields. It opens the fixed files right away and opens the per-user files for the
 * last logged-in account when one is known. Login listeners registered with CoreManager move the
 * per-user threads to the file named after the new uid, and logout listeners close them. When a
 * per-user file opens, its onOpen broadcasts a ready event chosen by login state, which
 * fetchImDbData can replay for the IM file, and getDbCore binds each registered db core to the
 * matching thread, so init has to run before cores are fetched.
 */
package com.garvato.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreMarker;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.im.IImDbReadyClient;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.ImDbManager;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgReadInfo;
import com.garvato.core.im.MaxSeqInfo;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.livemusic.MobileLiveMusicDbCore;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterDbClient;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterDb;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterInfo;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.override.LegacyAccountUpdater;
import com.garvato.core.user.UserInfo;

import java.sql.SQLException;

/**
 * 管理以下四个数据库：
 * 1. coreDb，记录了当前登录账号信息，频道信息等，数据库名固定为core.db
 * 2. imDb，根据当前登录用户uid动态创建的数据库，数据库名为uid.db，没有上次登录账号时暂不创建
 * 3. messageNotifyCenterDb，通知中心数据库，根据当前登录用户uid动态创建的数据库，数据库名为uid_messageNotifyCenter.db，没有上次登录账号时暂不创建
 * 4. musicInfoDb, 记录音乐播放器状态，数据库名固定为mobile_live_music_info.db
 *
 */
public class DbManager {
    /**
     * Static threads shared by every caller; each stays null until init or startMusicInfoDbThread
     * assigns it, and because nothing here resets them, repeated init calls reuse the existing
     * threads instead of building new ones.
     */
    private static DbThread coreDbThread;
    private static DbThread imDbThread;
    private static DbThread messageNotifyCenterDbThread;
    private static DbThread musicInfoDbThread;

    /**
     * Schema versions handed to each DbHelper; raising one makes that helper's onDbUpgrade run
     * with the stored version as oldVer, e.g. coreDbVersion 2 against an existing version-1
     * core.db gives oldVer 1 and newVer 2.
     */
    private static final int coreDbVersion = 2;
    private static final int imDbVersion = 1;
    private static final int messageNotifyCenterDbVersion = 2;
    private static final int defaultDbVersion = 1;
    private static final int musicInfoDbVersion = 1;

    /**
     * Order matters only loosely: core thread first, then the IM listeners and thread, then the
     * notification-center listeners and thread, then the music thread; each block is skipped when
     * its thread already exists.
     */
    public static void init(final Context context) {
        Logger.info("DbManager", "DbManager init");
        // The core file name is fixed, so this helper is built once per thread and is never
        // swapped on login or logout.
        if (null == coreDbThread) {
            String coreDbName = "core.db";
            //coreDbThread
            coreDbThread = new AbstractDbThread("CoreDbThread", coreDbName) {
                /**
                 * 创建新的dbhelper。
                 *
                 * @param dbname 用为唯一标示新的dbhelper
                 */
                @Override
                public void createDbHelper(String dbname) {
                    logger.info("DbManager createDbHelper for " + dbname);
                    dbHelper = new DbHelper(context, dbname, coreDbVersion) {
                        @Override
                        protected void onDbUpgrade(SQLiteDatabase dbb, ConnectionSource src, int oldVer, int newVer) throws SQLException {
                            // Upgrading from version 1 drops and recreates all three core tables,
                            // so their stored rows are lost; any other oldVer leaves the schema
                            // untouched, e.g. a future 2-to-3 upgrade would change nothing here.
                            if (oldVer == 1) {
                                TableUtils.dropTable(src, AccountInfo.class, true);
                                TableUtils.dropTable(src, ChannelInfo.class, true);
                                TableUtils.dropTable(src, UserInfo.class, true);
                                TableUtils.createTable(src, AccountInfo.class);
                                TableUtils.createTable(src, ChannelInfo.class);
                                TableUtils.createTable(src, UserInfo.class);

                            }
                        }

                        @Override
                        protected void onDbCreate(SQLiteDatabase dbb, ConnectionSource src) throws SQLException {
                            TableUtils.createTable(src, AccountInfo.class);
                            TableUtils.createTable(src, ChannelInfo.class);
                            TableUtils.createTable(src, UserInfo.class);
                        }

                        @Override
                        public void onOpen(SQLiteDatabase db) {
                            // Runs on every open of core.db rather than only on creation, so the
                            // legacy account update repeats each time the core helper opens.
                            CoreManager.getCore(LegacyAccountUpdater.class).updateAccountList();
                        }
                    };
                    // Opening eagerly makes the create, upgrade and open callbacks above run now
                    // on this thread; any failure is only logged, leaving dbHelper assigned while
                    // the file may not be open.
                    try {
                        dbHelper.getWritableDatabase();
                    } catch (Throwable e) {
                        MLogger.error(this, "DBManager CoreDbThread can not get writable database. " + e);
                    }
                }
            };
            coreDbThread.open();
        }
        // The listeners below are registered before imDbThread is assigned, which is why every
        // handler checks imDbThread for null before using it.
        if (null == imDbThread) {
            //监听im登录事件
            CoreManager.addClient(new Object() {
                /**
                 * im状态改变事件
                 *
                 * @param state 当前im状态
                 */
                @CoreEvent(clientClass = IImLoginClient.class)
                public void onImStateChange(IImLoginClient.ImState state) {
                    MLogger.info(this, "onImStateChange, imstate = " + state);
                }

                /**
                 * 用户登录成功事件，会把当前uid通知出去
                 * 当前uid用于创建新的dbhelper
                 *
                 * @param uid 当前登录的用户id
                 */
                @CoreEvent(clientClass = IImLoginClient.class)
                public void onImLoginSucceed(long uid) {
                    // Example: uid 1001 gives "1001.db"; if the current helper already serves that
                    // name, the file is not reopened and only the ready event is re-sent,
                    // otherwise a helper for the new name is requested.
                    Logger.info("DbManager", "DbManager im on login success, userid = " + uid);
                    if (null != imDbThread) {
                        DbHelper helper = imDbThread.getDbHelper();
                        String name = uid + ".db";
                        if (null == helper || !helper.getDbName().equals(name)) {
                            Logger.info("DbManager", "DbManager im createDbHelper for logined user " + uid);
                            imDbThread.createDbHelper(name);
                        } else {
                            // onOpen will not fire again for a file that is already open, so this
                            // re-sends onImLoginDbReady itself, but only while the IM core reports
                            // a login.
                            if (CoreManager.getImLoginCore().isImLogined()) {
                                Logger.info("DbManager", " db helper has opened and notify when im is logined");
                                CoreManager.notifyClients(IImDbReadyClient.class, "onImLoginDbReady", name);
                            }
                        }
                    }

                }

                // Closes the IM helper on IM logout; the auth onLogout below does the same, so
                // either kind of logout alone closes the IM file.
                @CoreEvent(clientClass = IImLoginClient.class)
                public void onImLogout() {
                    if (null != imDbThread) {
                        Logger.info("DbManager", "DbManager close im db due to logout");
                        imDbThread.closeDbHelper();
                    }
                }
            });
            //监听auth登录事件
            CoreManager.addClient(new Object() {
                /**
                 * 用户登录成功通知，会把当前登录成功用户的uid通知出去
                 *
                 * @param uid 当前登录成功用户的uid
                 */
                @CoreEvent(clientClass = IAuthClient.class)
                public void onLoginSucceed(long uid) {
                    // Same name check as onImLoginSucceed but triggered by auth login and
                    // answering with onAuthLoginDbReady, so the IM file can be opened before the
                    // IM login itself completes.
                    Logger.info("DbManager", "DbManager author login success uid = " + uid);
                    if (null != imDbThread) {
                        DbHelper helper = imDbThread.getDbHelper();
                        String name = uid + ".db";
                        if (null == helper || !helper.getDbName().equals(name)) {
                            Logger.info("DbManager", "DbManager im createDbHelper for logined user " + uid);
                            imDbThread.createDbHelper(name);
                        } else {
                            if (CoreManager.getAuthCore().isLogined()) {
                                Logger.info("DbManager", " db helper has opened and notify when account is Logined");
                                CoreManager.notifyClients(IImDbReadyClient.class, "onAuthLoginDbReady", name);
                            }
                        }
                    }

                }

                @CoreEvent(clientClass = IAuthClient.class)
                public void onLogout() {
                    if (null != imDbThread) {
                        Logger.info("DbManager", "DbManager close im db due to logout");
                        imDbThread.closeDbHelper();
                    }
                }
            });
            //imDbThread
            AccountInfo lastLoginedUser = null;
            try {
                lastLoginedUser = CoreManager.getAuthCore().getLastLoginAccount();
            } catch (Exception e) {
                MLogger.error("DbManager", "getLastLoginAccount error! " + e);
            }
            String imDbName = null;
            // A userId of zero or less counts as no account: imDbName stays null and
            // createDbHelper returns at once, so no IM file exists until a login supplies a uid.
            // Example: userId 42 gives "42.db".
            if (null != lastLoginedUser && lastLoginedUser.userId > 0) {
                imDbName = lastLoginedUser.userId + ".db";
            } else {
                Logger.info("DbManager", "no last login account, no im db now");
            }
            final String imDbname = imDbName;
            imDbThread = new AbstractDbThread("ImDbThread", imDbname) {
                /**
                 * 创建新的dbhelper。
                 *
                 * @param dbname 用为唯一标示新的dbhelper
                 */
                @Override
                public void createDbHelper(String dbname) {
                    // A null name means no account is known yet; the thread runs with no helper
                    // and every caller below that checks getDbHelper for null simply does nothing.
                    if (dbname == null) {
                        return;
                    }
                    // Calls from any other thread, with or without a Looper, are handed to
                    // switchDatabase and return at once, so closing the old helper and opening the
                    // new one only ever happen on the IM db thread.
                    if (Thread.currentThread() != this) {
                        logger.info("DbManager, im createDbHelper called not in db thread: " + dbname);
                        switchDatabase(dbname);
                        return;
                    }
                    // The helper for a previous uid is closed before the new one is built, so this
                    // thread keeps at most one IM file open at a time.
                    if (null != dbHelper) {
                        logger.info("DbManager, close previous im db: " + dbHelper.getDbName());
                        closeDbHelper();
                    }
                    logger.info("im createDbHelper for " + dbname);
                    dbHelper = new DbHelper(context, dbname, imDbVersion) {
                        @Override
                        protected void onDbUpgrade(SQLiteDatabase dbb, ConnectionSource src, int oldVer, int newVer) {
                            logger.debug("jdoe, db onDbUpgrade");
                        }

                        @Override
                        protected void onDbCreate(SQLiteDatabase dbb, ConnectionSource src) {
                            logger.debug("DbManager, db onDbCreate");
                            // Any exception stops creation of the remaining tables in this block
                            // and is only logged; the later tables use createTableIfNotExists so
                            // they tolerate tables that already exist.
                            try {
                                TableUtils.createTable(src, MaxSeqInfo.class);

                                MLogger.debug(this, "start create table im_mineMessage_list");
                                TableUtils.createTableIfNotExists(src, MineMessageInfo.class);
                                MLogger.debug(this, "end create table im_mineMessage_list");
                                MLogger.debug(this, "start create table im_sysMessage_list");
                                TableUtils.createTableIfNotExists(src, SysMessageInfo.class);
                                MLogger.debug(this, "end create table im_sysMessage_list");
                                TableUtils.createTableIfNotExists(src, ImFriendInfo.class);
                                TableUtils.createTableIfNotExists(src, ImGroupInfo.class);
                                TableUtils.createTableIfNotExists(src, ImGroupMsgReadInfo.class);
                            } catch (Exception e) {
                                MLogger.error(this, "onDbCreate error!" + e.toString());
                            }
                        }

                        @Override
                        public void onOpen(SQLiteDatabase db) {
                            try {
                                // The ready event is picked in priority order: IM logged in, else
                                // auth logged in, else any non-empty name, which covers the
                                // last-account file opened at startup. Each event is broadcast and
                                // also stored with saveReadyAction so fetchImDbData can replay it
                                // for listeners that register later. Example: at startup with no
                                // login and "42.db" open, the third branch sends
                                // onLastAccountDbReady with "42.db".
                                super.onOpen(db);
                                logger.debug("DbManager, db helper has opened, db = " + db + ", dbname = " + imDbname);
                                if (CoreManager.getImLoginCore().isImLogined()) {
                                    logger.debug("DbManager, db helper has opened and notify when onImLoginDbReady");
                                    CoreManager.notifyClients(IImDbReadyClient.class, "onImLoginDbReady", getDbName());
                                    saveReadyAction("onImLoginDbReady", getDbName());
                                } else if (CoreManager.getAuthCore().isLogined()) {
                                    logger.debug("DbManager, db helper has opened and notify when onAuthLoginDbReady");
                                    CoreManager.notifyClients(IImDbReadyClient.class, "onAuthLoginDbReady", getDbName());
                                    saveReadyAction("onAuthLoginDbReady", getDbName());
                                } else if (!CollectionUtils.empty(getDbName())) {
                                    logger.debug("DbManager, db helper has opened and notify when onLastAccountDbReady");
                                    CoreManager.notifyClients(IImDbReadyClient.class, "onLastAccountDbReady", getDbName());
                                    saveReadyAction("onLastAccountDbReady", getDbName());
                                }
                            } catch (Exception e) {
                                MLogger.errorWithStack(this, "onOpen error!", e);
                            }
                        }
                    };
                    try {
                        dbHelper.getWritableDatabase();
                    } catch (Exception e) {
                        MLogger.error(this, "DBManager ImDbThread can not get writable database");
                    }
                }
            };
            imDbThread.open();
        }
        // Same pattern as the IM database, but the file is named uid + "_messageNotifyCenter.db"
        // and only auth login and logout move it; e.g. uid 42 gives "42_messageNotifyCenter.db".
        if (null == messageNotifyCenterDbThread) {
            //监听auth登录事件
            CoreManager.addClient(new Object() {
                /**
                 * 用户登录成功通知，会把当前登录成功用户的uid通知出去
                 *
                 * @param uid 当前登录成功用户的uid
                 */
                @CoreEvent(clientClass = IAuthClient.class)
                public void onLoginSucceed(long uid) {
                    if (null != messageNotifyCenterDbThread) {
                        DbHelper helper = messageNotifyCenterDbThread.getDbHelper();
                        String name = uid + "_messageNotifyCenter.db";
                        if (null == helper || !helper.getDbName().equals(name)) {
                            Logger.info("DbManager", "DbManager messageNotifyCenter createDbHelper for logined user " + uid);
                            messageNotifyCenterDbThread.createDbHelper(name);
                        } else {
                            // Re-sends the ready event for an already open file only while auth
                            // reports a login, since onOpen will not run again for it.
                            if (CoreManager.getAuthCore().isLogined()) {

                                Logger.info("DbManager", " messageNotifyCenter db helper has opened and notify when account is Logined");
                                CoreManager.notifyClients(IMessageNotifyCenterDbClient.class, "onAuthLoginMessageNotifyCenterDbReady", name);
                            }
                        }
                    }

                }

                @CoreEvent(clientClass = IAuthClient.class)
                public void onLogout() {
                    if (null != messageNotifyCenterDbThread) {
                        Logger.info("DbManager", "DbManager close messageNotifyCenter db due to logout");
                        messageNotifyCenterDbThread.closeDbHelper();
                    }
                }
            });


            // Performs its own last-account lookup, independent of the IM block above, and falls
            // back to no file when the lookup fails or userId is zero or less.
            AccountInfo lastLoginedUser = null;
            try {
                lastLoginedUser = CoreManager.getAuthCore().getLastLoginAccount();
            } catch (Exception e) {
                MLogger.error("DbManager", "messageNotifyCenter getLastLoginAccount error! " + e);
            }
            String messageNotifyCenterDbName = null;
            if (null != lastLoginedUser && lastLoginedUser.userId > 0) {
                messageNotifyCenterDbName = lastLoginedUser.userId + "_messageNotifyCenter.db";
            } else {
                Logger.info("DbManager", "messageNotifyCenter no last login account, no im db now");
            }
            final String messageNotifyCenterDbname = messageNotifyCenterDbName;
            messageNotifyCenterDbThread = new AbstractDbThread("MessageNotifyCenterDbThread", messageNotifyCenterDbname) {
                /**
                 * 创建新的dbhelper。
                 *
                 * @param dbname 用为唯一标示新的dbhelper
                 */
                @Override
                public void createDbHelper(String dbname) {
                    // Null means no known account, so no notification-center file is opened until
                    // auth login supplies a uid.
                    if (dbname == null) return;

                    // Calls from outside this thread are handed to switchDatabase and return at
                    // once, matching the IM thread's rule that only the owning thread closes and
                    // opens its helper.
                    if (Thread.currentThread() != this) {
                        logger.info("DbManager, messageNotifyCenterDbName createDbHelper called not in db thread: " + dbname);
                        switchDatabase(dbname);
                        return;
                    }

                    if (null != dbHelper) {
                        logger.info("DbManager, close previous messageNotifyCenterDbName db: " + dbHelper.getDbName());
                        closeDbHelper();
                    }

                    logger.info("messageNotifyCenterDbName createDbHelper for " + dbname);

                    dbHelper = new DbHelper(context, dbname, messageNotifyCenterDbVersion) {
                        @Override
                        protected void onDbCreate(SQLiteDatabase dbb, ConnectionSource src) {
                            logger.info("DbManager, messageNotifyCenterDb onDbCreate");

                            try {

                                TableUtils.createTableIfNotExists(src, MessageNotifyCenterInfo.class);
                            } catch (Throwable e) {
                                MLogger.error(this, e);
                            }

                        }

                        @Override
                        protected void onDbUpgrade(SQLiteDatabase dbb, ConnectionSource src, int oldVer, int newVer) throws SQLException {
                            logger.info("DbManager, messageNotifyCenterDb onDbUpgrade");
                            // Moving from version 1 drops and recreates the notification table,
                            // discarding stored entries; any other oldVer is left unchanged.
                            // Example: a version-1 file opened with messageNotifyCenterDbVersion 2
                            // takes case 1.
                            if (oldVer != newVer) {
                                switch (oldVer) {
                                    case 1: {
                                        TableUtils.dropTable(src, MessageNotifyCenterInfo.class, true);
                                        TableUtils.createTableIfNotExists(src, MessageNotifyCenterInfo.class);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onOpen(SQLiteDatabase db) {
                            // Here super.onOpen sits outside the try, so a failure in it is not
                            // caught below; the ready events are broadcast to
                            // IMessageNotifyCenterDbClient listeners but are not stored with
                            // saveReadyAction.
                            super.onOpen(db);
                            try {
                                if (CoreManager.getAuthCore().isLogined()) {
                                    logger.debug("DbManager, messageNotifyCenter db helper has opened and notify when onAuthLoginDbReady");
                                    CoreManager.notifyClients(IMessageNotifyCenterDbClient.class, "onAuthLoginMessageNotifyCenterDbReady", getDbName());

                                } else if (!CollectionUtils.empty(getDbName())) {
                                    logger.debug("DbManager, messageNotifyCenter db helper has opened and notify when onLastAccountDbReady");
                                    CoreManager.notifyClients(IMessageNotifyCenterDbClient.class, "onLastAccountMessageNotifyCenterDbReady", getDbName());
                                }
                            } catch (Throwable e) {
                                MLogger.errorWithStack(this, "messageNotifyCenterDb onOpen error!", e);
                            }
                        }
                    };

                    try {
                        dbHelper.getWritableDatabase();
                    } catch (Throwable e) {
                        MLogger.error(this, "DBManager messageNotifyCenterDb DbThread can not get writable database");
                    }
                }
            };
            messageNotifyCenterDbThread.open();
        }

        // The music file name is fixed, so this thread needs no login listeners and is started
        // last.
        startMusicInfoDbThread(context);

    }


    /**
     * 启动音乐信息数据库线程。
     * @param context 用于创建dbhelper
     */
    private static void startMusicInfoDbThread(final Context context) {


        if (null == musicInfoDbThread) {
            String musicInfoDbName ="mobile_live_music_info.db";
            final String privateChatMsgDbname = musicInfoDbName;
            musicInfoDbThread = new AbstractDbThread("MusicInfoMsgDbThread", privateChatMsgDbname) {
                /**
                 * 创建新的dbhelper。
                 *
                 * @param dbname 用为唯一标示新的dbhelper
                 */
                @Override
                public void createDbHelper(String dbname) {
                    // A null name skips helper creation, though the fixed name passed at
                    // construction is never null here.
                    if (dbname == null) return;

                    if (Thread.currentThread() != this) {
                        logger.info("DbManager, musicInfo createDbHelper called not in db thread: " + dbname);
                        switchDatabase(dbname);
                        return;
                    }

                    // Any helper already open on this thread is closed first, so reopening the
                    // fixed file replaces rather than duplicates the helper.
                    if (null != dbHelper) {
                        logger.info("DbManager, close previous musicInfo db: " + dbHelper.getDbName());
                        closeDbHelper();
                    }

                    logger.info("musicInfo createDbHelper for " + dbname);
                    dbHelper = new DbHelper(context, dbname, musicInfoDbVersion) {
                        @Override
                        protected void onDbCreate(SQLiteDatabase dbb, ConnectionSource src) {
                            logger.info("DbManager, musicInfo onDbCreate");
                            try {
                                // Uses createTableIfNotExists, so re-running creation on an
                                // existing file is harmless; errors are only logged.
                                TableUtils.createTableIfNotExists(src, MobileLiveMusicInfo.class);
                            } catch (Throwable e) {
                                MLogger.error(this, "create musicInfo error" + e);
                            }
                        }

                        @Override
                        protected void onDbUpgrade(SQLiteDatabase dbb, ConnectionSource src, int oldVer, int newVer) {
                            logger.info("DbManager, musicInfo onDbUpgrade");
                        }

                        @Override
                        public void onOpen(SQLiteDatabase db) {
                            super.onOpen(db);
                        }
                    };
                    try {
                        dbHelper.getWritableDatabase();
                    } catch (Throwable e) {
                        MLogger.error(this, "DBManager privatemsg DbThread can not get writable database");
                    }
                }
            };
            musicInfoDbThread.open();
        }
    }


    /**
     * Skips any thread that has not been created, so it can run before or after init; the thread
     * fields stay assigned, so a later init does not rebuild them.
     */
    public static void closeAllDbs() {
        if (null != imDbThread) {
            imDbThread.closeDbHelper();
        }
        if (null != coreDbThread) {
            coreDbThread.closeDbHelper();
        }
        if (null != messageNotifyCenterDbThread) {
            messageNotifyCenterDbThread.closeDbHelper();
        }

        if(null != musicInfoDbThread){
            musicInfoDbThread.closeDbHelper();
        }
    }

    /**
     * 获取已注册的db core，并为其绑定对应的数据库线程
     *
     * @param cls Class<T> 某个实现了{@link CoreMarker}且继承{@link AbstractBaseDb}的类
     * @return <T> 对应cls的实例，
     */
    public static <T extends CoreMarker> T getDbCore(Class<T> cls) {
        // Throws IllegalArgumentException when cls has no registered core or its core does not
        // extend AbstractBaseDb.
        CoreMarker target = CoreManager.getCore(cls);
        if (target == null) {
            throw new IllegalArgumentException("param cls:" + cls.getName() + " should be registered first!");
        } else if (!(target instanceof AbstractBaseDb)) {
            throw new IllegalArgumentException("param cls:" + cls.getName() + " impl should extends AbstractBaseDb");
        }
        // Binds on every call: ImDbManager goes to the IM thread, MessageNotifyCenterDb to the
        // notification thread, MobileLiveMusicDbCore to the music thread and any other
        // AbstractBaseDb to the core thread; before init the bound thread is null.
        if (target instanceof ImDbManager) {
            ((AbstractBaseDb) target).setDbThread(imDbThread);
        } else if(target instanceof MessageNotifyCenterDb) {
            ((AbstractBaseDb) target).setDbThread(messageNotifyCenterDbThread);
        } else if( target instanceof  MobileLiveMusicDbCore){
            ((AbstractBaseDb) target).setDbThread(musicInfoDbThread);

        } else{
            ((AbstractBaseDb) target).setDbThread(coreDbThread);

        }

        return (T) target;
    }

    /**
     * im数据库已打开时，重新发送上次记录的就绪通知
     */

    public static void fetchImDbData() {
        // Replays the stored ready action for the current IM helper; nothing is sent when either
        // the action or the name is empty, e.g. before any onOpen has stored an event.
        if (null != imDbThread && null != imDbThread.getDbHelper()) {
            String imdb = imDbThread.getDbHelper().getReadyDbName();
            String action = imDbThread.getDbHelper().getReadyAction();
            MLogger.verbose("", "tryFetchImDbData dbName = " + imdb + ", action = " + action);
            if (!CollectionUtils.empty(action) && !CollectionUtils.empty(imdb)) {
                CoreManager.notifyClients(IImDbReadyClient.class, action, imdb);
            }
        } else {
            MLogger.verbose("", "tryFetchImDbData imDbContext = " + imDbThread);
        }
    }

    /**
     * Reads the ready name from the current IM helper rather than the start-up name; returns null
     * while the thread or its helper is absent.
     */
    public static String getImDbName() {
        String imdb = null;
        if (null != imDbThread && null != imDbThread.getDbHelper()) {
            imdb = imDbThread.getDbHelper().getReadyDbName();
        } else {
            MLogger.verbose("[DbManager]", "[getImDbName] imDbContext = " + imDbThread);
        }

        return imdb;
    }

    /**
     * Creates the table in whichever IM file is current; uid only gates the call and must be
     * greater than zero, e.g. uid 0 just logs a warning. The work runs on the caller's thread, not
     * the IM thread.
     */
    public static void createImTableForConfig(long uid, DatabaseTableConfig config) throws SQLException {
        if (imDbThread != null && imDbThread.getDbHelper() != null && uid > 0) {
            TableUtils.createTableIfNotExists(imDbThread.getDbHelper().getConnectionSource(), config);
        } else {
            Logger.warn("DbManager", "configId = " + uid + ", dbcontext = " + imDbThread);
        }
    }


    /**
     * Same as createImTableForConfig without the uid check; with no IM helper it only logs a
     * warning.
     */
    public static void createImTable(DatabaseTableConfig config) throws SQLException {
        if (imDbThread != null && imDbThread.getDbHelper() != null) {
            TableUtils.createTableIfNotExists(imDbThread.getDbHelper().getConnectionSource(), config);
        } else {
            Logger.warn("DbManager", " dbcontext = " + imDbThread);
        }
    }
}
