/*
 * Decodes a JSON array of subjects from the message bytes with fastjson and hands the resulting
 * list to the course-selection repository.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.sdkservice.processor.bean.Subject;

import java.util.List;

public class SubjectListProcessor  extends MessageProcessor<List<Subject>>{


    @Override
    public List<Subject> decode(byte[] data) {
        // The bytes become text in the platform default charset, so the sender's encoding has to
        // agree with it.
        String jsonStr = new String(data);
        List<Subject> subjectList = JSONObject.parseArray(jsonStr, Subject.class);
        // If parsing yields null, process() skips postProcess and the repository keeps its
        // previous subjects.
        return subjectList;
    }

    @Override
    protected void postProcess(List<Subject> data) {
        SelectCourseInfoRepository.getInstance().setSubjectList(data);
    }
}
