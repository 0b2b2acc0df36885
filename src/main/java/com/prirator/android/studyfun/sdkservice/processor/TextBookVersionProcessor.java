/*
 * Decodes a JSON array of id-name textbook versions from the message bytes with fastjson and
 * stores the list in the course-selection repository.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.sdkservice.processor.bean.IdName;

import java.util.List;

public class TextBookVersionProcessor extends MessageProcessor<List<IdName>> {


    @Override
    public List<IdName> decode(byte[] data) {
        // The bytes become text in the platform default charset, so the sender's encoding has to
        // agree with it.
        String jsonStr = new String(data);
        List<IdName> list = JSONObject.parseArray(jsonStr, IdName.class);
        // A null result means process() skips postProcess and the stored version list stays as it
        // was.
        return list;
    }

    @Override
    protected void postProcess(List<IdName> data) {
        SelectCourseInfoRepository.getInstance().setTextBookVersionList(data);
    }
}
