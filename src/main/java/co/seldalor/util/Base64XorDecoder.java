/*
 * Turns a Base64 string back into text. The decoded bytes become characters, the last character
 * tells how far to rotate KEY, and every other character is XORed with the rotated key, which
 * repeats when the message is longer.
 */
package co.seldalor.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64XorDecoder {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static final char[] KEY = {};

    public static String decode(String base64XoredString) {
        // Empty input returns at once, before the last-character read below.
        if (base64XoredString.isEmpty()) return "";
        char[] xoredMessage;

        try {
            xoredMessage = new String(Base64.decode(base64XoredString.getBytes("UTF-8"), Base64.NO_WRAP)).toCharArray();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            xoredMessage = new String(Base64.decode(base64XoredString.getBytes(), Base64.NO_WRAP)).toCharArray();
        }

        // The last character holds the rotation of the key
        char[] outputMessage = new char[xoredMessage.length - 1];
        char step = xoredMessage[xoredMessage.length - 1];
        char[] key = new char[KEY.length];
        // These two copies rotate KEY left by step, so key[i] equals KEY[(i + step) % KEY.length];
        // step must lie between 0 and KEY.length.
        System.arraycopy(KEY, step, key, 0, KEY.length - step);
        System.arraycopy(KEY, 0, key, KEY.length - step, step);

        for (int i = 0; i < outputMessage.length; i++) {
            outputMessage[i] = (char) (xoredMessage[i] ^ key[i % (KEY.length)]);
        }

        return new String(outputMessage);
    }
}
