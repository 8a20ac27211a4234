/*
 * Maps integer view types to ListTypeView classes in one static registry shared by the whole
 * process, and builds a new instance on every lookup. Callers register a class under the same
 * number used as ItemTypeData.viewType before any list asks for that type. getListTypeView then
 * calls the class's no-argument constructor by reflection, so every registered class needs an
 * accessible one. Failures are logged and returned as null rather than thrown, so callers must
 * handle a null view.
 */
package com.yy.mobile.ui.common.baselist;

import com.yy.mobile.util.log.MLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ListTypeFactory is base factory to create ListTypeFactory,
 * client must be use this to register listTypeView and according to different viewType show different listTypeView.
 */
public class ListTypeFactory {
    private static final String TAG = "ListTypeFactory";
    /**
     * A ConcurrentHashMap lets registration, removal and lookup run on different threads without
     * extra locking. It rejects null keys and values, which the null checks in
     * registerListTypeViewClass keep away from put.
     */
    private static final Map<Integer, Class<? extends ListTypeView>> listTypeViews = new ConcurrentHashMap<Integer, Class<? extends ListTypeView>>();

    /**
     * 注册ListTypeViewClass
     * @param id ItemTypeData中的viewType
     * @param iListTypeView 不同的ListTypeView
     */
    public static void registerListTypeViewClass(Integer id, Class<? extends ListTypeView> iListTypeView) {
        if (listTypeViews == null || iListTypeView == null || id == null) {
            MLogger.error(TAG, "registerListTypeViewClass class  listTypeViews == null || iListTypeView == null || id == null");
            return;
        }
        // Registering an id that is already present silently replaces the earlier class.
        listTypeViews.put(id, iListTypeView);
        MLogger.debug(TAG, "registerListTypeViewClass class " + iListTypeView.getName());
    }

    /**
     * 获取ListTypeView
     */
    public static <T extends ListTypeView> T getListTypeView(Integer id) {
        if (id == null || listTypeViews == null) {
            MLogger.error(TAG, "getListTypeView id == null || listTypeViews == null ");
            return null;
        }
        T view = null;
        try {
            // This unchecked cast does not verify the caller's T. If the registered class does not
            // match, the ClassCastException is raised at the caller's assignment, outside this try
            // block.
            Class<T> cla = (Class<T>) listTypeViews.get(id);
            if (cla != null) {
                synchronized (ListTypeFactory.class) {
                    view = cla.newInstance();
                }
            } else {
                MLogger.error(TAG, "No registerListTypeViewClass for: " + id);
            }
        } catch (Throwable e) {
            MLogger.error(TAG, "getListTypeView error == " + e);
        }
        return view;
    }

    /**
     * 移除ListTypeView集合
     */
    private static void removeListTypeViews() {
        if (listTypeViews != null) {
            listTypeViews.clear();
            MLogger.info(TAG, "removeListTypeViews call");
        }
    }

    /**
     * 按id移除ListTypeView
     */
    public static synchronized void removeListTypeViewById(Integer id) {
        if (listTypeViews != null) {
            listTypeViews.remove(id);
            MLogger.info(TAG, "removeTypeViewById call id ==" + id);
        }
    }

    public static int getListTypeViewCount(){
        return listTypeViews.size();
    }
}
