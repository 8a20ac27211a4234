/*
 * Integer codes that tell the two task types, play and weak effect, apart.
 */
package com.yy.mobile.ui.startask;

public class StartTaskConstants {
    public static final int TASK_TYPE_PLAY = 1;//玩法
    public static final int TASK_TYPE_WEAK_EFFECT = 2;//弱特效
}
