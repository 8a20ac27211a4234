/*
 * Immutable snapshot of the white-listed uids. It is built only through its nested builder, which
 * starts from an empty set or from an existing state and can replace the set with a read-only view
 * of a new one.
 */
package com.yy.live.model.store;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.store.State;

import java.util.Collections;
import java.util.Set;

public final class ScreenCaptureWhiteListState extends State {

    private final Set<Long> uids;

    private ScreenCaptureWhiteListState(ScreenCaptureWhiteListStateBuilder builder) {
        super(builder);
        uids = builder.uids;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Set<Long> getUids() {
        return this.uids;
    }

    /**
     * Autoboxes uid to Long for the lookup and answers false when no set is held.
     */
    public boolean containsUid(long uid) {
        return (uids != null) && uids.contains(uid);
    }

    public final static class ScreenCaptureWhiteListStateBuilder extends Builder {

        private Set<Long> uids;

        public ScreenCaptureWhiteListStateBuilder() {
            this(null);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public ScreenCaptureWhiteListStateBuilder(ScreenCaptureWhiteListState state) {
            // Starts empty, so a builder with no source state yields an empty, non-null set.
            this.uids = Collections.emptySet();
            if (state != null) {
                this.uids = state.uids;
            }
        }

        public ScreenCaptureWhiteListStateBuilder setUids(final Set<Long> uids) {
            if (uids != null) {
                // A null argument is ignored and leaves the current set. The wrapper is a view and
                // not a copy, so later changes to the caller's set show through.
                this.uids = Collections.unmodifiableSet(uids);
            }

            return this;
        }

        @NonNull
        public ScreenCaptureWhiteListState buildState() {
            return new ScreenCaptureWhiteListState(this);
        }

        @NonNull
        @Override
        public State build() {
            return buildState();
        }
    }
}
