/*
 * Registers this app's implementation of each bridge interface with the shared CoreApiManager
 * instance, keyed by the interface class. init is the only public entry point. It calls
 * registerAllApis, which creates one new implementation object per interface and passes each pair
 * through putApi to CoreApiManager.getInstance().putApi. The class keeps no state of its own: the
 * mapping lives in CoreApiManager, and nothing here registers anything until init is called.
 */
package com.yy.mobile.ui.ylink;

import com.yy.mobile.ui.ylink.bridge.ActivityApiBridge;
import com.yy.mobile.ui.ylink.bridge.BasicFunctionApiBridge;
import com.yy.mobile.ui.ylink.bridge.ClientFragmentApiBridge;
import com.yy.mobile.ui.ylink.bridge.DanmuManagerApiBridge;
import com.yy.mobile.ui.ylink.bridge.DnpMsgHelperApiBridge;
import com.yy.mobile.ui.ylink.bridge.FragmentApiBridge;
import com.yy.mobile.ui.ylink.bridge.HomeApiBridge;
import com.yy.mobile.ui.ylink.bridge.LiveImMsgApiBridge;
import com.yy.mobile.ui.ylink.bridge.LocationApiBridge;
import com.yy.mobile.ui.ylink.bridge.LoginApiBridge;
import com.yy.mobile.ui.ylink.bridge.NavigationApiImpl;
import com.yy.mobile.ui.ylink.bridge.PhotoPickerApiImpl;
import com.yy.mobile.ui.ylink.bridge.ProgramInfoApiImpl;
import com.yy.mobile.ui.ylink.bridge.ShareComponentApiBridge;
import com.yy.mobile.ui.ylink.bridge.ShenquPersonInfoApiImpl;
import com.yy.mobile.ui.ylink.bridge.UserInfoApiImpl;
import com.yy.mobile.ui.ylink.bridge.WebViewFragmentApiImpl;
import com.yy.mobile.ui.webview.purewebview.PureWebviewApi;
import com.yy.mobile.ui.webviewutil.WebviewUtilApi;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseActivityApi;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.BaseShareComponentApi;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.yy.mobile.ylink.bridge.coreapi.DnpMsgHeplerApi;
import com.yy.mobile.ylink.bridge.coreapi.HomeApi;
import com.yy.mobile.ylink.bridge.coreapi.IGetClientFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.ILiveImMsgApi;
import com.yy.mobile.ylink.bridge.coreapi.IMobileLiveDanmuManagerApi;
import com.yy.mobile.ylink.bridge.coreapi.LocationApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.PhotoPickerApi;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.yy.mobile.ylink.bridge.coreapi.UserInfoApi;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

/**
 * 在这里注册所有对外提供的api实现
 *
 */

public class BridgeRegistry {

    /**
     * Each call builds and registers a complete new set of implementation objects; what a second
     * call does to the earlier entries is up to CoreApiManager.
     */
    public static void init() {
        registerAllApis();
    }

    /**
     * Eighteen pairs, one per interface, and no interface appears twice. The key is always the
     * interface type and the value a freshly constructed object; for example, LoginApi.class maps
     * to a new LoginApiBridge. PureWebviewApi is paired with WebviewUtilApi and is looked up by
     * that interface class like the rest. Adding a bridge means adding one putApi line here with
     * its interface and its implementation.
     */
    private static void registerAllApis() {
        putApi(LoginApi.class, new LoginApiBridge());
        putApi(UserInfoApi.class, new UserInfoApiImpl());
        putApi(BaseActivityApi.class, new ActivityApiBridge());
        putApi(BaseFragmentApi.class, new FragmentApiBridge());
        putApi(BasicFunctionApi.class, new BasicFunctionApiBridge());
        putApi(ProgramInfoApi.class, new ProgramInfoApiImpl());
        putApi(NavigationUtilApi.class, new NavigationApiImpl());
        putApi(IGetClientFragmentApi.class, new ClientFragmentApiBridge());
        putApi(WebViewFragmentApi.class, new WebViewFragmentApiImpl());
        putApi(PureWebviewApi.class, new WebviewUtilApi());
        putApi(IMobileLiveDanmuManagerApi.class, new DanmuManagerApiBridge());
        putApi(HomeApi.class, new HomeApiBridge());
        putApi(DnpMsgHeplerApi.class, new DnpMsgHelperApiBridge());
        putApi(ShenquPersonInfoHandlerApi.class, new ShenquPersonInfoApiImpl());
        putApi(ILiveImMsgApi.class, new LiveImMsgApiBridge());
        putApi(BaseShareComponentApi.class, new ShareComponentApiBridge());
        putApi(LocationApi.class, new LocationApiBridge());
        putApi(PhotoPickerApi.class,new PhotoPickerApiImpl());
    }

    /**
     * The bound on interfaceClz only requires a BaseApi subtype. The compiler does not check that
     * implementator actually implements interfaceClz, so a mismatched pair still compiles and each
     * pair above must be matched by hand.
     */
    private static void putApi(Class<? extends BaseApi> interfaceClz, BaseApi implementator) {
        CoreApiManager.getInstance().putApi(interfaceClz, implementator);
    }

    private static void reserved() {

    }
}
