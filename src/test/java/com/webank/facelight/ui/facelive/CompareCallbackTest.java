/*
 * Drives the face-compare callbacks and the back-key listener against a FaceLiveFragment in a
 * plain activity. The SDK is started with a listener, so each finished verification lands in the
 * results list. An answer is delivered directly through onSuccess or onFailed, and the result
 * appears only after the main looper runs. The tests check how answer codes, missing answers and
 * network failures map to success, error domain and error code.
 */
package com.webank.facelight.ui.facelive;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompareCallbackTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Every WbFaceVerifyResult the finish listener receives, in arrival order; the tests read it
     * by index, one entry per finished verification.
     */
    private final List<WbFaceVerifyResult> results = new ArrayList<WbFaceVerifyResult>();
    private FaceLiveFragment fragment;
    private Activity activity;

    @Before
    public void setUp() {
        activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        fragment = new FaceLiveFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        // The listener is given to the SDK instance returned by getInstance, so results from the
        // callbacks and from the back key all arrive here.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity, new WbCloudFaceVeirfyResultListener() {
            @Override
            public void onFinish(WbFaceVerifyResult result) {
                results.add(result);
            }
        });
    }

    /**
     * Builds a compare answer with the given code and sign, a message of "msg" followed by the
     * code, and a fixed live rate of "98" that the success test reads back.
     */
    private static GetFaceCompareResultReflectMode.GetResultReflectModeResponse response(String code, String sign) {
        GetFaceCompareResultReflectMode.GetResultReflectModeResponse response = new GetFaceCompareResultReflectMode.GetResultReflectModeResponse();
        response.code = code;
        response.msg = "msg" + code;
        response.result = new GetFaceCompareResultReflectMode.Result();
        response.result.sign = sign;
        response.result.liveRate = "98";
        return response;
    }

    private void afterLoading() {
        // Moves the main looper's clock forward by one second so that delayed work, including the
        // posted result, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void anAcceptedFacePassesWithItsSignAndScores() {
        new CompareCallback(fragment, "face1").onSuccess(null, response("0", "s1"));
        // Nothing is reported yet when onSuccess returns; the result waits on the main looper.
        assertTrue(results.isEmpty());
        afterLoading();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        assertEquals("s1", results.get(0).getSign());
        assertEquals("98", results.get(0).getLiveRate());
        // A missing score is reported in words, not as null.
        assertEquals("分数为空", results.get(0).getSimilarity());
    }

    @Test
    public void aRefusedFaceFailsOnTheServerWithItsCode() {
        // A non-zero code becomes a failure in the compare-server domain that carries the code
        // unchanged, here through RetryCompareCallback.
        new RetryCompareCallback(fragment, "face1").onSuccess(null, response("66660004", "s2"));
        afterLoading();
        assertFalse(results.get(0).isSuccess());
        assertEquals("WBFaceErrorDomainCompareServer", results.get(0).getError().getDomain());
        assertEquals("66660004", results.get(0).getError().getCode());
    }

    @Test
    public void missingAnswersAndNetworkErrorsFailOnTheNetwork() {
        new CompareCallback(fragment, "face1").onSuccess(null, null);
        afterLoading();
        assertEquals("WBFaceErrorDomainCompareNetwork", results.get(0).getError().getDomain());
        assertEquals("51200", results.get(0).getError().getCode());

        // Clears the finished flag left by the first result so that the second callback's result
        // is also reported.
        WbCloudFaceVerifySdk.getInstance().setIsFinishedVerify(false);
        new CompareCallback(fragment, "face1").onFailed(null, 1, 404, "not found", null);
        afterLoading();
        assertEquals("51100", results.get(1).getError().getCode());
        // The description joins the numeric code and the message as code=<code>msg=<msg>, with no
        // separator between the two parts.
        assertEquals("code=404msg=not found", results.get(1).getError().getDesc());
    }

    @Test
    public void theBackKeyCancelsTheVerification() {
        fragment.mode = 1;
        // Only the key-up of BACK is consumed: the down event returns false, and the up event
        // returns true, ends the verification with code 41000 and finishes the activity.
        assertFalse(new BackKeyListener(fragment).onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(new BackKeyListener(fragment).onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("41000", results.get(0).getError().getCode());
        assertTrue(activity.isFinishing());
    }
}
