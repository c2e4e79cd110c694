package com.tortenix.util;

import com.upokecenter.numbers.ERational;

/**
 * Wraps an ERational as the older ExtendedRational type.
 */
public final class ExtendedRational {
    final ERational value;

    public ExtendedRational(ERational value) {
        this.value = value;
    }
}
