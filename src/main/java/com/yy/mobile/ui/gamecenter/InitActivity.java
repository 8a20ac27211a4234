/*
 * Activity that gets the game-center plugin APK onto the device and launches it. onCreate creates
 * the plugin and download folders, optionally deletes the existing plugin APK, and calls
 * fetchPluginInfo, which on a worker thread reads a JSON description holding the APK URL and size
 * and starts a DownloadThread. When the download completes, the file's package name is checked
 * through the package manager, the file is copied to GAME_CENTER_APK_PATH and PluginLauncher
 * starts it. Failures show a toast through the main-thread Handler, report a stat event and finish
 * the activity. installFromAssets is another route that copies a bundled APK instead.
 */
package com.yy.mobile.ui.gamecenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.util.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 游戏大厅插件初始化
 * 
 */
public class InitActivity extends FragmentActivity {
	public static final String PLUGIN_PACKAGE_NAME = "com.duowan.mobile.gamecenter";
	
	public static final String GAME_CENTER_APK_PATH = PluginLauncher.PLUGIN_DIR + "gamecenter.apk";
	public static final String EXTRA_DELETE_OLD_FILE = "extra_delete_old_file";
	public static final String GAME_DETAIL_URL = "http://mobilegame.example/client/gameDetail.do?game=MYYCJ";
	
	/**
	 * Downloads go into the external storage download folder under names from fileNameFor, so the
	 * same URL always maps to the same resumable file.
	 */
	private static final String DOWNLOAD_DIR = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath() + File.separator;
	private boolean deleteOldFile = false;
	/**
	 * Bound to the thread that constructs the activity; toast posts through it because the
	 * download and fetch callbacks run on worker threads.
	 */
	private Handler mHandler=new Handler();
	
