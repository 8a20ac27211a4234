/*
 * Plays a timed noble banner fed by the "noble_growup" queue. onViewCreated places the view and
 * starts the queue. onExecute turns each queued payload into a showEffect call with a display type
 * and an approach code. showEffect fills either the approach panel or the light panel, restarts
 * the light animations and schedules hideRunnable after the message delay. The type field is
 * shared state: showEffect writes it before getText reads it, and onDestroy stops the animators,
 * drops the pending hide and destroys the queue.
 */
package com.yy.mobile.ui.noble;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.channel.userinterfaceQueue.IQueueClient;
import com.garvato.core.channel.userinterfaceQueue.QueueManager;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;
import com.garvato.core.noble.EntIdentity;

public class NobleEffectFragment extends BaseViewFragment {

    /**
     * Display types passed to showEffect; getText builds a caption for every one except
     * TYPE_GRADE, which gets an empty string.
     */
    public final static int TYPE_LEVEL = 0; // 贵族升级
    public final static int TYPE_MONTHLY_CAP = 1; // 本月荣耀值封顶
    public final static int TYPE_GRADE = 2; // 贵族进场
    public final static int TYPE_TASK_UPGRADE = 3; // 任务升级
    public final static int TYPE_DIAMOND_EXCHANGE = 4; // 碎钻兑换

