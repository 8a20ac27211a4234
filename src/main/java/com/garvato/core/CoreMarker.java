/*
 * An empty marker interface with no methods; implementing it adds only the type.
 */
package com.garvato.core;

public interface CoreMarker {

}
