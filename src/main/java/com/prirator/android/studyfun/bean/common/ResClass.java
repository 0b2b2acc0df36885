/*
 * Plain resource-category record whose public fields are read and written directly; the overloaded
 * constructors fill progressively more of them, from id, name and type up to fileType and
 * boardType.
 */
package com.prirator.android.studyfun.bean.common;

/**
 * ResClass ResClass
 * 资源类目对象
 */
public class ResClass {

    /**
     * 资源Id
     */
    public int id;
    /**
     * 资源名称
     */
    public String name;
    /**
     * 资源类型
     */
    public int type;

    public int fileType;

    public int boardType;

    public ResClass() {

    }

    /**
     * fileType and boardType are not set here and keep their default 0.
     */
    public ResClass(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public ResClass(int id, String name, int type, int fileType) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.fileType = fileType;
    }

    public ResClass(int id, String name, int type, int fileType, int boardType) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.fileType = fileType;
        this.boardType = boardType;
    }
}
