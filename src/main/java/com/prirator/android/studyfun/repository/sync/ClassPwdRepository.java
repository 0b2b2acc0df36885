package com.prirator.android.studyfun.repository.sync;

import com.prirator.android.studyfun.repository.BaseRepository;

public class ClassPwdRepository extends BaseRepository {

    /**
     * No locking here, so getInstance must only be called from one thread.
     */
    private static ClassPwdRepository Instance;
    private String classPwd;                                                             // 班级密码

    private ClassPwdRepository() {

    }

    public static ClassPwdRepository getInstance() {

        if (Instance == null) {

            Instance = new ClassPwdRepository();
        }

        return Instance;
    }

    /**
     * The password survives clear().
     */
    @Override
    public void clear() {
    }

    public void saveClassPwd(String ter) {

        this.classPwd = ter;
    }

    public String getClassPwd() {
        return classPwd;
    }
}
