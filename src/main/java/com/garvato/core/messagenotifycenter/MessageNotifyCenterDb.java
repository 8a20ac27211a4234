/*
 * Keeps the local table of notify-center messages (MessageNotifyCenterInfo rows) and answers
 * queries about it. Each public method wraps its ORMLite work in an anonymous DbTask handed to
 * submitTask: execute runs the queries and stores a value in dbResult.result, and onSucceed casts
 * its argument back to that same type. Most methods then pass the value to
 * IMessageNotifyCenterDbClient or IMessageNotifyCenterClient callbacks through notifyClients, and
 * onFail sends null or 0 with the error; results never come back as return values. Rows carry
 * three flags: messageStatus (0 unread, 1 read), messageNativeDeleteStatus (1 once hidden locally)
 * and messageSeverDeleteStatus (set to 1 by updateMessageNotifyCenterSeverDeleteStatus). A row is
 * physically removed only when both delete flags are 1, when it ages past
 * IMessageNotifyCenterCore.EXPIRE_DURATION, or when an insert batch trims its classify.
 */
package com.garvato.core.messagenotifycenter;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbTask;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * No instance fields hold data; each method builds a fresh task, so the only state the methods
 * share is the table reached through getDao.
 */
public class MessageNotifyCenterDb extends AbstractBaseDb implements IMessageNotifyCenterDb {

	/**
	 * Log tag for every MLogger call here; it carries the interface name, not this class name.
	 */
	private static final String TAG = "IMessageNotifyCenterDb";

