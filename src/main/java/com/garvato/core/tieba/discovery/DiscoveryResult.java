/*
 * Holds one discovery response, with a "more" string, a list of thread entries and a list of tieba
 * entries, mapped from JSON by Gson and passed between Android components as a Parcelable. Each
 * class writes its fields to a Parcel in a fixed order, and its Parcel constructor reads them back
 * in that same order, so a change to one side must be mirrored on the other. The outer object's
 * lists are written and read as typed lists, using the CREATOR of ThreadItem and of TiebaItem.
 */
package com.garvato.core.tieba.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryResult implements Parcelable {
    /**
     * Each creator method passes through a helper, so unparcelling always ends in the
     * DiscoveryResult(Parcel) constructor.
     */
    public static final Parcelable.Creator<DiscoveryResult> CREATOR = new Parcelable.Creator<DiscoveryResult>() {
        {
            // Never runs; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public DiscoveryResult createFromParcel(Parcel parcel) {
            return createDiscoveryResult(parcel);
        }

        @Override
        public DiscoveryResult[] newArray(int i) {
            return newDiscoveryResultArray(i);
        }

        public DiscoveryResult createDiscoveryResult(Parcel parcel) {
            return new DiscoveryResult(parcel);
        }

        public DiscoveryResult[] newDiscoveryResultArray(int i) {
            return new DiscoveryResult[i];
        }
    };

    @SerializedName("more")
    public String more;

    @SerializedName("tiebas")
    public List<TiebaItem> tiebasList;

    @SerializedName("threads")
    public List<ThreadItem> threadList;

    /**
     * Both lists start empty instead of null. The Parcel constructor relies on this, because
     * readTypedList fills an existing list.
     */
    public DiscoveryResult() {
        this.threadList = new ArrayList();
        this.tiebasList = new ArrayList();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DiscoveryResult(Parcel parcel) {
        // Calling this() first provides the empty lists that the two readTypedList calls below
        // fill.
        this();
        this.more = parcel.readString();
        // The order is more, then threads, then tiebas, matching writeToParcel. This differs from
        // the order in which the fields are declared, so a reordering of the declarations must not
        // reorder these reads.
        parcel.readTypedList(this.threadList, ThreadItem.CREATOR);
        parcel.readTypedList(this.tiebasList, TiebaItem.CREATOR);
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. A null list or null string is written as the Parcel's null
     * marker, and the constructor reads it back as null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.more);
        parcel.writeTypedList(this.threadList);
        parcel.writeTypedList(this.tiebasList);
    }

    /**
     * These fields have no SerializedName, so Gson matches the JSON keys to the field names
     * exactly as spelled, underscores included.
     */
    public static class TiebaItem implements Parcelable {
        public static final Parcelable.Creator<TiebaItem> CREATOR = new Parcelable.Creator<TiebaItem>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public TiebaItem createFromParcel(Parcel parcel) {
                return createTiebaItem(parcel);
            }

            @Override
            public TiebaItem[] newArray(int i) {
                return newTiebaItemArray(i);
            }

            public TiebaItem createTiebaItem(Parcel parcel) {
                return new TiebaItem(parcel);
            }

            public TiebaItem[] newTiebaItemArray(int i) {
                return new TiebaItem[i];
            }
        };
        /**
         * like_num is kept as a String, not a number, both in JSON and in the Parcel.
         */
        public String like_num;
        public int tieba_id;
        public String tieba_name;
        public String text;
        public String url;

        /**
         * This reads one int, then four strings, in the same order that writeToParcel writes them.
         */
        public TiebaItem(Parcel parcel) {
            this.tieba_id = parcel.readInt();
            this.tieba_name = parcel.readString();
            this.text = parcel.readString();
            this.like_num = parcel.readString();
            this.url = parcel.readString();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.tieba_id);
            parcel.writeString(this.tieba_name);
            parcel.writeString(this.text);
            parcel.writeString(this.like_num);
            parcel.writeString(this.url);
        }
    }

    /**
     * As with TiebaItem, Gson maps these fields by their literal names.
     */
    public static class ThreadItem implements Parcelable {
        public static final Parcelable.Creator<ThreadItem> CREATOR = new Parcelable.Creator<ThreadItem>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public ThreadItem createFromParcel(Parcel parcel) {
                return createThreadItem(parcel);
            }

            @Override
            public ThreadItem[] newArray(int i) {
                return newThreadItemArray(i);
            }

            public ThreadItem createThreadItem(Parcel parcel) {
                return new ThreadItem(parcel);
            }

            public ThreadItem[] newThreadItemArray(int i) {
                return new ThreadItem[i];
            }
        };
        public String img;
        public int thread_id;
        public int tieba_id;
        public String tieba_name;
        public String text;
        public String title;
        public String url;

        /**
         * This reads two ints, thread_id before tieba_id, then five strings. Swapping the two int
         * reads would silently exchange the ids, because both are the same type.
         */
        public ThreadItem(Parcel parcel) {
            this.thread_id = parcel.readInt();
            this.tieba_id = parcel.readInt();
            this.title = parcel.readString();
            this.tieba_name = parcel.readString();
            this.text = parcel.readString();
            this.img = parcel.readString();
            this.url = parcel.readString();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int describeContents() {
            return 0;
        }

        /**
         * This write order is the contract for the constructor above.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.thread_id);
            parcel.writeInt(this.tieba_id);
            parcel.writeString(this.title);
            parcel.writeString(this.tieba_name);
            parcel.writeString(this.text);
            parcel.writeString(this.img);
            parcel.writeString(this.url);
        }
    }
}
