package com.prirator.android.studyfun.bean.user;

/**
 * A student in the course practice views, with the answer count the PC reports for the current
 * exam.
 */
public class CoursePracticeStudent extends Student {
    private int count;

    public CoursePracticeStudent(int id, int no, int status, String name, boolean check, int count) {
        super(id, no, status, name, check);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
