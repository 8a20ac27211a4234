package com.yy.live.publicapi;

/**
 * Marks a live room module that the room's public api may reach.
 */
public interface PublicApiListener {
}
