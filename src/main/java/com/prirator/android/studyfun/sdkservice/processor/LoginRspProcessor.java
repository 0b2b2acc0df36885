/*
 * Reads the PC login result code from the payload and posts it as a LoginPcEvent on the default
 * EventBus. If the code is non-zero, it also releases the TCP connection.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.constant.event.LoginPcEvent;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.tcp.SdkServiceUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginRspProcessor extends MessageProcessor<Integer> {
    @Override
    public Integer decode(byte[] content) {
        if (content == null || content.length < 4) {
            return null;
        }

        // Only the fourth byte is read, as a signed value. Bytes {0,0,0,1} give 1, and a fourth
        // byte of 0xFF gives -1.
        return (int) content[3];
    }

    @Override
    protected void postProcess(Integer mData) {
        l.i("LoginRspProcessor mData:" + mData);
        EventBus.getDefault().post(new LoginPcEvent(mData, ""));
        if (mData != 0) {
            // 登录PC失败，就释放tcp连接。
            SdkServiceUtils.releaseTcpConnect();
        }
    }
}
