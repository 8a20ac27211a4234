/*
 * An empty extension of ICoreClient that serves as a separate callback type.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

public interface IMobileLiveInvitePushClient extends ICoreClient {
}
