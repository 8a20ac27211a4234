/*
 * Holds one line's broadcast configurations, split into a landscape list and a vertical list, and
 * chooses among them. findCodeRateConfig looks up a configuration by its broadCastId across both
 * lists. getConfigs returns the list for an orientation, falling back to the other list.
 * getDefaultCodeRate picks a starting id through pickCodeRate, which takes the second entry of a
 * list only on a high-speed network. VideoLineInfo calls these methods on the group whose lineId
 * matches the line it is working with.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BroadCastGroupInfo {
    public List<BroadCastConfigInfo> landscapeConfigs = new ArrayList();
    /**
     * Matched against VideoLineMsg.currentLineId and against the line ids passed to
     * VideoLineInfo.resolveCodeRate.
     */
    public int lineId;
    public List<BroadCastConfigInfo> verticalConfigs = new ArrayList();

    public BroadCastGroupInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Scans landscapeConfigs first, then verticalConfigs, and returns the first entry whose
     * broadCastId equals codeRate, so an id present in both lists resolves to the landscape entry.
     * Throws BroadCastNotFoundException when neither list has it, including when both lists are
     * empty.
     */
    public BroadCastConfigInfo findCodeRateConfig(int codeRate) throws BroadCastNotFoundException {
        if (this.landscapeConfigs != null && this.landscapeConfigs.size() > 0) {
            Iterator<BroadCastConfigInfo> it = this.landscapeConfigs.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                BroadCastConfigInfo info = it.next();
                if (info.broadCastId == codeRate) {
                    return info;
                }
            }
        }
        if (this.verticalConfigs != null && this.verticalConfigs.size() > 0) {
            Iterator<BroadCastConfigInfo> verticalIt = this.verticalConfigs.iterator();
            while (true) {
                if (!verticalIt.hasNext()) {
                    break;
                }
                BroadCastConfigInfo verticalInfo = verticalIt.next();
                if (verticalInfo.broadCastId == codeRate) {
                    return verticalInfo;
                }
            }
        }
        throw new BroadCastNotFoundException();
    }

    /**
     * In landscape with landscape configs present, an id comes back only when there are at least
     * two and the network is high-speed; otherwise, for example with a single landscape entry, the
     * method falls through to 0 without trying the vertical list. The other branches go through
     * pickCodeRate. Callers in VideoLineInfo treat 0 as no default.
     */
    public int getDefaultCodeRate(boolean isLandScape) {
        if (isLandScape) {
            if (this.landscapeConfigs.size() > 0) {
                if (this.landscapeConfigs.size() >= 2 && NetworkUtils.isHighSpeedNetwork(AppConfig.getInstance().getAppContext())) {
                    return pickCodeRate(this.landscapeConfigs);
                }
            } else if (this.verticalConfigs.size() > 0) {
                return pickCodeRate(this.verticalConfigs);
            }
        } else if (this.verticalConfigs.size() > 0) {
            return pickCodeRate(this.verticalConfigs);
        } else {
            if (this.landscapeConfigs.size() > 0) {
                return pickCodeRate(this.landscapeConfigs);
            }
        }
        return 0;
    }

    /**
     * Returns the requested orientation's list when it is non-empty, otherwise the other list when
     * that one is non-empty, and the requested empty list when both are empty. The field itself is
     * returned, so changes to the result change this group.
     */
    public List<BroadCastConfigInfo> getConfigs(boolean isLandScape) {
        if (isLandScape) {
            if (this.landscapeConfigs.size() > 0) {
                return this.landscapeConfigs;
            }
            if (this.verticalConfigs.size() > 0) {
                return this.verticalConfigs;
            }
        } else if (this.verticalConfigs.size() > 0) {
            return this.verticalConfigs;
        } else {
            if (this.landscapeConfigs.size() > 0) {
                return this.landscapeConfigs;
            }
        }
        if (isLandScape) {
            return this.landscapeConfigs;
        }
        return this.verticalConfigs;
    }

    /**
     * Worked example: ids [100, 200] give 200 on a high-speed network and 100 otherwise. A
     * one-entry list gives its only id, and an empty list gives 0.
     */
    public int pickCodeRate(List<BroadCastConfigInfo> configs) {
        if (configs.size() < 2 || !NetworkUtils.isHighSpeedNetwork(AppConfig.getInstance().getAppContext())) {
            if (configs.size() > 0) {
                return configs.get(0).broadCastId;
            }
            return 0;
        } else if (configs.size() >= 2) {
            return configs.get(1).broadCastId;
        } else {
            return 0;
        }
    }

    public String toString() {
        return "BroadCastGroupInfo{lineId=" + this.lineId + ", landscapeConfigs=" + this.landscapeConfigs + ", verticalConfigs=" + this.verticalConfigs + '}';
    }
}
