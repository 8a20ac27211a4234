/*
 * Times a channel join through CommonOptionStat under the action name chn_join, but rewrites most
 * failures as successes before the record is built.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class ChannelJoinStat extends CommonOptionStat {
    public ChannelJoinStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getActionName() {
        return "chn_join";
    }

    @Override
    public void finish(boolean success, int errorCode) {
        // only code 9 and codes 1-3 are reported as failures
        if (!success && errorCode != 9 && !isIgnorableCode(errorCode))
            success = true;
        // Example: finish(false, 5) sends success 1 with error code 5 kept, while finish(false, 2)
        // or finish(false, 9) sends success 0.
        super.finish(success, errorCode);
    }

    /**
     * True only for 1, 2 and 3; it is package-private, so only code in this package can call it.
     */
    static boolean isIgnorableCode(int code) {
        return code == 1
                || code == 2
                || code == 3;
    }

}
