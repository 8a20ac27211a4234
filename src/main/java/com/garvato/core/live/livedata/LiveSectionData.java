/*
 * Describes one section made of LiveModule fields, display options and a list of HomeItemInfo
 * items, carried through a Parcel, and flattens it into LineData rows in one of three shapes.
 * ConvertData emits a row per item, while Convert and ConvertSideSlipData emit one row holding the
 * whole list, and each may put a header row in front when head is 1. Every non-empty result ends
 * with a type-108 row with id 0.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class LiveSectionData extends LiveModule  {
    public String content;
    public int top;
    public int view;
    public String topimg;
    public int recommend;
    public int tagswitch;
    public int showTag;
    public List<HomeItemInfo> data = new ArrayList<HomeItemInfo>();
    /**
     * Example: head 1 with three items gives five rows: the type-101 header, three item rows with
     * pos 1, 2 and 3 (only the third with isEnd set), then the type-108 row.
     */
    @Override
    public List<LineData> ConvertData() {
        List<LineData> resultList = new ArrayList<LineData>();
        if (EmptyUtils.empty(data)) {
            MLogger.info(this, "[Convert].[data is null].type=" + type + ",name=" + name);
        } else {

            if (head == 1) {

                // Same header constructor as in Convert, but with true as the last argument
                // instead of false.
                LiveTabInfo lti = new LiveTabInfo(id, type, name, icon, head, url,topimg, true);
                LineData ld = new LineData(id, 101, LiveDataParser.typeIds.indexOf(101) + 1);
                ld.data = lti;
                resultList.add(ld);
            }
            if (!EmptyUtils.empty(data)) {
                for (int i = 0; i < data.size(); i++) {

                    // pos and isEnd are written onto the shared HomeItemInfo objects, so they stay
                    // set on the items in data after the call.
                    data.get(i).pos = i + 1;
                    if (i == data.size() - 1) {
                        data.get(i).isEnd = true;
                    }
                    LineData ld = new LineData(id, type, LiveDataParser.typeIds.indexOf(type) + 1);
                    ld.data = data.get(i);
                    resultList.add(ld);
                }
            }
            // 增加空line
            resultList.add(new LineData(0, 108, LiveDataParser.typeIds.indexOf(108) + 1));
        }
        return resultList;
    }

    /**
     * If type is 1002 the field itself is rewritten to 10021 or 10022 by view, so a later call
     * sees the new type and skips that step; any other view value returns an empty list with no
     * rows.
     */
    @Override
    public List<LineData> Convert() {
        List<LineData> resultList = new ArrayList<LineData>();
        if (EmptyUtils.empty(data)) {
            MLogger.info(this, "[Convert].[data is null].type=" + type + ",name=" + name);
        } else {
            if (type == 1002) {
                if (view == 1) {
                    type = 10021;
                } else if (view == 2) {
                    type = 10022;
                } else {
                    MLogger.info(this, "[Convert].[preview type is wrong].type=" + type + ",name=" + name);
                    return resultList;
                }
            }

            // No header is emitted for type 10021; type 1115 gets a type-106 header carrying
            // tagswitch, any other type a type-101 header carrying topimg. Example: type 1002,
            // view 1, head 1 gives just the 10021 row and the 108 row.
            if (head == 1 &&  type!= 10021) {
                if (type == 1115) {
                    LiveTabInfo lti = new LiveTabInfo(id, type, name, icon, url, tagswitch);
                    LineData ld = new LineData(id, 106, LiveDataParser.typeIds.indexOf(106) + 1);
                    ld.data = lti;
                    resultList.add(ld);
                }
                else {
                    LiveTabInfo lti = new LiveTabInfo(id, type, name, icon, head, url,topimg, false);
                    LineData ld = new LineData(id, 101, LiveDataParser.typeIds.indexOf(101) + 1);
                    ld.data = lti;
                    resultList.add(ld);
                }
            }
            LineData ld = new LineData(id, type, LiveDataParser.typeIds.indexOf(type) + 1);
            // The whole item list goes into one row, unlike ConvertData.
            ld.data = data;
            resultList.add(ld);
            // 增加空line
            resultList.add(new LineData(0, 108, LiveDataParser.typeIds.indexOf(108) + 1));
        }
        return resultList;
    }






    /**
     * 转化侧滑列表 数据为统一的基础结构
     */
    public List<LineData> ConvertSideSlipData () {
        // Empty data gives an empty list without logging; the header here uses the LiveTabInfo
        // constructor that takes recommend.
        List<LineData> resultList = new ArrayList<LineData>();
        if (!EmptyUtils.empty(data)) {
            if (head == 1) {
                LiveTabInfo lti = new LiveTabInfo(id, type, name, icon, head, url, 0, 0,recommend);
                LineData ld = new LineData(id, 101, LiveDataParser.typeIds.indexOf(101) + 1);
                ld.data = lti;
                resultList.add(ld);
            }
            LineData ld = new LineData(id, type, LiveDataParser.typeIds.indexOf(type) + 1);
            for (int i = 0; i < data.size(); i++) {
                // Section-level recommend and showTag overwrite the values on every item,
                // modifying the shared objects.
                data.get(i).recommend = recommend;
                data.get(i).showTag = showTag;
            }
            ld.data = data;
            resultList.add(ld);
            // 增加空line
            resultList.add(new LineData(0, 108, LiveDataParser.typeIds.indexOf(108) + 1));
        }
        return resultList;
    }
    public LiveSectionData(Parcel source) {
        // LiveModule fields are read first, then this class's fields in the order writeToParcel
        // writes them.
        super(source);
        content = source.readString();
        top = source.readInt();
        view = source.readInt();
        topimg = source.readString();
        recommend = source.readInt();
        tagswitch = source.readInt();
        showTag = source.readInt();
        source.readTypedList(data, HomeItemInfo.CREATOR);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeInt(top);
        dest.writeInt(view);
        dest.writeString(topimg);
        dest.writeInt(recommend);
        dest.writeInt(tagswitch);
        dest.writeInt(showTag);
        dest.writeTypedList(data);

    }

    public static final Parcelable.Creator<LiveSectionData> CREATOR = new Parcelable.Creator<LiveSectionData>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public LiveSectionData createFromParcel(Parcel source) {
            return new LiveSectionData(source);
        }

        @Override
        public LiveSectionData[] newArray(int size) {
            return new LiveSectionData[size];
        }
    };
}
