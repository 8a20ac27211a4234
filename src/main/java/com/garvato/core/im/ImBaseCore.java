/*
 * Empty subclass of AbstractBaseCore with only a no-argument constructor.
 */
package com.garvato.core.im;

import com.garvato.core.AbstractBaseCore;

public class ImBaseCore extends AbstractBaseCore {
    public ImBaseCore() {
    }
}
