package com.yy.pushsvc.sm;

/**
 * The link to the push server is up and logged in.
 */
public class StateConnected extends PushState {
    public StateConnected() {
        super("StateConnected");
    }
}
