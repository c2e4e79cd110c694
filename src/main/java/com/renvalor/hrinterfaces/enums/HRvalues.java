package com.renvalor.hrinterfaces.enums;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;

public interface HRvalues {

    interface GTL_GTL {

        /**
         * The last day the classic multi-stamp screen is offered.
         */
        IHRDate MULTI_STAMPS_CLASSIC_END_OF_LIFE = new HRDate(2099, 12, 31);
    }
}
