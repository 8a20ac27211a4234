/*
 * Describes one row of the live list: the module's id, its moduleType, a viewType index, fromType,
 * and a payload whose class depends on the module type, for example a list of TextBannerInfo for
 * 1011.
 */
package com.garvato.core.live.livedata;

import com.dodola.rocoo.Hack;

public class LineData {
    public int id;
    public int moduleType;
    public int viewType;
    public int fromType;
    public Object data;

    /**
     * Leaves viewType at 0.
     */
    public LineData(int id, int moduleId) {
        this.id = id;
        this.moduleType = moduleId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * HomeListInfo always passes a viewType here.
     */
    public LineData(int id, int moduleId, int viewType) {
        this.id = id;
        this.moduleType = moduleId;
        this.viewType = viewType;
    }

    public LineData() {
    }


    @Override
    public String toString() {
        return "LineData{" +
                "id=" + id +
                ", moduletype=" + moduleType +
                ", viewType=" + viewType +
                ", data=" + data +
                '}';
    }
}
