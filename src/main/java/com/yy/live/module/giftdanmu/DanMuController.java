/*
 * Holds one process-wide controller, created lazily with double-checked locking. The volatile
 * field lets every thread see the fully built instance.
 */
package com.yy.live.module.giftdanmu;

public class DanMuController extends DanMuControllerBase {

    private static volatile DanMuController instance;

    private DanMuController() {

    }

    public static DanMuController getInstance() {
        if ( instance == null ) {
            synchronized (DanMuController.class ) {
                if ( instance == null ) {
                    instance = new DanMuController();
                }
            }
        }
        return instance;
        
    }
}
