/*
 * Writes an int as four big-endian bytes, most significant first; for example 258 becomes 00 00 01
 * 02.
 */
package com.prirator.tm.components.oneway.util;

/**
 * 字节工具：帧里的长度域（大端 int32）
 *
 */
public class ByteUtils {

    public static byte[] int2byte(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

}
