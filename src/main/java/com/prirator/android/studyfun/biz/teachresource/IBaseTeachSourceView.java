/*
 * Common view contract for teaching-resource screens, adding a way back to the resource list.
 */
package com.prirator.android.studyfun.biz.teachresource;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface IBaseTeachSourceView extends IMvpView {
    void goBackResList();
}
