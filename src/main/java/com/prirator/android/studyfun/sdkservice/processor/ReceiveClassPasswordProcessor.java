/*
 * Reads the payload twice. First, its UTF-8 text is saved as the class password in
 * ClassPwdRepository, inside decode itself. Second, ByteUtils turns it into an integer, and that
 * integer's binary-string form becomes the returned value.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.repository.sync.ClassPwdRepository;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * @ Description 班级密码处理
 * @ class ReceiveClassPasswordProcessor
 */

public class ReceiveClassPasswordProcessor extends MessageProcessor<String> {
    @Override
    public String decode(byte[] content) {
        try {
            String ss = new String(content, "UTF-8");
            ClassPwdRepository.getInstance().saveClassPwd(ss);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int position = ByteUtils.byte2int(content);
        return ByteUtils.toBinaryString(position);
    }

    @Override
    protected void postProcess(String mData) {
        super.postProcess(mData);
    }
}
