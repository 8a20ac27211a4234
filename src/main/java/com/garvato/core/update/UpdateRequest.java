/*
 * Lists the actions a caller can pass to IUpdateCore.request, including background download and
 * install.
 */
package com.garvato.core.update;

import com.dodola.rocoo.Hack;

public enum UpdateRequest {
	ManualCheck,
	Check,
	RemindLater,
	Download,
	Install,
	SilentDownload, // 后台下载
	SilentInstall;  // 后台安装

	UpdateRequest() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
