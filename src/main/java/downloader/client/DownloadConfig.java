package downloader.client;

/**
 * <p> 下载客户端可配置项
 */
public interface DownloadConfig {

    /**
     * 获取开发者版本
     */
    public boolean isDevVer();

    /**
     * 获取c/d开关
     */
    public boolean isCdSwitchOn();
    
    /**
     * 获取用户的yyuid
     */
    public long getUid();
}
