/*
 * Record for one region, holding short name, international code, two English name fields, Chinese
 * name and dialling code, or for one contact method. The constructor takes all seven values, but
 * only the dialling code, Chinese name and contact method can be read back.
 */
package com.brabevio.sdk.oversea.core.common.entity;

/**
 * One region of LocationDate's tables (codes, names, dialling code), or one contact method.
 */
public class TRLocationDate {
    private String simpleName;
    private String internationalCode;
    private String enNameLarge;
    private String enNameSmall;
    private String chName;
    /**
     * Stored as an int, so a leading zero in a dialling code cannot be kept.
     */
    private int areaCode;
    private String communication;

    public TRLocationDate(String simpleName, String internationalCode, String enNameLarge, String enNameSmall,
                          String chName, int areaCode, String communication) {
        this.simpleName = simpleName;
        this.internationalCode = internationalCode;
        this.enNameLarge = enNameLarge;
        this.enNameSmall = enNameSmall;
        this.chName = chName;
        this.areaCode = areaCode;
        this.communication = communication;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public String getChName() {
        return chName;
    }

    public String getCommunication() {
        return communication;
    }
}
