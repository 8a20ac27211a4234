package com.garvato.core.verification;

import com.garvato.core.CoreMarker;

/**
 * 验证码验证
 *
 */
public interface IVerificationCore extends CoreMarker {

    /**
     * 提交验证码
     *
     * @param code
     */
    public void submitVerifyCode(final String code);

    /**
     * 取消输入验证
     */
    public void cancelVerify();

    /**
     * 换个图片
     */
    public void changeImageCode();
}
