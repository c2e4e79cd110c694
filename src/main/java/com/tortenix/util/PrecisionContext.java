package com.tortenix.util;

import com.upokecenter.numbers.EContext;

/**
 * Wraps an EContext as the older PrecisionContext type.
 */
public final class PrecisionContext {
    private final EContext ec;

    public PrecisionContext(EContext ec) {
        this.ec = ec;
    }

    public EContext getEc() {
        return ec;
    }
}
