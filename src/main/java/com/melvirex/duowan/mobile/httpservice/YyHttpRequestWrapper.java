/*
 * Groups the value types used with the HTTP service: priorities, result classes extending
 * HttpResultBase, cancel requests and schedule requests. Cancel and schedule objects are plain
 * data holders. Their perform method logs the URL and enqueues the object itself on the
 * YyHttpService singleton, where its concrete subclass type reaches the service unchanged.
 * FormEntry describes one form field, and its Type values match the part kinds HttpMultipartEntity
 * can add.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.dodola.rocoo.Hack;
import com.melvirex.duowan.mobile.utils.StringUtils;
import com.yy.pushsvc.util.PushLog;

import java.util.List;

public class YyHttpRequestWrapper {

    public YyHttpRequestWrapper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 通用的 HTTP 请求优先级
     */
    public enum YyHttpRequestPriority {
        /**
         * Ordered by integer value, 1 for Low up to 3 for High, as read through getIntValue.
         */
        Low(1),
        Default(2),
        High(3);

        public int getIntValue() {
            return mValue;
        }

        private int mValue;

        YyHttpRequestPriority(int value) {
            mValue = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    };

    /**
     * 通用的 HTTP 请求结果
     */
    public static class HttpStringResult extends HttpResultBase {
        public String content;

        public HttpStringResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            // For example, a successful result with content "ok" prints "Success:ok".
            return String.format("%s:%s", status, content);
        }

        public boolean isSuccessWithContent() {
            // True only when status is Success and content is neither null nor empty as judged by
            // StringUtils.
            return !StringUtils.isNullOrEmpty(content) && (this.status == Result.Success);
        }
    }

    public static class HttpFileResult extends HttpResultBase {
        public String filePath;

        public HttpFileResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class HttpContentResult extends HttpResultBase {
        public String content;

        public HttpContentResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    // 通过 url 索引请求
    public static class CancelRequestBase {
        public String mUrl;

        public CancelRequestBase() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Does not cancel anything itself; the object is only placed on the service queue.
         */
        public void perform() {
            PushLog.inst().log("CancelRequestBase.perform cancel request with url: " + mUrl);

            YyHttpService service = YyHttpService.getInstance();
            service.enqueue(this);
        }
    }
    public static class CancelRequest extends CancelRequestBase {
        public CancelRequest(String url) {
            this.mUrl = url;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    /**
     * Carries the target file path along with the URL.
     */
    public static class CancelDownloadRequest extends CancelRequestBase {
        public CancelDownloadRequest(String url, String filePath) {
            this.mUrl = url;
            this.filePath = filePath;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        public String filePath;
    }
    public static class CancelFileRequest extends CancelRequestBase {
        public CancelFileRequest(String url) {
            this.mUrl = url;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        /**
         * Not set by the constructor, so it stays null unless assigned.
         */
        public String filePath;
    }

    public static class ScheduleRequestBase {
        public String mUrl;
        public Object userData;
        /**
         * Left null by the base constructor unless a subclass or caller sets it.
         */
        public YyHttpRequestPriority priority;
        public int timeout;

        public ScheduleRequestBase() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Enqueues this object on the singleton, so the subclass fields travel with it.
         */
        public void perform() {
            PushLog.inst().log("ScheduleRequestBase.perform schedule request with url: " + mUrl);
            YyHttpService hosd = YyHttpService.getInstance();
            hosd.enqueue(this);
        }
    }
    public static class ScheduleRequest extends ScheduleRequestBase {
        public ScheduleRequest(String url, YyHttpRequestPriority priority, int timeout) {
            this.mUrl = url;
            this.priority = priority;
            this.timeout = timeout;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    public static class ScheduleFormRequest extends ScheduleRequestBase {
        public List<String> tags;
        public List<FormEntry> formEntries;
        /**
         * Neither formName nor userData is set by the constructor.
         */
        public String formName;
        public ScheduleFormRequest(String url, List<FormEntry> fes,List<String> tags,
                                   YyHttpRequestPriority priority, int timeout) {
            this.mUrl = url;
            this.tags = tags;
            this.formEntries=fes;
            this.priority = priority;
            this.timeout = timeout;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class ScheduleDownloadRequest extends ScheduleRequestBase {
        public List<String> tags;
        public boolean resumable;
        public String filePath;

        public String getTempPath() {
            // For "a.apk" this gives "a.apk.tmp"; a null path gives null.
            return filePath == null ? null : filePath + ".tmp";
        }

        public ScheduleDownloadRequest(String url, String path, YyHttpRequestPriority priority,
                                       int timeout, boolean resumable) {
            this.mUrl = url;
            this.filePath = path;
            this.priority = priority;
            this.timeout = timeout;
            this.resumable = resumable;
        }

        public ScheduleDownloadRequest(String url, String path, YyHttpRequestPriority priority,
                                       int timeout) {
            // Defaults resumable to false.
            this(url, path, priority, timeout, false);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class FormEntry{
        public String name;
        public String value;

        public static enum Type
        {
            String,
            File,
            ZipData,
            ZipFile,
            FileBlock,
            FileData;

            Type() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
        /**
         * index, count and size are not set by the constructor and stay 0 unless assigned.
         */
        public Type type;
        public int index;
        public int count;

        public int size;

        public FormEntry(Type type, String name,String value)
        {
            this.type=type;
            this.name=name;
            this.value=value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
