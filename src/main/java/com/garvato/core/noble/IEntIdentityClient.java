/*
 * Has no members of its own and simply extends ICoreClient unchanged.
 */
package com.garvato.core.noble;

import com.garvato.core.ICoreClient;

public interface IEntIdentityClient extends ICoreClient {
}
