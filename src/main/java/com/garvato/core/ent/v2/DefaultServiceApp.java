/*
 * Maps an environment mode to a service id: setSvcMode selects the mode, getSvcType returns it,
 * and getSvcId looks up the id for that mode in the supplied map.
 */
package com.garvato.core.ent.v2;

import java.util.Map;

public class DefaultServiceApp implements com.garvato.core.ent.v2.EntAppInfo
{
    private int currentEnvironment;
    private String mAppName;
    private Map<Integer, Integer> envAppIdMap;

    public DefaultServiceApp(Map<Integer, Integer> envAppIdMap, String appName)
    {
        this.envAppIdMap    = envAppIdMap;
        this.mAppName = appName;
    }

    @Override
    public int getSvcId()
    {
        // The mode stays 0 until setSvcMode is called, and the map must hold the current mode,
        // because a missing entry unboxes null; e.g. {0:100, 1:200} with mode 1 gives 200.
        return envAppIdMap.get(currentEnvironment);
    }

    @Override
    public int getSvcType()
    {
        return currentEnvironment;
    }

    @Override
    public void setSvcMode(int mode)
    {
        currentEnvironment = mode;
    }

    @Override
    public String getAppName()
    {
        return mAppName;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("DefaultServiceApp{");
        sb.append("appName='").append(mAppName).append('\'');
        sb.append(", currentEnvironment=").append(currentEnvironment);
        sb.append(", envAppidMap=").append(envAppIdMap);
        sb.append('}');
        return sb.toString();
    }
}
