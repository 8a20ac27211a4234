/*
 * Holds the level numbers and the class-name keys that BasicReplayComponentContainer uses to sort
 * components. Each name comes from getSimpleName on the class itself, so it follows a rename of
 * that class, and matching is by simple name alone. Levels 1 and 2 each map to their own array,
 * and any other positive level is loaded last.
 */
package com.yy.mobile.ui.mobilelive.replay.uicore;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.chatemotion.ChatEmotionComponent;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayChatComponent;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayLikeFragment;
import com.yy.mobile.ui.mobilelive.ReplayControlFragment;
import com.yy.mobile.ui.mobilelive.ReplayVideoFragment;
import com.yy.mobile.ui.mobilelive.danmumvp.ReplayDanMuComponent;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ComponentConst {
    /** 回播视频组件*/
    public static final String MOBILELIVE_REPLAY_VIDEO_COMPONENT_ID = "mobile_replay_video_component";

    /** 重要组件 */
    public static final int COMPONENT_LEVEL_ONE = 1;

    /** 次要组件 */
    public static final int COMPONENT_LEVEL_TWO = 2;

    /** 不重要组件 */
    public static final int COMPONENT_LEVEL_THREE = 3;

    /** 视频组件*/
    public static final String REPLAY_VIDEO_FRAGMENT = ReplayVideoFragment.class.getSimpleName();

    /** 控制栏组件*/
    public static final String REPLAY_CONTROL_FRAGMENT = ReplayControlFragment.class.getSimpleName();

    /** 聊天组件*/
    public static final String REPLAY_CHAT_COMPONENT = MobileLiveReplayChatComponent.class.getSimpleName();

    /** 点赞组件*/
    public static final String REPLAY_LIKE_FRAGMENT = MobileLiveReplayLikeFragment.class.getSimpleName();

    /**
     * parseComponentLevel does not test this name, so a ChatEmotionComponent, like a
     * ReplayVideoFragment, is sorted into level three.
     */
    public static final String CHAT_EMOTION_COMPONENT = ChatEmotionComponent.class.getSimpleName();

    /** 弹幕组件*/
    public static final String REPLAY_DANMU_COMPONENT = ReplayDanMuComponent.class.getSimpleName();

    public ComponentConst() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
