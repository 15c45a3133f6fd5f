package com.brabevio.sdk.oversea.core.channel;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Components are grouped by channel, then by module. Both levels are TreeMaps, so iteration
 * follows sorted key order.
 */
public final class ChannelConfigs {
    private SortedMap<String, SortedMap<String, ChannelComponent>> componentsByChannel = new TreeMap<String, SortedMap<String, ChannelComponent>>();
    private String version;

    /**
     * Returns the live map, not a copy, so callers' changes alter this config.
     */
    public SortedMap<String, SortedMap<String, ChannelComponent>> getChannels() {
        return componentsByChannel;
    }

    /**
     * Null is ignored. A second component with the same channel and module replaces the first.
     */
    public void addComponent(ChannelComponent component) {
        if(component == null) {
            return;
        }

        String channel = component.getChannel();

        if(componentsByChannel.containsKey(channel)) {
            componentsByChannel.get(channel).put(component.getModule(), component);
        } else {
            SortedMap<String, ChannelComponent> components = new TreeMap<String, ChannelComponent>();
            components.put(component.getModule(), component);

            componentsByChannel.put(channel, components);
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RSChannelConfig{" +
                "version='" + version + '\'' +
                ", supportedComponents=" + componentsByChannel +
                '}';
    }
}
