package com.garvato.core.uriprovider;

import com.garvato.core.CoreMarker;
import com.garvato.core.EnvUriSetting;

/**
 * the uris provider interface.
 */
public interface UriProvider extends CoreMarker {
    /**
     * initialize uris with EnvUriSetting.
     * @param uriSetting the uri text setting
     * @see EnvUriSetting
     */
    void initUris(EnvUriSetting uriSetting);
}
