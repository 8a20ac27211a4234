/* Stand-in for the player core's track description (outside native player core, not served). */
package org.media.playercore;

public class TrackInfo {
    public int Type;
    public int Width;
    public int Height;
}
