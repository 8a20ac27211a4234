/*
 * Declares no methods and extends ICoreClient as a separate type.
 */
package com.garvato.core.search;

import com.garvato.core.ICoreClient;

public interface ISearchClient extends ICoreClient {
}
