/*
 * Registers three routes under the MessageCenter authority: the main page, a message detail page
 * and the history list of one category. getRoutes builds fresh route objects on each call. Each
 * route's run takes the current request from getRequest and posts the navigation to the UI thread
 * of the request's activity, so the request must carry an activity.
 */
package com.yy.mobile.ui.utils.rest;

import android.net.Uri;
import android.os.Bundle;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterApiList implements IRouteProvider {
	private static final String AUTHORITY = "MessageCenter";

	@Override
	public List<UriRoute> getRoutes() {
		// Routes are returned in the order they are added, and each call creates new anonymous
		// route objects.
		List<UriRoute> routes = new ArrayList<UriRoute>();
		routes.add(messageMainPageRoute());
		routes.add(messageDetailPageRoute());
		routes.add(historyMessageListRoute());
		return routes;
	}
	
	/**
	 * 消息中心首页
	 * rest api:MessageCenter/MessageMainPage
	 */
	public UriRoute messageMainPageRoute() {
		return new ActivityRoute() {
			@Override
			public String getAuthority() {
				return AUTHORITY;
			}

			@Override
			public String getPath() {
				return "MessageMainPage";
			}

			@Override
			public void run() {
				final RouteRequest request = getRequest();
				request.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NavigationUtils.toMessageCenter(request.activity);
						MLogger.info(this, "mira gotoMessageCenter");
					}
				});
			}
		};
	}
	
	/**
	 * 点击消息卡片，进入消息详情（有点击跳转）
	 * Rest Api ： MessageCenter/MessageDetailPage
	 */
	public UriRoute messageDetailPageRoute() {
		return new ActivityRoute() {
			@Override
			public String getAuthority() {
				return AUTHORITY;
			}

			@Override
			public String getPath() {
				return "MessageDetailPage";
			}

			@Override
			public void run() {
				final RouteRequest request = getRequest();
				request.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// custom must be a Bundle or null; any other type makes this cast throw on
						// the UI thread.
						NavigationUtils.toMessageDetail(request.activity, (Bundle)request.custom);
						MLogger.info(this, "mira gotoMessageDetail");
					}
				});
			}
		};
	}
	
	/**
	* 进入某一分类的历史消息列表
	* Rest Api ： MessageCenter/HistoryMessageList/{classifyId}
	*/
	public UriRoute historyMessageListRoute() {
		return new ActivityRoute() {
			@Override
			public String getAuthority() {
				return AUTHORITY;
			}
			
			@Override
			public String getPath() {
				// The trailing * segment carries the classify id, which run reads back as path
				// segment 1.
				return "HistoryMessageList/*";
			}
			
			@Override
			public void run() {
				try {
					final RouteRequest request = getRequest();
					Uri uri = request.uri;
					List<String> params = uri.getPathSegments();
					// For a URI with authority MessageCenter and path HistoryMessageList/7, the
					// segments are [HistoryMessageList, 7], so index 1 gives 7. A non-numeric or
					// missing segment throws here, the catch below logs it, and nothing opens.
					final int classifyId = Integer.valueOf(params.get(1));
					request.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bundle bd = new Bundle();
							ClassifyTemplateMessage mLiveMessage = 
									CoreManager.getCore(IMessageNotifyCenterCore.class).getClassifyTemplateMessage(classifyId);
							// When no template message is cached for this id, the title falls back
							// to an empty string; classifyId is put in both branches.
							if(mLiveMessage == null){
								bd.putString("title", "");
								bd.putInt("classifyId",classifyId);
							}else{
								bd.putString("title", mLiveMessage.classifyName);
								bd.putInt("classifyId",classifyId);
							}
							NavigationUtils.toMessageHistory(request.activity, bd);
							MLogger.info(this, "mira HistoryMessageList");
						}
					});
				} catch (Throwable e) {
					MLogger.error("HistoryMessageList", "error="+e);
				}
			}
		};
	}
}
