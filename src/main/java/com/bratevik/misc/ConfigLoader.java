/*
 * Reads a text config from a fixed file on external storage and returns its contents as a UTF-8
 * string. readConfig checks that the file exists, then reads the whole file through readSDFile. A
 * missing file and any read failure both give an empty string plus a log line.
 */
package com.bratevik.misc;

import android.os.Environment;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class ConfigLoader {

  private static final String CONFIG_FILE_DIR = "/yysdk/";

  private static final String CONFIG_FILE_NAME = "config.txt";


  public ConfigLoader() {
    // This body never runs, since Boolean.FALSE unboxes to false; it only leaves a reference to
    // Hack in the constructor.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static String readConfig() {
    // With external storage at /sdcard, for example, the path is /sdcard/yysdk/config.txt.
    String fileName = Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_DIR + CONFIG_FILE_NAME;
    String res = "";
    if (isFileExist(fileName)){
      try{
        res = readSDFile(fileName);
      } catch (Throwable e) {
        Log.e("YYSDK", "loadConfig.readSDFile exception, " + e);
      }
    } else {
      Log.i("YYSDK", "loadConfig.readSDFile file not exist");
    }

    return res;
  }


  public static Boolean isFileExist(String fileName) {
    return FileUtils.isFileExisted(fileName);
  }


  public static String readSDFile(String fileName) {
    try {

      File file = new File(fileName);

      FileInputStream fis = new FileInputStream(file);
      // The close in finally runs both after the return and after any exception from the read.
      try {

      int length = fis.available();

      byte[] buffer = new byte[length];
      fis.read(buffer);

      String res = EncodingUtils.getString(buffer, "UTF-8");

      return res;
      } finally {
        fis.close();
      }
    } catch (Throwable e) {
      // rethrow lets checked exceptions such as FileNotFoundException leave without a throws
      // clause; readConfig catches them as Throwable.
      throw rethrow(e);
    }
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
