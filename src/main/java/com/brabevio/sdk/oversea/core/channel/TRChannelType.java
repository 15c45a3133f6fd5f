/*
 * Lists channel kinds; each constant carries a name equal to its own identifier, which getChannle
 * returns.
 */
package com.brabevio.sdk.oversea.core.channel;

public enum TRChannelType {
    Google("Google"),
    Facebook("Facebook"),
    Kochava("Kochava"),
    AllChannel("AllChannel"),
    Line("Line");

    private String channelName;

    TRChannelType(String channelName) {
        this.channelName = channelName;
    }

    public String getChannle() {
        return this.channelName;
    }
}
