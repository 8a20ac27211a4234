/*
 * Base for business models: subclasses implement start and stop, may override the login hooks and
 * list dependency classes, and notifyMessage posts events keyed by their own class.
 */
package com.duowan.mobile.service;

import com.dodola.rocoo.Hack;

import java.util.List;

public abstract class BizModel {

	public BizModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public void onLogin() {
	}
	
	public void onLogout() {
	}
	
	public void notifyMessage(int messageId, Object... args) {
		EventNotifyCenter.post(this, messageId, args);
	}
	
	public List<Class<?>> getDependencies() {
		return null;
	}

	public abstract void start();
	
	public abstract void stop();
}
