/*
 * Turns a third-party platform's user-info result into a profile update for the account.
 * onComplete reads nickname, gender and avatar URL using keys that differ by ThirdType, and sends
 * nickname and gender to the user core. For a new user, it also starts a background thread that
 * downloads the avatar and uploads it as the portrait for userId. The URL reaches that thread
 * through the imageUrl field. Errors and cancels are only logged.
 */
package com.yy.mobile.ui.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore.ThirdType;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.util.log.MLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ThirdPartyUserInfoListener implements PlatformActionListener {

    /**
     * Used only to read the str_male string that QQ gender is compared against.
     */
    private Context context;
    private long userId;
    /**
     * Selects which keys onComplete reads; any other type leaves nick empty, gender Unknown and
     * imageUrl unchanged.
     */
    private ThirdType thirdType;

    public ThirdPartyUserInfoListener(Context context, long userId, ThirdType thirdType) {
        this.context = context;
        this.userId = userId;
        this.thirdType = thirdType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        MLogger.info(this, "ThirdPartyUserInfoListener onComplete %s %d %s", platform, i,
                stringObjectHashMap);
        // Any exception, such as a missing or non-string map value, is caught and logged before
        // updateUserInfo runs, so the profile is left as it was and no download starts.
        try {
            String nick = "";
            UserInfo.Gender gender = UserInfo.Gender.Unknown;
            if (thirdType.equals(ThirdType.QQ)) {
                nick = (String) stringObjectHashMap.get("nickname");
                imageUrl = (String) stringObjectHashMap.get("figureurl_qq_2");
                // QQ gender is compared with the app's str_male string; any other text becomes
                // Female.
                if (((String) stringObjectHashMap.get("gender")).equals(
                        context.getString(R.string.str_male))) {
                    gender = UserInfo.Gender.Male;
                } else {
                    gender = UserInfo.Gender.Female;
                }
            } else if (thirdType.equals(ThirdType.WECHAT)) {
                nick = (String) stringObjectHashMap.get("nickname");
                // Concatenating with empty text turns the sex value into a string, e.g. Integer 1
                // becomes "1" and null becomes "null"; only "1" counts as Male.
                String genderStr = stringObjectHashMap.get("sex") + "";
                imageUrl = (String) stringObjectHashMap.get("headimgurl");
                if (genderStr.equals("1")) {
                    gender = UserInfo.Gender.Male;
                } else {
                    gender = UserInfo.Gender.Female;
                }
            } else if (thirdType.equals(ThirdType.SINA)) {
                nick = (String) stringObjectHashMap.get("name");
                imageUrl = (String) stringObjectHashMap.get("avatar_large");
                // Sina uses "m" for male; every other value becomes Female.
                if (((String) stringObjectHashMap.get("gender")).equals("m")) {
                    gender = UserInfo.Gender.Male;
                } else {
                    gender = UserInfo.Gender.Female;
                }
            }
            MLogger.info(this, "userinfo: %s %s %s", nick, gender, imageUrl);
            // Only nickname and gender are set here; the avatar goes through the separate portrait
            // upload below.
            UserInfo userInfo = new UserInfo();
            userInfo.nickName = nick;
            userInfo.gender = gender;
            CoreManager.getUserCore().updateUserInfo(userInfo);
            // The portrait is replaced only for a new account, and the download runs on its own
            // thread, away from this callback's thread.
            if (CoreManager.getAuthCore().isNewUser()) {
                new Thread(imageDownloadTask).start();
            }
        } catch (Exception e) {
            MLogger.errorWithStack(this, "onComplete exception!", e);
        }
    }

    /**
     * Reads imageUrl when it runs, so it uses the URL onComplete stored; a null URL skips the
     * download and only logs.
     */
    private Runnable imageDownloadTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {

            try {
                if (imageUrl != null) {
                    // A non-200 response yields null here, which ends in the catch below with
                    // nothing uploaded.
                    byte[] buffer = downloadImage(imageUrl);
                    MLogger.info(this, "ThirdPartyUserInfoListener connectNet data length:%d", buffer.length);
                    UserInfo userInfo = new UserInfo();
                    // Only userId is filled in, marking whose portrait the bytes replace.
                    userInfo.userId = userId;
                    CoreManager.getUserCore().uploadPortrait(buffer, userInfo);
                }
                MLogger.info(this, "ThirdPartyUserInfoListener connectNet loadImage:%s", imageUrl);
            } catch (Exception e) {
                MLogger.error(this, "ThirdPartyUserInfoListener connectNet exception! %s", imageUrl, e);
            }
        }
    };
    /**
     * Written by onComplete and read by imageDownloadTask on another thread; it starts null.
     */
    private String imageUrl;

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        MLogger.error(this, "ThirdPartyUserInfoListener onError %s %d %s", platform,
                i, throwable);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        MLogger.info(this, "ThirdPartyUserInfoListener onCancel %s %d", platform, i);
    }

    /**
     * Sends a GET with a 5000 ms connect timeout and reads the whole body only on HTTP 200,
     * otherwise returning null; the finally block closes the stream and disconnects even if
     * reading fails.
     */
    private byte[] downloadImage(String url) throws IOException {
        byte[] result = null;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream in = conn.getInputStream();
        try {
            if (conn.getResponseCode() == 200) {
                result = readStream(in);
            }
        } finally {
            in.close();
            conn.disconnect();
        }
        return result;
    }

    private byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies in chunks of up to 1024 bytes until read returns -1, e.g. a 3000-byte body may
        // arrive as 1024, 1024 and 952 bytes.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        in.close();
        return bos.toByteArray();
    }
}
