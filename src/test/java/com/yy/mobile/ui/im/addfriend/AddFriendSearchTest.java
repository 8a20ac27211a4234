/*
 * Drives the add-friend flow through built screens, acting as the IM server by dispatching
 * numbered messages with their arguments into the IM SDK's handler manager. The first test starts
 * the add-friend screen by navigation, types an id, answers the search, and checks the result row,
 * its add button and the identity check screen the add leads to. The second opens the friend
 * validate screen with a PNG picture check in its extras and checks that submitting shows that
 * picture in a dialog. Helpers open the next recorded intent as a set-up activity, dispatch an
 * answer and drain the main looper, and search the view tree for shown text.
 */
package com.yy.mobile.ui.im.addfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.base.Messages;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** Add friend: a searched id comes back as a row with the add button, and the add opens the check the user asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFriendSearchTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Opens the activity an intent names, built with that intent so its extras reach it, and
     * passes it through AppRunner.screen as the other built screens are.
     */
    private static Activity open(Intent intent) throws Exception {
        assertTrue("nothing was started", intent != null);
        // The class comes from the intent's component name, so an intent without a component fails
        // here, and asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    /**
     * Idling the main looper after the dispatch lets the UI work it posts run before the test
     * reads any views.
     */
    private static void answer(int message, Object... args) {
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(message, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFoundUserShowsWithTheAddButtonAndHisIdentityCheckOpens() throws Exception {
        AppRunner.startApp();
        CoreManager.getCore(IImFriendCore.class);
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // Robolectric records the start on the caller, and the next line picks that intent up and
        // builds the screen it names.
        NavigationUtils.toAddFriendGroup(caller, 0, "");
        FragmentActivity screen = (FragmentActivity) open(shadowOf(caller).getNextStartedActivity());
        MySearchAddFragment search = AppRunner.shownFragment(screen.getSupportFragmentManager(), MySearchAddFragment.class);

        ((TextView) search.getView().findViewById(R.id.search_input)).setText("1234");
        search.getView().findViewById(R.id.search_cancel_tip).performClick();
        // The answer carries 1234L, the same id that was typed into the search box.
        answer(42016, 200, 1234L, 0, "", "", 0);
        Messages.FullUserInfo user = new Messages.FullUserInfo();
        user.mId = 1234L;
        user.mNickname = "小明";
        // The second answer carries the user's full info, whose nickname the row must then show.
        answer(42001, 200, user);

        // The row as the result list lays it out on the screen, with its add button.
        ListView results = (ListView) search.getView().findViewById(R.id.listview_pattern);
        // A ListView holds children only for rows it has laid out, so this is null when no row
        // shows, and the assert below checks for that first.
        android.view.View row = results.getChildAt(0);
        assertTrue(row != null && AppRunner.shows(row, "小明") && AppRunner.onScreen(row));
        android.view.View add = row.findViewById(R.id.search_acceptBtn);
        assertTrue(AppRunner.onScreen(add) && AppRunner.shows(add, "添加"));
        // While the add button shows, the accept text beside it stays gone.
        assertEquals(android.view.View.GONE, row.findViewById(R.id.search_acceptTxt).getVisibility());

        add.performClick();
        // The answer names the same uid 1234, which the started validate intent must carry as its
        // uid extra.
        answer(42011, 1234L, 1, 0, "", "", "");
        Intent validate = shadowOf(screen).getNextStartedActivity();
        assertEquals(1234L, validate.getLongExtra("uid", 0));
        Activity check = open(validate);
        assertTrue(AppRunner.shows(check.getWindow().getDecorView(), "身份验证"));
    }

    /** The shown view of the tree that reads the text, or null. */
    private static View shownText(View view, String text) {
        // Searches depth first in child order and returns the first match, which must read exactly
        // the text and be shown; the loop's instanceof test ends it at once for views that are not
        // groups.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theServersPictureCheckShowsWhenTheUserSubmitsTheIdentityCheck() throws Exception {
        AppRunner.startApp();
        // the picture check the IM server sends with the add-friend strategy: a png, as base64 text
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The 40 by 20 size matters: the dialog's drawable must be 40 wide, which ties the shown
        // image to these bytes.
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Bundle extras = new Bundle();
        extras.putLong("uid", 1234L);
        extras.putString("key", "k1");
        extras.putString("value", "");
        extras.putString("image_data", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        extras.putInt("gid", 0);
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // The extras bundle hands the uid, key, value, base64 picture and gid to the validate
        // screen the call starts.
        NavigationUtils.toFriendValidate(caller, 3, 1, extras);
        Activity check = open(shadowOf(caller).getNextStartedActivity());

        // Finds the shown view reading 提交; null if none shows.
        View submit = shownText(check.getWindow().getDecorView(), "提交");
        assertTrue(AppRunner.onScreen(submit));
        submit.performClick();
        // The click's posted work must run before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // the picture is asked for before the check goes out
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives null when no dialog has been built, hence the null check before
        // isShowing.
        assertTrue("no picture check shows", dialog != null && dialog.isShowing());
        ImageView shown = dialog.getWindow().findViewById(R.id.pic_login_image);
        assertTrue(AppRunner.onScreen(shown) && shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
    }
}
