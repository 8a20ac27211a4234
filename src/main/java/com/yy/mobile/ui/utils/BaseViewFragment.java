/*
 * Drives a view-backed component through a fragment-like lifecycle without a FragmentManager,
 * holding its activity only through a weak reference. Callers run attach(activity) first, then
 * attachView to build the view once with onCreateView, add it to the parent, call onViewCreated
 * and start any entry animation. After that come show/hide, resume/pause and finally dismiss or
 * destroy. attach registers the instance with CoreManager and destroy unregisters it, clears the
 * main-thread handler's pending work and marks it detached. Subclasses react through protected
 * hooks, and createAnimation supplies optional show/hide animations.
 */
package com.yy.mobile.ui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.baseapi.R;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;

import java.lang.ref.WeakReference;

/**
 * 非Android原生Fragment类
 */

public abstract class BaseViewFragment implements Visibility {


    /**
     * Bound to the main looper, so posted work runs on the UI thread; destroy removes every
     * pending callback and message by passing a null token.
     */
    Handler mHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * 初始是否hide
     */
    protected boolean initHidden = false;
    /**
     * Weak, so this object does not keep the activity alive; every activity-dependent helper below
     * has to cope with getActivity returning null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Reset to false by attach and set to true by destroy.
     */
    protected boolean detached=false;
    /**
     * Built once by attachView and reused on later calls.
     */
    protected View contentView;

    /**
     * Returns null if attach was never called, clearActivity ran, or the activity has been garbage
     * collected.
     */
    public @Nullable  Activity getActivity(){
        if (activityRef!=null) {
            if (activityRef.get()!=null) {
                return activityRef.get();
            }
        }
        return null;
    }

    /**
     * 清除持有的activity引用，用完之后需要置空
     */
    public void clearActivity(){
        // Afterwards isLandScape returns false, getString returns "" and checkActivityValid
        // returns false.
        activityRef=null;
    }



    /**
     * must to be called
     */
    public void  attach(Activity activity){
        // Registers with CoreManager as a client; destroy removes it again.
        activityRef=new WeakReference<Activity>(activity);
        CoreManager.addClient(this);
        // Runs after the reference is stored, so onAttach overrides can already call getActivity.
        this.onAttach(activity);
        // Cleared here so an instance attached again after destroy no longer reports itself
        // detached.
        detached=false;
    }

    protected void onAttach(Activity activity) {
        MLogger.debug(this,"onAttach");
    }

    // 初始是否hidden
    public boolean isInitHidden() {
        return initHidden;
    }

    public boolean isDetached(){
        return detached;
    }

    // 设置初始是否hidden
    public void setInitHidden(boolean initHidden) {
        this.initHidden = initHidden;
    }

    // 在创建视图之前调用
    protected void onCreatePrepare(Bundle savedInstanceState) {
        MLogger.debug(this,"onCreatePrepare");
    }

    public boolean isLandScape(){
        if(getActivity() != null)
            return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        else
            return false;
    }

    /**
     * attach must have run with a live activity before the first call, because the inflater comes
     * from getActivity().
     */
    public void attachView(Bundle savedInstanceState,ViewGroup parent) {
        onCreatePrepare(savedInstanceState);
        if (contentView == null) {
            contentView = onCreateView(getActivity().getLayoutInflater(), parent, savedInstanceState);
        }

        // Hiding before the view is added keeps an initially hidden view from appearing for a
        // frame.
        if (contentView != null && isInitHidden()) {
            contentView.setVisibility(View.INVISIBLE);
        }

        if (null != parent && null != contentView) {
            // Adding a view that already has a parent throws IllegalStateException, so a repeated
            // attachView leaves the view where it already is.
            if(contentView.getParent() == null) {
                parent.addView(contentView);
            }
        }

        // Called even when onCreateView returned null.
        onViewCreated(contentView, savedInstanceState);

        if (contentView != null) {

            // Applied again after onViewCreated so that an initially hidden view stays hidden
            // whatever visibility onViewCreated set.
            if (isInitHidden()) {
                contentView.setVisibility(View.INVISIBLE);
            } else {
                // createAnimation returns null by default, so nothing plays unless a subclass
                // overrides it.
                Animation animation = createAnimation(true);
                if (animation != null) {
                    contentView.startAnimation(animation);
                }
            }
        }

    }

    public void saveState(Bundle outState){
        onSaveInstanceState(outState);
    }

