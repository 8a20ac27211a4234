/*
 * Lists the four game requests; since each returns void, results arrive only as client events.
 */
package com.garvato.core.channel.truthbrave;

import com.garvato.core.CoreMarker;

public interface ITruthBraveCore extends CoreMarker {

    public void requestTruthBraveState();
    public void requestTruthBraveInfo();
    public void requestVoteWish(int wish);
    public void requestChooseOption(int option);

}
