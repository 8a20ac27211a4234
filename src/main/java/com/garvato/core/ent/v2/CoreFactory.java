package com.garvato.core.ent.v2;

/**
 * Makes the ent core for a service's app info; {@link EntCoreManagerV2} keeps one per service id.
 */
public interface CoreFactory {

    EntCore create(EntAppInfo appInfo);
}
