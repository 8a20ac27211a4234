/*
 * Stores one say-hello user per row in the im_say_hello_user_list table, keyed by that user's uid,
 * and can travel in an Android Parcel or by Java serialization. The parcel form is the single long
 * uid, written by writeToParcel and read back by the private Parcel constructor that CREATOR
 * calls.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_say_hello_user_list")
public class ImSayHelloUserInfo implements Parcelable, Serializable {

    public static final String SAY_HELLO_USER_UID = "say_hello_user_uid";

    /**
     * id = true makes the uid the primary key, so saving the same uid twice addresses one row.
     */
    @DatabaseField(columnName = SAY_HELLO_USER_UID, id = true)
    public long sayHelloUid;

    private ImSayHelloUserInfo(Parcel in) {
        this.sayHelloUid = in.readLong();
    }

    public static final Creator<ImSayHelloUserInfo> CREATOR = new Creator<ImSayHelloUserInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public ImSayHelloUserInfo createFromParcel(Parcel in) {
            return new ImSayHelloUserInfo(in);
        }

        public ImSayHelloUserInfo[] newArray(int size) {
            return new ImSayHelloUserInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.sayHelloUid);
    }

    @Override
    public String toString() {
        return "ImSayHelloUserInfo{" +
                "sayHelloUid=" + sayHelloUid +
                '}';
    }

    /**
     * No-arg constructor, which OrmLite needs to build objects from rows read from the table.
     */
    public ImSayHelloUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
