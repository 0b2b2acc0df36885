/*
 * Parses a JSON array payload into IdName entries and stores them as the class list in
 * SelectCourseInfoRepository. GradeListProcessor and CourseListProcessor store the grade and
 * course lists in the same repository.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.sdkservice.processor.bean.IdName;

import java.util.List;

public class ClazzListProcessor extends MessageProcessor<List<IdName>> {
    @Override
    public List<IdName> decode(byte[] content) {
        // The bytes are decoded with the platform default charset, and the whole text is logged
        // before fastjson parses it.
        String str = new String(content);
        l.i("content:" + str);
        List<IdName> clazzList = JSONObject.parseArray(str, IdName.class);
        return clazzList;
    }

    @Override
    protected void postProcess(List<IdName> mData) {
        SelectCourseInfoRepository.getInstance().setClazzList(mData);
    }
}
