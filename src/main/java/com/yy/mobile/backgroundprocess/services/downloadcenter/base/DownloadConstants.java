/*
 * Holds the integer and string constants of the download center: task types, modes and states, and
 * the Bundle keys under which DownloadTaskInfo stores each task's fields. Other nested groups name
 * digest algorithms, HTTP header keys and statistics keys.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

public class DownloadConstants {
    
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    
    public static final int STATE_ERROR = 3;
	
	/** 任务类型 **/
	public static class DownloadType {
		/** 单线程任务 **/
		public static final int TYPE_SINGLE = 1;
		public static final int TYPE_MULTI = 2;
	}

	/**
	 * 下载模式
	 */
	public static class DownloadMode {
		/** 正常模式 */
		public static final int NORMAL = 1;
		/** 静默模式 */
		public static final int MODE_SILENT = 2;
	}

    
    /** 任务Bundle的Key值 **/
    public static class TaskBundleKeys {
        
        /**
         * Keys into the Bundle wrapped by DownloadTaskInfo; create writes TYPE, DGROUP, URL, PATH,
         * FILENAME, STATE and a non-empty LABEL, and getTargetFile joins PATH and FILENAME.
         */
        public static final String ID = "id";
        public static final String LABEL = "label";

        public static final String URL = "url"; // 下载地址
        public static final String PATH = "path"; // 文件保存路径
        public static final String FILENAME = "filename";
        /**
         * Holds a DownloadState value; create sets it to WAITING.
         */
        public static final String STATE = "state";

        public static final String TYPE = "type";
        public static final String SIZE = "size";
        public static final String CUR_SIZE = "cursize";

        public static final String CTIME = "ctime";
        public static final String ETAG_KEY = "etagkey";
        public static final String MR_TIMES = "mrtimes";
        public static final String CR_TIMES = "crtimes";

        public static final String DGROUP = "dgroup";   // 下载组
        
        public static final String CTRANS = "ctrans";
        /**
         * Names the nested Bundle of string extras that DownloadTaskInfo creates on first use and
         * flattens with its own separators.
         */
        public static final String EXTMAP = "extmap";

        public static final String ERROR_INFO_KEY = "errorinfo";


        public static final String UNZIP = "unzip";
        public static final String TGABOVE = "tgabove";
    }

    /**
     * Equals the -1 that DownloadTaskInfo.getInt returns for a missing key.
     */
    public static final int INVALID_STATE = -1;
    /**
     * 任务状态
     * 
     */
    public static class DownloadState {

        /**
         * 等待
         */
        public static final int WAITING = 1;

        /**
         * 已暂停
         */
        public static final int PAUSED = 2;

        /**
         * 下载中
         */
        public static final int DOWNLOADING = 3;

        /**
         * 下载失败
         */
        public static final int FAILED = 4;

        /**
         * 下载完成
         */
        public static final int FINISHED = 5;
    }

    /** 摘要算法 */
    public static class DigestAlgorithm {
        public static final String SHA1 = "sha1";
        public static final String MD5 = "md5";
    }

    /** Http头的key */
    public static class HttpHeaders {
        public static final String REFERER = "referer";
        /**
         * Values are lowercase key strings such as useragent, not literal header names like
         * User-Agent.
         */
        public static final String USER_AGENT = "useragent";
        public static final String COOKIE = "cookie";
    }
    
    
    /** 用于统计上报的Key值 */
    public static class StatKeys {
        public static final String STAT_REQUEST = "statrequest";
        public static final String IPS = "ips";
        public static final String LAST_IP_INDEX = "lastipindex";
        public static final String DATA_COLLECTED = "datacollected";
        public static final String LAST_PROGRESS_UPDATE_TIME = "lastProgressUpdateTime";
        /**
         * Same string as TaskBundleKeys.ERROR_INFO_KEY, so both name one entry if written to the
         * same map.
         */
        public static final String ERROR_INFO = "errorinfo";
    }
    
}
