/*
 * Parses a RankList protobuf message and stores it in CoursePracticeRepository. PaperCollProcessor
 * and PushMultipleImagesProcessor add papers and images to the same repository.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

/**
 * @ Description 接受考试排名列表
 * @ class ExamRankListProcessor
 */

public class ExamRankListProcessor extends MessageProcessor<StudyfunMessageProto.RankList> {
    @Override
    public StudyfunMessageProto.RankList decode(byte[] content) {
        StudyfunMessageProto.RankList rankList = null;
        try {
            rankList = StudyfunMessageProto.RankList.parseFrom(content);

        }catch (Exception e){
            // Unlike most sibling processors, this one does not return null on a bad payload. It
            // rethrows an unchecked exception that carries only the original message.
            throw new RuntimeException(e.getMessage());
        }
        return rankList;
    }
    @Override
    protected void postProcess(StudyfunMessageProto.RankList mData) {
        CoursePracticeRepository.getInstance().setRankList(mData);
    }
}
