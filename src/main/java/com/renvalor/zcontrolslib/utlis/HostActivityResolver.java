/*
 * Finds, from any wrapped context such as a view's, the enclosing host that starts activities for
 * result, and throws when there is none.
 */
package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.content.ContextWrapper;

import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;

public class HostActivityResolver {

    /**
     * Unwraps the context down to the activity that starts activities for result.
     */
    public static IStartActivityDelegate getActivityDelegateOrThrow(Context context, Class<?> caller) {
        // Each wrapper layer is checked before it is unwrapped. A context that is not a
        // ContextWrapper, or a null base context, ends the loop and leads to the exception.
        while (context instanceof ContextWrapper) {
            if (context instanceof IStartActivityDelegate) {
                return (IStartActivityDelegate) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException(caller.getName() + " needs a context of an IStartActivityDelegate host");
    }
}
