/*
 * Supplies the live uids as a LinkedList of Long values.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.CoreMarker;

import java.util.LinkedList;

public interface ILiveUidsProvider extends CoreMarker {
    /**
     * 获取LiveUids
     *
     * @return
     */
    public LinkedList<Long> getLiveUids();
}
