/*
 * Reads a channel configuration XML with a pull parser and builds a ChannelConfigs from it. A
 * version element supplies the version through its val attribute. Each comp element becomes one
 * ChannelComponent, filled from its channel, module, value and desc attributes, and is added when
 * the matching comp end tag is reached. Other elements and other attributes are skipped. Parse and
 * read errors propagate to the caller, and the stream is not closed here.
 */
package com.brabevio.sdk.oversea.core.channel;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ChannelConfigParser {

    public static ChannelConfigs parse(InputStream configAssetInputStream) throws IOException, XmlPullParserException {
        int event;
        ChannelConfigs config = new ChannelConfigs();
        // 解析xml
        XmlPullParser parser = Xml.newPullParser();
        // The stream is decoded as UTF-8.
        parser.setInput(configAssetInputStream, "UTF-8");
        event = parser.getEventType();
        ChannelComponent newComponent = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("version".equals(tagName)) {
                        int attributeCount = parser.getAttributeCount();
                        if (attributeCount > 0) {
                            for (int i = 0; i < attributeCount; i++) {
                                // The scan stops at the val attribute; a version tag without one
                                // leaves the version unset.
                                if ("val".equals(parser.getAttributeName(i))) {
                                    String version = parser.getAttributeValue(i);
                                    config.setVersion(version);
                                    break;
                                }
                            }
                        }
                    } else if ("comp".equals(tagName)) {
                        int attributeCount = parser.getAttributeCount();
                        if (attributeCount > 0) {
                            // A fresh component is made only when comp carries attributes.
                            // Otherwise newComponent keeps its earlier value, which starts as
                            // null, and addComponent ignores null.
                            newComponent = new ChannelComponent();
                            for (int i = 0; i < attributeCount; i++) {
                                String value = parser.getAttributeValue(i);
                                if ("channel".equals(parser.getAttributeName(i))) {
                                    newComponent.setChannel(value);
                                } else if ("module".equals(parser.getAttributeName(i))) {
                                    newComponent.setModule(value);
                                } else if ("value".equals(parser.getAttributeName(i))) {
                                    newComponent.setValue(value);
                                } else if ("desc".equals(parser.getAttributeName(i))) {
                                    newComponent.setDesc(value);
                                }
                            }
                        }
                    }
                    break;
                case  XmlPullParser.END_TAG:
                    // Adding on the end tag also covers self-closing comp elements, which the pull
                    // parser reports as a start tag followed by an end tag. For example, <comp
                    // channel="Google" module="LOGIN" value="a.b.C"/> is stored under channel
                    // Google and module LOGIN.
                    if ("comp".equals(parser.getName())) {
                        config.addComponent(newComponent);
                    }
                    break;
                default:
                    break;
            }
            event = parser.next(); //移动到下一个节点
        }
        return config;
    }

}
