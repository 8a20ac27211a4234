package com.garvato.core.mobilelive;

import com.garvato.core.CoreMarker;

/**
 * Segments added later are chained after earlier ones. A second outside every segment returns the
 * last segment's final count.
 */
public interface IAudienceCore extends CoreMarker {

    /**
     *
     * 根据相对于开始时间的秒数，输出虚拟观看人数
     *
     * @param videoSecond 相对于开始时间的秒数
     * @exception AudienceException
     * @return 虚拟观看人数
     */
    public int getAudienceCount(int videoSecond) throws AudienceException;

    /**
     *
     * 设置虚拟观众数据，可对数据表分段设置。
     *
     * @param startSecond 相对于开始时间的秒数
     * @param duration 持续的秒数
     * @param baseCount 基础值
     * @exception AudienceException
     */
    public void setAudienceData(int startSecond, int duration, int baseCount) throws AudienceException;

    /**
     * 清除所有数据
     */
    public void clean();

}
