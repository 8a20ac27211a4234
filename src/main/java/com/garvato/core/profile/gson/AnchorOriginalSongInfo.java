package com.garvato.core.profile.gson;

/**
 * An anchor's original-song card as the idol server returns it (Gson model): the fields of
 * "data" keep the server's names. A response without "data" means the anchor has no song yet.
 */
public class AnchorOriginalSongInfo {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String url;
        private String coverImg;
        private String name;
        private String title;
        private int supportNum;
        private int shareNum;
        /** 1 once the current user has supported the anchor. */
        private int isSupport;
        private int period;
        private int wid;

        public String getUrl() {
            return url;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public int getSupportNum() {
            return supportNum;
        }

        public void setSupportNum(int supportNum) {
            this.supportNum = supportNum;
        }

        public int getShareNum() {
            return shareNum;
        }

        public int getIsSupport() {
            return isSupport;
        }

        public void setIsSupport(int isSupport) {
            this.isSupport = isSupport;
        }

        public int getPeriod() {
            return period;
        }

        public int getWid() {
            return wid;
        }
    }
}
