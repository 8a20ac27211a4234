/*
 * Process-wide start-up logging helpers shared as static constants: one StopWatch, an Android
 * LogPrinter at INFO level with the RapidBoot tag, a TagPrinter with the same tag, and a
 * TaskTicker named by the current process id.
 */
package com.yy.mobile.rapidboot;

import android.os.Process;
import android.util.Log;
import android.util.LogPrinter;
import android.util.Printer;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StopWatch;
import com.yy.mobile.util.TagPrinter;
import com.yy.mobile.util.TaskTicker;

public class RapidBootLoggers {
    public static final StopWatch stopWatch = new StopWatch();
    public static final Printer logPrinter = new LogPrinter(Log.INFO, "RapidBoot");
    public static final Printer tagPrinter = new TagPrinter("RapidBoot");
    public static final TaskTicker taskTicker = new TaskTicker(String.valueOf(Process.myPid()));
    /** The same loggers under the names the start-up code uses. */
    public static final TaskTicker bootLogger = taskTicker;
    /**
     * bootLogger, timeCostLogger and stepTracer all refer to the single taskTicker object, so
     * their output shares one ticker.
     */
    public static final TaskTicker timeCostLogger = taskTicker;
    public static final TaskTicker stepTracer = taskTicker;
    public static final StopWatch bootStepLogger = stopWatch;
    /**
     * The cast succeeds because tagPrinter is built as a TagPrinter.
     */
    public static final TagPrinter logger = (TagPrinter) tagPrinter;

    public RapidBootLoggers() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
