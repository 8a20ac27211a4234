/*
 * Template for reading a text file line by line: a subclass supplies the callbacks, and a caller
 * sets the file with setFile before calling traverseFileByLine. The traversal calls the start
 * hook, then onHandleLine for each line, then the finish hook. An unset file, a missing or
 * zero-length file, or any exception while reading goes to onError instead, and onError's return
 * value is ignored.
 */
package com.yy.base;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class FileHelper {
    private static final String TAG = "FileHelper";
    private File mFile = null;

    public enum HandleAction {
        NOTHING, BREAK, CONTINUE, RETURN
    }

    public abstract HandleAction OnTraverseFileByLineStart();

    public abstract HandleAction onHandleLine(String line);

    public abstract void onTraverseFileByLineFinish();

    public abstract HandleAction onError();

    public void setFile(File file) {
        mFile = file;
    }

    public void traverseFileByLine() {
        if (mFile == null) {
            onError();
            return;
        }
        if (!mFile.exists() || mFile.length() <= 0) {
            Log.i(TAG, "file exist=" + mFile.exists() + ", file length="
                    + mFile.length());
            onError();
            return;
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(mFile);
            if (fin != null) {
                // Only RETURN from the start hook aborts, before any line is read; the other three
                // actions go on to reading.
                switch (OnTraverseFileByLineStart()) {
                case RETURN:
                    return;
                }
                // An InputStreamReader built without a charset decodes with the platform default.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(fin));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Only RETURN stops early, and the finish hook is then skipped; NOTHING, BREAK
                    // and CONTINUE all move on to the next line.
                    switch (onHandleLine(line)) {
                    case RETURN:
                        return;
                    }
                }
                reader.close();
                fin.close();
                onTraverseFileByLineFinish();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            onError();
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
