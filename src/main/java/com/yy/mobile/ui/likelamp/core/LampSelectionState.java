package com.yy.mobile.ui.likelamp.core;

/**
 * 点灯最后选中的位置
 */
public class LampSelectionState {

    /**
     * The Selected id.
     */
    public String selectedId;

    /**
     * The Quick id.
     */
    public String quickId;

    /**
     * The Recent id.
     */
    public String recentId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * uid is public and also has accessors. Both paths read and write the same field.
     */
    public String uid;

    /**
     * The constant sInstance.
     */
    private static LampSelectionState sInstance;

    public LampSelectionState() {
    }

    /**
     * 获取LampSelectionState 该类为全局单例模式
     *
     * @return instance instance
     */
    public synchronized static LampSelectionState getInstance() {
        // The instance is created lazily under the class lock. The public constructor still allows
        // separate instances that share no state with this one.
        if (sInstance == null) {
            sInstance = new LampSelectionState();
        }
        return sInstance;
    }

    /**
     * Gets selected id.
     *
     * @return the selected id
     */
    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Sets selected id.
     *
     * @param selectedId the selected id
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Gets quick id.
     *
     * @return the quick id
     */
    public String getQuickId() {
        return quickId;
    }

    /**
     * Sets quick id.
     *
     * @param quickId the quick id
     */
    public void setQuickId(String quickId) {
        this.quickId = quickId;
    }

    /**
     * Gets recent id.
     *
     * @return the recent id
     */
    public String getRecentId() {
        return recentId;
    }

    /**
     * Sets recent id.
     *
     * @param recentId the recent id
     */
    public void setRecentId(String recentId) {
        this.recentId = recentId;
    }

    /**
     * Release.
     */
    public void release() {
        // Only the shared reference is dropped. Holders of the old instance keep its ids, and the
        // next getInstance starts with every id null.
        if (sInstance != null) {
            sInstance = null;
        }
    }
}
