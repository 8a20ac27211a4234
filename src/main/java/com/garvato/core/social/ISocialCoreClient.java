/*
 * Declares nothing of its own on top of ICoreClient.
 */
package com.garvato.core.social;

import com.garvato.core.ICoreClient;

public interface ISocialCoreClient extends ICoreClient {
}
