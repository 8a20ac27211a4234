/*
 * Network callback for the reflect-mode face comparison request. Success and failure both record
 * the upload finish time and then let the arc loading view finish over 1000. Only when that
 * animation ends are the response fields copied into the fragment's shared state (faceCode,
 * faceMsg, sign, retry, liveRate, similarity). The outcome is then reported through verifySuccess
 * or through fail with an error domain. onStart and onFinish do nothing.
 */
package com.webank.facelight.ui.facelive;

import com.dodola.rocoo.Hack;
import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.tools.VerifyTimeRecorder;
import com.webank.facelight.ui.component.ArcLoadingView;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

class CompareCallback implements WeReq.WeCallback<GetFaceCompareResultReflectMode.GetResultReflectModeResponse> {
    final FaceLiveFragment owner;
    /**
     * Face id handed to verifySuccess when the server code is "0".
     */
    final String faceId;

    CompareCallback(FaceLiveFragment fragment, String faceId) {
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
        // The timestamp is taken when the response arrives, before the loading animation, so the
        // animation time is not counted.
        VerifyTimeRecorder.getInstance().setUploadFinishTime(System.currentTimeMillis());
        // The fragment's fields change only after the arc finishes, so code that reads them before
        // then still sees the earlier values.
        this.owner.arcLoadingView.finishLoading(1000, new ArcLoadingView.OnLoadingEndListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLoadingEnd() {
                // Three malformed cases (null response, null result, null code) each set faceCode
                // "51200" and report the network domain. A present but non-zero code reports the
                // server domain instead.
                if (response != null) {
                    GetFaceCompareResultReflectMode.Result result = response.result;
                    owner.faceCode = response.code;
                    owner.faceMsg = response.msg;
                    WLogger.i("FaceLiveFragment", "Reflect Mode upload success! faceCode:" + owner.faceCode + "; faceMsg:" + owner.faceMsg);
                    if (result != null) {
                        WLogger.i("FaceLiveFragment", "Reflect Mode upload success! sign=" + result.sign + "; retry=" + result.retry);
                        owner.sign = result.sign;
                        // A null retry keeps the fragment's previous retry value, whereas sign is
                        // overwritten even with null.
                        if (result.retry != null) {
                            owner.retry = result.retry;
                        }
                        owner.liveRate = result.liveRate;
                        owner.similarity = result.similarity;
                        // Missing scores become the text "score is empty", so liveRate and
                        // similarity are not null after this point.
                        if (owner.liveRate == null) {
                            owner.liveRate = "分数为空";
                        }
                        if (owner.similarity == null) {
                            owner.similarity = "分数为空";
                        }
                        if (owner.faceCode != null) {
                            // Only the exact string "0" counts as success; any other non-null
                            // code, for example "1", goes to the compare-server failure.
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
                    WLogger.i("FaceLiveFragment", "Reflect Mode upload failed,result is null！");
                    owner.faceCode = "51200";
                    // The server's code and msg are kept in the message, because the result body
                    // was missing.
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
                // The parts are joined with no separator, so errCode 404 and errMsg "timeout" give
                // "code=404msg=timeout".
                owner.faceMsg = "code=" + errCode + "msg=" + errMsg;
                owner.fail("WBFaceErrorDomainCompareNetwork");
            }
        });
    }
}
