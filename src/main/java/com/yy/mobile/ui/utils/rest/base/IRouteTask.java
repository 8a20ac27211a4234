package com.yy.mobile.ui.utils.rest.base;

/**
 * A runnable route task that receives its parameters before it runs.
 */
public interface IRouteTask<T> extends Runnable {
    /**
     * Called before run. The route reads these parameters inside run.
     */
    void setParams(T t);
    T getParams();
}
