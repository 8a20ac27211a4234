/*
 * Plain holder for one playback search result. All fields are public Strings and nothing converts
 * or checks them.
 */
package com.yy.mobile.ui.search.model;

public class SearchPlaybackData implements SearchDataModel {
    public String resid;
    public String name;
    public String uid;
    public String ownerId;
    public String durationText;
    public String posterurl;
    public String type;
    public String playurl;

    public String owner_name;
}
