/*
 * Handles the PC's lock command. decode ignores the payload and returns an empty string, so
 * postProcess always runs, and the lock event is posted only when ActivityManager reports
 * MainActivity as the last activity.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.app.commonlibs.util.ActivityManager;
import com.prirator.android.studyfun.activity.main.MainActivity;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * PC与PAD交互 通知PAD锁屏
 */
public class NotifyPadLockProcessor extends MessageProcessor<String> {


    @Override
    protected void postProcess(String s) {
        l.i("pc->pad 通知Pad锁屏指令 收到");
        // A lock arriving while another activity is last is logged and then dropped.
        if (ActivityManager.getInstance().IsLastActivity(MainActivity.class.getName())) {
            EventBus.getDefault().post(Event.PC_NOTIFY_PAD_LOCK);
        }
    }

    @Override
    public String decode(byte[] data) {
        // A non-null empty string is needed, because null would stop process() before postProcess.
        return "";
    }
}
