package com.prirator.android.studyfun.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The setup steps every screen fills in. The base classes call them in this order: the layout is
 * inflated from getLayoutId, then initViews, initListeners and initData run.
 */
public interface CreateInit {

    int getLayoutId();

    /**
     * For an activity the root is null and the views are looked up on the activity itself.
     */
    void initViews(Context context, View root, Bundle savedInstanceState);

    void initListeners();

    void initData();

    /**
     * The screen's name, used as header title and for statistics.
     */
    String getName();
}
