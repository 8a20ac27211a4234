package com.garvato.core.advertisement;

/**
 * One ad of the room's contribution-list slot: its id (reported with the ad position) and the
 * url of its icon.
 */
public class Advertisement {
    public long id;
    public String adIcon;

    @Override
    public String toString() {
        return "Advertisement{id=" + id + ", adIcon=" + adIcon + "}";
    }
}
