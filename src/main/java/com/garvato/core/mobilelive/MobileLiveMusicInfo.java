/*
 * Stores one song of the anchor's music list as a row of the MobileLive_MusicInfo table through
 * ORMLite. musicId is the row's primary key, so each id names at most one row; every other
 * annotated field becomes a plain column.
 */
package com.garvato.core.mobilelive;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A song of the anchor's music list, kept in the local database: server songs have ids
 * "server_id_..." and local files "local_id_...".
 */
@DatabaseTable(tableName = "MobileLive_MusicInfo")
public class MobileLiveMusicInfo {
    /**
     * The key's column name, shared with the annotation below so that queries can name the same
     * column through this constant.
     */
    public static final String MUSIC_ID_COLUMN = "musicID";

    /**
     * With id = true the key is not generated, so musicId must be set before the row is stored.
     */
    @DatabaseField(id = true, columnName = MUSIC_ID_COLUMN)
    public String musicId;

    @DatabaseField
    public String musicName;

    @DatabaseField
    public String singer;

    @DatabaseField
    public String musicFilePath;

    @DatabaseField
    public String lyricFilePath;

    @DatabaseField
    public long size;

    @DatabaseField
    public int musicLength;

    @DatabaseField
    public boolean isAccompany;

    /**
     * getId and setId read and write musicId under a generic name; calling setId changes the row's
     * key.
     */
    public String getId() {
        return musicId;
    }

    public void setId(String id) {
        this.musicId = id;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public void setMusicFilePath(String musicFilePath) {
        this.musicFilePath = musicFilePath;
    }

    public void setMusicLength(int musicLength) {
        this.musicLength = musicLength;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isAccompany() {
        return isAccompany;
    }

    @Override
    public String toString() {
        return "MobileLiveMusicInfo{musicId=" + musicId + ", musicName=" + musicName + ", singer=" + singer + '}';
    }
}
