/*
 * Compresses local image files into Base64 thumbnails and packs them into a JSON array string.
 * encodeImagesToJson calls handleImageToBase64 once per path with a 1280 by 720 target and keeps
 * only the entries that succeed. Each image is read twice: first for its bounds only, then
 * downsampled with a sample size derived from those bounds. The result is re-encoded as JPEG or
 * PNG and Base64-encoded into an object with "thumbnail" and "localFileName" keys.
 */
package com.yy.mobile.ui.sharpgirls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageThumbnailUtils {


    public ImageThumbnailUtils() {
    }

    //压缩之后详细的长宽：1280 * 720;
    public static String encodeImagesToJson(String[] imgs) {

        // Stays empty for a null or empty array, and also when every image fails, so callers get
        // "" rather than "[]".
        String sResult = "";
        if (imgs != null && imgs.length > 0) {
            JSONArray jsonImagesArray = new JSONArray();

            for (int i = 0; i < imgs.length; i++) {

                // A null return means that path failed, and the path is simply left out, so the
                // array can be shorter than the input.
                JSONObject jsonObjImg = handleImageToBase64(imgs[i], 1280, 720);
                if (jsonObjImg != null) {
                    jsonImagesArray.put(jsonObjImg);
                }
            }
            if (jsonImagesArray.length() > 0) {
                sResult = jsonImagesArray.toString();
                MLogger.info("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + jsonImagesArray.length());

            }
        }
        return sResult;
    }


    /**
     * 将本地图片压缩处理后转为base64编码
     */
    public static JSONObject handleImageToBase64(String imgPath, int reqWidth, int reqHeight) {
        JSONObject jsonImgItem = null;
        if (!EmptyUtils.empty(imgPath)) {
            Bitmap bitmap = null;
            ByteArrayOutputStream out = null;
            BitmapFactory.Options op = new BitmapFactory.Options();
            try {
                // This first pass only fills outWidth and outHeight in op, so the inSampleSize
                // calculation below can read the original size without loading pixels.
                op.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(imgPath, op);
                op.inJustDecodeBounds = false;
                // The sample size is computed from the bounds just read in op against the
                // requested 1280 by 720.
                op.inSampleSize = ImageRequest.calculateInSampleSize(op, reqWidth, reqHeight);

                MLogger.info("handleImageToBase64", "[handleImageToBase64].Img origin  w=" + op.outWidth + ",h=" + op.outHeight + ",reqw=" + reqWidth + ",reqh=" + reqHeight + ",simple=" + op.inSampleSize);
                out = new ByteArrayOutputStream();
                // The second decode uses the sample size, so the bitmap is already reduced before
                // compression.
                bitmap = BitmapFactory.decodeFile(imgPath, op);

                // Picks the output format by extension. "a/b.JPG" gives "JPG" and JPEG output. A
                // path with no dot, such as "photo", has index -1 and yields the whole path, so
                // PNG is used. A path ending in "." yields null and also PNG.
                int index = imgPath.lastIndexOf(".");

                String extenal = null;
                if (index + 1 < imgPath.length()) {
                    extenal = imgPath.substring(index + 1, imgPath.length());
                }
                if (!EmptyUtils.empty(extenal) && (extenal.equalsIgnoreCase("jpg") || extenal.equalsIgnoreCase("jpeg"))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } else {
                    // The PNG format is lossless, so the quality value of 80 does not apply on
                    // this branch.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                }
                byte[] bt = out.toByteArray();

                String base64Img = Base64Utils.encodeToString(bt, 2);

                MLogger.info("handleImageToBase64", "[handleImageToBase64].Img now w=" + op.outWidth + ",h=" + op.outHeight + ",inSampleSize=" + op.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
                jsonImgItem = new JSONObject();
                // 按协议中的，回复base64编码
                jsonImgItem.put("thumbnail", base64Img);
                jsonImgItem.put("localFileName", imgPath);
                out.close();
                bitmap.recycle();
            } catch (Throwable th) {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        MLogger.error("handleImageToBase64", "[handleImageToBase64].IOException=" + e.getMessage());
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                MLogger.error("handleImageToBase64", "[handleImageToBase64].e=" + th + ",imgs=" + imgPath);
            }
        } else {
            MLogger.warn("handleImageToBase64", "[handleImageToBase64].imgPath is null");
        }
        return jsonImgItem;
    }



}
