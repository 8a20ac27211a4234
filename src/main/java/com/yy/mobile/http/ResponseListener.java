package com.yy.mobile.http;

/**
 * The success listener that the submit calls of HttpManager and RequestManager take.
 */
public interface ResponseListener<T> extends SuccessListener<T> {
}
