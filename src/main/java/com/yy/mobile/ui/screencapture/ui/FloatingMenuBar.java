/*
 * Shows a floating overlay window with a draggable icon and a row of menu buttons, and turns taps
 * on those buttons into mic, privacy-mode, chat-panel, exit-dialog and channel-page actions.
 * attach() registers the bar with CoreManager and subscribes to channel-entry responses, and
 * detach() undoes both and tears down the child windows it created. Mic and privacy state live in
 * the fields micOn and privateMode. Outside code pushes state in through setMicState,
 * setMicEnabled and setPrivateMode, while taps push changes out through the CaptureControl
 * callback and CoreManager client notifications. Toasts are posted through a main-looper handler.
 */
package com.yy.mobile.ui.screencapture.ui;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.EventCenter;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.screencapture.CaptureConstant;
import com.yy.mobile.ui.screencapture.CaptureControl;
import com.yy.mobile.ui.screencapture.toast.ToastProxy;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.increasegrade.IncreaseGradeProtocols;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.statistic.StatisticApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class FloatingMenuBar extends FloatWindow implements View.OnClickListener {

    private static final String TAG = "FloatingMenuBar";
    ImageView iconImage;
    LinearLayout menuBar;
    ExitView exitDialog;
    FloatChatView chatPanel;
    private TextView channelText;
    private TextView chatText;
    private TextView contributeText;
    private TextView privateText;
    private TextView micText;
    private TextView exitText;
    /**
     * Read by toggleMenu: when true, the next icon tap makes the mic, channel, exit and chat
     * buttons visible and flips this to false.
     */
    private boolean menuExpanded = true;
    /**
     * Flipped by toggleMic and overwritten by setMicState; toggleMic passes its value to the
     * callback.
     */
    private boolean micOn = true;
    private boolean privateMode = false;
    /**
     * May stay null; the mic and privacy toggles still update local state and UI when it is null.
     */
    private CaptureControl callback;
    /**
     * Created in attach and disposed in detach, so each attach must be matched by a detach.
     */
    private Disposable subscription = null;
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());

    public FloatingMenuBar(Context context) {
        super(context);
    }


    /**
     * Registers this object as a CoreManager client, then listens for channel-entry responses and
     * forwards each response's message to IChannelLinkClient clients through
     * onAppendIncreaseGradeMessage.
     */
    @Override
    public void attach() {
        super.attach();
        CoreManager.addClient(this);

        // observeOn moves delivery to the main thread, so the logging and client notification run
        // there whatever thread publishes the event.
        subscription = EventCenter.getDefault().register(IncreaseGradeProtocols.UcIntoChannelResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IncreaseGradeProtocols.UcIntoChannelResp>() {
                    @Override
                    public void accept(@NonNull IncreaseGradeProtocols.UcIntoChannelResp response) {
                        handleResp(response);
                    }

                    public void handleResp(@NonNull IncreaseGradeProtocols.UcIntoChannelResp response) {
                        MLogger.info(TAG, "CloseTeamUpResp UcIntoChannelResp %s", response.toString());
                        CoreManager.notifyClients(IChannelLinkClient.class, "onAppendIncreaseGradeMessage", response.message);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are only logged; after an error the subscription receives nothing
                    // more until the next attach.
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        MLogger.warn(TAG, "UcIntoChannelResp error", throwable);
                    }
                });

    }

    /**
     * Detaches the exit dialog and chat panel first because they are separate windows that would
     * otherwise stay on screen after the bar is removed. It then disposes the event subscription
     * and unregisters from CoreManager, which reverses the two steps of attach.
     */
    @Override
    public void detach() {
        if (exitDialog != null) {
            exitDialog.detach();
        }
        if (chatPanel != null) {
            chatPanel.detach();
        }
        super.detach();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        CoreManager.removeClient(this);
    }

    @Override
    public View createView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.float_menu_layout, null);
        iconImage = (ImageView) v.findViewById(R.id.floating_image_icon);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        enableDrag(iconImage);
        menuBar = (LinearLayout) v.findViewById(R.id.floating_menu_bar);
        int count = menuBar.getChildCount();
        for (int i = 0; i < count; ++i) {
            View iv = menuBar.getChildAt(i);
            // Only children with an id (not View.NO_ID) get this object as click listener, so
            // layout children without an id, such as spacers, stay inert.
            if (iv.getId() != -1) {
                iv.setOnClickListener(this);
            }
        }
        enableDrag(menuBar);
        micText = (TextView) v.findViewById(R.id.txt_mic);
        chatText = (TextView) v.findViewById(R.id.txt_chat);
        privateText = (TextView) v.findViewById(R.id.txt_private);
        exitText = (TextView) v.findViewById(R.id.txt_exit);
        contributeText = (TextView) v.findViewById(R.id.txt_contribute);
        channelText = (TextView) v.findViewById(R.id.txt_channel);
        return v;
    }


    public void setCallback(CaptureControl callback) {
        this.callback = callback;
    }


    /**
     * Routes a tap by view id. Every branch except contribute and chat reports two statistic
     * actions after doing its work. The contribute branch only shows a toast.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.txt_exit) {//exit
            showExitDialog();
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0002");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0003");
        } else if (vId == R.id.txt_private) {//private
            togglePrivate();
        } else if (vId == R.id.txt_mic) {//mic
            toggleMic();
        } else if (vId == R.id.txt_chat) {//chat
            toggleChat();
        } else if (vId == R.id.txt_contribute) {//contribute list
            // 荣誉榜单
            Toast.makeText(getContext(), "荣誉榜单", Toast.LENGTH_SHORT).show();
        } else if (vId == R.id.txt_channel) {//channel
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getContext().getPackageName(), MobileLiveChannelActivity.class.getName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Launch the channel activity through a PendingIntent, falling back to startActivity if it was cancelled
            PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                getContext().startActivity(intent);
            }
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0009");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0012");
        }
    }


    @Override
    public WindowManager.LayoutParams createLayoutParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT > 24) { // android 7.1+系统
                if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") && Build.VERSION.SDK_INT == 25) {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT == 24) {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath the floating bar.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        // Centers the bar vertically along the longer screen side. For example, 1080x1920 with a
        // bar height of 200 gives 1920/2 - 200/2 = 860.
        params.y = Math.max(CaptureConstant.screenWidth, CaptureConstant.screenHeight) / 2 - CaptureConstant.captureBarHeight / 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }


    /**
     * 切换菜单区域展开和折叠
     */
    private void toggleMenu() {
        if (menuExpanded) {
            menuExpanded = false;
            micText.setVisibility(View.VISIBLE);
            channelText.setVisibility(View.VISIBLE);
            exitText.setVisibility(View.VISIBLE);
            chatText.setVisibility(View.VISIBLE);
            privateText.setVisibility(View.GONE);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0013");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0001");
        } else {
            menuExpanded = true;
            micText.setVisibility(View.GONE);
            channelText.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);
            chatText.setVisibility(View.GONE);
            privateText.setVisibility(View.GONE);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0014");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0002");
        }
    }


    /**
     * 显示退出提示框
     */
    private void showExitDialog() {
        // The dialog is created lazily once and reused, and isShown guards against showing it
        // twice.
        if (exitDialog == null) {
            exitDialog = new ExitView(getContext());
        }
        if (!exitDialog.isShown()) {
            exitDialog.show();
        }
    }

    /**
     * 打开关闭聊天区域
     */
    private void toggleChat() {
        //chat panel 创建
        if (chatPanel == null) {
            chatPanel = new FloatChatView(getContext());
            chatPanel.attach();
            chatText.setTextColor(getContext().getResources().getColor(R.color.menu_open_color));
            setTopDrawable(chatText, R.drawable.bg_mr_open_chat_selector);
        } else if (chatPanel.isShown()) {
            chatPanel.hide();
            chatText.setTextColor(getContext().getResources().getColor(R.color.menu_close_color));
            setTopDrawable(chatText, R.drawable.bg_mr_close_chat_selector);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0006");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0011");
        } else {
            chatPanel.show();
            chatText.setTextColor(getContext().getResources().getColor(R.color.menu_open_color));
            setTopDrawable(chatText, R.drawable.bg_mr_open_chat_selector);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0005");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0010");
        }

    }

    /**
     * setBounds is required before setCompoundDrawables, which does not size the drawable itself.
     * The drawable's minimum size is used as its bounds.
     */
    private void setTopDrawable(TextView textView, int drawableId) {
        Drawable top = getContext().getResources().getDrawable(drawableId);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        textView.setCompoundDrawables(null, top, null, null);
    }

    /**
     * 开启关闭麦克风
     */
    private void toggleMic() {
        micOn = !micOn;
        if (micOn) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastProxy.create(getContext(), getContext().getString(R.string.menu_mic_open_tip), Toast.LENGTH_SHORT).show();
                }
            });
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0003");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0009");
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastProxy.create(getContext(), getContext().getString(R.string.menu_mic_close_tip), Toast.LENGTH_SHORT).show();
                }
            });
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0004");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0008");
        }
        if (callback != null) {
            callback.switchMic(micOn);
        }
    }

    /**
     * 设置隐私模式
     */
    private void togglePrivate() {
        setPrivateMode(!privateMode);
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", privateMode ? "0015" : "0016");
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", privateMode ? "0006" : "0007");
        if (callback != null) {
            callback.setSelfMode(privateMode);
        }

        CoreManager.notifyClients(IMobileLiveClient.class, "onPrivacyModelChanged", privateMode);

    }

    //设置隐私模式
    public void setPrivateMode(boolean model) {
        if (this.privateMode == model) {
            MLogger.info(TAG, "onSelfModelChanged return");
            return;
        }
        this.privateMode = model;
        MLogger.info(TAG, "onSelfModelChanged model = %b", this.privateMode);
        if (this.privateMode) {
            privateText.setTextColor(getContext().getResources().getColor(R.color.menu_open_color));
            setTopDrawable(privateText, R.drawable.bg_mr_open_private_selector);
            iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.mr_icon_pressed));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastProxy.create(getContext(), getContext().getString(R.string.screen_capture_open_private_mode), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            privateText.setTextColor(getContext().getResources().getColor(R.color.menu_close_color));
            setTopDrawable(privateText, R.drawable.bg_mr_close_private_selector);
            iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_mr_icon_selector));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastProxy.create(getContext(), getContext().getString(R.string.screen_capture_close_private_mode), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 设置麦克风按钮状态
     */
    public void setMicState(boolean state) {
        if (state) {
            micText.setText(getContext().getString(R.string.menu_mic_open));
            micText.setTextColor(getContext().getResources().getColor(R.color.menu_open_color));
            setTopDrawable(micText, R.drawable.bg_mr_open_mic_selector);

        } else {
            micText.setText(getContext().getString(R.string.menu_mic_close));
            micText.setTextColor(getContext().getResources().getColor(R.color.menu_close_color));
            setTopDrawable(micText, R.drawable.bg_mr_close_mic_selector);
        }
        micOn = state;
    }

    //设置麦克风按钮是否可用
    public void setMicEnabled(boolean mic) {
        micText.setEnabled(mic);
        if (mic) {
            micText.setAlpha(1f);
        } else {
            micText.setAlpha(0.6f);
        }
    }

    /**
     * Shows the bar and then calls toggleChat. On first use this creates the chat panel; later it
     * toggles the panel's visibility.
     */
    public void showMenu() {
        show();
        toggleChat();
    }

    /**
     * Closes the chat panel only when it exists and is shown, so hiding never reopens a hidden
     * panel.
     */
    public void hideMenu() {
        hide();
        if (chatPanel != null && chatPanel.isShown()) {
            toggleChat();
        }
    }

}
