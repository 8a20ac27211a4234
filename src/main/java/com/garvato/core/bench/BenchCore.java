/*
 * Service marker for the bench core. It declares no methods beyond CoreMarker.
 */
package com.garvato.core.bench;

import com.garvato.core.CoreMarker;

public interface BenchCore extends CoreMarker {
}
