/*
 * One vote option (id, vote count, text) that can be packed into the yyprotocol wire format
 * through Marshallable and passed between Android components as a Parcelable. Both paths write and
 * read the same three fields in the same order, id, count, then content, and each reader must keep
 * that order or the fields shift.
 */
package com.garvato.core.channel.truthbrave.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;

/**
 * 真心话大冒险投票 选项
 */
public class TruthBraveOptionInfo implements Parcelable, Marshallable {
    /**
     * 主键标识
     */
    public int optionId;

    /**
     * 投票人数
     */
    public int count;

    /**
     * 选项描述
     */
    public String content;

    @Override
    public void marshall(Packer bo) {
        bo.pushInt(optionId);
        bo.pushInt(count);
        bo.pushString(content);
    }

    @Override
    public void unmarshall(ProtocolInputStream bi) {
        // Reads in the exact order marshall pushes: optionId, count, content; the two numbers
        // arrive as Uint32 and are narrowed with intValue.
        optionId = bi.popUint32().intValue();
        count = bi.popUint32().intValue();
        content = bi.popString();
    }

    @Override
    public String toString() {
        return "TruthBraveOptionInfo{" +
                "optionId=" + optionId +
                ", count=" + count +
                ", content='" + content + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.optionId);
        dest.writeInt(this.count);
        dest.writeString(this.content);
    }

    public TruthBraveOptionInfo() {
    }

    /**
     * Reads the parcel in the order writeToParcel wrote it; CREATOR calls this, so changing only
     * one side corrupts unparcelled options.
     */
    protected TruthBraveOptionInfo(Parcel in) {
        this.optionId = in.readInt();
        this.count = in.readInt();
        this.content = in.readString();
    }

    public static final Creator<TruthBraveOptionInfo> CREATOR = new Creator<TruthBraveOptionInfo>() {
        @Override
        public TruthBraveOptionInfo createFromParcel(Parcel source) {
            return new TruthBraveOptionInfo(source);
        }

        @Override
        public TruthBraveOptionInfo[] newArray(int size) {
            return new TruthBraveOptionInfo[size];
        }
    };
}
