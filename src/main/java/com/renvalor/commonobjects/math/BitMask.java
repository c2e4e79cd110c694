package com.renvalor.commonobjects.math;

/**
 * A set of bits kept in one int.
 */
public class BitMask {

    private int mask;

    public void AddBits(int bits) {
        mask |= bits;
    }

    public boolean IsBitSet(int bits) {
        return (mask & bits) != 0;
    }
}
