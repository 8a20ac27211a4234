package com.yy.pushsvc.sm;

/**
 * A state of the push service's link to its server; the name is what the push log shows.
 */
public class PushState {
    private final String name;

    public PushState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
