/*
 * Data holder extending IdNameType with a list of IdNameType entries, read and written through a
 * plain getter and setter.
 */
package com.prirator.android.studyfun.sdkservice.processor.bean;

import java.util.List;

public class Course extends IdNameType {

    private List<IdNameType> dirlist;

    public List<IdNameType> getDirlist() {
        return dirlist;
    }

    public void setDirlist(List<IdNameType> dirlist) {
        this.dirlist = dirlist;
    }
}
