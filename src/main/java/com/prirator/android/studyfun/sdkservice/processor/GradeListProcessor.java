/*
 * Parses a JSON array payload into IdName entries and stores them as the grade list in
 * SelectCourseInfoRepository.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.sdkservice.processor.bean.IdName;

import java.util.List;

public class GradeListProcessor extends MessageProcessor<List<IdName>> {
    @Override
    public List<IdName> decode(byte[] content) {

        // The bytes are decoded with the platform default charset before fastjson parses them into
        // the list.
        return JSONObject.parseArray(new String(content),IdName.class);
    }

    @Override
    protected void postProcess(List<IdName> mData) {
        SelectCourseInfoRepository.getInstance().setGradeList(mData);

    }
}
