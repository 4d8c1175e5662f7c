/*
 * Reads the hex string two digits at a time and XORs each byte with the matching character of the
 * key, which is repeated as needed.
 */
package com.selvaren.ads.interstitial;

public class Utils
{

        public static String decryptStringWithXORFromHex(String enc, String key)
        {
            StringBuilder sb = new StringBuilder();
            // Doubles the key until it covers the output length, so a 3-character key with 10 hex
            // digits grows to 6.
            while(key.length() < (enc.length()/2))
                key = key + key;

            for(int pos = 0; pos < enc.length(); pos+=2)
            {
                int tch = Integer.parseInt(enc.substring(pos,pos+2), 16);
                char ch = key.charAt(pos/2);
                tch^=ch;
                sb.append(Character.toString((char)tch));
            }
            return sb.toString();
        }

}
