/*
 * Tests TrapException. It keeps the error flag, and its context exposes the EContext it was given.
 * A result of type EDecimal, ERational or EFloat comes back wrapped in ExtendedDecimal,
 * ExtendedRational or ExtendedFloat, holding the same instance in value. Any other object comes
 * back as it is, and a null context still gives a context whose getEc() is null.
 */
package com.tortenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.upokecenter.numbers.EContext;
import com.upokecenter.numbers.EDecimal;
import com.upokecenter.numbers.EFloat;
import com.upokecenter.numbers.ERational;

import org.junit.Test;

public class TrapExceptionTest {

    @Test
    public void keepsFlagContextAndWrapsNewerResults() {
        EDecimal decimal = EDecimal.FromString("1.5");
        TrapException trap = new TrapException(EContext.FlagOverflow, new PrecisionContext(EContext.Decimal32), decimal);
        assertEquals(EContext.FlagOverflow, trap.getError());
        assertEquals(EContext.Decimal32.toString(), trap.getContext().getEc().toString());
        // assertSame shows the wrapper holds the very instance passed in, not a copy.
        assertSame(decimal, ((ExtendedDecimal) trap.getResult()).value);

        ERational rational = ERational.Create(1, 3);
        assertSame(rational, ((ExtendedRational) new TrapException(EContext.FlagInexact, null, rational).getResult()).value);
        EFloat binary = EFloat.FromDouble(0.25);
        assertSame(binary, ((ExtendedFloat) new TrapException(EContext.FlagInexact, null, binary).getResult()).value);

        TrapException other = new TrapException(EContext.FlagInvalid, null, "NaN");
        // A result that isn't one of the number types is returned unwrapped.
        assertEquals("NaN", other.getResult());
        // A null context gives a non-null getContext() with a null getEc().
        assertNull(other.getContext().getEc());
    }
}
