package com.brabevio.sdk.oversea.core.channel;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Components are grouped by module, then by channel. Both levels are TreeMaps, so iteration
 * follows sorted key order.
 */
public final class ChannelConfigs {
    private SortedMap<String, SortedMap<String, ChannelComponent>> componentsByModule = new TreeMap<String, SortedMap<String, ChannelComponent>>();
    private String version;

    /**
     * Returns the live map, not a copy, so callers' changes alter this config.
     */
    public SortedMap<String, SortedMap<String, ChannelComponent>> getComponents() {
        return componentsByModule;
    }

    /**
     * Null is ignored. A second component with the same module and channel replaces the first.
     */
    public void addComponent(ChannelComponent component) {
        if(component == null) {
            return;
        }

        String module = component.getModule();

        if(componentsByModule.containsKey(module)) {
            componentsByModule.get(module).put(component.getChannel(), component);
        } else {
            SortedMap<String, ChannelComponent> components = new TreeMap<String, ChannelComponent>();
            components.put(component.getChannel(), component);

            componentsByModule.put(module, components);
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RSChannelConfig{" +
                "version='" + version + '\'' +
                ", supportedComponents=" + componentsByModule +
                '}';
    }
}
