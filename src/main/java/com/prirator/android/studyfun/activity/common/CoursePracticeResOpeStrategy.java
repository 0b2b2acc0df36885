/*
 * Supplies the practice-test flavour of ResOperateStrategy for the resource list screen. It turns
 * the test list held by CoursePracticeRepository into ResClass tiles, gives the title, icon and
 * empty-list text, and opens a CoursePracticeDetailFragment for a chosen tile. The sync methods
 * read the page number and resource id for the test tab from SyncDataRepository, so the list
 * screen can jump to the page and test that were already open.
 */
package com.prirator.android.studyfun.activity.common;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.coursepractice.CoursePracticeDetailFragment;
import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;

import java.util.ArrayList;
import java.util.List;

/**
 * 习题Item的操作策略
 *
 */
public class CoursePracticeResOpeStrategy implements ResOperateStrategy {
    @Override
    public List<ResClass> convertResListData() {
        // A null test list or an empty one yields an empty list, never null.
        List<ResClass> resClassList = new ArrayList<ResClass>();
        CoursePracticeRepository coursePracticeRepository = CoursePracticeRepository.getInstance();
        StudyfunMessageProto.TestList testList = coursePracticeRepository.getTestList();
        if(testList != null && GeneralUtils.isNotNullOrZeroSize(testList.getTestsList())){
            for(StudyfunMessageProto.TestList.Test currentTest : testList.getTestsList()) {
                // Each test becomes a tile typed RESTYPE_TEST, with a fixed -1 in the fourth
                // argument and its board type passed on.
                resClassList.add(new ResClass(currentTest.getId(),currentTest.getName(),
                        ResourceType.RESTYPE_TEST.getValue(),-1, currentTest.getBoardtype()));
            }
        }
        return resClassList;
    }

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText(R.string.course_practice_title);
    }

    @Override
    public void setItemIcon(ImageView iconImageView, int iconIndex) {
        // 显示的图片写死即可
        iconImageView.setImageResource(R.drawable.tech_class_exercise);
    }

    @Override
    public Fragment getDetailFragment(ResClass resClass, int forceInitType) {
        // The detail screen gets the tile's id, name and board type, plus the caller's
        // forceInitType unchanged.
        return CoursePracticeDetailFragment.newInstance(resClass.id, resClass.name, resClass.boardType, forceInitType);
    }

    @Override
    public boolean isDealRefreshEvent(Event event) {
        // Only REFRESH_TEST_LIST makes the list screen reload for this strategy.
        return event == Event.REFRESH_TEST_LIST;
    }

    @Override
    public int getSyncPageNo() {
        // Page number for TABPAGE_TEST taken from the sync navigation list.
        return SyncDataRepository.getInstance().getInnerPageNoByWinTypeFromNavList(TabPage.TABPAGE_TEST);
    }

    @Override
    public String getSyncResId(int listSize) {
        // Looks up the synced test id for the given list size.
        return SyncDataRepository.getInstance().getNavListDetailId(StudyfunNewSyncProto.FTResType.RESTYPE_TEST, listSize);
    }

    @Override
    public String getSyncResIdWithWinList(int listSize) {
        // Same lookup, limited to the WINTYPE_EXAM window type.
        return SyncDataRepository.getInstance().getNavListDetailIdWithWinList(StudyfunNewSyncProto.FTResType.RESTYPE_TEST, listSize,
            StudyfunNewSyncProto.WinType.WINTYPE_EXAM);
    }

    @Override
    public int getEmptyDataTxt() {
        return R.string.course_practice_data_empty;
    }
}
