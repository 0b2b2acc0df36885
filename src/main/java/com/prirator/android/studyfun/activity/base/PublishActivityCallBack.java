package com.prirator.android.studyfun.activity.base;

import android.os.Bundle;

/**
 * Starting other activities by class, shared by activities and fragments.
 */
public interface PublishActivityCallBack {

    /**
     * The bundle, when not null, is put into the intent as extras.
     */
    void startActivity(Class<?> clazz, Bundle bundle);

    void startActivityForResult(Class<?> clazz, int requestCode, Bundle bundle);

    boolean isFragmentActivity();
}
