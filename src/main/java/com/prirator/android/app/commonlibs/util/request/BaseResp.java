package com.prirator.android.app.commonlibs.util.request;

/**
 * Reply envelope of the servers: a code ("0" for success) and the value it carries.
 */
public class BaseResp {

    private String code;
    private Object value;

    public String getCode() {
        return code;
    }

    public Object getValue() {
        return value;
    }
}
