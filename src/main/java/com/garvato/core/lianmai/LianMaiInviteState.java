/*
 * Invite state adding inviteEnabled, inviteSent and inviteTime to LianMaiState; clear restores all
 * three to their initial values (true, false, 0) after super.clear resets isIdle.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;

public class LianMaiInviteState extends LianMaiState {

    /**
     * 记录当前允许邀请，以及邀请授权
     */
    public boolean inviteEnabled = true;

    public boolean inviteSent = false;

    public long inviteTime;

    public LianMaiInviteState() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void clear(){
        super.clear();
        inviteEnabled = true;
        inviteSent = false;
        inviteTime = 0;
    }
}
