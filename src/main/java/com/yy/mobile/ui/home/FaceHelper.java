package com.yy.mobile.ui.home;

/**
 * 头像加载帮助类: FaceHelperFactory under the name the profile and nearby screens use.
 */
public class FaceHelper extends FaceHelperFactory {
}
