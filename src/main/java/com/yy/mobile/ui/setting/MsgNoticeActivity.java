/*
 * Builds the message notification settings screen and keeps each switch in step with its own
 * store. Sound and vibration switches keep string flags in a disk cache. The mobile push switch
 * goes through SettingClient, and the do-not-disturb switch uses a per-user preference plus
 * SettingUserClient. The chat, content-preview and greeting switches go through MineMsgCore.
 * Server-side changes are asynchronous: replies reach the @CoreEvent methods, which keep the new
 * state on success or put the switch back on failure.
 */
package com.yy.mobile.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.cache.DiskLruCache;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.setting.IDontDisturbClient;
import com.garvato.core.setting.ISettingClient;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.setting.SettingUserClient;

import java.io.File;
import java.util.Map;

public class MsgNoticeActivity extends BaseActivity {

    private static final String TAG = MsgNoticeActivity.class.getSimpleName();
    /**
     * Per-user preference key; the stored int is 1 for on and 0 for off, and it reads as -1 until
     * a change has succeeded once.
     */
    public static final String DONT_DISTURB_SWITCH_KEY = "PRE_SETTING_DONT_DISTURB_SWITCH";
    private SimpleTitleBar titleBar;

    private ViewGroup settingsContainer;

    private Switch voiceSwitch;
    private Switch vibrateSwitch;
    private Switch spareSwitch;
    private Switch mobPushSwitch;
    private Switch dontDisturbSwitch;
    /**
     * True only while setDontDisturbChecked changes the switch, so the listener skips sending a
     * request for a change made from code.
     */
    private boolean ignoreDontDisturbChange;
    private Switch chatMsgNoticeSwitch;
    private Switch noticeShowContentSwitch;
    private Switch sayHelloMsgSwitch;

