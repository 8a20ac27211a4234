/*
 * Builds the push folder tree on external storage under <storage>/<push identification>/<package
 * name> and appends start, normal-exit and error records, stamped in Unix seconds, to a
 * running-status file there. init must run first: it fills in every path and sets mInit only when
 * storage is mounted and all four folders and both files exist. Until then the three record
 * writers do nothing and the path getters return null. Each failure during setup is passed to
 * PushInfoCollector.fileErrorHappened.
 */
package com.yy.pushsvc;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * PushFileHelper class is used to create and store push files.
 */
public class PushFileHelper {
    private static PushFileHelper mInstance = null;

    private Context mContext = null;

    private String mPkgName = null;

    /* root folder of pushsvc */
    private String PUSH_DIR = null;

    /* crash information of pushsvc VS last push start time */
    private String PUSH_DIR_CRASH_INFO = null;

    /* push log which for runtime running information */
    private String PUSH_DIR_LOG = null;

    /* push related configuration */
    private String PUSH_DIR_CONFIG = null;
    
    /* the crash information of pushsvc VS last push start time file, and the format is:
     * last normal exit time - time
     * last push start time - time
     * crashed happen time
     */
    private String PUSH_FILE_CRASH_INFO = null;

    /* log config path */
    private String PUSH_FILE_LOG_CONFIG_PATH = null;

    /**
     * Becomes true only after every folder and file in init has been confirmed to exist.
     */
    private boolean mAllFilesAndDirsOkey = false;

    /**
     * Gates the three writers and makes a repeated init return early once setup has succeeded;
     * after a failed setup it stays false, so a later init call retries the whole setup.
     */
    private boolean mInit = false;

    private PushFileHelper() {
    }

    /**
     * A null context is ignored. For package name pkg.name the crash file becomes
     * <storage>/<id>/pkg.name/data/RunningStatus/info.txt and the log config file becomes
     * <storage>/<id>/pkg.name/config/LogPath.txt.
     */
    public void init(Context context) {
        if (context == null || mInit) {
            return;
        }

        mContext = context;

        mPkgName = mContext.getPackageName();

        PUSH_DIR = Environment.getExternalStorageDirectory() + File.separator
                + CommonHelper.getPushIdentification() + File.separator + mPkgName;

        PUSH_DIR_CRASH_INFO = PUSH_DIR + "/data/RunningStatus";

        PUSH_DIR_LOG = PUSH_DIR + "/log";

        PUSH_DIR_CONFIG = PUSH_DIR + "/config";

        PUSH_FILE_CRASH_INFO = PUSH_DIR_CRASH_INFO + "/info.txt";

        PUSH_FILE_LOG_CONFIG_PATH = PUSH_DIR_CONFIG + "/LogPath.txt";

        // When storage is not mounted no folder is touched and mInit stays false, but the path
        // fields are already filled in.
        if (!externalStorageExist()) {
            PushInfoCollector.instance().fileErrorHappened();
        } else {
            do {
                // Short-circuit evaluation stops at the first folder that cannot be made, so the
                // folders after it are not attempted and the files are not created.
                if (!mkdir(PUSH_DIR) || !mkdir(PUSH_DIR_CRASH_INFO)
                        || !mkdir(PUSH_DIR_LOG) || !mkdir(PUSH_DIR_CONFIG)) {
                    PushInfoCollector.instance().fileErrorHappened();
                } else if (!createFile(PUSH_FILE_CRASH_INFO)
                        || !createFile(PUSH_FILE_LOG_CONFIG_PATH)) {
                    PushInfoCollector.instance().fileErrorHappened();
                } else {
                    mAllFilesAndDirsOkey = true;

                    // mPkgName comes from getPackageName above, so in practice mInit follows the
                    // outcome of the folder and file checks.
                    if (mAllFilesAndDirsOkey && mPkgName != null) {
                        mInit = true;
                    } else {
                        mInit = false;
                    }
                }
            } while (false);
        }
    }

