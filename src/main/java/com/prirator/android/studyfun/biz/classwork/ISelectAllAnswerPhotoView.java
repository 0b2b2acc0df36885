/*
 * View contract for choosing all students' answers: it shows or hides progress, updates the list,
 * and closes the dialog.
 */
package com.prirator.android.studyfun.biz.classwork;

import com.prirator.android.studyfun.biz.base.IMvpView;

/**
 * 老师选择所有学生的答案进行投影
 */

public interface ISelectAllAnswerPhotoView extends IMvpView {
    void onShowProgress(String album_path);

    void onHideProgress();

    void notifyListData(int selectPos);

    void notifyCloseFragmentDialog();
}
