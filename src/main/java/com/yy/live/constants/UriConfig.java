/*
 * Holds the switch-file and share addresses as mutable static fields and sends an environment
 * setting to a matching initializer. Test reuses the Dev initializer. A setting that matches none
 * of the three branches, null included, leaves the fields unchanged.
 */
package com.yy.live.constants;

import com.dodola.rocoo.Hack;
import com.garvato.core.EnvUriSetting;

/**
 * 接口地址配置
 */
public class UriConfig {

    /**
     * 开关配置文件地址
     */
    public static String switchUrl = "http://static.example/earn/file/mobile/switch.txt";

    /**
     * 分享地址
     */
    public static String shareUrl = "http://www.site.example/share/";

    public UriConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Compares by identity, so only the three shown EnvUriSetting constants pick an initializer.
     */
    public static void init(EnvUriSetting envUri) {
        if(envUri == EnvUriSetting.Dev) {
            initDevUri();
        } else if(envUri == EnvUriSetting.Test) {
            initTestUri();
        } else if(envUri == EnvUriSetting.Product) {
            initProductUri();
        }
    }

    public static void initDevUri() {

    }

    public static void initProductUri() {

    }

    public static void initTestUri() {
        initDevUri();  // 测试地址和dev一样
    }

}
