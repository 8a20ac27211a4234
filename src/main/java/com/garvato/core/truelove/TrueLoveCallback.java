/*
 * Declares a callback that receives a sid, success and origin flags, and string data.
 */
package com.garvato.core.truelove;

import java.util.Map;

public interface TrueLoveCallback {
    void onResult(long sid, boolean success, boolean fromServer, Map<String, String> data);
}
