/*
 * Network callback for a repeated reflect-mode comparison, applying the same result rules as the
 * first attempt. The upload finish time is stamped on arrival, and the arc loader finishes over
 * 1000. After that, the response is copied into the fragment's fields and the outcome goes to
 * verifySuccess or to fail with a server or network domain. onStart and onFinish are no-ops.
 */
package com.webank.facelight.ui.facelive;

import com.dodola.rocoo.Hack;
import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.tools.VerifyTimeRecorder;
import com.webank.facelight.ui.component.ArcLoadingView;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

class RetryCompareCallback implements WeReq.WeCallback<GetFaceCompareResultReflectMode.GetResultReflectModeResponse> {
    final FaceLiveFragment owner;
    /**
     * Face id passed to verifySuccess when the server code is "0".
     */
    final String faceId;

    RetryCompareCallback(FaceLiveFragment fragment, String faceId) {
        owner = fragment;
        this.faceId = faceId;
        // never runs; only references Hack from this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onStart(WeReq weReq) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(WeReq req, final GetFaceCompareResultReflectMode.GetResultReflectModeResponse response) {
        // Recorded before the loading animation, so the stored upload finish time excludes that
        // animation.
        VerifyTimeRecorder.getInstance().setUploadFinishTime(System.currentTimeMillis());
        // All field updates and the final verdict wait for the arc to finish, so the fragment
        // keeps its earlier values until then.
        this.owner.arcLoadingView.finishLoading(1000, new ArcLoadingView.OnLoadingEndListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLoadingEnd() {
                // A null response, a null result or a null code each set faceCode "51200" and
                // report the network domain; a non-zero code reports the server domain.
                if (response != null) {
                    GetFaceCompareResultReflectMode.Result result = response.result;
                    owner.faceCode = response.code;
                    owner.faceMsg = response.msg;
                    if (result != null) {
                        WLogger.i("FaceLiveFragment", "Reflect Mode upload success! faceCode:" + owner.faceCode + "; faceMsg:" + owner.faceMsg + "; sign=" + result.sign + "; retry=" + result.retry);
                        owner.sign = result.sign;
                        // retry is overwritten only when the server sends one, while sign is
                        // replaced even by null.
                        if (result.retry != null) {
                            owner.retry = result.retry;
                        }
                        owner.liveRate = result.liveRate;
                        owner.similarity = result.similarity;
                        // Null scores are replaced with the text "score is empty", so later
                        // readers of liveRate and similarity get a string rather than null.
                        if (owner.liveRate == null) {
                            owner.liveRate = "分数为空";
                        }
                        if (owner.similarity == null) {
                            owner.similarity = "分数为空";
                        }
                        if (owner.faceCode != null) {
                            // Only "0" means success; a code such as "2" is treated as a
                            // server-side comparison failure.
                            if (owner.faceCode.equals("0")) {
                                WLogger.i("FaceLiveFragment", "Reflect Mode verify success");
                                owner.verifySuccess(faceId);
                                return;
                            }
                            WLogger.i("FaceLiveFragment", "Reflect Mode verify failed!");
                            owner.fail("WBFaceErrorDomainCompareServer");
                            return;
                        }
                        WLogger.e("FaceLiveFragment", "Reflect Mode upload failed! faceCode is null!");
                        owner.faceCode = "51200";
                        owner.faceMsg = "Reflect Mode upload failed! faceCode is null!";
                        owner.fail("WBFaceErrorDomainCompareNetwork");
                        return;
                    }
                    WLogger.i("FaceLiveFragment", "Reflect Mode upload failed,result is null！ baseResponse.code:" + response.code + "; baseResponse.msg:" + response.msg);
                    owner.faceCode = "51200";
                    // The message carries the server's code and msg, because no result body came
                    // back to explain the failure.
                    owner.faceMsg = "Reflect Mode upload failed，result is null! baseResponse.code=" + response.code + "; baseResponse.msg=" + response.msg;
                    owner.fail("WBFaceErrorDomainCompareNetwork");
                    return;
                }
                WLogger.i("FaceLiveFragment", "Reflect Mode upload failed! baseResponse is null！");
                owner.faceCode = "51200";
                owner.faceMsg = "Reflect Mode upload failed! baseResponse is null！";
                owner.fail("WBFaceErrorDomainCompareNetwork");
            }
        });
    }

    @Override
    public void onFailed(final WeReq weReq, int errType, final int errCode, final String errMsg, IOException exception) {
        VerifyTimeRecorder.getInstance().setUploadFinishTime(System.currentTimeMillis());
        owner.arcLoadingView.finishLoading(1000, new ArcLoadingView.OnLoadingEndListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLoadingEnd() {
                WLogger.w("FaceLiveFragment", "upload failed！" + errMsg);
                owner.faceCode = "51100";
                // No separator is added, so errCode 500 and errMsg "busy" give "code=500msg=busy".
                owner.faceMsg = "code=" + errCode + "msg=" + errMsg;
                owner.fail("WBFaceErrorDomainCompareNetwork");
            }
        });
    }
}
