/*
 * Empty interface with no members of its own beyond ICoreClient.
 */
package com.garvato.core.jscallmethod;

import com.garvato.core.ICoreClient;

public interface IJscallMethodClient extends ICoreClient {
}
