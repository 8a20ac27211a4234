/*
 * Feeds certificate errors for several hosts to JsBridgeWebViewClient on a set-up activity, with
 * an SslErrorHandler that logs proceed and cancel calls. The press helper finds the latest dialog,
 * clicks a button and checks that the dialog closed. The test follows how the client remembers an
 * accepted host and forgets it after a refusal.
 */
package com.yy.mobile.ui.webviewutil;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A page with a bad certificate asks the user, through DialogHelper, whether to go on. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeWebViewClientTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private final Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
    private final WebView webView = new WebView(activity);
    private final JsBridgeWebViewClient client = new JsBridgeWebViewClient(webView);
    private final StringBuilder answers = new StringBuilder();
    private final SslErrorHandler handler = new SslErrorHandler() {
        @Override
        public void proceed() {
            answers.append("proceed;");
        }

        @Override
        public void cancel() {
            answers.append("cancel;");
        }
    };

    /**
     * Every error is SSL_UNTRUSTED with the same certificate; only the URL, and so its host,
     * varies.
     */
    private SslError errorFor(String url) {
        SslCertificate certificate = new SslCertificate("bad.example", "nobody", "20200101000000Z", "20210101000000Z");
        return new SslError(SslError.SSL_UNTRUSTED, certificate, url);
    }

    /**
     * Asserts the dialog was open before the click and closed after it, so a question that never
     * appeared fails here rather than at the log check.
     */
    private void press(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void acceptingTrustsThatHostUntilTheUserRefusesOne() {
        client.onReceivedSslError(webView, handler, errorFor("https://bad.example/a"));
        // The first error for a host shows a dialog with a fixed question in its message view.
        TextView message = ShadowDialog.getLatestDialog().getWindow().findViewById(com.prinoto.R.id.message);
        assertEquals("当前网站证书非法或包含错误，是否信任并继续访问", message.getText().toString());
        // Accepting calls proceed and makes the client remember this host.
        press(com.prinoto.R.id.btn_ok);

        // Same host again: no question, straight on.
        client.onReceivedSslError(webView, handler, errorFor("https://bad.example/b"));
        // Another host asks again; refusing it also forgets the accepted one.
        client.onReceivedSslError(webView, handler, errorFor("https://other.example/"));
        press(com.prinoto.R.id.btn_cancel);
        // This last error for the forgotten host opens a new dialog that stays unanswered, so the
        // log ends with the refusal: accept, a silent proceed for the same host, then cancel.
        client.onReceivedSslError(webView, handler, errorFor("https://bad.example/c"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("proceed;proceed;cancel;", answers.toString());
    }
}
