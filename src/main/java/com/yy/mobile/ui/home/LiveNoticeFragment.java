/*
 * A fragment laid over the host activity that lists live subscriptions for the logged-in user.
 * attachToActivity adds or reveals a container and replaces its content with a new instance. On
 * creation, a logged-out user sees the login prompt; otherwise the list is requested and a loading
 * state shows, with a 10-second timeout that falls back to the no-care view. The reply arrives
 * through onQueryLivePushList. Tapping the background, a subscription or login, pressing back, or
 * a kick-off all remove the fragment and hide its container.
 */
package com.yy.mobile.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LivePushCore;

import java.util.List;

public class LiveNoticeFragment extends BaseLinkFragment implements OnBackPressedListener {
	/**
	 * Ids for showView: only the view whose id equals the requested type is shown, and the other
	 * five are hidden.
	 */
	public static final int VIEW_STATUS = 0x01;
	public static final int VIEW_LOGIN = 0x02;
	public static final int VIEW_NO_CARE = 0x03;
	public static final int VIEW_LIST = 0x04;
	public static final int VIEW_NUM = 0x05;
	public static final int VIEW_SPLIT_LINE = 0x06;

	public static String FRAGMENT_TAG = "liveNotice";

	/**
	 * Static state shared by all instances: 0 at first, 1 after attachToActivity, 2 after
	 * removeFragment.
	 */
	public static int noticeState = 0;

	private static int pageNo = 1;

	private static int pageSize = 100;

	private int itemHeight = 0;//the SubscriptionItem height
	private int maxVisibleItems = 4;//列表最大显示的条数

	private View statusLayout;//状态视图
	private TextView numText;
	private View splitLine;//分割线
	private PullToRefreshListView listView;//直播中的主播列表
	private View loginView;//Login提示视图
	private View noCareView;//未关注视图
	private SubscriptionAdapter adapter;//订阅主播的适配器

	public LiveNoticeFragment() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static LiveNoticeFragment newInstance() {
		return new LiveNoticeFragment();

	}

	/**
	 * Reuses the activity's home_live_notice_fragment container if one exists, otherwise adds a
	 * WRAP_CONTENT LinearLayout with that id. Replacing by id puts a new instance there under
	 * FRAGMENT_TAG and removes any older one. commitAllowingStateLoss lets the commit run even
	 * after the activity state is saved.
	 */
	public static void attachToActivity(FragmentActivity activity) {
		View container = activity.findViewById(R.id.home_live_notice_fragment);
		if (container == null) {
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setId(R.id.home_live_notice_fragment);
			activity.addContentView(linearLayout, new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			container.setVisibility(View.VISIBLE);
		}

		noticeState = 1;
		FragmentManager manager = activity.getSupportFragmentManager();
		LiveNoticeFragment fragment = newInstance();
		manager.beginTransaction()
				.replace(R.id.home_live_notice_fragment, fragment, FRAGMENT_TAG)
				.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_livenotice, container, false);
		initView(view);
		initData(view);
		return view;
	}

	/**
	 * Does nothing when checkActivityValid is false; views not yet found are skipped by the null
	 * check in setViewVisible.
	 */
	public void showView(int type) {
		if (!checkActivityValid())
			return;
		setViewVisible(statusLayout, VIEW_STATUS, type);
		setViewVisible(loginView, VIEW_LOGIN, type);
		setViewVisible(noCareView, VIEW_NO_CARE, type);
		setViewVisible(listView, VIEW_LIST, type);
		setViewVisible(numText, VIEW_NUM, type);
		setViewVisible(splitLine, VIEW_SPLIT_LINE, type);
	}

	private void setViewVisible(View view, int viewType, int type) {
		if (view != null) {
			if (viewType == type) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The timeout is posted before the request is sent. onQueryLivePushList cancels it when a
	 * reply for the current user arrives; otherwise timeoutTask shows the no-care view after 10000
	 * ms.
	 */
	public void initData(View view) {

		// Row height of 64 dp in pixels, used later to size the list.
		itemHeight = DisplayUtils.dip2px(getContext(), 64);

        if (CoreManager.getAuthCore().isLogined()) {
            getHandler().postDelayed(timeoutTask, 10000);
            CoreManager.getCore(LivePushCore.class).sendLivePushListRequest(CoreManager.getCore(IAuthCore.class).getUserId(), 0, 0);
            showView(VIEW_STATUS);
            showLoading(view,0,0);
        } else {
            showView(VIEW_LOGIN);
        }
	}

	private void initView(View view) {
        statusLayout = view.findViewById(com.ixnofen.R.id.status_layout);
		View preBg = view.findViewById(R.id.live_notice_bg1);
		View aftBg = view.findViewById(R.id.live_notice_bg2);

		// Both background views close the fragment first and then call sendNoticeRequest.
		preBg.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				removeFragment();
                CoreManager.getCore(LivePushCore.class).sendNoticeRequest();
			}
		});

