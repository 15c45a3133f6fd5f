/*
 * Supplies the country list and the contact-method list as TRLocationDate objects. Country data
 * sits in six parallel static arrays, one place per index, and getLocationDate combines them row
 * by row. getCommunication turns each contact-method name into an entry that has only its last
 * field set. The localized names are resolved through ResourcesUtils against the activity held by
 * TSdkCore.
 */
package com.brabevio.sdk.oversea.core.common.entity;

import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

public class LocationDate {
    /**
     * Index i must describe the same place in every array. The loop in getLocationDate reads all
     * six arrays with one index, bounded by chName.length, so each array needs at least that many
     * entries. Each array holds 16 entries now, in the same order.
     */
    private static String[] simpleNameDates = {"KH","CN","HK","IN","ID","JP","LA","MO","MY","MM","PH","SG","TH","US","VN","TW"};
    private static String[] internationalCode = {"KHM","CHN","HKG","IND","IDN","JPN","LAO","MAC","MYS","MMR","PHL","SGP","THA","USA","VNM","TWN"};
    private static String[] enNameLarge = {"CAMBODIA","CHINA","HONG KONG","INDIA","INDONESIA","JAPAN","LAO","MACAO","MALAYSIA","MYANMAR","PHILIPPINES","SINGAPORE","THAILAND","UNITED STATES","VIET NAM","TAIWAN"};
    private static String[] enNameSmall = {"Cambodia","China","Hong Kong","India","Indonesia", "Japan","Lao People's Democratic Republic","Macao","Malaysia","Myanmar", "Philippines","Singapore","Thailand","United States","Viet Nam","Taiwan"};
    /**
     * This array is filled once, when the class is first initialized, from the activity TSdkCore
     * holds at that moment; it keeps those strings afterwards.
     */
    private static String[] chName = {
            ResourcesUtils.getString("turing_sdk_text_Cambodia",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_China",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_HongKong",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_India",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Indonesia",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Japan",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Laos",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Aomen",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Malaysia",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Myanmar",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Philippines",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Singapore",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Thailand",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_America",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Vietnam",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_text_Taiwan",TSdkCore.getInstance().activity),

    };
    /**
     * Example row at index 13: US, USA, UNITED STATES, United States, the turing_sdk_text_America
     * string and area code 1.
     */
    private static int[] areaCode = {855, 86, 852, 91, 62, 81, 856, 853, 60, 95, 63, 65, 66, 1, 84,886};
    /**
     * Mixes two resource strings with two fixed names. Like chName, it is resolved at class
     * initialization.
     */
    private static String[] communication = {
            ResourcesUtils.getString("turing_sdk_email",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("turing_sdk_wechat",TSdkCore.getInstance().activity),
            "Line","SKype"
    };


    public static ArrayList<TRLocationDate> getCommunication(){
    ArrayList<TRLocationDate> trLocationDates = new ArrayList<>();
            if (communication.length > 0){
                    for (int i=0;i<communication.length;i++) {
                        // Each entry gets empty strings, area code 0 and the method name as its
                        // last argument, giving four entries in total.
                        trLocationDates.add(new TRLocationDate("","","","","",0,communication[i]));
                    }

            }
            return trLocationDates;
}

    public static ArrayList<TRLocationDate> getLocationDate(){
        // A new list is built on each call, so callers can add to or remove from it without
        // touching the arrays.
        ArrayList<TRLocationDate> trLocationDates = new ArrayList<>();
        if (chName.length > 0){
             for (int i=0;i<chName.length;i++) {
                 trLocationDates.add(new TRLocationDate(simpleNameDates[i],internationalCode[i],enNameLarge[i],enNameSmall[i],chName[i],areaCode[i],""));
             }

        }
        return trLocationDates;
    }
}
