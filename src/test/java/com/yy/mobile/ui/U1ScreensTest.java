package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnofen.R;

import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.common.MultiPhotoDisplayActivity;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.ui.widget.SelectGenderActivity;
import com.yy.mobile.ui.widget.SelectProvinceCityActivity;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoItem;
import com.yy.mobile.ui.widget.photopicker.PhotoPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoPickPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The shared screens (web page, photo viewers and pickers, profile inputs, the base screens), opened as the app opens them. */
// Own sandbox (graphics mode is part of its key): the app's start leaves statics set that other tests expect unset.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class U1ScreensTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private Activity main;

    @Before
    public void startTheApp() throws Exception {
        AppRunner.startApp();
        main = AppRunner.start(MainActivity.class.getName());
    }

    /** Opens the screen that the app's navigation just asked the home screen to start. */
    private Activity opened(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " was not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return open(intent);
    }

    private Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    private static void assertShows(Activity screen, String text) {
        assertTrue(screen.getClass().getSimpleName() + " shows no \"" + text + "\"",
                AppRunner.holdsText(screen.getWindow().getDecorView(), text));
    }

    @Test
    public void webPageOpens() {
        NavigationUtils.toJSSupportedWebView(main, "https://example.com/page", "page", false, false);
        assertShows(opened(com.yy.mobile.ui.common.JsSupportWebAcitivity.class), "page");
    }

    @Test
    public void photoDisplayOpens() {
        NavigationUtils.toPhotoDisplay(main, "https://example.com/a.jpg");
        assertNotNull(opened(com.yy.mobile.ui.common.PhotoDisplayActivity.class).findViewById(R.id.photo_container));
    }

    @Test
    public void multiPhotoDisplayOpens() {
        // As the page's previewPhoto call starts it.
        Activity photos = open(new Intent(main, MultiPhotoDisplayActivity.class)
                .putExtra("img_json_str", "{\"urls\":[\"https://example.com/a.jpg\",\"https://example.com/b.jpg\"],\"index\":1}"));
        ViewPager pager = (ViewPager) photos.findViewById(R.id.multi_photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void inputTextOpens() {
        // As the anchor document's remark field starts it.
        assertShows(open(new Intent(main, InputTextActivity.class)
                .putExtra("key_set_single_line", true).putExtra("key_set_max_text_num", 20)
                .putExtra("key_set_lines", 1).putExtra("key_set_text", "remark")
                .putExtra("key_set_only_sign", "ADDREMARKS").putExtra("key_set_hint", "hint")), "remark");
    }

    @Test
    public void genderSelectOpens() {
        assertShows(open(new Intent(main, SelectGenderActivity.class).putExtra("key_set_current_gender", 1)), "选择性别");
    }

    @Test
    public void provinceCitySelectOpens() {
        assertShows(open(new Intent(main, SelectProvinceCityActivity.class)), "选择所在地");
    }

    @Test
    public void albumPickOpens() {
        AlbumPickActivity.pick(main, 7, 3);
        assertShows(opened(AlbumPickActivity.class), "相册");
    }

    @Test
    public void photoPickOpens() {
        NavigationUtils.toPhotoPickActivityForResult(main, false, false, 8);
        assertShows(opened(PhotoPickActivity.class), "相片胶卷");
    }

    /** The system's image index (MediaStore), kept as the media provider keeps it: one SQLite table of images. */
    public static class MediaIndex extends android.content.ContentProvider {
        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key autoincrement, _data text, bucket_id text,"
                    + " bucket_display_name text, date_modified integer, orientation integer)");
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String order) {
            // As the media provider does: the selection goes inside parentheses.
            return db.rawQuery("select " + android.text.TextUtils.join(",", projection) + " from images"
                    + (selection == null ? "" : " where (" + selection + ")")
                    + (order == null ? "" : " order by " + order), args);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return android.content.ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public int delete(android.net.Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }
    }

    /** Makes a folder of images and enters them into the system's image index, as the media scanner would. */
    public static void indexImages(android.content.Context main, String folder, int count) throws Exception {
        org.robolectric.Robolectric.setupContentProvider(MediaIndex.class, android.provider.MediaStore.AUTHORITY);
        java.io.File dir = new java.io.File(main.getCacheDir(), folder);
        assertTrue(dir.mkdirs());
        for (int i = 0; i < count; i++) {
            java.io.File image = new java.io.File(dir, "p" + i + ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.Images.Media.DATA, image.getPath());
            values.put(android.provider.MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getPath().hashCode()));
            values.put(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
            values.put(android.provider.MediaStore.Images.Media.DATE_MODIFIED, image.lastModified() / 1000 + i);
            values.put(android.provider.MediaStore.Images.Media.ORIENTATION, 0);
            assertNotNull(main.getContentResolver().insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        }
    }

    @Test
    public void albumPickListsTheTestsFolderAndItsPhotos() throws Exception {
        indexImages(main, "TestAlbum", 3);
        AlbumPickActivity.pick(main, 7, 3);
        Activity albums = opened(AlbumPickActivity.class);
        android.widget.ListView list = (android.widget.ListView) albums.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue("the album row shows no folder name", AppRunner.holdsText(row, "TestAlbum"));
        assertTrue("the album row shows no count", AppRunner.holdsText(row, "(3)"));
        // Tapping the album opens the picker on that folder, which lists its photos.
        list.performItemClick(row, 0, 0);
        Intent pick = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = open(pick);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, com.yy.mobile.ui.widget.photopicker.PhotoLoader.getInstance().getPhotoInfos().size());
        android.widget.ListView grid = (android.widget.ListView) picker.findViewById(R.id.listview);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void photoPickPreviewOpens() {
        // As the picker's grid starts it for a tapped photo.
        ArrayList<PhotoItem> photos = new ArrayList<>();
        PhotoItem photo = new PhotoItem();
        photo.image = "/sdcard/DCIM/a.jpg";
        photo.thumb = photo.image;
        photos.add(photo);
        Activity preview = open(new Intent(main, PhotoPickPreviewActivity.class)
                .putParcelableArrayListExtra("params_preview_photos", photos)
                .putStringArrayListExtra("params_selected_paths", new ArrayList<String>())
                .putExtra("params_picture_amount", 3).putExtra("params_preview_position", 0));
        assertNotNull(((PhotoPickPreviewActivity) preview).getSupportFragmentManager().findFragmentById(R.id.photo_pick_preview_gallery));
    }

    @Test
    public void baseScreensOpen() throws Exception {
        assertFalse(AppRunner.start(BaseActivity.class.getName()).isFinishing());
        assertFalse(AppRunner.start(LiveBaseActivity.class.getName()).isFinishing());
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void webPageLoadsALocalPage() {
        NavigationUtils.toJSSupportedWebView(main, "file:///android_asset/page.html", "local", false, false);
        Activity web = opened(com.yy.mobile.ui.common.JsSupportWebAcitivity.class);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("file:///android_asset/page.html", shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
