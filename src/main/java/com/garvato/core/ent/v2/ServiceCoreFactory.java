/*
 * Each create call returns a new EntCoreV2Impl built for the given app info.
 */
package com.garvato.core.ent.v2;

public class ServiceCoreFactory implements CoreFactory
{
    @Override
    public EntCore create(EntAppInfo appInfo)
    {
        return new EntCoreV2Impl(appInfo);
    }
}
