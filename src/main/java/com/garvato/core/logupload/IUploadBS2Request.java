/*
 * An upload request that can be queued, carrying a sequence number and a Priority, comparable to
 * other requests, and driven through start, execute and complete.
 */
package com.garvato.core.logupload;

import com.dodola.rocoo.Hack;

public interface IUploadBS2Request extends Comparable<IUploadBS2Request>{
	enum Priority {
		/**
		 * The lowest priority.
		 */
		LOW,
		/**
		 * Normal priority.
		 */
		NORMAL,
		/**
		 * Declared last, so HIGH has the largest ordinal.
		 */
		HIGH;

		Priority() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	void setSequence(int sequence);
	
	void setPriority(Priority priority);
	
	int getSequence();
	
	Priority getPriority();
	
	UploadTask.UploadFinishListener getBody();
	
	void execute();

	void start();
	
	void complete();
}
