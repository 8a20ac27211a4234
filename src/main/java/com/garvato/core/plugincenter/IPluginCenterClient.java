/*
 * Empty client interface whose members all come from ICoreClient.
 */
package com.garvato.core.plugincenter;

import com.garvato.core.ICoreClient;

public interface IPluginCenterClient extends ICoreClient {
}
