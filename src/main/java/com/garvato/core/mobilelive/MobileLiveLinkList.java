/*
 * Declares a list of MobileLiveSoundEffect links that can be cleared, added to, refreshed and
 * read.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface MobileLiveLinkList extends CoreMarker {
    void clearLinks();

    void addLink(MobileLiveSoundEffect link);

    void refreshLinks();

    List<MobileLiveSoundEffect> getLinks();
}
