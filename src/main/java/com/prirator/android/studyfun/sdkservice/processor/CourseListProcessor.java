/*
 * Parses a JSON array payload into Course objects with fastjson and stores the list as the course
 * list in SelectCourseInfoRepository.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.sdkservice.processor.bean.Course;

import java.util.List;

public class CourseListProcessor extends MessageProcessor<List<Course>> {
    @Override
    public List<Course> decode(byte[] content) {
        // The platform default charset is used, so non-ASCII text decodes correctly only when the
        // sender used the same encoding.
        String str = new String(content);
        return JSONObject.parseArray(str, Course.class);
    }

    @Override
    protected void postProcess(List<Course> mData) {
        SelectCourseInfoRepository.getInstance().setCourseList(mData);
    }
}
