/*
 * Reads a student id from the raw bytes and marks that student as normal in the shared student
 * list repository; no refresh event is posted here.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

public class StudentSignInProcessor extends MessageProcessor<Integer> {
    @Override
    public Integer decode(byte[] data) {
        return ByteUtils.byte2int(data);
    }


    @Override
    protected void postProcess(Integer studentId) {
        super.postProcess(studentId);
        // The super call runs the empty base hook, so only this update has an effect.
        StudentListRepository.getInstance().updateStudentToNormalById(studentId);
    }
}
