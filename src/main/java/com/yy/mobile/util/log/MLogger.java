/*
 * Logging calls from any thread are checked against the configured level, then posted as a
 * Runnable to one background HandlerThread. On that thread the message is formatted with
 * String.format when args are given, sent to logcat, and appended to a log file through
 * LogFileWriter. All writes, flush and close go through the same Handler queue, so they run one at
 * a time in the order they were posted. A volatile LogConfig holds level, tag, file-name prefix
 * and rotation limits, and applyConfig replaces it. getLogFileName runs only on the log thread and
 * keeps the last year, month, day and hour, which yields one file name per hour.
 */
package com.yy.mobile.util.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;


import com.yy.mobile.util.EmptyUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.Map;

/**
 * Writes log messages to logcat and to log files on a background thread.
 */
public class MLogger {
    /**
     * Volatile so that a config installed by applyConfig on one thread is seen by runnables on the
     * log thread. Fields of the object itself, such as tag, are changed in place by setTag and
     * applyConfig, not swapped as a unit.
     */
    private static volatile LogConfig config = new LogConfig();

    /**
     * Thread label that getThreadTag returns when called on the main looper. It is public and
     * non-final, so any caller can replace it.
     */
    public static String mainTag = "Main&";

    /**
     * Last seen year, month (1 to 12), day and hour, in that order. All four start at zero, so the
     * first getLogFileName call always sees a change and builds a name. Only the log thread reads
     * or writes it.
     */
    private static int[] lastDateTime = new int[4];
    /**
     * Name that getLogFileName returns until the year, month, day or hour changes. It is touched
     * only on the log thread.
     */
    private static String currentFileName = "";

