/*
 * Looks up province and city names by numeric id from an XML asset. getInstance stores the
 * application context on its first call. Every lookup then re-parses the whole asset through
 * parseProvinces, which builds provinces that each hold their cities, and scans that list
 * linearly. Ids are compared case-insensitively as strings against the int's decimal form. An
 * unknown id yields an empty name.
 */
package com.yy.mobile.util.provincecity;

import android.content.Context;
import android.util.Xml;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 省份城市工具类
 */
public class ProvinceCityLoader {

    private static ProvinceCityLoader instance = null;
    /**
     * Set only in getInstance, so getInstance must run before parseProvinces, which reads it.
     */
    private static Context mContext;
    private static final String XML_FILE = "provinces_citys.xml";

    private static final String TAG_PROVINCE = "province";
    private static final String TAG_CITY = "city";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_ID = "id";

    public ProvinceCityLoader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Not synchronized; on later calls the passed context is ignored.
     */
    public static ProvinceCityLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ProvinceCityLoader();
            mContext = context.getApplicationContext();
        }
        return instance;
    }

    public String getProvinceName(int provinceId) {
        List<Province> provinces = parseProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            // For example, provinceId 11 becomes "11" and matches a province whose id attribute is
            // "11".
            if (provinces.get(i).getId().equalsIgnoreCase(provinceId + "")) {
                return provinces.get(i).getName();
            }
        }
        return "";
    }

    /**
     * City ids are searched only inside the matching province, so a city id filed under another
     * province returns an empty name.
     */
    public String getCityName(int provinceId, int cityId) {
        List<Province> provinces = parseProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getId().equalsIgnoreCase(provinceId + "")) {
                List<City> cities = provinces.get(i).getCityList();
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).getId().equalsIgnoreCase(cityId + "")) {
                        return cities.get(j).getName();
                    }
                }
            }
        }
        return "";
    }

    /**
     * 解析省份城市xml文件
     */
    public List<Province> parseProvinces() {
        // Built fresh on each call. After a parse or read error it holds only the provinces
        // completed so far.
        List<Province> provinces = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        InputStream in = null;

        try {
            in = mContext.getResources().getAssets().open(XML_FILE);
            parser.setInput(in,
                    "utf-8");
            int eventType = parser.getEventType();
            Province province = null;
            City city = null;
            List<City> cities = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // A province start tag opens a new province and an empty city list, and
                        // later city tags attach to them.
                        if (tag.equalsIgnoreCase(TAG_PROVINCE)) {
                            province = new Province();
                            province.setId(parser.getAttributeValue(null, ATTR_ID));
                            province.setName(parser.getAttributeValue(null, ATTR_NAME));
                            cities = new ArrayList<>();

                        } else if (province != null) {
                            if (tag.equalsIgnoreCase(TAG_CITY)) {
                                city = new City();
                                city.setId(parser.getAttributeValue(null, ATTR_ID));
                                city.setName(parser.getAttributeValue(null, ATTR_NAME));
                                cities.add(city);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A province is appended, with its collected cities, only when its end tag
                        // arrives, so a province cut off by an error is dropped.
                        if (parser.getName().equalsIgnoreCase(TAG_PROVINCE) && provinces != null) {
                            province.setCityList(cities);
                            provinces.add(province);
                            province = null;
                            cities = null;
                        }
                        break;
                }
                // Text and other event types pass through the switch unchanged before advancing.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            MLogger.errorWithStack("hsj", "ProvinceCityUtil xmlParse: ", e);
        } catch (IOException e) {
            MLogger.errorWithStack("hsj", "ProvinceCityUtil io: ", e);
        } finally {
            // The stream is closed whether or not parsing succeeded, and close errors are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return provinces;
    }
}