    /**
     * Holds the voice and vibrate flags as the strings true or false.
     */
    private DiskLruCache noticeCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice);
        // Opened before the init calls because initVoiceSwitches reads from it at once, and the
        // voice and vibrate listeners write to it.
        noticeCache = DiskLruCache.open(
                CacheDirs.getDir(getContext(), "garvato" + File.separator + "notice_settings"),
                1000L);
        initTitleBar();
        initVoiceSwitches();
        initMobPushSwitch();
        initDontDisturbSwitch();
        initMsgNoticeSwitches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final View pushLayout = this.findViewById(R.id.pushLayout);
        // Checked on every resume rather than once in onCreate, so a login or logout made
        // elsewhere shows or hides the push section when the user comes back.
        if (isLogined()) {
            pushLayout.setVisibility(View.VISIBLE);
        } else {
            pushLayout.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_msg_notice));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initVoiceSwitches() {

        String voiceState = null, vibrateState = null, innerVibrateState = null;
        // A failed read is only logged; the states stay null and both switches below fall back to
        // on.
        try {
            voiceState = noticeCache.getRaw("voice_switch");
            vibrateState = noticeCache.getRaw("vibrate_switch");
            innerVibrateState = noticeCache.getRaw("inner_vibrate_switch");
        } catch (Exception e) {
            MLogger.info(this, e.toString());
        }

        voiceSwitch = (Switch) this.findViewById(R.id.voice_switch);
        // A missing or empty entry counts as on; otherwise the text is parsed, so anything but
        // true (in any case) means off. Example: null gives checked, "false" gives unchecked.
        voiceSwitch.setChecked(StringUtil.empty(voiceState)
                ? true
                : Boolean.parseBoolean(voiceState));
        // Attached only after the stored value is applied, so restoring it does not rewrite the
        // cache.
        voiceSwitch.setOnCheckedChangeListener(voiceCheckListener);

        vibrateSwitch = (Switch) this.findViewById(R.id.vibrate_switch);
        vibrateSwitch.setChecked(StringUtil.empty(vibrateState)
                ? true
                : Boolean.parseBoolean(vibrateState));
        vibrateSwitch.setOnCheckedChangeListener(vibrateCheckListener);
    }

    private void initMobPushSwitch() {
        mobPushSwitch = (Switch) this.findViewById(R.id.mobpush_switch);
        // Push status 0 means push is on; any other value leaves the switch off.
        mobPushSwitch.setChecked(CoreManager.getCore(SettingClient.class).getPushStatus() == 0);
        mobPushSwitch.setOnCheckedChangeListener(pushCheckListener);
    }

    private void initDontDisturbSwitch() {
        View view = findViewById(R.id.ll_dont_disturb_setting);
        dontDisturbSwitch = (Switch) view.findViewById(R.id.switch_setting_disturb);
        // 获取免打扰设置信息
        boolean userValid = CoreFactory.getAuthCore().isLogined();
        view.setVisibility(userValid ? View.VISIBLE : View.GONE);
        if (userValid) {
            long uid = CoreFactory.getAuthCore().getUserId();
            // -1 marks a user with no saved choice; the user id is then handed to
            // SettingUserClient and the switch keeps its layout default rather than being set
            // here.
            int stored = UidPref.forUid(uid).getInt(DONT_DISTURB_SWITCH_KEY, -1);
            if (stored < 0) {
                CoreFactory.getCore(SettingUserClient.class).setUserId(uid);
            } else {
                dontDisturbSwitch.setChecked(stored == 1);
            }
        }
        // Registered after the saved value is applied, so that restore sends no request. Checked
        // sends push status 1 and unchecked sends 0, the reverse of the mobile push switch's
        // encoding.
        dontDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreDontDisturbChange) {
                    return;
                }
                CoreFactory.getCore(SettingUserClient.class).setPushStatus(isChecked ? 1 : 0);
            }
        });
    }

    /**
     * Changes the switch without a server request; the flag is raised only around setChecked, so
     * later taps by the user are sent as usual.
     */
    private void setDontDisturbChecked(boolean checked) {
        ignoreDontDisturbChange = true;
        dontDisturbSwitch.setChecked(checked);
        ignoreDontDisturbChange = false;
    }

    @CoreEvent(clientClass = IDontDisturbClient.class)
    public void onQueryDontDisturbStatus(long pushStatus, boolean pushEnabled) {
        // Checked only when pushStatus is 0 and push is enabled; for example (0, false) and (1,
        // true) both leave it unchecked.
        dontDisturbSwitch.setChecked(pushStatus == 0 && pushEnabled);
    }

    @CoreEvent(clientClass = IDontDisturbClient.class)
    public void onSetDontDisturbResult(long result) {
        // A nonzero result means the change failed, so the switch is flipped back to its state
        // before the tap without sending a new request. On success the current state is saved for
        // this user as 1 or 0, which initDontDisturbSwitch reads on the next visit.
        if (result != 0) {
            toast("设置免打扰失败，请重试。");
            setDontDisturbChecked(!dontDisturbSwitch.isChecked());
        } else {
            UidPref.forUid(CoreFactory.getAuthCore().getUserId()).putInt(DONT_DISTURB_SWITCH_KEY, dontDisturbSwitch.isChecked() ? 1 : 0);
        }
    }


    @CoreEvent(clientClass = ISettingClient.class)
    public void onUpdatePushStatus(long result, long uid, long status) {
        MLogger.debug(this, "onUpdatePushStatus,result=%d,uid=%d,status=%d", result, uid, status);
        // Only a successful update shows a toast: status 0 reports push on and any other status
        // reports push off. A failure leaves the switch where the user put it.
        if (result == 0) {
            if (status == 0) {
                Toast.makeText(this, R.string.str_setting_mobpush_on, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.str_setting_mobpush_off, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @CoreEvent(clientClass = ISettingClient.class)
    public void onQueryPushStatus(long result, long uid, long status) {
    }
    /****************************  for msg notice ********************************/
    private void initMsgNoticeSwitches() {
        chatMsgNoticeSwitch = (Switch) this.findViewById(R.id.switch_chat_msg_notice);
        chatMsgNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The id is the current time plus a per-switch offset of 1, 2 or 3, so switches
                // toggled in the same millisecond still get different ids. Only the low 32 bits
                // survive intValue, and onUpdateUserMsgSettingState compares the same truncated
                // value. Example: at 1000 ms this id is 1001.
                chatMsgTaskId = System.currentTimeMillis() + 1;
                MLogger.info(TAG, "[onCheckedChanged] mChatMsgNoticeBtn isChecked=" + isChecked + ", taskId=" + chatMsgTaskId.intValue());
                if(isChecked) {
                    CoreFactory.getCore(MineMsgCore.class).setPushState(chatMsgTaskId.intValue(), "CHAT_MSG_NOTICE_SETTING_SWITCH", true);
                }else {
                    CoreFactory.getCore(MineMsgCore.class).setPushState(chatMsgTaskId.intValue(), "CHAT_MSG_NOTICE_SETTING_SWITCH", false);
                }
            }
        });

        noticeShowContentSwitch = (Switch) this.findViewById(R.id.switch_notice_show_content);
        noticeShowContentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Offset 2 keeps this id apart from a chat-switch id made in the same millisecond.
                showContentTaskId = System.currentTimeMillis() + 2;
                MLogger.info(TAG, "[onCheckedChanged] mNoticeShowContentBtn isChecked=" + isChecked + ", taskId=" + showContentTaskId.intValue());
                if(isChecked) {
                    CoreFactory.getCore(MineMsgCore.class).setPushState(showContentTaskId.intValue(), "NOTICE_SHOW_CONTENT_SETTING_SWITCH", true);
                }else {
                    CoreFactory.getCore(MineMsgCore.class).setPushState(showContentTaskId.intValue(), "NOTICE_SHOW_CONTENT_SETTING_SWITCH", false);
                }
            }
        });

        sayHelloMsgSwitch = (Switch) this.findViewById(R.id.switch_say_hello_msg);
        sayHelloMsgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Offset 3 keeps this id apart from the other two switches' ids made in the same
                // millisecond.
                sayHelloTaskId = System.currentTimeMillis() + 3;
                MLogger.info(TAG, "[onCheckedChanged] mSayHiMsgNoticeBtn isChecked=" + isChecked + ", taskId=" + sayHelloTaskId.intValue());
                if(isChecked) {
                    CoreFactory.getCore(MineMsgCore.class).setPushState(sayHelloTaskId.intValue(), "SAY_HELLO_MSG_NOTICE_SETTING_SWITCH", true);
                }else {
                    CoreFactory.getCore(MineMsgCore.class).setPushState(sayHelloTaskId.intValue(), "SAY_HELLO_MSG_NOTICE_SETTING_SWITCH", false);
                }
            }
        });

        // Initial states come from the tags MineMsgCore holds for each key. The three listeners
        // above are already attached when these calls run.
        chatMsgNoticeSwitch.setChecked(CoreFactory.getCore(MineMsgCore.class).hasTag("CHAT_MSG_NOTICE_SETTING_SWITCH") ? true : false);
        noticeShowContentSwitch.setChecked(CoreFactory.getCore(MineMsgCore.class).hasTag("NOTICE_SHOW_CONTENT_SETTING_SWITCH") ? true : false);
        sayHelloMsgSwitch.setChecked(CoreFactory.getCore(MineMsgCore.class).hasTag("SAY_HELLO_MSG_NOTICE_SETTING_SWITCH") ? true : false);
    }
    /**
     * Latest request id for each switch, kept as the full millisecond value; only its intValue is
     * sent and compared.
     */
    private Long chatMsgTaskId = 0L;
    private Long showContentTaskId = 0L;
    private Long sayHelloTaskId = 0L;

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onRequestUserMsgSettingState(int taskId, long uid, int resultCode, Map<String, Boolean> stateMap) {
        MLogger.info(this, "[onRequestUserMsgSettingState] taskId=" + taskId + ", uid=" + uid + ", resCode=" + resultCode + ", msgSettings=" + stateMap);
        // TODO: add taskId check for avoid race condition
        if (resultCode == 0 && uid == CoreFactory.getAuthCore().getUserId()) {
            // Reached only for a successful query about the signed-in user; each switch takes the
            // value stored under its key in stateMap.
            Boolean chatMsgState  = stateMap.get("CHAT_MSG_NOTICE_SETTING_SWITCH");
            chatMsgNoticeSwitch.setChecked(chatMsgState);

            Boolean showContentState  = stateMap.get("NOTICE_SHOW_CONTENT_SETTING_SWITCH");
            noticeShowContentSwitch.setChecked(showContentState);

            Boolean sayHelloMsgState  = stateMap.get("SAY_HELLO_MSG_NOTICE_SETTING_SWITCH");
            sayHelloMsgSwitch.setChecked(sayHelloMsgState);
        }
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onUpdateUserMsgSettingState(int taskId, long uid, int resultCode) {
        MLogger.info(this, "[onUpdateUserMsgSettingState] taskId=" + taskId + ", uid=" + uid + ", resCode=" + resultCode);
        // Results for any user other than the signed-in one are dropped.
        if (uid != CoreFactory.getAuthCore().getUserId()) {
            return;
        }

        // Success stores the switch's current state in MineMsgCore under that switch's key. Only
        // the latest id of each switch is matched, so a reply to an earlier toggle of the same
        // switch falls through every branch and changes nothing.
        if (resultCode == 0) {
            if(taskId == chatMsgTaskId.intValue()) {
                CoreFactory.getCore(MineMsgCore.class).setMuteFlag("CHAT_MSG_NOTICE_SETTING_SWITCH", chatMsgNoticeSwitch.isChecked());
            }else if(taskId == showContentTaskId.intValue()) {
                CoreFactory.getCore(MineMsgCore.class).setMuteFlag("NOTICE_SHOW_CONTENT_SETTING_SWITCH", noticeShowContentSwitch.isChecked());
            }else if(taskId == sayHelloTaskId.intValue()) {
                CoreFactory.getCore(MineMsgCore.class).setMuteFlag("SAY_HELLO_MSG_NOTICE_SETTING_SWITCH", sayHelloMsgSwitch.isChecked());
            }
        }else {//失败要恢复到原来的状态
            // The earlier state is read back from MineMsgCore's tag for the same key.
            if(taskId == chatMsgTaskId.intValue()) {
                chatMsgNoticeSwitch.setChecked(CoreFactory.getCore(MineMsgCore.class).hasTag("CHAT_MSG_NOTICE_SETTING_SWITCH"));
            }else if(taskId == showContentTaskId.intValue()) {
                noticeShowContentSwitch.setChecked(CoreFactory.getCore(MineMsgCore.class).hasTag("NOTICE_SHOW_CONTENT_SETTING_SWITCH"));
            }else if(taskId == sayHelloTaskId.intValue()) {
                sayHelloMsgSwitch.setChecked(CoreFactory.getCore(MineMsgCore.class).hasTag("SAY_HELLO_MSG_NOTICE_SETTING_SWITCH"));
            }
        }
    }
    private CompoundButton.OnCheckedChangeListener voiceCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (noticeCache != null) {
                // The old entry is removed before the new string is written; nothing is written
                // while the cache is null.
                noticeCache.remove("voice_switch");
                noticeCache.writeEntry("voice_switch", String.valueOf(isChecked));
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener vibrateCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (noticeCache != null) {
                noticeCache.remove("vibrate_switch");
                noticeCache.writeEntry("vibrate_switch", String.valueOf(isChecked));

                // 内置振动开关与振动开关保持一致
                noticeCache.remove("inner_vibrate_switch");
                noticeCache.writeEntry("inner_vibrate_switch", String.valueOf(isChecked));
            }
        }
    };


    private CompoundButton.OnCheckedChangeListener pushCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked sends push status 0 and unchecked sends 1, matching the test in
            // initMobPushSwitch. Push is marked enabled after either choice.
            if (isChecked) {
                CoreManager.getCore(SettingClient.class).updatePushStatus(0);
            } else {
                CoreManager.getCore(SettingClient.class).updatePushStatus(1);
            }
            CoreManager.getCore(SettingClient.class).setPushEnabled(true);
        }
    };
}
