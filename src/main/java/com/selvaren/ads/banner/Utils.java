/*
 * Turns a hex string into text by XOR-ing each two-digit byte with the key character at the same
 * position.
 */
package com.selvaren.ads.banner;

public class Utils {
    public static String decryptStringWithXORFromHex(String data, String xorKey)
    {
        StringBuilder sb = new StringBuilder();
        // Doubles the key until it has at least one character per byte; for example, a 3-character
        // key for 8 bytes grows to 6 and then 12.
        while(xorKey.length() < (data.length() / 2))
            xorKey += xorKey;

        for (int i = 0; i < data.length(); i += 2)
        {
            int value = Integer.parseInt(data.substring(i, i + 2), 16);
            sb.append(Character.toString((char) (value ^ xorKey.charAt(i / 2))));
        }
        return sb.toString();
    }
}
