package com.brabevio.sdk.oversea.core.floatwindow.event;

/**
 * A value picked in SelectListFragment; type is the list type it was picked from.
 */
public class ListDateEvent {
    /**
     * The picked value as text. type says which list it came from, so one event class serves every
     * list.
     */
    private String date;
    private int type;

    public ListDateEvent(String date, int type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }
}
