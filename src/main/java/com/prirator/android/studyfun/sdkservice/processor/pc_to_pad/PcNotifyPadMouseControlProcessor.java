/*
 * Handles the PC mouse-control notice. decode returns an empty string so postProcess always runs,
 * and the control event is posted only while ActivityManager reports MainActivity as the last
 * activity.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.app.commonlibs.util.ActivityManager;
import com.prirator.android.studyfun.activity.main.MainActivity;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

public class PcNotifyPadMouseControlProcessor extends MessageProcessor<String> {

    @Override
    protected void postProcess(String mData) {
        // When another activity is last, the notice is dropped without logging.
        if (ActivityManager.getInstance().IsLastActivity(MainActivity.class.getName())) {
            EventBus.getDefault().post(Event.PC_NOTIFY_PAD_MOUSE_CONTROL);
        }
    }

    @Override
    public String decode(byte[] data) {
        // This has to stay non-null, because returning null would keep postProcess from ever
        // running.
        return "";
    }

}
