/*
 * Abstract base for event handlers that pass each protocol notification to the owning
 * ImModuleImpl, which fans it out to all registered watchers.
 */
package com.im.base;

import com.dodola.rocoo.Hack;
import com.im.protobase.ProtoNotify;

public abstract class ImBaseHandler implements ImEventListener
{
    private ImModuleImpl delegate = null;

    public ImBaseHandler(ImModuleImpl delegate)
    {
        this.delegate = delegate;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    public void dispatch(ProtoNotify notify)
    {
        delegate.notifyWatchers(notify);
    }
}
