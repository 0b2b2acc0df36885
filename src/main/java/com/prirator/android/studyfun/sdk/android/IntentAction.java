/*
 * Declares one shared string constant; interface fields are implicitly public static final.
 */
package com.prirator.android.studyfun.sdk.android;

public interface IntentAction {

    String STUDY_FUN_CORE_SERVICE = "studyfun.core.service";

}
