/*
 * Handles the hardware back key during face verification. It marks the verification finished and
 * reports a cancelled, unsuccessful result to the registered result listener if there is one. It
 * then cancels the timer when mode is 0 and finishes the host activity.
 */
package com.webank.facelight.ui.facelive;

import android.view.KeyEvent;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;

class BackKeyListener implements View.OnKeyListener {
    final FaceLiveFragment owner;

    BackKeyListener(FaceLiveFragment fragment) {
        owner = fragment;
        // never runs; only references Hack from this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        // Only the release (KeyEvent.ACTION_UP, 1) of the back key (KeyEvent.KEYCODE_BACK, 4) is
        // consumed; any other key or action returns false, so other handlers still receive it.
        if (keyEvent.getAction() != 1 || 4 != keyCode) {
            return false;
        }
        owner.verifyParams.setIsFinishedVerify(true);
        if (owner.verifyParams.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult result = new WbFaceVerifyResult();
            result.setIsSuccess(false);
            result.setSign(null);
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainNativeProcess");
            error.setCode("41000");
            // The description reads "user cancelled" and the reason reads "phone back key: user
            // cancelled during verification".
            error.setDesc("用户取消");
            error.setReason("手机返回键：用户验证中取消");
            result.setError(error);
            owner.verifyParams.getWbFaceVerifyResultListener().onFinish(result);
        }
        if (owner.mode == 0) {
            owner.timer.cancel();
        }
        // getActivity returns null once the fragment is detached, so finish is guarded.
        if (owner.getActivity() != null) {
            owner.getActivity().finish();
        }
        return true;
    }
}
