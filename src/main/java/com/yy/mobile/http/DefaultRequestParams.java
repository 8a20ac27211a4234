package com.yy.mobile.http;

/**
 * Another name of RequestParams2, the request parameters the app fills.
 */
public class DefaultRequestParams extends RequestParams2 {
}
