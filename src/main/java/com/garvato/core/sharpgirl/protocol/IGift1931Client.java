/*
 * Adds no members and stands as its own ICoreClient subtype.
 */
package com.garvato.core.sharpgirl.protocol;

import com.garvato.core.ICoreClient;

public interface IGift1931Client extends ICoreClient {
}
