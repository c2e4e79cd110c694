package com.tortenix.util;

import com.upokecenter.numbers.EFloat;

/**
 * Wraps an EFloat as the older ExtendedFloat type.
 */
public final class ExtendedFloat {
    final EFloat value;

    public ExtendedFloat(EFloat value) {
        this.value = value;
    }
}