	public MessageNotifyCenterDb() {
		// 引用 Hack 类，永远不会执行
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Pages through one classify's rows that are not hidden locally, newest messageTime first,
	 * with messageId descending breaking ties between equal times. For offset 20 and limit 10 it
	 * returns the 21st to 30th such rows. The tag plays no part in the query; it is only handed
	 * back unchanged to onQueryMessageNotifyCenterByClassifyId.
	 */
	@Override
	public void queryMessageNotifyCenter(final int classifyId,final int offset ,final int limit, final String tag) {
		DbTask queryTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "queryMessageNotifyCenter start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				List<MessageNotifyCenterInfo> messageNotifyCenterInfoList = new ArrayList<MessageNotifyCenterInfo>();
				messageNotifyCenterInfoList.addAll(infoDao.queryBuilder().orderBy("messageTime", false)
						.orderBy("messageId", false)
						.limit(Long.valueOf(limit))
						.offset(Long.valueOf(offset))
						.where()
				.eq("classifyId", classifyId)
				.and()
				.eq("messageNativeDeleteStatus", 0)
				.query());
				dbResult.result = messageNotifyCenterInfoList;
			}
			
			@Override
			public void onSucceed(Object obj) {
				List<MessageNotifyCenterInfo> messageNotifyCenterInfoList = (List<MessageNotifyCenterInfo>)obj;
				MLogger.info(TAG, "queryMessageNotifyCenter onSucceed messageNotifyCenterInfoList.size = "+messageNotifyCenterInfoList.size());
				notifyClients(IMessageNotifyCenterDbClient.class, "onQueryMessageNotifyCenterByClassifyId", messageNotifyCenterInfoList, null,tag);
			}

			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "queryMessageNotifyCenter onFail error "+error);
				// On failure the list argument is null, so a callback has to check the error
				// before it reads the list.
				notifyClients(IMessageNotifyCenterDbClient.class, "onQueryMessageNotifyCenterByClassifyId", null ,error,tag);
			}

		};
		submitTask(queryTask);
	}

	/**
	 * Stores a batch of incoming messages and reports the id of every message in the batch,
	 * whether or not its row was newly created. A null or empty list submits nothing and fires no
	 * callback.
	 */
	@Override
	public void createOrUpdateMessageNotifyCenter(final List<MessageNotifyCenterInfo> messageNotifyCenterInfoList) {
		if ((messageNotifyCenterInfoList != null) && (messageNotifyCenterInfoList.size() > 0)) {
			DbTask createTask = new DbTask() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void execute() throws SQLException {
					MLogger.info(TAG, "createOrUpdateMessageNotifyCenter start");
					final Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
					final List<Uint64> messageIdList = new ArrayList<Uint64>();
					// The age cutoff, the inserts and the per-classify trimming run inside one
					// transaction. The returned id list becomes the task result.
					dbResult.result = TransactionManager.callInTransaction(infoDao.getConnectionSource(), new Callable<Object>() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						// TransactionManager commits only when call returns; a SQLException from
						// any step rolls back the expiry delete, the inserts and the trimming
						// together and is rethrown out of execute.
						@Override
						public Object call() throws SQLException {
							DeleteBuilder<MessageNotifyCenterInfo, Integer> deleteBuilder = infoDao
									.deleteBuilder();
							MLogger.info(TAG, "createOrUpdateMessageNotifyCenter","System.currentTimeMillis() = "+System.currentTimeMillis()+
									"  MessageNotifyCenterImp.NOTIFYCENTERINTERVAL = "+IMessageNotifyCenterCore.EXPIRE_DURATION+
									"  plus = "+ (System.currentTimeMillis() - IMessageNotifyCenterCore.EXPIRE_DURATION));
							// messageTime is compared on the same scale as
							// System.currentTimeMillis: with now at 1,000,000 and a duration of
							// 100,000, every row stamped before 900,000 is deleted, whatever its
							// classify or flags.
							deleteBuilder.where().lt("messageTime",
									System.currentTimeMillis() - IMessageNotifyCenterCore.EXPIRE_DURATION);
							deleteBuilder.delete();
							Set<Long> classifyIdSet = new HashSet<Long>();
							for (MessageNotifyCenterInfo messageNotifyCenterInfo : messageNotifyCenterInfoList) {
								// createIfNotExists skips an entry whose id already exists in the
								// table; that entry's id is still added to messageIdList and its
								// classify is still trimmed below.
								infoDao.createIfNotExists(messageNotifyCenterInfo);
								// The set keeps each distinct classify once, so a batch of 30
								// messages spread over 2 classifies runs only 2 trim queries.
								classifyIdSet.add(messageNotifyCenterInfo.classifyId);
								messageIdList.add(Uint64.toUInt(messageNotifyCenterInfo.messageId));
							}
                            //每个分类只保留最新的200条消息，其后的消息（每次最多400条）删除
							if (classifyIdSet.size() == 0) {
								return messageIdList;
							} else {
								// Per classify, rows are sorted by messageTime descending, the
								// newest 200 are skipped and up to 400 more are taken. A classify
								// holding 650 rows loses ranks 201 to 600 here, while ranks 601 to
								// 650 remain until a later batch trims them.
								Iterator<Long> it = classifyIdSet.iterator();
								List<MessageNotifyCenterInfo> selectMessageNotifyCenterInfo  = new ArrayList<MessageNotifyCenterInfo> ();
								while (it.hasNext()) {
									long classifyId = it.next();
									selectMessageNotifyCenterInfo = infoDao.queryBuilder().orderBy("messageTime", false)
                                            .limit(400L).offset(200L).where()
											.eq("classifyId", classifyId)
									.query();

									if (selectMessageNotifyCenterInfo!=null && selectMessageNotifyCenterInfo.size() > 0) {
										for (int i = 0 ; i < selectMessageNotifyCenterInfo.size() ;i++) {
											// One DELETE runs per selected row, matched on
											// messageId rather than on the table's own id.
											DeleteBuilder<MessageNotifyCenterInfo, Integer> messageDeleteBuilder = infoDao
													.deleteBuilder();
                                             messageDeleteBuilder.where().eq("messageId",selectMessageNotifyCenterInfo.get(i).messageId);
											messageDeleteBuilder.delete();
										}


									}
								}
                                if (selectMessageNotifyCenterInfo!=null){
                                    selectMessageNotifyCenterInfo.clear();
                                }
								classifyIdSet.clear();
							}

							return messageIdList;
						}
					});

				}

				@Override
				public void onSucceed(Object obj) {
					List<Uint64> messageIdList = (List<Uint64>) obj;

					MLogger.info(TAG, "createOrUpdateMessageNotifyCenter onSucceed messageIdList = "
							+ messageIdList);
					notifyClients(IMessageNotifyCenterDbClient.class, "onCreateOrUpdateMessageNotifyCenter", messageIdList, null);
				}

				@Override
				public void onFail(CoreError error) {
					MLogger.info(TAG, "createOrUpdateMessageNotifyCenter onFail error = " + error);
					// On failure the id list is null, so callers cannot tell which messages of the
					// batch were stored.
					notifyClients(IMessageNotifyCenterDbClient.class, "onCreateOrUpdateMessageNotifyCenter",null, error);
				}

			};

			submitTask(createTask);
		}
	}

	/**
	 * 查询单个分类的未读提醒消息数量
	 * @param classifyId
	 */
	@Override
	public void querySingleMessageNotifyCenterStatusNum(final int classifyId) {
		DbTask querySingleStatusNumTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "onQuerySingleMessageNotifyCenterStatusNum start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				List<MessageNotifyCenterInfo> messageNotifyCenterInfoList = new ArrayList<MessageNotifyCenterInfo>();
				messageNotifyCenterInfoList.addAll(infoDao
						.queryBuilder()
						.where()
						.eq("messageStatus", 0).and().eq("classifyId", classifyId)
						.query());
				dbResult.result = messageNotifyCenterInfoList.size();
			}

			@Override
			public void onSucceed(Object obj) {
				MLogger.info(TAG, "onQuerySingleMessageNotifyCenterStatusNum onSucceed count = " + (Integer) obj);
				notifyClients(IMessageNotifyCenterClient.class,
						"onQuerySingleMessageNotifyCenterStatusNum", (Integer) obj, null);
			}

			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "onQuerySingleMessageNotifyCenterStatusNum onFail error = " + error);
				// Failure reports a count of 0 together with the error, so 0 means no unread rows
				// only when the error is null.
				notifyClients(IMessageNotifyCenterClient.class,
						"onQuerySingleMessageNotifyCenterStatusNum", 0 , error);
			}

		};
		submitTask(querySingleStatusNumTask);
	}

	/**
	 * Counts rows with messageStatus 0 across every classify. Rows hidden by the native-delete
	 * methods are not counted, because those methods also set messageStatus to 1.
	 */
	@Override
	public void queryMessageNotifyCenterStatus() {
		DbTask querySingleStatusTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "queryMessageNotifyCenterStatus start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				List<MessageNotifyCenterInfo> messageNotifyCenterInfoList = new ArrayList<MessageNotifyCenterInfo>();
				messageNotifyCenterInfoList.addAll(infoDao.queryBuilder().where().eq("messageStatus", 0).query());
				dbResult.result = messageNotifyCenterInfoList.size();
			}

			@Override
			public void onSucceed(Object obj) {
				MLogger.info(TAG, "queryMessageNotifyCenterStatus onSucceed count = " + (Integer) obj);
				notifyClients(IMessageNotifyCenterClient.class, "onQueryMessageNotifyCenterStatus",
						(Integer) obj, null);
			}

			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "queryMessageNotifyCenterStatus onFail error = " + error);
				notifyClients(IMessageNotifyCenterClient.class, "onQueryMessageNotifyCenterStatus", 0, error);
			}

		};
		submitTask(querySingleStatusTask);
	}

	/**
	 * The update has no where clause, so every row in the table is marked read; the callback
	 * receives the number of rows changed.
	 */
	@Override
	public void updateMessageNotifyCenterAllStatus() {
		final int messageStatus = 1;
		DbTask updateTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "updateMessageNotifyCenterAllStatus start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				UpdateBuilder<MessageNotifyCenterInfo, Integer> updateBuilder = infoDao.updateBuilder();
				updateBuilder.updateColumnValue("messageStatus", messageStatus);
				dbResult.result = updateBuilder.update();
			}

			@Override
			public void onSucceed(Object obj) {
				MLogger.info(TAG, "updateMessageNotifyCenterAllStatus onSucceed  obj = " + (Integer) obj);
				notifyClients(IMessageNotifyCenterClient.class, "onUpdateMessageNotifyCenterAllStatus",
						(Integer) obj, null);
			}

			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "updateMessageNotifyCenterAllStatus onFail error = " + error);
				notifyClients(IMessageNotifyCenterClient.class, "onUpdateMessageNotifyCenterAllStatus", 0, error);
			}

		};
		submitTask(updateTask);
	}

	/**
	 * Marks the rows with this messageId as read and passes both the messageId and the changed-row
	 * count to onUpdateAllMessageNotifyCenterStatusByMessageId; a count of 0 means no row matched.
	 */
	@Override
	public void updateMessageNotifyCenterStatusByMessageId(final long messageId) {
		final int messageStatus = 1;
		DbTask updateTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "updateMessageNotifyCenterStatusByMessageID start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				UpdateBuilder<MessageNotifyCenterInfo, Integer> updateBuilder = infoDao.updateBuilder();
				updateBuilder.updateColumnValue("messageStatus", messageStatus);
				updateBuilder.where().eq("messageId", messageId);
				dbResult.result = updateBuilder.update();
			}

			@Override
			public void onSucceed(Object obj) {
				MLogger.info(TAG, "updateMessageNotifyCenterStatusByMessageID onSucceed  obj = " + (Integer) obj);
				notifyClients(IMessageNotifyCenterClient.class,
						"onUpdateAllMessageNotifyCenterStatusByMessageId",messageId, (Integer) obj, null);
			}

			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "updateMessageNotifyCenterStatusByMessageID onFail error = " + error);
				notifyClients(IMessageNotifyCenterClient.class,
						"onUpdateAllMessageNotifyCenterStatusByMessageId",messageId, 0, error);
			}

		};
		submitTask(updateTask);
	}

	/**
	 * Marks every row of the classify as read. Unlike the other status updates, success and
	 * failure are only logged and no client is notified.
	 */
	@Override
	public void updateMessageNotifyCenterStatusByClassifyId(final int classifyId) {
		final int messageStatus = 1;
		DbTask updateTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "updateMessageNotifyCenterStatusByMessageID start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				UpdateBuilder<MessageNotifyCenterInfo, Integer> updateBuilder = infoDao.updateBuilder();
				updateBuilder.updateColumnValue("messageStatus", messageStatus);
				updateBuilder.where().eq("classifyId", classifyId);
				dbResult.result = updateBuilder.update();
			}

			@Override
			public void onSucceed(Object obj) {
				MLogger.info(TAG, "updateMessageNotifyCenterStatusByMessageID onSucceed  obj = " + (Integer) obj);
			}

			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "updateMessageNotifyCenterStatusByMessageID onFail error = " + error);
			}

		};
		submitTask(updateTask);
	}

	/**
	 * Builds one summary per requested classify, holding up to limit of its newest rows that are
	 * not hidden locally plus its unread count, then orders the summaries by their newest message.
	 */
	@Override
	public void queryMessageNotifyCenterClassifyAndThreeMessage(final List<ClassifyTemplateMessage> classifyTemplateMessages, final int limit) {
		// When the list is empty, as EmptyUtils.empty judges it, no task runs and no callback
		// fires.
		if (!EmptyUtils.empty(classifyTemplateMessages)) {
			DbTask queryTask = new DbTask() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void execute() throws SQLException {
					MLogger.info(TAG, "queryMessageNotifyCenterClassifyAndThreeMessage start");
					final Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
					dbResult.result = TransactionManager.callInTransaction(infoDao.getConnectionSource(), new Callable<List<MessageNotifyCenterClassifyAndMessageInfo>>() {
								{
									if (Boolean.FALSE) {
										System.out.println(Hack.class);
									}
								}

								@Override
								public List<MessageNotifyCenterClassifyAndMessageInfo> call() throws SQLException {
									List<MessageNotifyCenterClassifyAndMessageInfo> messageNotifyCenterClassifyAndMessageInfoList = new ArrayList<MessageNotifyCenterClassifyAndMessageInfo>();
									// A classify with no visible row gets no summary, so the
									// result can be shorter than classifyTemplateMessages, and
									// empty if none has any.
									for (ClassifyTemplateMessage classifyTemplateMessage : classifyTemplateMessages) {
										long classify = classifyTemplateMessage.classifyId;
										MessageNotifyCenterClassifyAndMessageInfo messageNotifyCenterClassifyAndMessageInfo = new MessageNotifyCenterClassifyAndMessageInfo();
										QueryBuilder<MessageNotifyCenterInfo, Integer> queryBuilder = infoDao
												.queryBuilder();
										// addAll relies on messageNotifyCenterInfo already holding
										// a list when the summary object is constructed.
										messageNotifyCenterClassifyAndMessageInfo.messageNotifyCenterInfo
												.addAll(queryBuilder.orderBy("messageTime", false)
														.orderBy("messageId", false)
														.limit(Long.valueOf(limit)).where()
														.eq("classifyId", classify).and()
														.eq("messageNativeDeleteStatus", 0)
														.query());
										if (messageNotifyCenterClassifyAndMessageInfo.messageNotifyCenterInfo != null
												&& messageNotifyCenterClassifyAndMessageInfo.messageNotifyCenterInfo
												.size() > 0) {
											// noReadNum is written into the caller's own
											// ClassifyTemplateMessage object. It counts every row
											// of the classify with messageStatus 0 by loading
											// them; the messageNativeDeleteStatus filter is not
											// applied here.
											classifyTemplateMessage.noReadNum = infoDao
													.queryBuilder().where()
													.eq("classifyId", classify).and()
													.eq("messageStatus", 0).query().size();
											messageNotifyCenterClassifyAndMessageInfo.classifyInfo = classifyTemplateMessage;
											messageNotifyCenterClassifyAndMessageInfoList
													.add(messageNotifyCenterClassifyAndMessageInfo);
										}
									}

									// The comparator reads element 0 of each list, which is the
									// newest row because the query ordered by messageTime
									// descending; the filter above ensures element 0 exists.
									// Larger times sort first, so summaries whose newest rows are
									// stamped 500 and 900 come out as 900, then 500. Equal times
									// compare as 0 and keep their order, since Collections.sort is
									// stable.
									if (messageNotifyCenterClassifyAndMessageInfoList.size() > 1) {
										Collections.sort(messageNotifyCenterClassifyAndMessageInfoList,
												new Comparator() {
													{
														if (Boolean.FALSE) {
															System.out.println(Hack.class);
														}
													}

													@Override
													public int compare(Object paramT1, Object paramT2) {
														MessageNotifyCenterClassifyAndMessageInfo item1 = (MessageNotifyCenterClassifyAndMessageInfo) paramT1;
														MessageNotifyCenterClassifyAndMessageInfo item2 = (MessageNotifyCenterClassifyAndMessageInfo) paramT2;
														int flag = item1.messageNotifyCenterInfo.get(0).messageTime == item2.messageNotifyCenterInfo
																.get(0).messageTime ? 0
																: item1.messageNotifyCenterInfo.get(0).messageTime > item2.messageNotifyCenterInfo
																.get(0).messageTime ? -1 : 1;
														return flag;
													}
												});
									}

									return messageNotifyCenterClassifyAndMessageInfoList;
								}
							});

				}

				@Override
				public void onSucceed(Object obj) {
					// The list may be empty but is not null here, since call always returns the
					// list it built.
					List<MessageNotifyCenterClassifyAndMessageInfo> messageNotifyCenterInfoList = (List<MessageNotifyCenterClassifyAndMessageInfo>) obj;
					MLogger.info(TAG,
							"onQueryMessageNotifyCenterClassifyAndThreeMessage onSucceed messageNotifyCenterInfoList.size = "
									+ messageNotifyCenterInfoList.size());
					notifyClients(IMessageNotifyCenterDbClient.class,
							"onQueryMessageNotifyCenterClassifyAndThreeMessage",
							messageNotifyCenterInfoList, null);
				}

				@Override
				public void onFail(CoreError error) {
					MLogger.info(TAG, "onQueryMessageNotifyCenterClassifyAndThreeMessage onFail error = "
							+ error);
					notifyClients(IMessageNotifyCenterDbClient.class,
							"onQueryMessageNotifyCenterClassifyAndThreeMessage", null, error);
				}

			};
			submitTask(queryTask);
		}

	}

	/**
	 * Widens the int classify id to the long the InDb variant takes; all the work happens there.
	 */
	@Override
	public void updateMessageNotifyCenterNativeDeleteStatusByClassifyId(int classifyId) {
		updateMessageNotifyCenterNativeDeleteStatusByClassifyIdInDb(classifyId);
	}

	@Override
	public void updateMessageNotifyCenterNativeDeleteStatusByMessageId(long messageId) {
		updateMessageNotifyCenterNativeDeleteStatusByMessageIdInDb(messageId);
	}

	/**
	 * Sets messageSeverDeleteStatus to 1 for each given id inside one transaction and reports only
	 * the ids whose update changed exactly one row. For ids 5, 6 and 7 where 6 is not stored, the
	 * callback receives 5 and 7. A null or empty list submits nothing and fires no callback.
	 */
	@Override
	public void updateMessageNotifyCenterSeverDeleteStatus(final List<Uint64> messageIdList) {
		if (messageIdList != null && messageIdList.size() > 0) {
			DbTask updateTask = new DbTask() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void execute() throws SQLException {
					MLogger.info(TAG, "updateMessageNotifyCenterSeverDeleteStatus start messageIdList.size = "+messageIdList.size());
					final Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
					dbResult.result = TransactionManager.callInTransaction(infoDao.getConnectionSource(), new Callable<Object>() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public Object call() throws SQLException {
							List<Uint64> idList = new ArrayList<Uint64>();
							for (Uint64 messageId : messageIdList) {
								int i = 0;
								UpdateBuilder<MessageNotifyCenterInfo, Integer> updateBuilder = infoDao
										.updateBuilder();
								updateBuilder.updateColumnValue("messageSeverDeleteStatus", 1);
								// longValue supplies the long form that is matched against the
								// messageId column.
								updateBuilder.where().eq("messageId", messageId.longValue());
								i = updateBuilder.update();
								// An id that matches no row, or more than one row, is left out of
								// the reported list even though any matching rows were still
								// updated.
								if (i == 1) {
									idList.add(messageId);
								}
							}
							return idList;
						}
					});

				}

				@Override
				public void onSucceed(Object obj) {
					List<Uint64> messageIdList = (List<Uint64>) obj;
					MLogger.info(TAG, "updateMessageNotifyCenterSeverDeleteStatus onSucceed messageIdList = "
							+ messageIdList);
					notifyClients(IMessageNotifyCenterDbClient.class,
							"onUpdateMessageNotifyCenterSeverDeleteStatus",
							messageIdList, null);
				}

				@Override
				public void onFail(CoreError error) {
					MLogger.info(TAG, "updateMessageNotifyCenterSeverDeleteStatus onFail error = " + error);
					notifyClients(IMessageNotifyCenterDbClient.class,
							"onUpdateMessageNotifyCenterSeverDeleteStatus", null, error);
				}

			};
			submitTask(updateTask);
		}
	}


	/**
	 * Hides one message locally by setting messageNativeDeleteStatus and messageStatus to 1. After
	 * that update succeeds, a second task deletes the row only if its server delete flag is
	 * already 1. Otherwise the row stays, skipped by the queries that filter on
	 * messageNativeDeleteStatus 0, until deleteMessageNotifyCenterByNativeDeleteMessage removes it
	 * once both flags are 1.
	 */
	@Override
	public void updateMessageNotifyCenterNativeDeleteStatusByMessageIdInDb(final long messageId) {
		DbTask updateTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "updateMessageNotifyCenterNativeDeleteStatusByMessageId start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				UpdateBuilder<MessageNotifyCenterInfo, Integer> updateBuilder = infoDao.updateBuilder();
				updateBuilder.updateColumnValue("messageNativeDeleteStatus", 1);
				updateBuilder.updateColumnValue("messageStatus", 1);
				updateBuilder.where().eq("messageId", messageId);
				dbResult.result = updateBuilder.update();
			}

			@Override
			public void onSucceed(Object obj) {
				MLogger.info(TAG,
						"updateMessageNotifyCenterNativeDeleteStatusByMessageId onSucceed messageId = "
								+ messageId + " obj = " + (Integer) obj);
				// The delete is submitted from onSucceed so it can only run after the flag update.
				// Clients hear only through onDeleteMessageNotifyCenterByMessageId, which gets a
				// count of 0 when the row was kept because its server flag was still 0.
				DbTask deleteTask = new DbTask() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void execute() throws SQLException {
						MLogger.info(TAG, "deleteMessageNotifyCenterByMessageId start");
						Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
						DeleteBuilder<MessageNotifyCenterInfo, Integer> deleteBuilder = infoDao
								.deleteBuilder();
						deleteBuilder.where().eq("messageId", messageId).and()
								.eq("messageSeverDeleteStatus", 1);
						dbResult.result = deleteBuilder.delete();
					}

					@Override
					public void onSucceed(Object obj) {
						MLogger.info(TAG, "deleteMessageNotifyCenterByMessageId onSucceed messageId = "
								+ messageId + " obj = " + (Integer) obj);
						notifyClients(IMessageNotifyCenterClient.class,
								"onDeleteMessageNotifyCenterByMessageId", messageId, (Integer) obj, null);

					}

					@Override
					public void onFail(CoreError error) {
						MLogger.info(TAG, "deleteMessageNotifyCenterByMessageId onFail error " + error
								+ " messageId = " + messageId);
						notifyClients(IMessageNotifyCenterClient.class,
								"onDeleteMessageNotifyCenterByMessageId", messageId, 0, error);
					}

				};
				submitTask(deleteTask);
			}

			// If the flag update fails, the delete task is never submitted and no client is
			// notified; the failure is only logged.
			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "updateMessageNotifyCenterNativeDeleteStatusByMessageId onFail error = "
						+ error);
			}

		};
		submitTask(updateTask);
	}

	/**
	 * Does for a whole classify what the messageId variant does for one message: every row of the
	 * classify is hidden and marked read, then only the rows already flagged deleted on the server
	 * are removed.
	 */
	@Override
	public void updateMessageNotifyCenterNativeDeleteStatusByClassifyIdInDb(final long classifyId) {
		DbTask updateTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "updateMessageNotifyCenterNativeDeleteStatus start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				UpdateBuilder<MessageNotifyCenterInfo, Integer> updateBuilder = infoDao.updateBuilder();
				updateBuilder.updateColumnValue("messageNativeDeleteStatus", 1);
				updateBuilder.updateColumnValue("messageStatus", 1);
				updateBuilder.where().eq("classifyId", classifyId);
				dbResult.result = updateBuilder.update();
			}

			@Override
			public void onSucceed(Object obj) {
				MLogger.info(TAG, "updateMessageNotifyCenterNativeDeleteStatus onSucceed classifyId = "
						+ classifyId + " obj = " + (Integer) obj);

				// Submitted only after the classify-wide flag update succeeds. The count it
				// reports covers just the rows whose server delete flag was 1, so it can be
				// smaller than the number of rows hidden.
				DbTask deleteTask = new DbTask() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void execute() throws SQLException {
						MLogger.info(TAG, "deleteMessageNotifyCenterByClassifyId start");
						Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
						DeleteBuilder<MessageNotifyCenterInfo, Integer> deleteBuilder = infoDao
								.deleteBuilder();
						deleteBuilder.where().eq("classifyId", classifyId).and()
								.eq("messageSeverDeleteStatus", 1);
						dbResult.result = deleteBuilder.delete();
					}

					@Override
					public void onSucceed(Object obj) {
						MLogger.info(TAG, "deleteMessageNotifyCenterByClassifyId onSucceed obj = "
								+ (Integer) obj);
						notifyClients(IMessageNotifyCenterClient.class,
								"onDeleteMessageNotifyCenterByClassifyId", classifyId, (Integer) obj, null);

					}

					@Override
					public void onFail(CoreError error) {
						MLogger.info(TAG, "deleteMessageNotifyCenterByClassify onFail error = " + error);
						notifyClients(IMessageNotifyCenterClient.class,
								"onDeleteMessageNotifyCenterByClassifyId", classifyId, 0, error);
					}

				};
				submitTask(deleteTask);
			}

			// The chained delete is skipped on failure and no client callback fires; only the log
			// records it.
			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "updateMessageNotifyCenterNativeDeleteStatus onFail error = " + error);
			}
		};
		submitTask(updateTask);

	}

	/**
	 * Collects the ids of at most the 50 newest rows whose server delete flag is still 0,
	 * converted to Uint64. Rows hidden locally are included, since only messageSeverDeleteStatus
	 * is filtered. With no such rows the callback receives an empty list, not null.
	 */
	@Override
	public void queryMessageNotifyCenterSeverNotDeleteStatus() {
		DbTask queryTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "queryMessageNotifyCenterSeverNotDeleteStatus start");
				List<MessageNotifyCenterInfo> messageNotifyCenterInfoList = new ArrayList<MessageNotifyCenterInfo>();
				List<Uint64> messageIdList = new ArrayList<Uint64>();
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				messageNotifyCenterInfoList.addAll(infoDao.queryBuilder().orderBy("messageTime", false)
						.limit(50L)
						.where().eq("messageSeverDeleteStatus", 0).query());
				for (MessageNotifyCenterInfo messageNotifyCenterInfo : messageNotifyCenterInfoList) {
					messageIdList.add(Uint64.toUInt(messageNotifyCenterInfo.messageId));
				}
				dbResult.result = messageIdList;
			}

			@Override
			public void onSucceed(Object obj) {
				List<Uint64> messageIdList = (List<Uint64>) obj;
				MLogger.info(TAG,
						"queryMessageNotifyCenterSeverNotDeleteStatus onSucceed messageIdList = "
								+ messageIdList);
				notifyClients(IMessageNotifyCenterDbClient.class,
						"onQueryMessageNotifyCenterSeverNotDeleteStatus", messageIdList, null);
			}

			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "queryMessageNotifyCenterSeverNotDeleteStatus onFail error = " + error);
				notifyClients(IMessageNotifyCenterDbClient.class,
						"onQueryMessageNotifyCenterSeverNotDeleteStatus", null, error);
			}

		};
		submitTask(queryTask);
	}
	
	/**
	 * Removes every row that is both hidden locally and flagged deleted on the server, the same
	 * pair of flags the chained deletes check. The count is only logged and no client is notified.
	 */
	@Override
	public void deleteMessageNotifyCenterByNativeDeleteMessage() {
		DbTask deleteTask = new DbTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void execute() throws SQLException {
				MLogger.info(TAG, "deleteMessageNotifyCenterByNativeDeleteMessage start");
				Dao<MessageNotifyCenterInfo, Integer> infoDao = getDao(MessageNotifyCenterInfo.class);
				DeleteBuilder<MessageNotifyCenterInfo, Integer> deleteBuilder = infoDao.deleteBuilder();
				deleteBuilder.where().eq("messageNativeDeleteStatus", 1).and()
						.eq("messageSeverDeleteStatus", 1);
				dbResult.result = deleteBuilder.delete();
			}

			@Override
			public void onSucceed(Object obj) {
				MLogger.info(TAG, "deleteMessageNotifyCenterByNativeDeleteMessage onSucceed obj = "
						+ (Integer) obj);
			}

			@Override
			public void onFail(CoreError error) {
				MLogger.info(TAG, "deleteMessageNotifyCenterByNativeDeleteMessage onFail error " + error);
			}

		};
		submitTask(deleteTask);
	}
}
