package com.prirator.android.studyfun.sdkservice.processor.bean;

/**
 * An id and name pair of the PC's course data (e.g. a course direction). The setters are used by
 * fastjson when the lists are parsed.
 */
public class IdNameType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
