package com.tortenix.util;

import com.upokecenter.numbers.EDecimal;
import com.upokecenter.numbers.EFloat;
import com.upokecenter.numbers.ERational;
import com.upokecenter.numbers.ETrapException;

/**
 * <p><strong>Deprecated.</strong> An exception that occurs when a signaling flag
 * occurs in an arbitrary-precision arithmetic operation.</p>
 */
@Deprecated
public class TrapException extends ArithmeticException {
    /**
     * Accessors read through this wrapped exception, which both Create and the public constructor
     * set.
     */
    private static final long serialVersionUID = 1L;
    private ETrapException ete;
    /**
     * Gets a precision context, including the rounding and precision
     * settings, in effect when this error signal occurred.
     * @return A precision context, including the rounding and precision
     * settings, in effect when this error signal occurred.
     */
    public final PrecisionContext getContext() {
      // Each call wraps the stored context in a new PrecisionContext.
      return new PrecisionContext(ete.getContext());
    }

    /**
     * Gets the result value that will be returned if the calling code
     * does not enable this error signal.
     * @return The result value that will be returned if the calling code does
     * not enable this error signal.
     */
    public final Object getResult() {
      return ete.getResult();
    }
    /**
     * Gets the cause of this error signal.
     * @return The cause of this error signal.
     */
    public final int getError() {
      return ete.getError();
    }

    private TrapException(){
    }

    /**
     * Wraps an existing ETrapException as is. The private constructor sets no message.
     */
    static TrapException Create(ETrapException etrapException) {
      TrapException ret=new TrapException();
      ret.ete=etrapException;
      return ret;
    }

    /**
     * Initializes a new instance of the TrapException class.
     * @param error The type of error.
     * @param context The context in effect when this error signal occurred.
     * @param result The result value that may be returned if the
     * error signal isn't enabled.
     */
    public TrapException(
       int error,
       PrecisionContext context,
       Object result) {
      super("");
      // Results of the newer number types are stored as the matching Extended types, so getResult
      // returns those instead.
      EDecimal resultd=(result instanceof EDecimal) ? (EDecimal)result : null;
      ERational resultr=(result instanceof ERational) ? (ERational)result : null;
      EFloat resultf=(result instanceof EFloat) ? (EFloat)result : null;
      if(resultd!=null)result=new ExtendedDecimal(resultd);
      if(resultr!=null)result=new ExtendedRational(resultr);
      if(resultf!=null)result=new ExtendedFloat(resultf);
      // A null context is passed on as null rather than unwrapped.
      ete=new ETrapException(error,context==null ? null : context.getEc(),result);
    }
  }
