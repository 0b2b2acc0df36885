/*
 * Keeps a list of TeacherInfoBean login records as one JSON string under a single key, written
 * with GsonHelper.toJson and parsed back with GsonHelper.toArray. saveLoginInfo and
 * deleteLoginInfo each read the whole list through getLoginInfo, change it in memory, and write it
 * back whole through setLoginInfo, so every change rewrites the stored string.
 */
package com.prirator.android.studyfun.bridge.cache.sharePref;

import android.content.Context;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.cache.BaseSharedPreference;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.studyfun.bean.user.TeacherInfoBean;

import java.util.ArrayList;
import java.util.List;

public class FTSharedPrefLogin extends BaseSharedPreference {

    private static final String LOGIN_INFO = "login_info";

    public FTSharedPrefLogin(Context pContext, String pName) {
        super(pContext, pName);
    }

    public void setLoginInfo(List<TeacherInfoBean> pLoginInfo) {
        // A null list is stored as the empty string, which getLoginInfo then reads back as an
        // empty list.
        if (pLoginInfo == null) {
            saveString(LOGIN_INFO, "");
            return;
        }

        String vLoginInfoJson = GsonHelper.toJson(pLoginInfo);
        saveString(LOGIN_INFO, vLoginInfoJson);
    }

    public List<TeacherInfoBean> getLoginInfo() {
        String vLoginInfoJson = getString(LOGIN_INFO, "");
        // A missing or empty value returns a new empty list instead of being handed to the JSON
        // parser.
        if (GeneralUtils.isNullOrEmpty(vLoginInfoJson)) {
            return new ArrayList<TeacherInfoBean>();
        }
        return GsonHelper.toArray(vLoginInfoJson, TeacherInfoBean.class);
    }

    public void saveLoginInfo(TeacherInfoBean pLoginInfo) {
        // Records are matched by user name, so pLoginInfo.getUserName() must not be null. A new
        // name is inserted at index 0, putting the latest addition first. An existing name returns
        // before anything is written, so the stored record is not replaced. For example, saving c
        // onto [a, b] stores [c, a, b], and saving a again leaves [a, b] unchanged.
        List<TeacherInfoBean> vLoginInfoList = getLoginInfo();
        if (GeneralUtils.isNullOrZeroSize(vLoginInfoList)) {
            vLoginInfoList = new ArrayList<>();
            vLoginInfoList.add(pLoginInfo);
        } else {
            for (TeacherInfoBean vTempLogin : vLoginInfoList) {
                if (pLoginInfo.getUserName().equals(vTempLogin.getUserName())) {
                    return;
                }
            }
            vLoginInfoList.add(0, pLoginInfo);
        }

        setLoginInfo(vLoginInfoList);
    }

    public void deleteLoginInfo(String pUserName) {
        List<TeacherInfoBean> vLoginInfoList = getLoginInfo();
        if (!GeneralUtils.isNullOrZeroSize(vLoginInfoList)) {
            // Only the first record with a matching user name is removed, and the break ends the
            // loop as soon as the list has been changed.
            for (TeacherInfoBean vTempLogin : vLoginInfoList) {
                if (pUserName.equals(vTempLogin.getUserName())) {
                    vLoginInfoList.remove(vTempLogin);
                    break;
                }
            }
        } else {
            // With nothing stored, an empty list is written back through setLoginInfo.
            vLoginInfoList = new ArrayList<>();
        }

        setLoginInfo(vLoginInfoList);
    }
}
