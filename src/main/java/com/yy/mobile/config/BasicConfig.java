package com.yy.mobile.config;

/**
 * AppConfig under the name some callers use; getInstance() gives the one AppConfig.
 */
public class BasicConfig extends AppConfig {
}