	public InitActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down);
		StatReporter.init(this);
		// When the extra is true, the installed plugin APK is deleted before fetching, so a fresh
		// copy replaces it.
		deleteOldFile = getIntent().getBooleanExtra(EXTRA_DELETE_OLD_FILE, false);
		
		File dir = new File(PluginLauncher.PLUGIN_DIR);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		File downloadDir = new File(DOWNLOAD_DIR);
		if(!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		if(deleteOldFile) {
			File f = new File(GAME_CENTER_APK_PATH);
			if(f.exists()) {
				f.delete();
			}
		}
		StatReporter.reportEvent("login/yyplugin");
		fetchPluginInfo();
	}
	
	/**
	 * 在assets下文件复制到插件文件夹中
	 */
	private void installFromAssets() {
		InputStream in = null;
		FileOutputStream out = null;
		// Copies the bundled gameCenter.apk over the plugin path; a copy that passes the package
		// check is launched and the activity finishes, one that fails the check falls back to
		// fetchPluginInfo, and an IOException is only printed.
		try {
			in = getAssets().open("gameCenter.apk");
			if(in != null) {
				out = new FileOutputStream(GAME_CENTER_APK_PATH);
				if(copyStream(in, out)) {
					File file = new File(GAME_CENTER_APK_PATH);
					if(file.exists() && isValidPlugin(GAME_CENTER_APK_PATH)) {
						PluginLauncher.startPlugin(this);
						this.finish();
					}else {
						fetchPluginInfo();
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 读写流
	 */
	public static boolean copyStream(InputStream src, OutputStream dst){
		// Returns true only once src has been read to its end; null streams or any exception give
		// false, leaving whatever was already written in dst.
		if(src == null || dst == null) {
			return false;
		}
		boolean result;
		result = false;
		try {
			byte[] buf = new byte[8192];
			int len;
			try {
				while((len = src.read(buf, 0, 8192)) != -1){
					dst.write(buf, 0, len);
				}
				result = true;
			} catch (IOException e) {
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 从后台获取插件下载地址
	 */
	private void fetchPluginInfo() {
		// Runs on a new thread because Android does not allow network calls on the main thread.
		new Thread() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			public void run() {
				try {
					HttpGet get = new HttpGet(GAME_DETAIL_URL);
					BasicHttpParams params = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(params, 30000);
					HttpClient client = new DefaultHttpClient(params);
					HttpResponse response = client.execute(get);
					int code = response.getStatusLine().getStatusCode();
					// Only status 200 goes on; any other code is added to the event name, for
					// example login/yyplugininfo_error/404, and the activity finishes.
					if (code == 200) {
						HttpEntity entity = response.getEntity();
						String s = EntityUtils.toString(entity, "UTF-8");
						JSONObject jsonObject = new JSONObject(s);
						if (jsonObject != null) {
							// getString and getLong throw JSONException for missing or mistyped
							// keys, which lands in the catch below and is reported as the JSON
							// event.
							String url = jsonObject.getString("apkUrl");
							long apkSize = jsonObject.getLong("apkSize");
							StatReporter.reportEvent("login/downyyplugin");
							downloadPlugin(url, apkSize);
						}else{
							StatReporter.reportEvent("login/yyplugininfo_error/nodata");
							String url = "http://res.mobilegame.example/apk/gameCenterPluginNew28.apk";
							long apkSize = 541308;
							downloadPlugin(url, apkSize);
						}
					} else {
						toast("插件获取失败");
						StatReporter.reportEvent("login/yyplugininfo_error/"+code);
						InitActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast("插件获取失败");
					if(e!=null){
						String error = e.toString();
						// The failure is sorted by a substring of the exception text, so a
						// SocketTimeoutException counts as Socket and a JSONException as JSON.
						if(error.indexOf("Socket")!=-1){
							StatReporter.reportEvent("login/yyplugininfo_error/Socket");
						}else if(error.indexOf("JSON")!=-1){
							StatReporter.reportEvent("login/yyplugininfo_error/JSON");
						}else{
							StatReporter.reportEvent("login/yyplugininfo_error/exception");
						}
					}else{
						StatReporter.reportEvent("login/yyplugininfo_error/exception");
					}
						InitActivity.this.finish();
					}
			}
		}.start();
	}
	
	private void toast(final String message) {
		mHandler.post(new Runnable() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void run() {
				Toast.makeText(InitActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The listener below runs on the download thread, so UI work inside it goes through toast.
	 */
	private void downloadPlugin(final String url, long apkSize) {
		DownloadThread thread = new DownloadThread(url, DOWNLOAD_DIR + fileNameFor(url), apkSize, new DownloadListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onUpdate(long totalLen, long completeLen, int blockSize) {
			}
			
			@Override
			public void onError(Exception e, String url, String path) {
				toast("插件下载失败");
				if(e!=null){
					String error = e.toString();
					if(error.indexOf("Socket")!=-1){
						StatReporter.reportEvent("login/downyyplugin_error/socket");
					}else if(error.indexOf("space ")!=-1){
						StatReporter.reportEvent("login/downyyplugin_error/nospace");
					}else if(error.indexOf("FileNotFoundException")!=-1){
						StatReporter.reportEvent("login/downyyplugin_error/fileExce");
					}else{
						StatReporter.reportEvent("login/downyyplugin_error/exception");
					}
				}else{
					StatReporter.reportEvent("login/downyyplugin_error/exception");
				}
				InitActivity.this.finish();
			}
			
			@Override
			public void onComplete(String url) {
				StatReporter.reportEvent("login/downyyplugin_end");
				File f = new File(DOWNLOAD_DIR + fileNameFor(url));
				// The file must parse as an APK with the plugin package name before it is copied;
				// one that fails is deleted, so the next attempt downloads it fresh instead of
				// resuming a bad file.
				if(f.exists() && isValidPlugin(DOWNLOAD_DIR + fileNameFor(url))) {
					FileInputStream in = null;
					FileOutputStream out = null;
					boolean copied = false;
					try {
						in = new FileInputStream(f);
						if(in != null) {
							out = new FileOutputStream(GAME_CENTER_APK_PATH);
							copied = copyStream(in, out);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					finally {
						if(in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if(out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// A failed copy leaves a partial APK at the plugin path, so it is deleted
					// before giving up.
					if(!copied) {
						new File(GAME_CENTER_APK_PATH).delete();
						toast("插件下载失败");
						InitActivity.this.finish();
						return;
					}
					StatReporter.reportEvent("login/downyyplugin_launch");
					PluginLauncher.startPlugin(InitActivity.this);
					InitActivity.this.finish();
				}else{
					StatReporter.reportEvent("login/downyyplugin_invalid");
					toast("插件下载失败");
					if(f.exists()){
						f.delete();
					}
					InitActivity.this.finish();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 根据URL的MD5生成插件文件名
	 */
	public static String fileNameFor(String url) {
		// If the hash comes back empty, every such URL shares the name game.apk.
		String md5 = MD5Utils.getStringMd5(url);
		return TextUtils.isEmpty(md5) ? "game.apk" : (md5 + ".apk");
	}
	
	/**
	 * Returns true only when the archive parses and its package name equals PLUGIN_PACKAGE_NAME;
	 * an unparsable file or any Throwable gives false.
	 */
	public boolean isValidPlugin(String localPath) {
		try {
			PackageInfo info = getPackageManager().getPackageArchiveInfo(localPath, PackageManager.GET_META_DATA);
			if(info != null) {
				return PLUGIN_PACKAGE_NAME.equals(info.packageName);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Implemented in downloadPlugin, where onUpdate does nothing and the other two callbacks each
	 * end by finishing the activity.
	 */
	public interface DownloadListener {
		/**
		 * 更新当前已下载的内容大小
		 * @param fileLen 文件总大小
		 * @param completeLen 当前已下载内容大小
		 * @param blockSize 本次写入的字节数
		 */
		public void onUpdate(long fileLen, long completeLen, int blockSize);
		
		/**
		 * 下载出错时回调
		 */
		public void onError(Exception e, String url, String localPath);
		
		/**
		 * 下载完成后回调
		 * @param url 下载地址
		 */
		public void onComplete(String url);
	}
	
}