		aftBg.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				removeFragment();
                CoreManager.getCore(LivePushCore.class).sendNoticeRequest();
			}
		});

		numText = (TextView) view.findViewById(R.id.live_notice_num);
		splitLine = view.findViewById(R.id.live_notice_split_line);
		listView = (PullToRefreshListView) view.findViewById(R.id.live_notice_list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The count text updates for any count; at zero, the list is hidden and the no-care view
        // is shown.
        adapter = new SubscriptionAdapter(getContext(), new SubscriptionAdapter.SubscriptionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSubscriptionCountChanged(int count) {
                numText.setText(String.format("正在直播(%d)",count));
                if (count == 0) {
                    listView.setVisibility(View.GONE);
                    noCareView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSubscriptionClicked() {
                removeFragment();
            }
        });
		listView.setAdapter(adapter);

		loginView = view.findViewById(R.id.live_notice_login);
		// This local loginView shadows the field: the field holds the whole login prompt, and this
		// one holds its button.
		View loginView = view.findViewById(R.id.live_notice_login_btn);
		loginView.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				removeFragment();
				NavigationUtils.toLogin(getContext(), true, false);
			}
		});

		noCareView = view.findViewById(R.id.live_notice_head_none_care);
		// Registers for back presses only when the activity supports it; onDestroyView pops the
		// listener by its hashCode.
		if (getActivity() instanceof BackPressedRegistry) {
			((BackPressedRegistry) getActivity()).pushBackPressedListener(this);
		}

	}

    /**
     * Fires if no list arrives within 10 s of initData; a matching reply removes it from the
     * handler.
     */
    public Runnable timeoutTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            hideStatus();

            showView(VIEW_NO_CARE);
        }
    };

	@CoreEvent(clientClass =ILivePushClient.class)
	public void onQueryLivePushList(int totalNum, int currentCount, int pageNo, int pageSize, List<SubscriptionInfo> data,long uid) {

		// A reply for any other user id is ignored and leaves the timeout running.
		if (uid != CoreManager.getAuthCore().getUserId())
			return;

        getHandler().removeCallbacks(timeoutTask);
        hideStatus();

		// Only a totalNum of 0 with a non-empty data list reaches the list; any other reply shows
		// the no-care view and logs both values.
		if (0 != totalNum || EmptyUtils.empty(data) ) {
			showView(VIEW_NO_CARE);
			MLogger.warn(this,"[onQueryLivePushList] result="+totalNum+",list.size="+(data == null ? "null" :data.size()));
			return;
		}

		MLogger.info(this,"[onQueryLivePushList] list.size="+ data.size());

		// showView(VIEW_LIST) hides the count and the split line, so both are made visible again
		// right after.
		showView(VIEW_LIST);

		numText.setVisibility(View.VISIBLE);
		splitLine.setVisibility(View.VISIBLE);

		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams() ;

		// In dp terms with itemHeight 64: 6 items exceed 4, giving 4*64+32 = 288, so half a row
		// hints at scrolling; 3 items give 3*64 plus 2.
		if (data.size() > maxVisibleItems) {
			layoutParams.height = maxVisibleItems * itemHeight + itemHeight / 2;
		} else {
			layoutParams.height = data.size() * itemHeight + DisplayUtils.dip2px(getContext(),2);
		}
		listView.setLayoutParams(layoutParams);

		numText.setText(String.format("正在直播(%d)",data.size()));

		adapter.setData(data);
	}

	/**
	 * Does nothing when the activity is invalid. Otherwise it removes the fragment, sets
	 * noticeState to 2 and hides the container, which attachToActivity makes visible again.
	 */
	public void removeFragment() {
		if (!checkActivityValid())
			return;

		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();

		noticeState = 2;

		View container = getActivity().findViewById(R.id.home_live_notice_fragment);
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	@Override
	public void onKickOff(byte[] body, int reason) {
		super.onKickOff(body, reason);
		removeFragment();
	}

	@Override
	public void onDestroyView() {
		// The back listener is popped only while the activity is still valid.
		if (checkActivityValid() && getActivity() instanceof BackPressedRegistry) {
			((BackPressedRegistry) getActivity()).popBackPressedListener(this.hashCode());
		}
		super.onDestroyView();
	}

	@Override
	public void onBackPressed() {
		removeFragment();
	}
}
