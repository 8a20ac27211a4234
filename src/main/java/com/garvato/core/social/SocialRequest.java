/*
 * Bundles what one HTTP call needs: URL, request parameters, a string response callback and an
 * error listener, all package-private fields.
 */
package com.garvato.core.social;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;

/**
 * Http request
 */
public class SocialRequest {
  /**
   * These fields have no accessors, so only code in this package can read or set them.
   */
  String url;
  RequestParams httpRequest;
  ResponseListener<String> resultCallback;
  ErrorListener errorListener;

  public SocialRequest() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
}
