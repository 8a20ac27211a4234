package com.garvato.core.live.LiveCore;

import com.garvato.core.live.livedata.LineData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播核心内部状态
 */
public class LiveCoreState {
    /** 分发状态机 */
    public HashMap<Integer, LiveListState> fragmentMap = new HashMap<>();
    /** 分页 id 列表 */
    public List<Integer> pageableIds = new ArrayList<>();
    /** 是否已经在请求直播列表 */
    public  boolean isLoading = false;
    /** 数据列表 */
    public ArrayList<LineData> dataList = new ArrayList<>();
    /** 当前请求的页码 */
    public int currentPage = 0;
    /** 页大小 */
    public int pageCount = 0;
    /** 转菜单和请求直播列表之间透传数据 */
    public HashMap<String,String> bizMap = new HashMap<>();

}