    protected void onSaveInstanceState(Bundle outState){
    }

    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        MLogger.debug(this,"onViewCreated");
    }

    @Override
    public View getView() {
        return contentView;
    }

    abstract protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void show() {
        // onHiddenChanged(false) below still fires when there is no view, and it fires at once
        // rather than when the animation ends.
        if (contentView != null) {
            Animation localAnimation = createAnimation(true);

            if (localAnimation != null) {
                localAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onShowAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onShowAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        onShowAnimationRepeat(animation);
                    }
                });

                // Made visible before the animation starts, otherwise the entry animation would
                // play on an invisible view.
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(localAnimation);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        }
        onHiddenChanged(false);
    }

    protected void  onShowAnimationRepeat(Animation animation){

    }

    protected void onShowAnimationEnd(Animation animation){

    }

    protected void  onShowAnimationStart(Animation animation){

    }

    @Override
    public void hide() {
        if (contentView != null) {
            Animation localAnimation = createAnimation(false);

            if (localAnimation != null) {
                localAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onHideAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE waits for the animation end so that the hide animation can be seen;
                        // hide uses GONE, while an initial hidden state uses INVISIBLE.
                        contentView.setVisibility(View.GONE);
                        onHideAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        onHideAnimationRepeat(animation);
                    }
                });
                contentView.startAnimation(localAnimation);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
        // Fires immediately, before any hide animation finishes.
        onHiddenChanged(true);
    }

    /**
     * 销毁
     */

    public void dismiss() {
        // Nothing happens, destroy included, when the view is null or has no parent.
        if(contentView != null) {
            if(contentView.getParent() != null) {
                ((ViewGroup)contentView.getParent()).removeView(contentView);
                destroy();
            }
        }
    }

    protected void  onHideAnimationRepeat(Animation animation){

    }

    protected void  onHideAnimationEnd(Animation animation){

    }

    protected void  onHideAnimationStart(Animation animation){

    }




    public void resume() {

        onResume();
    }
    protected  void  onResume(){

    }


    public void pause() {
        onPause();
    }

    protected  void  onPause(){

    }

    /**
     * Pending handler work is dropped before onDestroy runs, so subclasses see no posted callback
     * after their teardown.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages((Object)null);
        CoreManager.removeClient(this);
        onDestroy();
        detached = true;
    }

    protected void onDestroy() {

    }

    public void notifyOrientationChanged(boolean isMLandScape) {
        onOrientationChanged(isMLandScape);
    }

    protected void onOrientationChanged(boolean isMLandScape) {
    }

    /**
     * 创建隐藏和显示动画
     *
     * @param bln
     * true为创建显示动画，false创建隐藏动画
     * @return 动画对象
     * */
    protected Animation createAnimation(final boolean bln) {
        return null;
    }
    /**
     * 钩子函数，show和hide的时候会调用该方法
     *
     * @param hidden
     */
    protected void onHiddenChanged(boolean  hidden)
    {
        MLogger.debug(this,"onHiddenChanged hidden "+hidden);
    }

    public boolean isHidden()
    {
        // Returns false when the view is missing or not in a parent; INVISIBLE and GONE both count
        // as hidden. During a hide animation the view stays VISIBLE until the animation ends, so
        // this still returns false.
        return (this.contentView != null) && (this.contentView.getParent() != null) && (this.contentView.getVisibility() != View.VISIBLE);
    }


    public  boolean  isLogined(){
        // Delegates to the auth core obtained from CoreManager.
        return CoreManager.getCore(IAuthCore.class).isLogined();
    }


    public boolean  checkNetToast()
    {
        // Returns false after showing the "network not capable" toast, so callers can abort with a
        // single check.
        if (!isNetworkAvailable())
        {
            Toast.makeText(getActivity(), R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getActivity());
    }

    /**
     * 检查activity是否有效
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean  checkActivityValid(){
        // isDestroyed only exists from API 17, so the version test short-circuits it on older
        // devices.
        return getActivity() != null && !getActivity().isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed());
    }


    protected String getString(int resId){
        if (getActivity() != null) {
            return getActivity().getResources().getString(resId);
        }
        // An empty string stands in when no activity is attached.
        return "";
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected View findViewById(int id){
        return contentView != null?  contentView.findViewById(id) : null;
    }
    public FragmentManager getSupportFragmentManager() {
        // Returns null when there is no activity or when the activity is not a FragmentActivity.
        return getActivity() != null && activityRef.get() instanceof FragmentActivity ? ((FragmentActivity) activityRef.get()).getSupportFragmentManager() : null;
    }

    public void noticeToast(String msg) {
        // Uses the application context, and only while the activity is neither finishing nor
        // destroyed.
        if (checkActivityValid()) {
            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
