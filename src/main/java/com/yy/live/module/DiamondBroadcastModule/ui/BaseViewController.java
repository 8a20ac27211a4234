/*
 * Base for modules that build one content view. onCreate sets the activity, registers the module
 * as a CoreManager client, picks the top and content containers and prepares an inflater, then
 * calls the subclass's init. Subclasses must assign contentView, since show, hide and the
 * orientation handlers all use it. Orientation changes swap in layout params that the subclass
 * supplies, and small helpers forward to CoreManager or check the network.
 */
package com.yy.live.module.DiamondBroadcastModule.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreMarker;
import com.garvato.core.ICoreClient;

/**
 * <p>
 * View 作用，创建view显示UI
 * 1.view的创建
 * 2.处理onOriendChanges
 * 3.提供一些工具方法
 *
 */
public abstract class BaseViewController extends ELBasicModule {

    public View contentView;

    protected ViewGroup contentContainer;
    protected ViewGroup topContainer;

    private LayoutInflater inflater;

    /**
     * 用来第一次inflate view用的伪装Root
     */
    private RelativeLayout inflateContainer;

    protected RelativeLayout.LayoutParams portraitParams;
    protected RelativeLayout.LayoutParams landscapeParams;

    public BaseViewController() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 控制器开始加载
     */
    @Override
    public void onCreate(ELModuleContext context, String data) {

        // super.onCreate is not called here; component and activity are set directly from the
        // context instead.
        component = context.getComponent();
        activity = component.getActivity();

        //注册事件监听器
        CoreManager.addClient(this);

        // Index 0 is taken as the top container and index 1 as the content container.
        topContainer = context.getViewGroup(0);
        contentContainer = context.getViewGroup(1);

        // A detached RelativeLayout lets XML layout attributes resolve into RelativeLayout params
        // without adding the view anywhere.
        inflateContainer = new RelativeLayout(getContext());
        inflater = LayoutInflater.from(getContext());

        // Called last, so subclasses can already use the containers and inflateView.
        init();
    }

    protected abstract void init();

    /**
     * 包裹的inflate，不直接inflate出来
     */
    protected View inflateView(int resId) {
        // attachToRoot is false, so the view comes back with no parent but with
        // RelativeLayout.LayoutParams from its XML, ready for the subclass to add to a container.
        return inflater.inflate(resId, inflateContainer, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void show() {
        contentView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        contentView.setVisibility(View.INVISIBLE);
    }

    /**
     * **************************************************************
     * 横竖屏
     * *************************************************************
     */

    @Override
    public void onOrientationChanges(final boolean isLandscape) {
        // Each change asks the subclass for params and sets them on contentView, so contentView
        // must already be assigned.
        if (isLandscape) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }

    }

    /**
     * 开始创建横屏的布局参数
     */
    public void applyLandscapeLayout() {
        contentView.setLayoutParams(createLandscapeLayoutParams());
    }

    /**
     * 开始创建竖屏的布局参数
     */
    public void applyPortraitLayout() {
        contentView.setLayoutParams(createPortraitLayoutParams());
    }

    /**
     * 创建竖屏的RelativeLayout.LayoutParams
     */
    protected abstract ViewGroup.LayoutParams createPortraitLayoutParams();

    /**
     * 创建横屏的RelativeLayout.LayoutParams
     */
    protected abstract ViewGroup.LayoutParams createLandscapeLayoutParams();

    /**
     * 对于已经生成的View，提供一些工具方法
     */

    /**
     * 通知client
     */
    public void notifyClients(Class<? extends ICoreClient> clazz, String notifyName, Object... obj) {
        CoreManager.notifyClients(clazz, notifyName, obj);
    }


    /**
     * 获取接口的实例
     */
    public <T extends CoreMarker> T getClient(Class<T> clzz) {
        // Looks up the core implementation for the given interface through CoreManager.
        return CoreManager.getCore(clzz);
    }

    /**
     * 判断网络连接情况
     *
     * @return true:有网络 false:没有网
     */
    public boolean checkNetToast() {

        // Gives the same answer as isNetworkAvailable, but also shows a short toast when there is
        // no network.
        boolean hasNet = isNetworkAvailable();

        if (!hasNet) {
            Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT).show();
        }


        return hasNet;
    }


    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

}
