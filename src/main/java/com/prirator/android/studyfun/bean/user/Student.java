/*
 * Holds a student's id, number, status and name, which are fixed at construction. It also carries
 * two mutable flags: check, given to the constructor or changed by setCheck, and visible, which
 * starts true.
 */
package com.prirator.android.studyfun.bean.user;

/**
 * A student of the class list as shown in the student grids, with its selection and visibility
 * flags.
 */
public class Student {
    private int id;
    private int no;
    private int status;
    private String name;
    private boolean check;
    /**
     * Every new student starts visible; no constructor takes this flag.
     */
    private boolean visible = true;

    public Student(int id, int no, int status, String name) {
        // The four-argument form starts unchecked.
        this(id, no, status, name, false);
    }

    public Student(int id, int no, int status, String name, boolean check) {
        this.id = id;
        this.no = no;
        this.status = status;
        this.name = name;
        this.check = check;
    }

    public int getNo() {
        return no;
    }

    /**
     * See constant/StudentStatus.
     */
    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