    public static PushFileHelper instance() {
        if (mInstance == null) {
            mInstance = new PushFileHelper();
        }
        return mInstance;
    }

    /**
     * Any exception thrown while querying the storage state is reported and treated as storage not
     * mounted.
     */
    private boolean externalStorageExist() {
        try {
            return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            PushInfoCollector.instance().fileErrorHappened();
        }

        return false;
    }

    /**
     * @method mkdir
     * @param filePath
     * @return true - succeed in creating dir, false - failed in creating dir.
     */
    private boolean mkdir(String filePath) {
        File file = new File(filePath);
        // An existing path counts as success. After mkdirs, success is judged by exists() rather
        // than by mkdirs' return value, so a folder that appears in the meantime still counts.
        if (!file.exists()) {
            file.mkdirs();
            if (!file.exists()) {
                PushInfoCollector.instance().fileErrorHappened();
                return false;
            }
        }
        return true;
    }

    /**
     * @method createFile
     * @param filePath
     * @return true - succeed in creating file, false - failed in creating file. 
     */
    private boolean createFile(String filePath) {
        File file = new File(filePath);
        // The result of createNewFile is not used; success is rechecked with exists(). An
        // IOException is printed, reported and returns false.
        if (!file.exists()) {
            try {
                file.createNewFile();
                if (!file.exists()) {
                    PushInfoCollector.instance().fileErrorHappened();
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                PushInfoCollector.instance().fileErrorHappened();
                return false;
            }
        }
        return true;
    }

    /**
     * Appends one line of the form start-<seconds>. For example, if currentTimeMillis is 5000123
     * the line is "start-5000".
     */
    public void setPushStartTimeToCrashInfo() {
        if (mInit) {
            FileWriter mFileWriter = null;
            try {
                // The second argument opens the file in append mode, so earlier records are kept.
                mFileWriter = new FileWriter(PUSH_FILE_CRASH_INFO, true);
                mFileWriter.write("start" + "-" + System.currentTimeMillis() / 1000 + '\n');
                mFileWriter.flush();
                mFileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                PushInfoCollector.instance().fileErrorHappened();
            } finally {
                // Runs whether or not the write succeeded, so the file handle is released even
                // when an exception skips the close above.
                closeWriter(mFileWriter);
            }
        }
    }

    /**
     * Appends a line of the form end-<seconds>, in the same way as setPushStartTimeToCrashInfo.
     */
    public void setNormalExitTimeToCrashInfo() {
        if (mInit) {
            FileWriter mFileWriter = null;
            try {
                mFileWriter = new FileWriter(PUSH_FILE_CRASH_INFO, true);
                mFileWriter.write("end" + "-" + System.currentTimeMillis() / 1000 + '\n');
                mFileWriter.flush();
                mFileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                PushInfoCollector.instance().fileErrorHappened();
            } finally {
                closeWriter(mFileWriter);
            }
        }
    }

    /**
     * Appends a line of the form err-<seconds>-<info>. The info is concatenated as given, so a
     * null info is written as the text "null".
     */
    public void setCrashTimeToCrashInfo(String info) {
        if (mInit) {
            FileWriter mFileWriter = null;
            try {
                mFileWriter = new FileWriter(PUSH_FILE_CRASH_INFO, true);
                mFileWriter.write("err" + "-" + (System.currentTimeMillis() / 1000) + "-" + info + '\n');
                mFileWriter.flush();
                mFileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                PushInfoCollector.instance().fileErrorHappened();
            } finally {
                closeWriter(mFileWriter);
            }
        }
    }

    /**
     * Accepts null, because the writer is still null when the FileWriter constructor throws; any
     * close error is only printed.
     */
    private void closeWriter(FileWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null until init has run, and after that returns the path whether or not setup
     * succeeded.
     */
    public String getPushLogDir() {
        return PUSH_DIR_LOG;
    }
    
    public String getCrashInfoFilePath() {
        return PUSH_FILE_CRASH_INFO;
    }

    public String getPushLogConfigFilePath() {
        return PUSH_FILE_LOG_CONFIG_PATH;
    }
}