    private RecycleImageView
            lightOneIcon, lightTwoIcon, nobleIcon, approachIcon, approachNobleIcon;
    private TextView nobleNameText, levelText, commendText, approachNameText;
    private RelativeLayout lightLayout, lightRelativeLayout, approachLayout;
    /**
     * Each animator is created on the first light effect and bound to the view passed then; later
     * calls reuse the same animator and the same target.
     */
    ObjectAnimator rotationAnimator, alphaAnimator;
    /**
     * Root inflated in onCreateView; showEffect makes it visible on every call, while hideRunnable
     * sets contentView to GONE.
     */
    private View view;
    /**
     * Type of the effect being shown, read by getText; starts as TYPE_LEVEL.
     */
    private int type = 0;

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup savedInstanceState,
            Bundle bundle) {
        // Inflated with no parent, so its layout params are set later by adjustPosition and
        // onOrientationChanged.
        view = inflater.inflate(R.layout.noble_effect_layout_corelink, null);
        return view;
    }

    @Override
    protected void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        // Runs before the lookups below and only applies margins if contentView already has a
        // parent.
        adjustPosition();
        lightLayout = (RelativeLayout) findViewById(R.id.layout_light);
        lightOneIcon = (RecycleImageView) findViewById(R.id.noble_light_one);
        lightTwoIcon = (RecycleImageView) findViewById(R.id.noble_light_two);
        nobleIcon = (RecycleImageView) findViewById(R.id.noble_icon);
        nobleNameText = (TextView) findViewById(R.id.noble_name_new);
        levelText = (TextView) findViewById(R.id.other_level);
        commendText = (TextView) findViewById(R.id.other_gongxi);
        lightRelativeLayout = (RelativeLayout) findViewById(R.id.layout_light_relative);

        approachLayout = (RelativeLayout) findViewById(R.id.noble_approach_layout);
        approachIcon = (RecycleImageView) findViewById(R.id.approach_icon);
        approachNobleIcon = (RecycleImageView) findViewById(R.id.approach_noble_icon);
        approachNameText = (TextView) findViewById(R.id.approach_name);

        // Dispatching is switched off before start; onDestroy destroys the queue by the same name,
        // so both names must change together.
        QueueManager.getQueue("noble_growup").setDispatching(false);
        QueueManager.getQueue("noble_growup").start();
    }

    @Override
    protected Animation createAnimation(boolean enter) {
        return null;
    }


    @CoreEvent(clientClass = IQueueClient.class)
    public void onExecute(QueueMessage message) {
        if (message != null) {
            if (message.object instanceof EntIdentity.GrowupCard) {
                EntIdentity.GrowupCard event = (EntIdentity.GrowupCard) message.object;
                showEffect(event.nobleLevel, event.nick, message.delay, TYPE_MONTHLY_CAP, -1);
            } else if (message.object instanceof EntIdentity.MallVipBroadcast) {
                EntIdentity.MallVipBroadcast event = (EntIdentity.MallVipBroadcast) message.object;
                showEffect(event.grade, event.nick, message.delay, TYPE_GRADE, event.showInChannel);
            } else if (message.object instanceof EntIdentity.BuyNobleInfo){
                EntIdentity.BuyNobleInfo  event  = (EntIdentity.BuyNobleInfo) message.object;
                if (event.type == 0) {
                    showEffect(event.level, event.nick, message.delay, TYPE_LEVEL, -2);
                } else if (event.type == 1) {
                    showEffect(event.level, event.nick, message.delay, TYPE_TASK_UPGRADE, -2);
                } else if (event.type == 2) {
                    showEffect(event.level, event.nick, message.delay, TYPE_DIAMOND_EXCHANGE, -2);
                }
            }
        }
    }

    /**
     * Only TYPE_GRADE with showApproach 2 or 3 uses the approach panel, and the two codes differ
     * only in the badge drawable; any other case uses the light panel. Example: a MallVipBroadcast
     * with showInChannel 1 and delay 3000 takes the light branch. It gets an empty caption, spins
     * the lights with a 3000 ms cycle and hides 3000 ms later.
     */
    public void showEffect(int nobleLevel, String nick, long delay, int type, int showApproach) {
        // Must be set before the getText call below, because getText reads the field rather than
        // an argument.
        this.type = type;
        view.setVisibility(View.VISIBLE);
        MLogger.debug(this, "nobelLevel==" + nobleLevel + ",nick==" + nick + ",delay==" + delay + ",type==" + type + ",showApproach==" + showApproach);
        if (type == TYPE_GRADE && showApproach == 2) {
            lightRelativeLayout.setVisibility(View.INVISIBLE);
            approachLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(R.drawable.dragon_icon, approachIcon, DecodeOptions.defaultOptions());
            ImageLoader.getInstance().loadImage(NobleIconResolver.getNobleIcon(nobleLevel), approachNobleIcon, DecodeOptions.defaultOptions());
            approachNameText.setText(nick == null ? "" : nick);
        } else if(type == TYPE_GRADE && showApproach == 3) {
            lightRelativeLayout.setVisibility(View.INVISIBLE);
            approachLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(R.drawable.tige_icon, approachIcon, DecodeOptions.defaultOptions());
            ImageLoader.getInstance().loadImage(NobleIconResolver.getNobleIcon(nobleLevel), approachNobleIcon, DecodeOptions.defaultOptions());
            approachNameText.setText(nick == null ? "" : nick);
        } else {
            lightRelativeLayout.setVisibility(View.VISIBLE);
            approachLayout.setVisibility(View.INVISIBLE);
            nobleNameText.setText(nick == null ? "" : nick);
            levelText.setText(getText(nobleLevel));
            ImageLoader.getInstance().loadImage(NobleIconResolver.getNobleIcon(nobleLevel), nobleIcon, DecodeOptions.defaultOptions());
            startRotateAnimation(lightOneIcon, delay);
            startAlphaAnimation(lightTwoIcon, delay);
        }
        show();
        // Removing the earlier post first means a new effect restarts the countdown instead of
        // being cut short by the previous effect's hide.
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, delay);
    }

    @Override
    protected void onOrientationChanged(boolean isLandScape) {
        super.onOrientationChanged(isLandScape);
        MLogger.debug(this, "[onOrientationChanged],isLandscape==" + isLandScape);
        if (contentView != null) {
            if (isLandScape) {
                RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = (int) ScreenUtils.dpToPx(120f, getActivity());
                lp.topMargin = (int) ScreenUtils.dpToPx(5f, getActivity());
                if (contentView.getParent() != null) {
                    contentView.setLayoutParams(lp);
                }
            } else {
                RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.topMargin = (int) ScreenUtils.dpToPx(5f, getActivity());
                lp.rightMargin = (int) ScreenUtils.dpToPx(35f, getActivity());
                if (contentView.getParent() != null) {
                    contentView.setLayoutParams(lp);
                }
            }
        }

    }

    /**
     * The duration is one cycle of the swing 0, 180, 0, -180, 0 degrees, and the cycle repeats. A
     * running animator is ended and started again, so each effect begins from 0 degrees.
     */
    private void startRotateAnimation(View v, long duration) {
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(v, "rotation", 0, 180, 0, -180, 0);
        }
        rotationAnimator.setDuration(duration);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(Integer.MAX_VALUE);
        if(rotationAnimator.isRunning()) {
            rotationAnimator.end();
        }
        rotationAnimator.start();
    }

    /**
     * Uses the same restart pattern as the rotation, fading from 0.25 to full opacity and back
     * once per duration.
     */
    private void startAlphaAnimation(View v, long duration) {
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 0.25f, 1f, 0.25f);
        }
        alphaAnimator.setDuration(duration);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setRepeatCount(Integer.MAX_VALUE);
        if(alphaAnimator.isRunning()) {
            alphaAnimator.end();
        }
        alphaAnimator.start();
    }

    /**
     * Posted by showEffect with the message delay and removed in onDestroy.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
            contentView.setVisibility(View.GONE);
        }
    };

    /**
     * Builds the caption from the type field, not from a parameter; TYPE_GRADE and any unknown
     * type fall through to the empty string.
     */
    private String getText(int nobleLevel) {
        String levelText = "";
        switch (type) {
            case TYPE_LEVEL:
                levelText = "荣升" + EntIdentity.getNobleName(nobleLevel) + "!";
                break;
            case TYPE_MONTHLY_CAP:
                levelText = "本月荣耀值封顶!";
                break;
            case TYPE_TASK_UPGRADE:
                levelText = "通过任务晋升" + EntIdentity.getNobleName(nobleLevel);
                break;
            case TYPE_DIAMOND_EXCHANGE:
                levelText = "使用碎钻兑换" + EntIdentity.getNobleName(nobleLevel);
                break;
        }
        return levelText;
    }

    /**
     * Applies the portrait placement: aligned right, 35 dp from the right edge and 5 dp from the
     * top.
     */
    private void adjustPosition() {
        if (contentView != null) {
            RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = (int) ScreenUtils.dpToPx(5f, getActivity());
            lp.rightMargin = (int) ScreenUtils.dpToPx(35f, getActivity());
            if (contentView.getParent() != null) {
                contentView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed after the base teardown has run.
        if (contentView != null && contentView instanceof ViewGroup){
            ((ViewGroup) contentView).removeAllViews();
        }
        if (rotationAnimator != null) {
            rotationAnimator.end();
        }
        if (alphaAnimator != null) {
            alphaAnimator.end();
        }
        // Drops any pending hide so hideRunnable does not fire after teardown, then destroys the
        // queue started in onViewCreated.
        getHandler().removeCallbacks(hideRunnable);
        QueueManager.destroyQueue("noble_growup");
    }
}
