package com.prirator.android.studyfun.constant.event;

/**
 * The PC's answer to a login: 0 success, 1 failure, 2 another pad is logged in, -1 timeout.
 */
public class LoginPcEvent {
    private int code;
    private String msg;

    public LoginPcEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
