package com.brabevio.sdk.oversea.core.common.entity;

/**
 * One row of a user-centre pick list: a country with its area code, or a contact method.
 */
public class TRListDate {
    /**
     * Set only in the constructor, so a row never changes after it is built.
     */
    private String country;
    private int number;
    private String communication;

    public TRListDate(String country, int number, String communication) {
        this.country = country;
        this.number = number;
        this.communication = communication;
    }

    public String getCommunication() {
        return communication;
    }

    public String getCountry() {
        return country;
    }

    /**
     * An int, so an area code with leading zeros loses them.
     */
    public int getNumber() {
        return number;
    }
}
