package com.yy.mobile.model.store;

public class HostStateStore extends StateHolder<HostState> {
    /**
     * Created eagerly when the class loads. It is the only instance, because the constructor is
     * private.
     */
    public static final HostStateStore instance = new HostStateStore();

    private HostStateStore() {
        // Starts with a HostState built from an empty builder, so every getter initially returns
        // null.
        setState(new HostState.HostStateBuilder().buildHostState());
    }
}
