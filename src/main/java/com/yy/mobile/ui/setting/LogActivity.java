/*
 * Shows up to the last 500 lines of a log file in a list, scrolled so the newest line is selected.
 * onCreate sets a title bar whose back button finishes the activity, attaches a LogAdapter, fills
 * it from readLogLines and then selects the final row. The file is read once, inside onCreate,
 * before the list is first drawn.
 */
package com.yy.mobile.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.setting.adpater.LogAdapter;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.ixnofen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The hidden log page that AboutActivity opens: the last lines of the app's current log file.
 */
public class LogActivity extends BaseActivity {
    private static final int MAX_LINES = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_log_title));
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.log_list);
        LogAdapter adapter = new LogAdapter(this);
        listView.setAdapter(adapter);
        adapter.setLogLines(readLogLines());
        // getCount() - 1 picks the last row, for example 499 for a full window; with no lines,
        // Math.max turns -1 into 0.
        listView.setSelection(Math.max(0, adapter.getCount() - 1));
    }

    /** The last MAX_LINES lines of the log file named by the logger's settings; empty if none. */
    private List<String> readLogLines() {
        // A LinkedList makes removeFirst cheap, which suits the sliding window below.
        LinkedList<String> lines = new LinkedList<String>();
        MLogger.LogPaths paths = MLogger.resolveLogPaths();
        if (paths.fullPath == null) {
            return new ArrayList<String>(lines);
        }
        File file = new File(paths.fullPath);
        // A missing file and a directory both fail isFile and give an empty list, as a null path
        // does.
        if (!file.isFile()) {
            return new ArrayList<String>(lines);
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
                // Trims after each add, so the window holds at most MAX_LINES lines between reads:
                // the 501st line pushes out the first.
                if (lines.size() > MAX_LINES) {
                    lines.removeFirst();
                }
            }
        } catch (IOException e) {
            // A read error partway through keeps the lines gathered so far, so a partial tail is
            // returned.
            MLogger.error(this, e);
        } finally {
            // reader stays null when the FileReader constructor throws, which is an IOException,
            // so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new ArrayList<String>(lines);
    }
}
