/*
 * View contract for a network resource detail screen: it updates the browser kernel icon and
 * returns to the resource list.
 */
package com.prirator.android.studyfun.biz.netres;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;

/**
 * 网络资源详情.
 * <p/>
 */
public interface INetResourceDetailView extends IMvpView, ISFFragmentManager {

    public void changeBrowserKernelIcon(int kernel);
    
    public void goBackResList();
}
