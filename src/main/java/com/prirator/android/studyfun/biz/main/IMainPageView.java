/*
 * Display contract driven by MainPagePresenter: it receives the student count, either a plain
 * student list or a grouped list together with its student list, course header data, the Wi-Fi
 * name, a disconnect state and the class layout chosen by equipment type.
 */
package com.prirator.android.studyfun.biz.main;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.util.List;

public interface IMainPageView extends IMvpView {
    void showStudentList(StudyfunMessageProto.StudentList studentList);

    void showGroupInfoList(int groupCount, List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> notSortAtFirstGroupInfoList, StudyfunMessageProto.StudentList studentList);

    void showStudentNum(int studentNum);

    void showMainPageData(MainPagePresenter.MainPageShowData mainPageShowData);

    void showWifiName(String wifiName);

    void showDisConnectView();

    void showEbagClazz();

    void showDefaultClazz();
}
