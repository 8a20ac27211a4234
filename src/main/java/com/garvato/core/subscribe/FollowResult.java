/*
 * Plain holder for a follow operation's integer result and error text.
 */
package com.garvato.core.subscribe;

import com.yy.mobile.util.DontProguardClass;

/**
 * 关注操作返回结果
 */
@DontProguardClass
public class FollowResult {
    public int result;
    public String error;
}
