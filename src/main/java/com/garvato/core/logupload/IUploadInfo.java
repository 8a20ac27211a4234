/*
 * Holds UploadType, which names the kind of upload: LOG or FIFE.
 */
package com.garvato.core.logupload;

import com.dodola.rocoo.Hack;

public interface IUploadInfo {
	enum UploadType {
		LOG,
		FIFE;

		UploadType() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
