/*
 * Base for immutable state objects built through a Builder; the constructor throws
 * NullPointerException on a null builder, because @NonNull alone is not checked at runtime.
 */
package com.yy.mobile.model.store;

import android.support.annotation.NonNull;

public abstract class State {

    protected State(@NonNull Builder<? extends State> builder) {
        if (builder == null) {
            throw new NullPointerException("builder is null");
        }
    }

    public static abstract class Builder<T extends State> {
        @NonNull
        public abstract T build();

        public Builder() {
        }

        public Builder(T state) {
        }
    }
}
