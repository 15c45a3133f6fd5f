/*
 * Chained XOR transform that changes a byte array in place and returns the same array, passing
 * null through. encrypt XORs each byte with the previous output byte, starting from initKey.
 * decrypt walks backwards, XORing each byte with the ciphertext byte before it, and finally XORs
 * the first byte with initKey.
 */
package com.ixbetro.util;

public class SimpleEncrypt {

    public static byte[] encrypt(int initKey, byte[] bytes) {
        if (null == bytes) {
            return null;
        }

        int xorKey = initKey;
        int size = bytes.length;
        for (int pos = 0; pos < size; pos++) {
            bytes[pos] = (byte) (xorKey ^ bytes[pos]);
            // The next key is this output byte; for example, key 0x01 over {0x02,0x03} gives
            // {0x03,0x00}.
            xorKey = bytes[pos];
        }

        return bytes;
    }

    public static byte[] decrypt(int initKey, byte[] bytes) {
        if (null == bytes) {
            return null;
        }

        int size = bytes.length;
        // Walking backwards keeps bytes[pos-1] as ciphertext when it is used: with key 0x01,
        // {0x03,0x00} becomes {0x03,0x03} and then {0x02,0x03}. An empty array reaches bytes[0]
        // and throws ArrayIndexOutOfBoundsException.
        for (int pos = size - 1; pos > 0; pos--) {
            bytes[pos] = (byte) (bytes[pos] ^ bytes[pos - 1]);
        }
        bytes[0] = (byte) (initKey ^ bytes[0]);

        return bytes;
    }
}
