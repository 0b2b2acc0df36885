/*
 * Takes the payload as the teaching activity id text, logs it, and stores it on UserSession
 * through setmTeachActId.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.UserSession;

public class PcPushTeachActivityProcessor extends MessageProcessor<String> {

    @Override
    public String decode(byte[] content) {

        // The payload is decoded with the platform default charset, with no trimming or
        // validation.
        String activityId = new String(content);

        return activityId;
    }

    @Override
    protected void postProcess(String mData) {
        l.i("postProcess：" + mData);
        UserSession.getInstance().setmTeachActId(mData);
    }
}
