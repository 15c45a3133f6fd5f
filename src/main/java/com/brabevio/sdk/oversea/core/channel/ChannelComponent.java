package com.brabevio.sdk.oversea.core.channel;

/**
 * One comp entry of a channel config file: the channel and module it serves and the class that
 * implements it (value).
 */
public class ChannelComponent {
    /**
     * Filled only through setters, so each field stays null until its setter runs.
     */
    private String channel;
    private String module;
    private String value;
    /**
     * desc has a setter but no getter; it appears only in toString.
     */
    private String desc;

    public String getChannel() {
        return channel;
    }

    public String getModule() {
        return module;
    }

    /**
     * The class name is held as plain text and is not checked here.
     */
    public String getValue() {
        return value;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ChannelComponent{" +
                "channel='" + channel + '\'' +
                ", module='" + module + '\'' +
                ", value='" + value + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
