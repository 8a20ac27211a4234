/*
 * Serializable data holder for one work entry: numeric ids and counters such as clicks, love,
 * download and shared, plus string fields for name, description, thumbnails, URLs, duration and
 * create and update times, all public with snake_case names.
 */
package com.garvato.core.channel.yy1931works;

import java.io.Serializable;

public class ChannelYY1931WorkInfo  implements Serializable{
	public long  uid;
	public long shared;
	public long file_size;
	public String thumb3;
	public long video_album_id;
	public String thumb2;
	public long download;
	public String thumb;
	public String info;
	public long id;
	public long love;
	public String duration;
	public String update_time;
	public long commentary;
	public String description;
	public String url;
	public long clicks;
	public String name;
	public String create_time;
	public String  mobile_url;

	/**
	 * Builds a single-line debug string that includes all twenty fields.
	 */
	@Override
	public String toString() {
		return "ChannelYY1931WorkInfo{" +
				"  uid=" + uid +
				", shared='" + shared +
				", file_size=" + file_size +
				", thumb3=" + thumb3 +
				", video_album_id=" + video_album_id +
				", thumb2=" + thumb2 +
				", thumb3=" + thumb3 +
				", download=" + download +
				", url=" + url +
				", info=" + info +
				", id=" + id +
				", love=" + love +
				", duration=" + duration +
				", update_time=" + update_time +
				", commentary=" + commentary +
				", description=" + description +
				", clicks=" + clicks +
				", name=" + name +
				", create_time=" + create_time +
				", mobile_url=" + mobile_url +
				", thumb=" + thumb +
				'}';
	}
}
