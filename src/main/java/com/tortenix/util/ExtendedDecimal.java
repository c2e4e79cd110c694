package com.tortenix.util;

import com.upokecenter.numbers.EDecimal;

/**
 * Wraps an EDecimal as the older ExtendedDecimal type.
 */
public final class ExtendedDecimal {
    final EDecimal value;

    public ExtendedDecimal(EDecimal value) {
        this.value = value;
    }
}
