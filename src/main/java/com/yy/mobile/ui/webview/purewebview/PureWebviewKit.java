/*
 * Builds an IPureWebview from a small set of options. Builder setters fill one Params object and
 * return the builder for chaining. build() then fetches the PureWebviewFactory core through
 * CoreManager and hands it the context and Params, so that core decides what each option means.
 */
package com.yy.mobile.ui.webview.purewebview;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreManager;

public class PureWebviewKit {

    public PureWebviewKit() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class Params{
        public String url;
        public boolean showTitle;
        public boolean showToolbar;
        public boolean showProgress;
        /**
         * No Builder setter writes this, so Params made through Builder leave it false.
         */
        public boolean cacheEnabled;
        public boolean jsEnabled;
        public int height;
        /**
         * Set only by Builder.setHeight, so an explicit height of 0 can be told apart from no
         * height given.
         */
        public boolean hasHeight = false;

        public Params() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class Builder{
        private Context context;
        /**
         * Every build() call on one Builder passes this same Params instance.
         */
        Params params = new Params();
        public Builder(Context context){
            this.context = context;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        public Builder setUrl(String url){
            params.url = url;
            return this;
        }

        public Builder setShowTitle(boolean showTitle){
            params.showTitle = showTitle;
            return this;
        }

        public Builder setShowToolbar(boolean showTollbar){
            params.showToolbar = showTollbar;
            return this;
        }

        public Builder setShowProgress(boolean showProgress){
            params.showProgress = showProgress;
            return this;
        }

        public Builder setHeight(int height){
            params.hasHeight = true;
            params.height = height;
            return this;
        }

        public Builder setJsEnabled(boolean jsEnabled){
            params.jsEnabled = jsEnabled;
            return this;
        }

        /**
         * Needs a PureWebviewFactory core registered with CoreManager; the result is whatever that
         * core returns.
         */
        public IPureWebview build(){
            return CoreManager.getCore(PureWebviewFactory.class).createPureWebview(context, params);
        }

    }
}
