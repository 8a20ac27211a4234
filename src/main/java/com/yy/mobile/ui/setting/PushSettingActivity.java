/*
 * Shows the push settings screen with two switches. Mobile push sends its status to SettingClient.
 * Do-not-disturb is shown only to a signed-in user and is backed by a per-user preference plus
 * SettingUserClient. Each tap sends a request, and the @CoreEvent methods handle the replies: a
 * failed do-not-disturb change is reverted without sending again, a successful one is saved for
 * the current user, and a successful push change shows a toast.
 */
package com.yy.mobile.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.setting.IDontDisturbClient;
import com.garvato.core.setting.ISettingClient;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.setting.SettingUserClient;
import com.yy.mobile.util.pref.UidPref;

/**
 * Push设置界面
 */

public class PushSettingActivity extends BaseActivity {
    /**
     * Same key string as MsgNoticeActivity uses, so both screens read and write one saved
     * do-not-disturb choice per user.
     */
    public static final String DONT_DISTURB_SWITCH_KEY = "PRE_SETTING_DONT_DISTURB_SWITCH";
    private SimpleTitleBar titleBar;
    private Switch mobPushSwitch;
    private Switch dontDisturbSwitch;
    /**
     * True only while onSetDontDisturbResult reverts the switch, so the revert sends no new
     * request.
     */
    private boolean revertingDontDisturb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initTitleBar();
        initMobPushSwitch();
        initDontDisturbSwitch();
    }


    private void initTitleBar() {
        titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_setting_push));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initMobPushSwitch(){
        mobPushSwitch = (Switch)this.findViewById(R.id.mobpush_switch);
        // Status 0 means push is on; any other value leaves the switch off.
        mobPushSwitch.setChecked(CoreManager.getCore(SettingClient.class).getPushStatus()==0);
        mobPushSwitch.setOnCheckedChangeListener(pushCheckListener);
    }

    private void initDontDisturbSwitch() {
        View view = findViewById(R.id.ll_dont_disturb_setting);
        dontDisturbSwitch = (Switch) view.findViewById(R.id.switch_setting_disturb);
        // 获取免打扰设置信息
        boolean userValid = CoreFactory.getAuthCore().isLogined();
        view.setVisibility(userValid  ? View.VISIBLE : View.GONE);
        if (userValid ) {
            long uid = CoreFactory.getAuthCore().getUserId();
            // -1 means no choice saved yet; the user id then goes to SettingUserClient and the
            // switch keeps its layout default.
            int stored = UidPref.forUid(uid).getInt(DONT_DISTURB_SWITCH_KEY, -1);
            if (stored < 0) {
                CoreFactory.getCore(SettingUserClient.class).setUserId(uid);
            } else {
                dontDisturbSwitch.setChecked(stored == 1);
            }
        }
        // Attached after the saved state is applied, so that restore sends no request; checked
        // sends 1 and unchecked sends 0.
        dontDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingDontDisturb) {
                    return;
                }
                CoreFactory.getCore(SettingUserClient.class).setPushStatus(isChecked ? 1 : 0);
            }
        });
    }

    @CoreEvent(clientClass = IDontDisturbClient.class)
    public void onQueryDontDisturbStatus(long pushStatus, boolean pushEnabled) {
        // On only when the status is 0 and push is enabled.
        dontDisturbSwitch.setChecked(pushStatus == 0 && pushEnabled);
    }

    @CoreEvent(clientClass = IDontDisturbClient.class)
    public void onSetDontDisturbResult(long result) {
        // Failure flips the switch back to its state before the tap; success saves it as 1 or 0
        // for the current user.
        if (result != 0) {
            toast("设置免打扰失败，请重试。");
            revertingDontDisturb = true;
            dontDisturbSwitch.setChecked(!dontDisturbSwitch.isChecked());
            revertingDontDisturb = false;
        } else {
            UidPref.forUid(CoreFactory.getAuthCore().getUserId()).putInt(DONT_DISTURB_SWITCH_KEY, dontDisturbSwitch.isChecked() ? 1 : 0);
        }
    }


    @CoreEvent(clientClass = ISettingClient.class)
    public void onUpdatePushStatus(long result,long uid,long status){
        MLogger.debug(this,"onUpdatePushStatus,result=%d,uid=%d,status=%d",result,uid,status);
        // Toast only on success: status 0 means push was turned on, any other status means off.
        if(result==0){
            if(status == 0){
                Toast.makeText(this,R.string.str_setting_mobpush_on,Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,R.string.str_setting_mobpush_off,Toast.LENGTH_SHORT).show();
            }
        }
    }
    @CoreEvent(clientClass = ISettingClient.class)
    public void onQueryPushStatus(long result,long uid,long status){
    }

    private CompoundButton.OnCheckedChangeListener pushCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Sends 0 when checked and 1 when unchecked, and marks push enabled either way.
            if(isChecked){
                CoreManager.getCore(SettingClient.class).updatePushStatus(0);
            } else {
                CoreManager.getCore(SettingClient.class).updatePushStatus(1);
            }
            CoreManager.getCore(SettingClient.class).setPushEnabled(true);
        }
    };
}
