/*
 * Callback through which adapters report an action code plus optional data.
 */
package com.yy.mobile.ui.profile.subscribe;

public interface ActionCallback<T> {
	void onAction(final T param, Object data);
}
