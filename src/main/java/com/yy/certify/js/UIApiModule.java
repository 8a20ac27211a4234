/*
 * Implements the "ui" module. invoke matches the method name against six fixed strings and
 * forwards the raw parameter string to the corresponding YYCertifyClient call. Each handler
 * returns a ResultData as JSON. The code is 0 everywhere except zmCerticate, which reports -1 when
 * startZmCerticate returns false. openCameraOrAlbumCommon and zmCerticate also push the same JSON
 * through the JS callback when one was supplied.
 */
package com.yy.certify.js;

import com.yy.certify.core.YYCertifyClient;
import com.yy.certify.utils.YYSDKLog;

public class UIApiModule implements IApiModule {
	public static final String MODULE_NAME = "ui";
	
	private static final String TAG = "UIModule";
	/**
	 * Client that performs every UI action; set once in the constructor and never null-checked
	 * here.
	 */
	private YYCertifyClient mContext;
	
	public UIApiModule(YYCertifyClient context) {
		this.mContext = context;
	}
	@Override
	public String moduleName() {
		return MODULE_NAME;
	}

	private IApiMethod setPullRefreshEnable = new IApiMethod() {

		@Override
		public String methodName() {
			return "setPullRefreshEnable";
		}

		@Override
		public String invoke(String params, IJSCallback jsCallback) {
			YYSDKLog.info( "invoke setPullRefreshEnable");
			ResultData data = new ResultData();
			mContext.setPullRefreshEnable(params);
			return GSonUtil.toJson(data);
		}
	};
	
	private IApiMethod setNavigationBar = new IApiMethod() {
		
		@Override
		public String methodName() {
			return "setNavigationBar";
		}
		
		@Override
		public String invoke(String params, IJSCallback jsCallback) {
			YYSDKLog.info("invoke setNavigationBar");
			ResultData data = new ResultData();
			mContext.setNavigationBar(params);
			return GSonUtil.toJson(data);
		}
	};
	
	private IApiMethod popViewController = new IApiMethod() {

		@Override
		public String methodName() {
			return "popViewController";
		}

		@Override
		public String invoke(String params, IJSCallback jsCallback) {
			ResultData data = new ResultData();
			mContext.popViewController(params);
			return GSonUtil.toJson(data);
		}
	};


    private IApiMethod openCameraOrAlbumCommon = new IApiMethod() {

        @Override
        public String methodName() {
            return "openCameraOrAlbumCommon";
        }

        @Override
        public String invoke(String params, IJSCallback jsCallback) {
            YYSDKLog.info("openCameraOrAlbumCommon");
            ResultData data = new ResultData();
            mContext.openCameraOrAlbumCommon(params);
            if (jsCallback != null) {
                // Wrapped in single quotes because the callback template places this text raw
                // inside JSON.parse(...). For example, {"code":0,"msg":"","data":""} becomes
                // JSON.parse('{"code":0,"msg":"","data":""}').
                jsCallback.invokeCallback("'" + GSonUtil.toJson(data) + "'");
            }
            return GSonUtil.toJson(data);
        }
    };

    private IApiMethod zmCerticate = new IApiMethod() {

        @Override
        public String methodName() {
            return "zmCerticate";
        }

        @Override
        public String invoke(String params, IJSCallback jsCallback) {
            YYSDKLog.info("invoke zmCerticate param=" + params);
            ResultData data = new ResultData();
            boolean result = mContext.startZmCerticate(params);
            // startZmCerticate returning true gives code 0; false gives -1.
            data.code = result ? 0 : -1;
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + GSonUtil.toJson(data) + "'");
            }
            return GSonUtil.toJson(data);
        }
    };

	private IApiMethod share = new IApiMethod() {
		
		@Override
		public String methodName() {
			return "share";
		}
		
		@Override
		public String invoke(String params, IJSCallback jsCallback) {
			YYSDKLog.info("invoke zmCerticate param=" + params);
			ResultData data = new ResultData();
            mContext.share(params);
			return GSonUtil.toJson(data);
		}
	};

	/**
	 * The module holds nothing that needs releasing.
	 */
	@Override
	public void release() {
		
	}
	@Override
	public String invoke(String method, String params, IJSCallback jsCallback) {
		YYSDKLog.info("js invoke() called : method=" + method + " , param="
				+ params);
		// An unmatched method name returns this empty string, not a -1 ResultData as
		// JavaScriptInterface does for an unknown module.
		String result = "";
		// Dispatch compares string literals and ignores each IApiMethod's methodName(), so a
		// renamed method must be changed in both places.
		if ("setPullRefreshEnable".equals(method)) {
			result = setPullRefreshEnable.invoke(params, jsCallback);
		} else if ("setNavigationBar".equals(method)) {
			result = setNavigationBar.invoke(params, jsCallback);
		} else if ("popViewController".equals(method)) {
			result = popViewController.invoke(params, jsCallback);
		}  else if ("openCameraOrAlbumCommon".equals(method)) {
            result = openCameraOrAlbumCommon.invoke(params, jsCallback);
        } else if ("zmCerticate".equals(method)) {
            result = zmCerticate.invoke(params, jsCallback);
        } else if ("share".equals(method)) {
			result = share.invoke(params, jsCallback);
		}

		return result;
	}

}
