/*
 * Lets a component receive the SFFragmentManager it should use, through one setter.
 */
package com.prirator.android.studyfun.biz.base;

import com.prirator.android.studyfun.util.SFFragmentManager;

public interface ISFFragmentManager {

    void setSFFragmentManager(SFFragmentManager manager);
}
