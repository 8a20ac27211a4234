/*
 * Contributes no methods and serves only as an ICoreClient subtype.
 */
package com.garvato.core.profile;

import com.garvato.core.ICoreClient;

public interface IProfileClient extends ICoreClient {
}
