/*
 * A singleton cache of pushed course-practice data: the test list, papers keyed by id, images
 * keyed by image id and then subid, and the rank list. Setting the test list or the rank list
 * posts a refresh event on the default EventBus. Papers and images are kept together: when paper 1
 * arrives again, both are wiped before it is stored.
 */
package com.prirator.android.studyfun.repository;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoursePracticeRepository extends BaseRepository {

    private Logger mLogger = LoggerFactory.getLogger(CoursePracticeRepository.class.getSimpleName());

    private StudyfunMessageProto.TestList mTestList;
    private Map<Integer, StudyfunMessageProto.Paper> mPaperMap = new HashMap<>();
    /**
     * The outer key is the image id and the inner key is the subid. The field is package-private,
     * unlike the other fields.
     */
    Map<Integer, Map<Integer, StudyfunMessageProto.PushImage>> mImages = new HashMap<>();
    private StudyfunMessageProto.RankList mRankList;

    private CoursePracticeRepository() {

    }

    private static volatile CoursePracticeRepository mInstance;

    public static CoursePracticeRepository getInstance() {
        if (mInstance == null) {
            synchronized (CoursePracticeRepository.class) {
                if (mInstance == null) {
                    mInstance = new CoursePracticeRepository();
                }
            }
        }

        return mInstance;
    }

    public void setTestList(StudyfunMessageProto.TestList mTestList) {
        mLogger.info("setTestList**************");
        this.mTestList = mTestList;
        // The list is stored before the post, so subscribers that call getTestList on
        // REFRESH_TEST_LIST see the new value.
        EventBus.getDefault().post(Event.REFRESH_TEST_LIST);
    }

    /**
     * Stores the paper under its id. A repeat of any other id just overwrites the earlier entry.
     */
    public void addPaper(StudyfunMessageProto.Paper paper) {

        // id 为 1 的试卷再次到达时，先清空已有的 paper、image 数据
        if(paper.getId() == 1  && mPaperMap.containsKey(1)) {
            // This clears every paper and every image, not only id 1. After it runs, the incoming
            // paper 1 is the only paper, while the test list and rank list are kept.
            releasePcPushDataBeforeSync();
        }
        mPaperMap.put(paper.getId(), paper);
    }

    /**
     * Returns true when the image is stored and false when it is skipped as already present. For
     * id 5 and subid 2 with nothing stored, a new inner map is created for id 5 and the call
     * returns true.
     */
    public boolean addImage(StudyfunMessageProto.PushImage image) {
        int id = image.getImage().getId();
        int subid = image.getImage().getSubid();
        String filename = image.getImage().getFilename();
        if (mImages.containsKey(id)) {
            Map<Integer, StudyfunMessageProto.PushImage> map = mImages.get(id);
            if (map.containsKey(subid)) {
                // The check is a suffix match. If "img/a.png" is stored and "a.png" arrives, it
                // counts as a duplicate and returns false, while "b.png" replaces the stored image
                // and returns true.
                if (!map.get(subid).getImage().getFilename().endsWith(filename)) {
                    map.put(subid, image);
                } else {
                    return false;
                }
            } else {
                map.put(subid, image);
            }
        } else {
            Map<Integer, StudyfunMessageProto.PushImage> map = new HashMap<>();
            map.put(subid, image);
            mImages.put(id, map);
        }
        return true;
    }

    public void setRankList(StudyfunMessageProto.RankList mRankList) {
        this.mRankList = mRankList;
        EventBus.getDefault().post(Event.REFRESH_RANK_LIST);
    }

    public StudyfunMessageProto.RankList getRankList() {
        return mRankList;
    }


    /**
     * Returns the stored filename for the id and subid pair, or null when either key is absent.
     */
    public String getImageName(int id, int subid) {
        if (mImages.containsKey(id)) {
            Map<Integer, StudyfunMessageProto.PushImage> map = mImages.get(id);
            if (map.containsKey(subid)) {
                return map.get(subid).getImage().getFilename();
            }
        }
        return null;
    }

    public StudyfunMessageProto.Paper getPaper(int id) {
        return mPaperMap.get(id);
    }


    public StudyfunMessageProto.TestList getTestList() {
        return mTestList;
    }


    /**
     * 清空paper,image 数据仓库
     */
    public void releasePcPushDataBeforeSync() {
        // Unlike clear, this keeps mTestList and mRankList and empties only the paper and image
        // maps.
        mLogger.info("releasePcPushDataBeforeSync");
        mPaperMap.clear();
        mImages.clear();
    }


    @Override
    public void clear() {
        // The fields are reset rather than reassigned: the two maps are emptied in place and the
        // list fields become null, so the getters return null until new data arrives.
        mTestList = null;
        mPaperMap.clear();
        mImages.clear();
        mRankList = null;
    }


}
