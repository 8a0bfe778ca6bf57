/*
 * Scrambles bytes with XOR against the characters of a token. Applying it twice with the same
 * token restores the input, so encode and decode share one routine.
 */
package com.prirator.tm.open.sdk.util;

public class BitEncrypt {
    
    public static byte[] decode(byte[] original, String token)
    {
        return codec(original, token);
    }
    
    public static byte[] encode(byte[] deciphered, String token)
    {
        return codec(deciphered, token);
    }
    
    /**
     * Each byte is changed in place, and the same array is returned. A null or empty array is
     * returned as given. With an empty token, the modulo throws ArithmeticException.
     */
    private static byte[] codec(byte[] in, String token) {
        if (in==null||in.length==0) return in;
        int n = in.length;

            for (int i = 0; i < n; i++)
                in[i] = (byte)(in[i]^token.charAt(i % token.length()));
        
        return in;
    }
}