    /**
     * Background thread on which log output is written.
     */
    private static final HandlerThread logThread = new HandlerThread("LogThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);

    /**
     * Bound to logThread's looper. It has to be assigned after start(), because
     * HandlerThread.getLooper returns null for a thread that has not been started.
     */
    private static final Handler logHandler;

    static {
        // Must come before getLooper below. Once started, the thread lives for the process, since
        // close() only closes the file.
        logThread.start();
        logHandler = new Handler(logThread.getLooper());
    }

    /**
     * Returns whatever LogFileWriter.initLogPath returns. This is the same call configureAndCheck
     * makes, but no config is applied.
     */
    public static boolean isPathValid(String path) {
        return LogFileWriter.initLogPath(path);
    }

    /**
     * Fills a new set of log output paths; failures are logged.
     *
     * @return Paths to the log file.
     */
    public static LogPaths resolveLogPaths() {
        // The LogPaths object is returned even when filling fails. In that case only an error is
        // logged, so callers get whatever the fill left in its fields and never null.
        LogPaths result = new LogPaths();
        if (!fillLogPaths(result)) {
            error("MLog", "failed to get log output paths.");
        }
        return result;
    }

    public static boolean fillLogPaths(LogPaths out) {
        // Reads config.logFileName at call time, so the result follows the most recently applied
        // config.
        return LogFileWriter.getLogOutputPaths(out, config.logFileName);
    }

    /**
     * Applies the given configuration and sets up the log path.
     *
     * @return true on success
     */
    public static boolean configureAndCheck(String path, LogConfig config) {
        // applyConfig runs first and installs the config even when it reports invalid values.
        // initLogPath is the left operand of &&, so it is evaluated on every call, and the result
        // is true only if both succeed.
        boolean valid = applyConfig(config);
        return LogFileWriter.initLogPath(path) && valid;
    }

    public static void setTag(String tag) {
        // A null or empty tag is ignored and the previous tag is kept. Nothing here sets the tag
        // back to null, which is what getTag needs to fall back to the fmt name.
        if (tag == null || tag.length() == 0) {
            return;
        }
        // Writes into the current LogConfig object, so the caller who passed that object to
        // configureAndCheck sees the new tag too.
        config.tag = tag;
    }

    public static String getLogPath() {
        return LogFileWriter.getLogPath();
    }

    public static LogConfig getConfig() {
        return config;
    }

    /**
     * Apply the settings to serialize the log output into file
     */
    private static boolean applyConfig(LogConfig config) {
        // A null argument becomes a default config: verbose level, "logs.txt", 25 files and 32 *
        // 1024 size.
        if (config == null) {
            config = new LogConfig();
        }
        // The caller's object itself is stored and its logPrefix overwritten below; nothing is
        // copied.
        MLogger.config = config;
        // logFileName must be non-null. The prefix is everything before the first dot, so
        // "logs.txt" gives "logs"; a name without a dot is used whole as the prefix.
        int dot = MLogger.config.logFileName.indexOf(".");
        MLogger.config.logPrefix = dot < 0 ? MLogger.config.logFileName : MLogger.config.logFileName.substring(0, dot);
        // The limits reach LogFileWriter even when this method goes on to return false.
        LogFileWriter.setMaxFiles(config.maxFiles);
        LogFileWriter.setMaxFileSize(config.maxFileSize);

        // False for maxFileSize of zero or less, or an empty logFileName. The config is already
        // installed by then. For example, maxFileSize 0 returns false, yet its level and tag take
        // effect at once.
        return config.maxFileSize <= 0 || isNullOrEmpty(config.logFileName) ? false : true;
    }

    public static void verbose(Object fmt, String msg, Object... args) {
        // Proceeds if either logcat output (level at verbose) or file output (also verboseToFile
        // set) is enabled.
        boolean toLogcat = isVerboseEnabled();
        boolean toFile = isVerboseFileEnabled();
        if (toLogcat || toFile) {
            try {
                // The thread tag is taken here, on the calling thread. Inside the posted runnable
                // it would name the log thread instead. Line -1 and an empty file are passed, so
                // the formatted line ends with "at (:-1)".
                verboseWithCaller(fmt, -1, "", msg, getThreadTag(), toLogcat, toFile, args);
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getThreadTag() {
        // Returns mainTag on the main looper, otherwise the numeric thread id as text, for example
        // "Main&" or "57".
        return Looper.getMainLooper() != Looper.myLooper() ? String.valueOf(Thread.currentThread().getId()) : mainTag;
    }

    public static void verboseToFile(Object fmt, String msg, Object... args) {
        boolean toLogcat = isVerboseEnabled();
        boolean toFile = isVerboseFileEnabled();
        if (toLogcat || toFile) {
            try {
                // Goes through verboseAsync, which sends the plain message to logcat and file
                // without the prefix, tag, pid and thread decoration that formatLogLine adds.
                verboseAsync(fmt, msg, toLogcat, toFile, args);
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static void debug(Object fmt, String msg, Object... args) {
        if (isDebugEnabled()) {
            // Posts the decorated debug line. It goes to logcat and, through writeToLog, to the
            // file whenever external storage is writable.
            debugWithCaller(fmt, msg, getThreadTag(), -1, "", args);
        }
    }

    public static void debugToFile(Object fmt, String msg, Object... args) {
        if (isDebugEnabled()) {
            // Sends the plain message, without formatLogLine decoration, to both logcat and the
            // file.
            debugToFileAsync(fmt, msg, args);
        }
    }

    public static void info(Object fmt, String msg, Object... args) {
        if (isInfoEnabled()) {
            try {
                // Line -1 and an empty file name mark that no caller location is known.
                // String.format runs later, on the log thread, and its failures are caught there.
                infoWithCaller(fmt, msg, getThreadTag(), -1, "", args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void infoToFile(Object fmt, String msg, Object... args) {
        if (isInfoEnabled()) {
            try {
                infoToFileAsync(fmt, msg, args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void warn(Object fmt, String msg, Object... args) {
        if (isWarnEnabled()) {
            try {
                // Same path as info, at warn level, with the "W/: " prefix on the file line.
                warnWithCaller(fmt, msg, getThreadTag(), -1, "", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void warnToFile(Object fmt, String msg, Object... args) {
        if (isWarnEnabled()) {
            try {
                warnToFileAsync(fmt, msg, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void error(Object fmt, String msg, Object... args) {
        if (isErrorEnabled()) {
            try {
                // When the last vararg is a Throwable, errorWithCaller attaches its stack trace to
                // both logcat and file output.
                errorWithCaller(fmt, msg, getThreadTag(), -1, "", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void errorToFile(Object fmt, String msg, Object... args) {
        if (isErrorEnabled()) {
            try {
                // Plain message, without decoration. A trailing Throwable in args still adds the
                // stack trace.
                errorToFileAsync(fmt, msg, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void errorWithStack(Object obj, String prefix, Throwable throwable, Object... args) {
        // The stack text becomes part of msg. With non-empty args, the whole text, trace included,
        // is then passed to String.format as the format string.
        error(obj, prefix + "\n" +
                stackTraceOf(throwable), args);
    }

    public static void errorFileWithStack(Object obj, String prefix, Throwable throwable, Object... args) {
        // Same as errorWithStack, but the message is written undecorated through errorToFile.
        errorToFile(obj, prefix + "\n" +
                stackTraceOf(throwable), args);
    }

    /**
     * Log an error type of message
     *
     * @param fmt tag object; if it is not a String, its simple class name
     *            ({@code fmt.getClass().getSimpleName()}) is used.
     * @param e   the exception which has occurs
     */
    public static void error(Object fmt, Throwable e) {
        if (isErrorEnabled()) {
            // With method "", file "" and line -1, msgForException yields text ending in " at
            // (:-1)". The throwable's trace follows it in logcat and in the file.
            errorWithThrowableCaller(fmt, e, -1, "", "");
        }
    }

    /**
     * Flushing the log into the file
     */
    public static void flush() {
        // Posted rather than run directly, so the flush happens after every write queued before
        // it.
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                LogFileWriter.flush();
            }
        });
    }

    public static void close() {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                // When storage is not writable, LogFileWriter.close is not called at all.
                if (externalStorageExist()) {
                    LogFileWriter.close();
                }
            }
        });
    }

    private static void postToLogThread(Runnable r) {
        // Appends to the end of the looper's queue, which keeps messages in call order. The
        // boolean result of post is ignored.
        logHandler.post(r);
    }

    private static String objClassName(Object fmt) {
        // fmt must not be null. A String is used as it is, for example "Player". Any other object
        // gives its simple class name, for example "MainActivity".
        return fmt instanceof String ? (String) fmt : fmt.getClass().getSimpleName();
    }

    /**
     * Writing the log into the file
     */
    private static void writeToLog(String output) {
        // Taken on the log thread at write time, so it can lag the moment the caller logged if the
        // queue is long.
        long timestamp = System.currentTimeMillis();
        // When external storage is not writable, the message is dropped without notice.
        if (externalStorageExist()) {
            try {
                // getLogFileName is called on each write, so the first write after the hour
                // changes goes to a new file. The false argument is passed through as it stands.
                LogFileWriter.writeLogToFile(LogFileWriter.getLogPath(), getLogFileName(),
                        output, false, timestamp);
            } catch (Throwable e) {
                // Failures go straight to android.util.Log, not through MLogger, so a failing
                // write does not queue another write.
                Log.e("MLog", "writeToLog fail !", e);
            }
        }
    }

    /**
     * update the log file name according to the time changing (according to the system time)
     */
    private static String getLogFileName() {
        boolean yearChanged = false;
        boolean monthChanged = false;
        boolean dayChanged = false;
        boolean hourChanged = false;
        // The Calendar comes from LogFileWriter, so its time zone and clock are set there.
        Calendar current = LogFileWriter.getCalendar();
        int fullyear = current.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding one gives 1 to 12 for the name and for
        // lastDateTime[1].
        int month = current.get(Calendar.MONTH) + 1;
        int day = current.get(Calendar.DAY_OF_MONTH);
        int hour = current.get(Calendar.HOUR_OF_DAY);
        // check whether the time has changed
        if (fullyear != lastDateTime[0]) {
            yearChanged = true;
            lastDateTime[0] = fullyear;
        }

        if (month != lastDateTime[1]) {
            monthChanged = true;
            lastDateTime[1] = month;
        }

        if (day != lastDateTime[2]) {
            dayChanged = true;
            lastDateTime[2] = day;
        }

        if (hour != lastDateTime[3]) {
            hourChanged = true;
            lastDateTime[3] = hour;
        }

        // determine whether get a new log name
        boolean newLogName = yearChanged || monthChanged || dayChanged || hourChanged;

        // A change in any one of the four fields rebuilds the name. Two writes in the same hour
        // share one file name, and the first write of the next hour gets a new one.
        if (newLogName) {
            // get a new name
            StringBuffer sb = new StringBuffer(getConfig().logPrefix + "_" + fullyear);
            // Month, day and hour are zero-padded to two digits. With prefix "logs", month 3, day
            // 7 and hour 9 the result is "logs_<year>_03_07_09.txt".
            if (month > 9) {
                sb.append("_").append(month);
            } else {
                sb.append("_0").append(month);
            }
            if (day > 9) {
                sb.append("_").append(day);
            } else {
                sb.append("_0").append(day);
            }

            if (hour > 9) {
                sb.append("_").append(hour);
            } else {
                sb.append("_0").append(hour);
            }
            sb.append(".txt");
            currentFileName = sb.toString();
        }

        // Returns the cached name when nothing changed. Only the first call after a change pays
        // for the StringBuffer work.
        return currentFileName;
    }

    /**
     * Logging exception information in the file
     */
    private static void logToFile(final String output, final Throwable e) {
        // Posted again even when called from a runnable already on the log thread. The file entry
        // therefore lands after any messages queued in between, while the logcat line was printed
        // at once.
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                StringWriter writer = new StringWriter();
                writer.write(output);
                writer.write("\n");
                // e must not be null. The text is output, then a newline, then the full
                // printStackTrace output including causes.
                e.printStackTrace(new PrintWriter(writer));
                writeToLog(writer.toString());
            }
        });
    }

    /**
     * The parameter named line holds the caller's file name, and lineNumber holds the number. For
     * example, tag "Net", method "run", file "Foo.java" and 42 give "Net Exception occurs at
     * (P:1234)(T:5) at run (Foo.java:42)".
     */
    private static String msgForException(Object fmt, String methodName, String line, int lineNumber) {
        StringBuilder logBuilder = new StringBuilder();
        if (fmt instanceof String) {
            logBuilder.append((String) fmt);
        } else {
            logBuilder.append(fmt.getClass().getSimpleName());
        }

        logBuilder.append(" Exception occurs at ");
        logBuilder.append("(P:")
                .append(android.os.Process.myPid()).append(")")
                .append("(T:").append(Thread.currentThread().getId()).append(")");
        return logBuilder
                .append(" at ")
                .append(methodName)
                .append(" (")
                .append(line).append(":" + lineNumber)
                .append(")").toString();
    }

    /**
     * The first four characters are always a level prefix such as "V/: ", which callers strip with
     * substring(4) for logcat and keep for the file. For example, INFO, fmt "Net", input "ok",
     * thread "Main&", file "" and line -1 give "I/: [Net]ok(P:1234)(T:Main&)at (:-1)".
     */
    private static String formatLogLine(int level, Object fmt, String fileName,
                                        int line, String threadName, String input) {
        StringBuilder logBuilder = new StringBuilder();

        switch (level) {
            case LogConfig.LEVEL_VERBOSE:
                logBuilder.append("V/: ");
                break;
            case LogConfig.LEVEL_DEBUG:
                logBuilder.append("D/: ");
                break;
            case LogConfig.LEVEL_INFO:
                logBuilder.append("I/: ");
                break;
            case LogConfig.LEVEL_WARN:
                logBuilder.append("W/: ");
                break;
            case LogConfig.LEVEL_ERROR:
                logBuilder.append("E/: ");
                break;
            default:
                // Any level outside the five constants is labelled as info, which keeps the prefix
                // four characters long.
                logBuilder.append("I/: ");
        }

        logBuilder.append("[");
        logBuilder.append(objClassName(fmt)).append("]");
        logBuilder.append(input).append("(P:")
                .append(android.os.Process.myPid()).append(")")
                .append("(T:");
        // This runs on the log thread, so both fallback branches describe the log thread, not the
        // thread that made the logging call.
        if (threadName != null) {
            logBuilder.append(threadName);
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            logBuilder.append("Main");
        } else {
            logBuilder.append(Thread.currentThread().getId());
        }

        return logBuilder
                .append(")")
                .append("at (")
                .append(fileName)
                .append(":")
                .append(line)
                .append(")")
                .toString();
    }

    private static StackTraceElement[] currentStackTrace() {
        return Thread.currentThread().getStackTrace();
    }

    private static int getCallerLineNumber(StackTraceElement element) {
        int line = 0;
        try {
            // On failure, an error is logged and the last frame of the current stack, the
            // outermost caller, is used instead. The file-name and method-name helpers below
            // follow the same pattern.
            line = element.getLineNumber();
        } catch (Throwable e) {
            error("MLog", "getCallerLineNumber " + e);
            StackTraceElement[] s = Thread.currentThread().getStackTrace();
            if (s != null && s.length > 0) {
                line = s[s.length - 1].getLineNumber();
            }
        }
        return line;
    }

    private static String getCallerFileName(StackTraceElement element) {
        String fileName = "";
        try {
            fileName = element.getFileName();
        } catch (Throwable e) {
            error("MLog", "getCallerFilename " + e);
            StackTraceElement[] s = Thread.currentThread().getStackTrace();
            if (s != null && s.length > 0) {
                fileName = s[s.length - 1].getFileName();
            }
        }
        return fileName;
    }

    private static String getCallerMethodName(StackTraceElement element) {
        String methodName = "";
        try {
            methodName = element.getMethodName();
        } catch (Throwable e) {
            error("MLog", "getCallerMethodName " + e);
            StackTraceElement[] s = Thread.currentThread().getStackTrace();
            if (s != null && s.length > 0) {
                methodName = s[s.length - 1].getMethodName();
            }
        }
        return methodName;
    }

    private static String getThreadStacksKeyword() {
        // Null unless a config sets stackKeyword. With no keyword, the filter in printStackTraces
        // matches no frame.
        return config.stackKeyword;
    }

    public static void printThreadStacks() {
        // printAll is false here, so with no keyword configured only the two separator lines are
        // printed.
        printThreadStacks(getCallStackTag(), getThreadStacksKeyword(), false, false);
    }

    public static void printThreadStacks(String tag) {
        // printAll turns true when no keyword is configured, so every frame is printed instead of
        // none.
        printThreadStacks(tag, getThreadStacksKeyword(), isNullOrEmpty(getThreadStacksKeyword()), false);
    }

    public static void printExceptionStacks(Throwable throwable, String tag) {
        // Prints the throwable's own frames, not the current thread's, with the same keyword rule
        // as printStackTraces(stacks, tag).
        printStackTraces(throwable.getStackTrace(), tag);
    }

    public static void printThreadStacks(String tag, String stackKeyword) {
        printThreadStacks(tag, stackKeyword, false, false);
    }

    public static void printThreadStacks(String tag, String stackKeyword,
                                         boolean printAll, boolean logIfNoKeywords) {
        // The array includes getStackTrace and this method's own frames, which the keyword filter
        // usually drops.
        printStackTraces(Thread.currentThread().getStackTrace(), tag, stackKeyword, printAll, logIfNoKeywords);
    }

    public static void printStackTraces(StackTraceElement[] stacks, String tag) {
        printStackTraces(stacks, tag, getThreadStacksKeyword(), isNullOrEmpty(config.stackKeyword), false);
    }

    private static void printStackTraces(StackTraceElement[] stacks, String tag, String stackKeyword, boolean printAll, boolean logIfNoKeywords) {
        // Frames are logged one line per message between two separator lines. Since each line is
        // posted separately, they stay in order on the log thread.
        printLog(tag, "------------------------------------", logIfNoKeywords);
        for (StackTraceElement e : stacks) {
            String line = e.toString();
            // && binds tighter than ||. A frame prints when printAll is set, or when a keyword
            // exists and occurs in the frame text. For example, keyword "com.yy" keeps
            // "com.yy.mobile.Foo.bar(Foo.java:10)".
            if (printAll || !isNullOrEmpty(stackKeyword) && line.indexOf(stackKeyword) != -1) {
                printLog(tag, line, logIfNoKeywords);
            }
        }
        printLog(tag, "------------------------------------", logIfNoKeywords);
    }

    private static void printLog(String tag, String msg, boolean logIfNoKeywords) {
        // The flag only picks info or debug level. With no args, String.format is skipped, so a
        // '%' in a frame line is printed literally.
        if (logIfNoKeywords) {
            info(tag, msg);
        } else {
            debug(tag, msg);
        }
    }

    public static String stackTraceOf(Throwable e) {
        String result = "";
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        try {
            // If printing fails, the partial text written so far is still returned and the failure
            // is logged.
            e.printStackTrace(pw);
        } catch (Throwable ex) {
            error("stackTraceOf", "" + ex);
        }
        result = writer.toString();
        return result;
    }

    public static String getCurrentStackString() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Frames joined by newlines. The first entries are getStackTrace and this method itself.
        return TextUtils.join("\n", elements);
    }

    private static String getTag(Object fmt) {
        // The volatile field is read once into c, so the null check and the read see the same
        // config even if it is replaced in between.
        LogConfig c = MLogger.config;
        String tag;
        if (c.tag == null) {
            // fmt is used only when no tag is configured. Once a tag is set, every message shares
            // that tag and fmt only shows inside the formatted line.
            tag = fmt instanceof String ? (String) fmt : fmt.getClass().getSimpleName();
        } else {
            tag = c.tag;
        }
        return tag;
    }

    private static String getCallStackTag() {
        // "CallStack" is used only when no tag has been configured.
        return config.tag == null ? "CallStack" : config.tag;
    }

    private static boolean isVerboseEnabled() {
        // Levels ascend from verbose 1 to error 5, and a level is on when the configured level is
        // at or below it. For example, level WARN (4) enables warn and error only.
        return config.level <= LogConfig.LEVEL_VERBOSE;
    }

    private static boolean isVerboseFileEnabled() {
        // Verbose output reaches the file only when verboseToFile is also set. The other levels
        // have no such switch.
        return config.level <= LogConfig.LEVEL_VERBOSE && config.verboseToFile;
    }

    /**
     * @return true if the configured level allows debug output.
     */
    private static boolean isDebugEnabled() {
        return config.level <= LogConfig.LEVEL_DEBUG;
    }

    private static boolean isInfoEnabled() {
        return config.level <= LogConfig.LEVEL_INFO;
    }

    private static boolean isWarnEnabled() {
        return config.level <= LogConfig.LEVEL_WARN;
    }

    private static boolean isErrorEnabled() {
        return config.level <= LogConfig.LEVEL_ERROR;
    }

    /**
     * Test whether the external storage is writable.
     */
    private static boolean externalStorageExist() {
        // Every file write and close is gated on this check against AppConfig.
        return com.yy.mobile.config.AppConfig.getInstance().isExternalWritable();
    }

    /**
     * Returns true if the input string is null or empty.
     *
     * @param input The input string, whose checking status is in question.
     * @return true if the input string is null or empty.
     */
    private static boolean isNullOrEmpty(String input) {
        return input == null || input.length() == 0;
    }

    private static void verboseAsync(Object fmt, String msg, boolean toLogcat, boolean toFile,
                                     Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }

                    if (toLogcat) {
                        Log.v(getTag(fmt), logMsg);
                    }

                    if (toFile) {
                        writeToLog(logMsg);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static void verboseWithCaller(final Object fmt, final int line, final String callerFile,
                                          final String msg, final String threadName, final boolean toLogcat,
                                          final boolean toFile, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                // Formatting, the logcat call and the file write all sit inside the toLogcat
                // branch.
                try {
                    if (toLogcat) {
                        String logMsg;
                        if (args == null || args.length == 0) {
                            logMsg = msg;
                        } else {
                            logMsg = String.format(msg, args);
                        }
                        String formattedMsg = formatLogLine(
                                LogConfig.LEVEL_VERBOSE, fmt, callerFile, line, threadName, logMsg);
                        // substring(4) removes "V/: ", because Log.v already records the level.
                        Log.v(getTag(fmt), formattedMsg.substring(4));

                        if (toFile) {
                            writeToLog(formattedMsg);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static void debugToFileAsync(final Object fmt, final String msg, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }
                    Log.d(getTag(fmt), logMsg);
                    writeToLog(logMsg);
                } catch (Throwable e) {
                    // A formatting or write failure is wrapped with the raw msg and printed to
                    // stderr. It is not written to the log file.
                    Exception ex = new Exception("exception when logging \"" + msg + "\"", e);
                    ex.printStackTrace();
                }

            }
        });
    }

    private static void debugWithCaller(final Object fmt, final String msg,
                                        final String threadName, final int line, final String callerFile, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }

                    String formattedMsg = formatLogLine(
                            LogConfig.LEVEL_DEBUG, fmt, callerFile, line, threadName, logMsg);
                    // The stripped line goes to logcat; the file keeps the full "D/: " line.
                    Log.d(getTag(fmt), formattedMsg.substring(4));
                    writeToLog(formattedMsg);
                } catch (Throwable e) {
                    Exception ex = new Exception("exception when logging \"" + msg + "\"", e);
                    ex.printStackTrace();
                }

            }
        });
    }

    private static void infoToFileAsync(final Object fmt, final String msg, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }
                    // Plain message, without pid, thread or location decoration.
                    Log.i(getTag(fmt), logMsg);
                    writeToLog(logMsg);
                } catch (Throwable e) {
                    Exception ex = new Exception("exception when logging \"" + msg + "\"", e);
                    ex.printStackTrace();
                }
            }
        });
    }

    private static void infoWithCaller(final Object fmt, final String msg,
                                       final String threadName, final int line, final String callerFile, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }

                    String formattedMsg = formatLogLine(
                            LogConfig.LEVEL_INFO, fmt, callerFile, line, threadName, logMsg);
                    // Same shape as debugWithCaller, with "I/: " stripped for logcat.
                    Log.i(getTag(fmt), formattedMsg.substring(4));
                    writeToLog(formattedMsg);

                } catch (Throwable e) {
                    Exception ex = new Exception("exception when logging \"" + msg + "\"", e);
                    ex.printStackTrace();
                }
            }
        });
    }

    private static void warnToFileAsync(final Object fmt, final String msg, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }
                    // Plain message at warn level.
                    Log.w(getTag(fmt), logMsg);
                    writeToLog(logMsg);
                } catch (Throwable e) {
                    Exception ex = new Exception("exception when logging \"" + msg + "\"", e);
                    ex.printStackTrace();
                }

            }
        });
    }

    private static void warnWithCaller(final Object fmt, final String msg, final String threadName,
                                       final int line, final String callerFile, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }

                    String formattedLogMsg = formatLogLine(
                            LogConfig.LEVEL_WARN, fmt, callerFile, line, threadName, logMsg);
                    // The full line including "W/: " goes to the file.
                    Log.w(getTag(fmt), formattedLogMsg.substring(4));
                    writeToLog(formattedLogMsg);
                } catch (Throwable e) {
                    Exception ex = new Exception("exception when logging \"" + msg + "\"", e);
                    ex.printStackTrace();
                }
            }
        });
    }

    private static void errorToFileAsync(final Object fmt, final String msg, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }

                    // The trailing Throwable is still among the format arguments, and
                    // String.format ignores extra ones. For example, ("Net", "failed %s", url, ex)
                    // formats "failed <url>" and attaches ex's trace.
                    if (null != args && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                        Throwable throwable = (Throwable) args[args.length - 1];
                        Log.e(getTag(fmt), logMsg, throwable);
                        // Goes through logToFile, which posts again, so the file entry is written
                        // after anything queued in between.
                        logToFile(logMsg, throwable);
                    } else {
                        Log.e(getTag(fmt), logMsg);
                        writeToLog(logMsg);
                    }
                } catch (Throwable e) {
                    Exception ex = new Exception("exception when logging \"" + msg + "\"", e);
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Append line number and file name of the log caller. This is very useful information
     * when the flow gets completely messed up in multi-threads scenario.
     */
    private static void errorWithCaller(final Object fmt, final String msg,
                                        final String threadName, final int line, final String callerFile, final Object... args) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logMsg;
                    if (args == null || args.length == 0) {
                        logMsg = msg;
                    } else {
                        logMsg = String.format(msg, args);
                    }

                    String formattedMsg = formatLogLine(
                            LogConfig.LEVEL_ERROR, fmt, callerFile, line, threadName, logMsg);
                    // Same Throwable rule as errorToFileAsync, but the decorated line is used.
                    // logcat gets it without "E/: ", while the file gets it in full, plus the
                    // stack trace.
                    if (null != args && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                        Throwable throwable = (Throwable) args[args.length - 1];
                        Log.e(getTag(fmt), formattedMsg.substring(4), throwable);
                        logToFile(formattedMsg, throwable);
                    } else {
                        Log.e(getTag(fmt), formattedMsg.substring(4));
                        writeToLog(formattedMsg);
                    }
                } catch (Throwable e) {
                    Exception ex = new Exception("exception when logging \"" + msg + "\"", e);
                    ex.printStackTrace();
                }

            }
        });
    }

    private static void errorAsync(final Object fmt, final Throwable e, final String msg) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message is only the tag text from fmt; the throwable carries the
                    // details.
                    String logMsg = objClassName(fmt);
                    Log.e(getTag(fmt), logMsg, e);
                    logToFile(logMsg, e);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private static void errorWithThrowableCaller(final Object fmt, final Throwable e, final int line,
                                                 final String callerFile, final String callerMethod) {
        postToLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Arguments go in the order method, file, line, matching msgForException's
                    // parameters named methodName, line and lineNumber.
                    String logMsg = msgForException(fmt, callerMethod, callerFile, line);
                    Log.e(getTag(fmt), logMsg, e);
                    logToFile(logMsg, e);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static <T> int collectionSize(Collection<T> collection) {
        // Returns 0 whenever EmptyUtils.empty reports the collection as empty; otherwise returns
        // its size.
        return EmptyUtils.empty(collection) ? 0 : collection.size();
    }

    public static <T, V> int mapSize(Map<T, V> map) {
        // Same rule for maps, using EmptyUtils.empty(map).
        return EmptyUtils.empty(map) ? 0 : map.size();
    }

    /**
     * Plain mutable holder with no validation. applyConfig copies its limits into LogFileWriter
     * and derives logPrefix from logFileName.
     */
    public static class LogConfig {
        public static final int LEVEL_VERBOSE = 1;
        public static final int LEVEL_DEBUG = 2;
        public static final int LEVEL_INFO = 3;
        public static final int LEVEL_WARN = 4;
        public static final int LEVEL_ERROR = 5;

        public String tag;
        /**
         * Substring that printStackTraces looks for in each frame's text. Null means no filter
         * keyword.
         */
        public String stackKeyword;
        /** 打印等级 */
        public int level = LEVEL_VERBOSE;
        public boolean verboseToFile = false;

        /**
         * Both limits are passed unchanged to LogFileWriter by applyConfig. maxFileSize is 32 *
         * 1024 = 32768.
         */
        public int maxFiles = 25;
        public int maxFileSize = 32 * 1024;

        public String logFileName = "logs.txt";
        /**
         * Matches what applyConfig derives from "logs.txt". A config never passed through
         * applyConfig still gives "logs_..." file names.
         */
        public String logPrefix = "logs";
    }


    /**
     * Filled by LogFileWriter.getLogOutputPaths through fillLogPaths.
     */
    public static class LogPaths {
        public String dirPath;

        public String fileName;

        public String fullPath;
    }

    public static void logLine(String msg) {
        // Bypasses the level check and the log thread; handling is left entirely to LogUtil.
        LogUtil.logLine(msg);
    }

    public static void logLineWithLevel(String msg, int level) {
        LogUtil.logLineWithLevel(msg, level);
    }

    // The names some callers use for the methods above.

    public static boolean initialize(String path, LogConfig config) {
        // Same result as configureAndCheck, including installing the config even when false is
        // returned.
        return configureAndCheck(path, config);
    }

    public static void log(Object fmt, String msg) {
        // Info level with no args, so msg is never passed to String.format.
        info(fmt, msg);
    }

    public static void trace(String msg) {
        logLine(msg);
    }

    public static void v(String msg, int level) {
        logLineWithLevel(msg, level);
    }

    public static void errorWithFormat(Object fmt, String msg, Object... args) {
        error(fmt, msg, args);
    }

    public static void errorWithArgs(Object fmt, String msg, Object... args) {
        error(fmt, msg, args);
    }

    public static void logFormat(Object fmt, String msg, Object... args) {
        // Logs at error level, exactly as error(fmt, msg, args).
        error(fmt, msg, args);
    }

    public static void logException(Object obj, String prefix, Throwable throwable) {
        // This and the three methods below give identical output: prefix, newline and stack trace
        // at error level, with no args.
        errorWithStack(obj, prefix, throwable);
    }

    public static void logThrowable(Object obj, String prefix, Throwable throwable) {
        errorWithStack(obj, prefix, throwable);
    }

    public static void errorWithException(Object obj, String prefix, Throwable throwable) {
        errorWithStack(obj, prefix, throwable);
    }

    public static void exception(Object obj, String prefix, Throwable throwable) {
        errorWithStack(obj, prefix, throwable);
    }
}
