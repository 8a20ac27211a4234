/*
 * Integer type codes that are passed to ConnectionConfig to tell connection entries apart.
 */
package com.melvirex.duowan.mobile.framework;

/**
 * 连接常量
 * 
 */
public interface ConnectionConstants {
	
	int TYPE_PRIMARY_ADDR = 100;
	
	int TYPE_BACKUP_ADDR = 101;
	
	int TYPE_PRIMARY_ALT = 200;
	
	int TYPE_BACKUP_ALT = 201;
	
}
