/*
 * Describes one recommended entry by adding a source module id, a position, a recommend value, an
 * origin type and a report string to the LiveModule fields. These five are appended after the base
 * fields in a Parcel. convertToLineData turns an item into two display lines: the item itself and
 * a trailing line of type 108.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class RecommendItem extends LiveModule {
    public int modId;
    public int pos;
    public int recommend;
    public int fromType;
    public String report;

    /**
     * Sets the base id, thumb, url and type directly. name, icon, head and report keep their
     * defaults.
     */
    public RecommendItem(int id, String thumb, String url, int type, int fromType, int modId, int pos, int recommend) {
        this.id = id;
        this.thumb = thumb;
        this.url = url;
        this.type = type;
        this.fromType = fromType;
        this.modId = modId;
        this.pos = pos;
        this.recommend = recommend;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads the LiveModule fields, then report, modId, pos, recommend and fromType, in the order
     * writeToParcel writes them.
     */
    public RecommendItem(Parcel in) {
        super(in);
        report = in.readString();
        modId = in.readInt();
        pos = in.readInt();
        recommend = in.readInt();
        fromType = in.readInt();
    }

    public static final Creator<RecommendItem> CREATOR = new Creator<RecommendItem>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public RecommendItem createFromParcel(Parcel in) {
            return new RecommendItem(in);
        }

        @Override
        public RecommendItem[] newArray(int size) {
            return new RecommendItem[size];
        }
    };

    @Override
    public List<LineData> Convert() {
        return null;
    }

    @Override
    public List<LineData> ConvertData() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(report);
        dest.writeInt(modId);
        dest.writeInt(pos);
        dest.writeInt(recommend);
        dest.writeInt(fromType);
    }

    /**
     * Returns exactly two lines. The passed item is changed in place: its fromType is overwritten
     * with 1004 before it becomes the first line's data, so the caller sees the new value too.
     */
    public static List<LineData> convertToLineData(RecommendItem recommendItem) {
        List<LineData> lineDataList = new ArrayList<LineData>();
        // The third argument is the type's index in LiveDataParser.typeIds plus one, or 0 when the
        // type is absent.
        LineData lineData = new LineData(recommendItem.id, recommendItem.type, LiveDataParser.typeIds.indexOf(recommendItem.type) + 1);
        recommendItem.fromType = 1004;
        lineData.data = recommendItem;
        lineDataList.add(lineData);

        // The second line has id 0, type 108 and no data set here. Its third argument is found the
        // same way, so if 108 sits at index 3 it gets 4.
        LineData vLine = new LineData(0, 108,
                LiveDataParser.typeIds.indexOf(108) + 1);
        lineDataList.add(vLine);
        return lineDataList;
    }

}
