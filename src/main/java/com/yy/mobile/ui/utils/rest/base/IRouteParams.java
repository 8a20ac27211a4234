/*
 * Marker type for the parameters passed to a route; it declares no members.
 */
package com.yy.mobile.ui.utils.rest.base;

public interface IRouteParams {
}
