/*
 * Loads string key/value settings from an XML raw resource into a map and serves them with
 * caller-supplied defaults. Each constructor resolves a resource id and calls one of two loaders.
 * The plain loader reads every meta-data element in the document. The named loader first checks a
 * three-byte header to decide whether the bytes must be decoded with SimpleEncrypt, then reads
 * only the sdk element whose name matches, falling back to the sdk named default. If loading
 * fails, the error is logged and the map stays empty, so the getters return their defaults.
 */
package com.ixbetro.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BasicConfig {

    /**
     * This map backs every getter and setter, and getAllConfig returns it directly, so changes
     * made through that reference show up here.
     */
    private Map<String, String> values = new HashMap<String, String>();

    public BasicConfig(Context context, int rid) {

        load(context, rid);
    }

    public BasicConfig(Context context, String configName, String configType) {
        Resources res = context.getResources();

        // getIdentifier returns 0 when no resource matches; openRawResource then throws inside
        // load, where the exception is caught and logged and the map stays empty.
        int rid = res.getIdentifier(configName, configType, context
                .getPackageName());

        load(context, rid);
    }

    public BasicConfig(Context context, String configName, String configType,
            String name) {
        Resources res = context.getResources();

        int rid = res.getIdentifier(configName, configType, context
                .getPackageName());

        load(context, rid, name);
    }

    public Map<String, String> getAllConfig() {
        return values;
    }

    public String getString(String key, String def) {
        // This uses containsKey rather than a null check, so a key stored with a null value
        // returns null instead of def.
        if (false == values.containsKey(key)) {
            return def;
        }
        return values.get(key);
    }

    public void setString(String key, String value) {
        if (values.containsKey(key)) {
            values.remove(key);
        }
        values.put(key, value);
    }

    public int getInt(String key, int def) {
        // The default is turned into text and parsed back, so def comes back unchanged when the
        // key is absent; a stored value that is not an integer throws NumberFormatException.
        String value = getString(key, String.valueOf(def));
        return Integer.parseInt(value);
    }

    private void load(Context context, int rid, String name) {
        Document doc = null;

        Resources res = context.getResources();
        try (InputStream is = res.openRawResource(rid)) {

            DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();

            boolean hasEncrypt = false;
            // The mark lets the plain-XML branch reset back over the three header bytes that
            // findEncrypt consumes.
            is.mark(4);
            hasEncrypt = findEncrypt(is);
            if (hasEncrypt) {
                // After the header, available() gives the remaining length used to size the
                // buffer, and the loop keeps reading until that many bytes arrive or the stream
                // ends.
                int size = is.available();
                byte[] contentBytes = new byte[size];
                for (int pos = 0; pos < size;) {
                    int readLen = is.read(contentBytes, pos, size - pos);
                    if (-1 == readLen) {
                        break;
                    }
                    pos += readLen;
                }

                final int xorKey = 0x99;
                // decrypt reverses SimpleEncrypt.encrypt in place on contentBytes, starting from
                // this fixed key.
                byte[] contentPlainBytes = SimpleEncrypt.decrypt(xorKey,
                        contentBytes);

                InputStream byteis = new ByteArrayInputStream(contentPlainBytes);
                doc = builder.parse(byteis);
            } else {
                // Rewinds so the parser also sees the header bytes, since they were not an
                // encryption mark.
                is.reset();
                doc = builder.parse(is);
            }
        } catch (Exception e) {
            Log.e("Config", e.toString());
            e.printStackTrace();
            return;
        }

        NodeList sdks = doc.getDocumentElement()
                .getElementsByTagName("sdk");

        Element eledefault = null;

        // A sdk whose name matches is read and ends the loop, and the remembered default is then
        // dropped. For sdk elements default, a, b with name a, only a's values load; with name c,
        // only default's load. name must be non-null whenever any sdk is not named default.
        for (int i = 0; i < sdks.getLength(); i++) {
            Element sdk = (Element) sdks.item(i);
            String sdkName = sdk.getAttribute("name");

            if ("default".equals(sdkName)) {
                eledefault = sdk;
            } else if (name.equals(sdkName)) {
                readConfigValue(sdk);

                eledefault = null;

                break;
            }
        }

        if (null != eledefault) {
            readConfigValue(eledefault);
        }
    }

    /**
     * Reads up to three bytes and returns true only when all three arrive and match the mark; a
     * short read or an IOException gives false. The bytes stay consumed, so the caller must reset
     * or continue from that position.
     */
    private boolean findEncrypt(InputStream is) {
        final byte[] encryptMark = { (byte) 0xff, (byte) 'f', (byte) 0x88 };
        byte[] head = new byte[encryptMark.length];

        try {
            int readLen = is.read(head, 0, head.length);
            if (readLen == head.length) {
                return  (head[0] == encryptMark[0] &&
                        head[1] == encryptMark[1] &&
                        head[2] == encryptMark[2]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } 

        return false;
    }
    
    private void readConfigValue(Element sdk) {
        if (null != sdk) {

            // getElementsByTagName searches all descendants, so nested meta-data elements are read
            // too, and a later duplicate name overwrites an earlier one.
            NodeList metaDatas = sdk.getElementsByTagName("meta-data");
            for (int j = 0; j < metaDatas.getLength(); j++) {
                Element metaData = (Element) metaDatas.item(j);

                String key = metaData.getAttribute("name");
                String val = metaData.getAttribute("value");

                values.put(key, val);
            }
        }
    }

    /**
     * Unlike the named loader, this one does no encryption check and gathers every meta-data
     * element in the document regardless of sdk grouping.
     */
    private void load(Context context, int rid) {
        Document doc = null;

        Resources res = context.getResources();
        try (InputStream is = res.openRawResource(rid)) {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            doc = builder.parse(is);
        } catch (Exception e) {
            Log.e("Config", e.toString());
            e.printStackTrace();
        }

        // doc is still null when parsing failed, so nothing is added.
        if (null == doc) {
            return;
        }

        NodeList nls = doc.getDocumentElement().getElementsByTagName(
                "meta-data");
        for (int i = 0; i < nls.getLength(); i++) {
            Element ele = (Element) nls.item(i);

            String key = ele.getAttribute("name");
            String val = ele.getAttribute("value");

            values.put(key, val);
        }
    }
}
