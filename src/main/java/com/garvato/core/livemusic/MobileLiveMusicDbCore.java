/*
 * Saves, queries and deletes MobileLiveMusicInfo rows through ORMLite DAOs, and each public method
 * hands a DbTask to submitTask. The task's execute does the database work and may store a value in
 * taskResult.result. onSuccess casts its result argument to the type stored there and then
 * notifies IMobileLiveMusicDbClient listeners. onFailure logs the CoreError. setMusicTitle queries
 * one row by musicID and clearMusicList queries all rows. setMusicArtist deletes rows by musicID
 * and setMusicAlbum deletes them by file path. The save methods skip any entry whose musicFilePath
 * fails MusicFileUtil.isFileValid.
 */
package com.garvato.core.livemusic;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbTask;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicList;
import com.garvato.core.shenqu.MusicFileUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MobileLiveMusicDbCore extends AbstractBaseDb implements MobileLiveMusicList {

    private static final String TAG = "MobileLiveMusicDb";

    public MobileLiveMusicDbCore() {
    }

    @Override
    public void setMusicItems( final List<MobileLiveMusicInfo> musicInfos) {
        // A null or empty list returns before any task is submitted, so no log line or callback
        // happens.
        if (musicInfos == null || musicInfos.size() <= 0) {
            return;
        }
        submitTask(new DbTask() {
            @Override
            public void onSuccess(final Object result) {
                MLogger.info(TAG, "saveMobileLiveMusicInfo number " + musicInfos.size()+ " succeeded");
            }

            @Override
            public void onFailure(final CoreError error) {
                MLogger.error(TAG, "saveMobileLiveMusicInfo number " + musicInfos.size() + " failed: " + error.message + error.cause);
            }

            @Override
            public void execute() throws SQLException {
                final Dao dao = getDao(MobileLiveMusicInfo.class);
                // A single item is written directly. Two or more go through callBatchTasks so that
                // all their writes run as one ORMLite batch.
                if (musicInfos.size() == 1) {
                    MobileLiveMusicInfo info = musicInfos.get(0);
                    // An invalid file path ends execute without writing anything and without
                    // throwing.
                    if (!MusicFileUtil.isFileValid(info.musicFilePath)) {
                        return;
                    }
                    dao.createOrUpdate(info);
                }
                else {
                    try {
                    dao.callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws SQLException {
                            MLogger.info(TAG, "saveMobileLiveMusicInfo number " + musicInfos.size());
                            for (MobileLiveMusicInfo info : musicInfos){
                                // An invalid entry is skipped rather than failing the whole batch,
                                // so the remaining items are still saved.
                                if (!MusicFileUtil.isFileValid(info.musicFilePath)) {
                                    continue;
                                }
                                dao.createOrUpdate(info);
                            }
                            return null;
                        }
                    });
                    } catch (SQLException e) {
                        // The SQLException is rethrown unchanged so the task's failure path sees
                        // the original error.
                        throw e;
                    } catch (Exception e) {
                        // ORMLite 5 declares Exception here; only the batch's SQLException can come out.
                        throw new SQLException(e);
                    }
                }
            }
        });
    }

    @Override
    public void addMusicItem(final MobileLiveMusicInfo musicInfo) {
        // A null item returns before submitting, so no callback fires.
        if (musicInfo == null) {
            return;
        }
        submitTask(new DbTask() {
            @Override
            public void onSuccess(final Object result) {
                final Dao.CreateOrUpdateStatus status = (Dao.CreateOrUpdateStatus) result;
                // No status is expected when execute returned early on an invalid path without
                // storing a createOrUpdate result. In that case nothing is logged or sent.
                if (status == null) {
                    return;
                }
                MLogger.info(TAG, "saveMobileLiveMusicInfo succeeded isCreated:" + status.isCreated());
                // Clients are told only about newly created rows. An update to an existing row is
                // logged but not broadcast.
                if (status.isCreated()) {
                    notifyClients(IMobileLiveMusicDbClient.class, "onSaveMusicinfoSuccess", musicInfo);
                }
            }

            @Override
            public void onFailure(final CoreError error) {
                MLogger.error(TAG, "saveMobileLiveMusicInfo number failed: " + error.message + error.cause);
            }

            @Override
            public void execute() throws SQLException {
                Dao dao = getDao(MobileLiveMusicInfo.class);
                if (!MusicFileUtil.isFileValid(musicInfo.musicFilePath)) {
                    return;
                }
                taskResult.result = dao.createOrUpdate(musicInfo);
            }
        });
    }


    /**
     * 按 musicID 查询歌曲信息并通知客户端
     * @param id
     */
    @Override
    public void setMusicTitle(final String id){
        // A null id returns before any task is submitted, so clients get no onQueryMusicInfo.
        if (id == null) {
            return;
        }
        submitTask(new DbTask() {
            @Override
            public void onSuccess(final Object result) {
                MobileLiveMusicInfo info = (MobileLiveMusicInfo)result;
                MLogger.info(TAG, "onQueryMusicInfo id " + id + " succeeded ");
                // Clients get the id they asked for together with the looked-up info.
                notifyClients(IMobileLiveMusicDbClient.class, "onQueryMusicInfo", id, info);
            }

            @Override
            public void onFailure(final CoreError error) {
                MLogger.errorWithStack(TAG, "onQueryMusicInfo id " + id + " failed: " + error.message, error.cause);
            }

            @Override
            public void execute() throws SQLException {
                final Dao dao = getDao(MobileLiveMusicInfo.class);
                MLogger.info(TAG, "queryMobileLiveMusicInfo musicId " + id);

                List<MobileLiveMusicInfo> musicInfo = dao.queryBuilder().where().eq("musicID", id).query();

                // Only the first matching row is kept. An empty match stores no result.
                if(musicInfo != null && musicInfo.size() > 0){
                    taskResult.result = musicInfo.get(0);
                }
            }
        });
    }

    /**
     * 查询全部歌曲信息并通知客户端
     */
    @Override
    public void clearMusicList() {
        submitTask(new DbTask() {
            @Override
            public void onSuccess(final Object result) {
                List<MobileLiveMusicInfo> musicInfos = (List<MobileLiveMusicInfo>)result;
                MLogger.info(TAG, "onQueryMusicInfos  succeeded ");
                // This event has the same name as the one onFailure sends, so listeners receive
                // onQueryMusicInfos on both success and failure.
                notifyClients(IMobileLiveMusicDbClient.class, "onQueryMusicInfos", musicInfos);
            }

            @Override
            public void onFailure(final CoreError error) {
                MLogger.errorWithStack(TAG, "onQueryMusicInfos failed: " + error.message, error.cause);
                // On failure clients get an explicit empty list rather than no reply.
                notifyClients(IMobileLiveMusicDbClient.class, "onQueryMusicInfos", new ArrayList<MobileLiveMusicInfo>());
            }

            @Override
            public void execute() throws SQLException {
                final Dao dao = getDao(MobileLiveMusicInfo.class);
                MLogger.info(TAG, "queryMobileLiveMusicInfos");

                List<MobileLiveMusicInfo> musicInfos = dao.queryBuilder().query();

                // An empty table stores no result rather than an empty list.
                if(musicInfos != null && musicInfos.size() > 0){
                    taskResult.result = musicInfos;
                }
            }
        });
    }

    /**
     * 按 musicID 删除歌曲信息
     */
    @Override
    public void setMusicArtist(final String musicId) {
        // The DAO is fetched inside the task with the delete, so a failure to get it reaches
        // onFailure.
        submitTask(new DbTask() {
            @Override
            public void onSuccess(final Object result) {
                MLogger.info(TAG, "deleteMobileLiveMusicInfo  succeeded ");
                // Sends the requested musicId, not the number of rows removed. It is sent even
                // when no row matched.
                notifyClients(IMobileLiveMusicDbClient.class, "onDeleteMusicInfoSuccess", musicId);
            }

            @Override
            public void onFailure(final CoreError error) {
                MLogger.errorWithStack(TAG, "deleteMobileLiveMusicInfo failed: " + error.message, error.cause);
            }

            @Override
            public void execute() throws SQLException {
                final Dao musicDao = getDao(MobileLiveMusicInfo.class);
                final DeleteBuilder builder = musicDao.deleteBuilder();
                MLogger.info(TAG, "deleteMobileLiveMusicInfo musicInfoId:" + musicId);
                // Deletes every row whose musicID equals the given id. It is not limited to the
                // first match.
                builder.where().eq("musicID", musicId);
                // delete returns the count of removed rows, and onSuccess does not read it.
                taskResult.result = builder.delete();
            }
        });
    }

    /**
     * 按文件路径删除歌曲信息
     */
    @Override
    public void setMusicAlbum(final String musicPath) {
        submitTask(new DbTask() {
            @Override
            public void onSuccess(final Object result) {
                MLogger.info(TAG, "deleteMobileLiveMusicInfoByPath  succeeded ");
                // Sends back the path that was requested, whether or not any row matched it.
                notifyClients(IMobileLiveMusicDbClient.class, "onDeleteMusicInfoByMusicPathSuccess", musicPath);
            }

            @Override
            public void onFailure(final CoreError error) {
                MLogger.errorWithStack(TAG, "deleteMobileLiveMusicInfoByPath failed: " + error.message, error.cause);
            }

            @Override
            public void execute() throws SQLException {
                final Dao musicDao = getDao(MobileLiveMusicInfo.class);
                final DeleteBuilder builder = musicDao.deleteBuilder();
                MLogger.info(TAG, "deleteMobileLiveMusicInfoByPath musicPath:" + musicPath);
                // Matches the exact stored musicFilePath string, the same value isFileValid
                // checked when the row was saved.
                builder.where().eq("musicFilePath", musicPath);
                taskResult.result = builder.delete();
            }
        });
    }
}
