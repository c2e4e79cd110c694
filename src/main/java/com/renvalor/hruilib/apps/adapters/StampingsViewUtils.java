/*
 * Picks the in or out caption for a stamp's direction; any direction other than IN gets the out
 * caption.
 */
package com.renvalor.hruilib.apps.adapters;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;

public class StampingsViewUtils {

    public static String getUnifiedDirectionOperationCaption(Context context, IHRStamp stamp) {
        return context.getString(stamp.getDirection() == IHRStamp.Direction.IN ? R.string.stamp_direction_in : R.string.stamp_direction_out);
    }
}
