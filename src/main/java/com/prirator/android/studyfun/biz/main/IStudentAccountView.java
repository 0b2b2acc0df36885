/*
 * Display contract for student accounts: it shows the student list, the result and code of a
 * password reset, and the class password.
 */
package com.prirator.android.studyfun.biz.main;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

public interface IStudentAccountView extends IMvpView{

    void showStudentList(StudyfunMessageProto.StudentList studentList);

    void showResetPwdResult(int result,int code);

    void showClassPwd(String pwd);
}
