/*
 * Splits an Activity's screen into parts. Each component owns a root view, usually inflated from a
 * layout resource and optionally added to a container, and holds a list of child components.
 * onResume and onPause set the active flag and pass the call to each child in list order. The
 * other lifecycle hooks do nothing by default and are meant to be overridden. Helper methods find
 * views and attach listeners inside the root view, and UiTask sends itself to the Activity's UI
 * thread as soon as it is built.
 */
package com.yy.mobile.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;

public class UiComponent {
	/**
	 * Set only by UiComponent(Activity) and the constructors that chain to it; a component built
	 * from an existing view has this and host both null.
	 */
	LayoutInflater inflater;
	UiComponent parent = null;
	ViewGroup container;
	ArrayList<UiComponent> children = new ArrayList<UiComponent>();
	private View mView;
	Object host;
	private Activity mActivity;
	/**
	 * True between onResume and onPause.
	 */
	private boolean active;

	public UiComponent(Activity activity) {
		mActivity = activity;
		inflater = LayoutInflater.from(mActivity);
		host = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Wraps a view that already exists instead of inflating one.
	 */
	public UiComponent(Activity activity, View view) {
		this.mActivity = activity;
		this.mView = view;

	}

	public UiComponent(Activity activity, int resource) {
		this(activity, resource, null);
	}

	public UiComponent(Activity activity, int resource, ViewGroup container) {
		this(activity);
		this.container = container;
		// The inflated view is added to container when container is not null.
		inflate(resource, container);
	}

	public void detachFromParent() {
		if (parent != null) {
			// Removes this from the parent's child list by equality; the parent field itself stays
			// set.
			parent.children.remove(this);
		}
	}

	public View inflateIntoContainer(int resource) {
		return this.inflate(resource, container);
	}

	public View inflate(int resource, ViewGroup root) {
		// Inflating with a null root ignores the layout_ attributes on the resource's root
		// element. addView then gives the view the root's default layout params.
		mView = inflater.inflate(resource, null);
		// A null result from the inflater is turned into a RuntimeException with no message.
		if (mView == null)
			throw new RuntimeException();
		if (root != null) {
			root.addView(mView);
		}

		return mView;
	}

	public final View findViewById(int id) {
		// Needs a root view; the search covers only the root view's subtree.
		return mView.findViewById(id);
	}

	public final View findViewByTag(String tag) {
		return mView.findViewWithTag(tag);
	}

	/**
	 * Returns the context the view is running in, through which it can access
	 * the current theme, resources, etc.
	 * 
	 * @return The view's Context.
	 */
	public Context getContext() {
		return mActivity;
	}

	public Activity getActivityOrNull() {
		// mActivity is typed as Activity, so this returns it whenever it is not null.
		if (mActivity instanceof Activity) {
			return mActivity;
		} else {
			return null;
		}
	}

	public Object getHost() {
		return host;
	}

	public UiComponent getParent() {
		return parent;
	}

	public View getView() {
		return mView;
	}

	public void setView(View mView) {
		this.mView = mView;
	}

	public Drawable getDrawable(int id) {
		return mActivity.getResources().getDrawable(id);
	}

	public String getString(int id) {
		return mActivity.getString(id);
	}
	
	public String getString(int id, Object... args) {
	    return mActivity.getString(id, args);
	}
	/**
	 * 生命周期：onResume
	 */
	public void onResume() {
		active = true;
		// Children resume after this component's flag is set, depth first.
		for (UiComponent child : children) {
			child.onResume();
		}
	}

	/**
	 * 生命周期：onPause
	 */
	public void onPause() {
		active = false;
		for (UiComponent child : children) {
			child.onPause();
		}
	}

	/**
	 * 生命周期：onCreateContextMenu
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	/**
	 * 生命周期：onContextItemSelected
	 */
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * 生命周期：onActivityResult
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 生命周期：onBackPressed
	 * 
	 * @return true 为拦截
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * view事件：setOnClick
	 */
	public void setOnClickListener(int res, View.OnClickListener listener) {
		// res must name a view inside the root view, since the listener is set on the found view
		// directly.
		mView.findViewById(res).setOnClickListener(listener);
	}

	/**
	 * view事件：setOnKeyListener
	 */
	public void setOnKeyListener(int res, View.OnKeyListener listener) {
		// res must name a view inside the root view, since the listener is set on the found view
		// directly.
		mView.findViewById(res).setOnKeyListener(listener);
	}

	/**
	 * view事件：setOnCheckedChangeListener
	 */
	public void setOnCheckedChangeListener(int res, CompoundButton.OnCheckedChangeListener listener) {
		((CompoundButton) mView.findViewById(res)).setOnCheckedChangeListener(listener);
	}

	/**
	 * view事件：setOnItemClickListener
	 */
	public void setOnItemClickListener(AdapterView<?> vp, AdapterView.OnItemClickListener listener) {
		// Acts on the given AdapterView; it need not lie inside this component's view.
		vp.setOnItemClickListener(listener);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Building a subclass is enough to run it: runOnUiThread runs it at once when called on the UI
	 * thread and otherwise posts it there.
	 */
	public abstract class UiTask implements Runnable {
		public UiTask() {
			mActivity.runOnUiThread(this);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
