/*
 * Reads and writes one bit by its index, so bit 3 means the mask 8.
 */
package com.michaelflisar.androknife2.utils;

public class BitUtil
{
    public static boolean isSet(int value, int bit)
    {
        return (value & (1 << bit)) != 0;
    }

    public static int setBit(int value, int bit, boolean set)
    {
        return set ? value | (1 << bit) : value & ~(1 << bit);
    }
}
