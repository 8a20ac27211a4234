/*
 * Common Parcelable base for the banner group and artist item models.
 */
package com.garvato.core.channel.channelartist;

import android.os.Parcelable;

public abstract class ChannelArtistParcelable implements Parcelable {
}
