/*
 * Declares nothing itself and gets its members only through IMobileLiveLinkClient.
 */
package com.garvato.core.mobilelive;

public interface IMobileLiveClient extends IMobileLiveLinkClient {
}
