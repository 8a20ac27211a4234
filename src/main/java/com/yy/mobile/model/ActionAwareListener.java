/*
 * StateListener that also lists the Action classes it is interested in.
 */
package com.yy.mobile.model;

import java.util.List;

public interface ActionAwareListener<TState> extends StateListener<TState> {

    List<Class<? extends Action>> getActionTypes();
}
