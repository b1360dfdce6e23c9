/*
 * Numbers Gender.Male as 1 and Gender.Female as 2 in a table indexed by ordinal. Any other Gender
 * constant reads 0.
 */
package com.solravan.common.ui.profile;

import com.solravan.common.model.Gender;

public final class GenderSwitchMap {
    public static final int[] $SwitchMap$com$solravan$common$model$Gender = new int[Gender.values().length];

    static {
        $SwitchMap$com$solravan$common$model$Gender[Gender.Male.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$Gender[Gender.Female.ordinal()] = 2;
    }
}
