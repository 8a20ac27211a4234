/*
 * Loads native libraries with an optional override directory and reports load outcomes to a
 * listener. setLibraryDir and setListener fill static state that loadNativeLibrary and reportEvent
 * read, so they must be called before loading for the custom directory or reporting to take
 * effect. Only stackblur is tried from the custom directory; a failure there is reported, then the
 * bundled copy is loaded and reported, and a second failure is rethrown. Loads that skip the
 * custom directory go straight to System.loadLibrary with no report.
 */
package com.yy.mobile.sodynamicload;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * SoLoader
 * 
 * <pre>
 * 使用方式（例子）：
 * 		SoLoader.setLibraryDir(so库的路径, true);
 * 		SoLoader.setListener(SoReportListener);
 * </pre>
 */
public class SoLoader {
    private static boolean customPathEnabled;
    private static String libraryDir;

    private static SoReportListener listener;

    /**
     * 设置系统全局参数
     * 
     * @param dir             so库所在的路径
     * @param enableCustomDir 是否容许有自己指定路径
     */
    public static void setLibraryDir(String dir, boolean enableCustomDir) {
        customPathEnabled = enableCustomDir;
        libraryDir = dir;
    }

    /**
     * 设置上报
     */
    public static void setListener(SoReportListener listener) {
        SoLoader.listener = listener;
    }

    /**
     * 加载本地库文件
     */
	public static void loadNativeLibrary(String libName) {
		// Both the switch and a non-empty directory are needed; otherwise every library, stackblur
		// included, loads the bundled way without a report.
		if (customPathEnabled && !StringUtils.isNullOrEmpty(libraryDir)) {
            // 仅 stackblur 支持从自定义目录加载
            if (SoConstants.LibraryNames.STACKBLUR.equals(libName)) {
                String filename = SoLoader.getLibraryFileName(libName);
                File libFile = new File(libraryDir, filename);
                // For example, directory D and stackblur resolve to D/libstackblur.so; a missing
                // file, or a directory at that path, falls back to the bundled copy.
                if (libFile.exists() && libFile.isFile()) {
                    try {
                        System.load(libFile.getPath());
                        reportLoadResult(SoConstants.LOT_CUSTOM_LOAD, libName, true, null);
                    } catch (Throwable t) {
                        reportLoadResult(SoConstants.LOT_CUSTOM_LOAD, libName, false, t);
                        loadLibrary(libName);
                    }
                } else {
                   // 当前文件不存在,直接使用打包时内置的文件
                    loadLibrary(libName);
                }
            } else {
                System.loadLibrary(libName);
            }
        } else {
            System.loadLibrary(libName);
        }
    }

	/**
	 * 加载打包在apk内部的二进制库
	 */
    private static void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
            reportLoadResult(SoConstants.LOT_SYSTEM_LOAD, libName, true, null);
        } catch (Throwable t) {
            reportLoadResult(SoConstants.LOT_SYSTEM_LOAD, libName, false, t);
            // Rethrown after reporting so the caller still sees the load failure.
            throw t;
        }
    }
    /**
     * 上报不同方式加载so文件的结果
     * 
     * @param lot
     *            so加载方式
     * @param libname
     *            so文件名
     * @param res
     *            结果
     * @param exception
     *            发生的异常
     */
    public static void reportLoadResult(int lot, String libname, boolean res, Throwable exception) {
        // exc is added only for failures that carry an exception; path and sopath only for failed
        // system loads.
        Map<String, String> args = new HashMap<String, String>(12);
        args.put("res", res ? "1" : "0");
        args.put("name", libname);
        args.put("lot", String.valueOf(lot));

        if (!res) {
            if (exception != null) {
                String exc = exception.toString();
                // Keeps the first 250 characters, matching MAX_EXCEPTION_LENGTH; a 300-character
                // message keeps characters 0 to 249.
                if (exc.length() > 250) {
                    args.put("exc", exc.substring(0, 250));
                } else {
                    args.put("exc", exc);
                }
            }
            if (lot == SoConstants.LOT_SYSTEM_LOAD) {
                try {
                    // Reflection on dalvik.system.VMStack records the class name of the calling
                    // class loader; any failure, including absence of that class, is swallowed and
                    // leaves path out.
                    Method method = Class.forName("dalvik.system.VMStack")
                            .getMethod("getCallingClassLoader");
                    if (method != null) {
                        ClassLoader cl = (ClassLoader) method.invoke(null);
                        if (cl != null) {
                            //上报看这里的加载结果
                            args.put("path", cl.getClass().getName());
                        }
                    }
                } catch (Throwable t) {
                    // 获取失败时不上报 path
                }
                if (AppConfig.getInstance().getAppContext() != null) {
                    String sopath = findLibraryPath(getLibraryFileName(libname));
                    // Records the directory holding the library file, or an empty string when the
                    // search finds none.
                    args.put("sopath", sopath == null ? "" : sopath);
                }
            }
        }

        reportEvent(SoConstants.EVENT_LOADSO, args);
    }


    /**
     * 根据标准名称获取库的文件名
     */
    public static String getLibraryFileName(String libname) {
        StringBuilder sb = new StringBuilder();
        sb.append("lib").append(libname).append(".so");
        return sb.toString();
    }

    /**
     * 在系统的lib目录下搜索文件
     */
    private static String findLibraryPath(String filename) {
        Context context = AppConfig.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        // getDir is used only to reach the app's data directory through its parent; the search
        // runs in that directory's lib subfolder.
        File dir = context.getDir("lib", Context.MODE_PRIVATE);
        String sopath = dir.getParent() + File.separator + "lib";
        File libDir = new File(sopath);
        return searchLibraryDir(libDir, filename);
    }

    /**
     * 在指定的路径下搜索文件, 返回文件所在目录的路径
     */
    private static String searchLibraryDir(File root, String filename) {
        // Depth-first search in listFiles order: a matching file directly in root returns root's
        // path, but a subdirectory listed before it is searched fully first, so an earlier
        // subtree's match wins. Null, missing or non-directory roots and unreadable listings
        // return null.
        String path = null;
        if (root == null) {
            return path;
        }

        if (!(root.exists() && root.isDirectory())) {
            return path;
        }

        File[] children = root.listFiles();
        if (children != null && children.length > 0) {
            for (File file : children) {
                if (file == null || !file.exists()) {
                    continue;
                }
                if (StringUtils.equal(file.getName(), filename) && file.isFile()) {
                    return root.getPath();
                }
                if (file.isDirectory()) {
                    path = searchLibraryDir(file, filename);
                    if (path != null) {
                        break;
                    }
                }
            }
        }

        return path;
    }

    /**
     * 内部上报机制
     */
    public static void reportEvent(String event, Map<String, String> args) {
        // Without a listener the report is dropped.
        if (listener != null) {
            listener.report(event, args);
        }
    }
}
