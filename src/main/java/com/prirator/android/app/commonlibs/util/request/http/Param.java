/*
 * Key-value pair for a query parameter; the constructors turn int and long values into decimal
 * text and a null string value into an empty one.
 */
package com.prirator.android.app.commonlibs.util.request.http;

public class Param {

    public Param() {
    }

    public Param(String key, String value) {
        this.key = key;
        this.value = value == null ? "" : value;
    }
    public Param(String key,int intValue) {
        this.key = key;
        this.value = ""+intValue;
    }
    public Param(String key,long longValue) {
        this.key = key;
        this.value = ""+longValue;
    }

    public String key;
    public String value;
}
