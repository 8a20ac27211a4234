/*
 * Holds a navigation setup, an id plus two lists of tabs, and moves it through Android Parcels.
 * NavTab is a tree node: each tab carries its own subTabs, so writing and reading recurse through
 * the same CREATOR until a tab has no children. Every Parcel constructor must read values in
 * exactly the order its writeToParcel puts them, because a Parcel carries no field names. equals
 * and hashCode walk the lists element by element.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class NavConfig implements Parcelable {

    public int navId;
    /**
     * The constructors leave both lists non-null, but equals and hashCode still accept null in
     * case a caller assigns one.
     */
    public List<NavTab> tabs = new ArrayList();
    public List<NavTab> specTabs = new ArrayList();

    public static class NavTab implements Parcelable {

        public int tabId;
        public String tabName;
        public String actionUrl;
        public boolean defaultOpen;
        /**
         * A leaf tab has an empty list, which writeTypedList writes as a zero count, so reading
         * stops there.
         */
        public List<NavTab> subTabs = new ArrayList();


        public NavTab() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * this() runs first so subTabs exists before readTypedList fills it. Nested tabs are built
         * by this same constructor through CREATOR.
         */
        public NavTab(Parcel in) {
            this();
            tabId = in.readInt();
            tabName = in.readString();
            actionUrl = in.readString();
            // The boolean travels as an int, so any non-zero value reads back as true.
            defaultOpen = in.readInt() != 0;
            in.readTypedList(subTabs, CREATOR);
        }

        public static final Creator<NavTab> CREATOR = new Creator<NavTab>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public NavTab createFromParcel(Parcel in) {
                return new NavTab(in);
            }

            @Override
            public NavTab[] newArray(int size) {
                return new NavTab[size];
            }
        };

        @Override
        public String toString() {
            return "[ tabId = " + tabId + ", tabName = " + tabName + ", actionUrl = " + actionUrl + ", subTabs = " + subTabs + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tabId);
            dest.writeString(tabName);
            dest.writeString(actionUrl);
            dest.writeInt(defaultOpen ? 1 : 0);
            dest.writeTypedList(subTabs);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NavTab navTab = (NavTab) o;

            if (tabId != navTab.tabId) return false;
            if (actionUrl != null ? !actionUrl.equals(navTab.actionUrl) : navTab.actionUrl != null)
                return false;
            if (subTabs != null ? !subTabs.equals(navTab.subTabs) : navTab.subTabs != null)
                return false;
            if (tabName != null ? !tabName.equals(navTab.tabName) : navTab.tabName != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Example: tabId 2, null name and url, and empty subTabs (hash 1) give 2, then 62,
            // then 1922, then 59583.
            int result = tabId;
            result = 31 * result + (tabName != null ? tabName.hashCode() : 0);
            result = 31 * result + (actionUrl != null ? actionUrl.hashCode() : 0);
            result = 31 * result + (subTabs != null ? subTabs.hashCode() : 0);
            return result;
        }
    }

    public NavConfig() {
        this.tabs = new ArrayList();
        this.specTabs = new ArrayList();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * tabs must be read before specTabs to mirror writeToParcel.
     */
    public NavConfig(Parcel in) {
        this();
        navId = in.readInt();
        in.readTypedList(tabs, NavTab.CREATOR);
        in.readTypedList(specTabs, NavTab.CREATOR);
    }

    public static final Creator<NavConfig> CREATOR = new Creator<NavConfig>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public NavConfig createFromParcel(Parcel in) {
            return new NavConfig(in);
        }

        @Override
        public NavConfig[] newArray(int size) {
            return new NavConfig[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NavConfig navConfig = (NavConfig) o;

        if (navId != navConfig.navId) return false;
        if (specTabs != null ? !specTabs.equals(navConfig.specTabs) : navConfig.specTabs != null)
            return false;
        if (tabs != null ? !tabs.equals(navConfig.tabs) : navConfig.tabs != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: navId 5 with both lists empty, each hashing to 1, gives 5, then 156, then 4837.
        int result = navId;
        result = 31 * result + (tabs != null ? tabs.hashCode() : 0);
        result = 31 * result + (specTabs != null ? specTabs.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is navId, tabs, specTabs, and NavConfig(Parcel) reads them back in that order.
        dest.writeInt(navId);
        dest.writeTypedList(tabs);
        dest.writeTypedList(specTabs);
    }

    @Override
    public String toString() {
        return "[ navId = " + navId + ", tabs = " + tabs + ",specTabs = " + specTabs + " ]";
    }
}
