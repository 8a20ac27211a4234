/*
 * Empty core interface that only extends CoreMarker and adds no methods.
 */
package com.garvato.core.phonetype;

import com.garvato.core.CoreMarker;

public interface PhoneTypeCore extends CoreMarker{
}
