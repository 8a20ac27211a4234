/*
 * Stand-in for the WeBank face verification SDK's live-detection screen (outside face SDK, not
 * served). It holds the state the SDK's own callbacks in this package work on, and ends a
 * verification the way the SDK does: once, through the result listener the host gave
 * WbCloudFaceVerifySdk. The camera, liveness detection and upload are not rebuilt.
 */
package com.webank.facelight.ui.facelive;

import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.SimpleCountDownTimer;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.camera.CameraController;
import com.webank.facelight.ui.component.ArcLoadingView;
import com.webank.facelight.ui.component.PreviewFrameLayout;

public class FaceLiveFragment extends BaseFragment {

    ArcLoadingView arcLoadingView;
    TextView tipText;
    ImageView humanImage;
    PreviewFrameLayout aspectRatioView;
    final CameraController preview = new CameraController();
    final FaceVerifyStatus statusController = new FaceVerifyStatus();
    final WbCloudFaceVerifySdk verifyParams = WbCloudFaceVerifySdk.getInstance();
    SimpleCountDownTimer timer;
    int mode = 1;

    String faceCode;
    String faceMsg;
    String sign;
    String retry;
    String liveRate;
    String similarity;

    @Override
    public void initView() {
        aspectRatioView = new PreviewFrameLayout(getActivity());
        arcLoadingView = new ArcLoadingView(getActivity());
        humanImage = new ImageView(getActivity());
        humanImage.setImageResource(R.mipmap.wbcf_human);
        tipText = new TextView(getActivity());
        tipText.setText(R.string.wbcf_in_verify);
        aspectRatioView.addView(humanImage);
        aspectRatioView.addView(arcLoadingView);
        ((android.view.ViewGroup) findView(R.id.wbcf_contain)).addView(aspectRatioView);
        ((android.view.ViewGroup) findView(R.id.wbcf_contain)).addView(tipText);
        statusController.setStatus(FaceVerifyStatus.Status.FACELIVE);
    }

    /** A preview frame; there is no liveness detection here to give it to. */
    void processPreviewFrame(byte[] data, Camera camera) {
    }

    /** The server accepted the face: the host gets a passed result with its sign and scores. */
    void verifySuccess(String faceId) {
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setIsSuccess(true);
        result.setSign(sign);
        result.setLiveRate(liveRate);
        result.setSimilarity(similarity);
        finish(result);
    }

    /** The verification failed in domain, with the server's code and message. */
    void fail(String domain) {
        WbFaceError error = new WbFaceError();
        error.setDomain(domain);
        error.setCode(faceCode);
        error.setDesc(faceMsg);
        error.setReason(faceMsg);
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setIsSuccess(false);
        result.setSign(sign);
        result.setLiveRate(liveRate);
        result.setSimilarity(similarity);
        result.setError(error);
        finish(result);
    }

    private void finish(WbFaceVerifyResult result) {
        if (verifyParams.isFinishedVerify()) {
            return;
        }
        verifyParams.setIsFinishedVerify(true);
        statusController.setStatus(FaceVerifyStatus.Status.FINISHED);
        if (verifyParams.getWbFaceVerifyResultListener() != null) {
            verifyParams.getWbFaceVerifyResultListener().onFinish(result);
        }
    }
}
