package com.prirator.android.studyfun.repository.sync;

import com.prirator.android.studyfun.repository.BaseRepository;

public class ClassPwdRepository extends BaseRepository {

    private static ClassPwdRepository Instance;
    private String classPwd;                                                             // 班级密码

    private ClassPwdRepository() {

    }

    /**
     * Synchronized: the PC's password is saved from the link's thread while the account page reads it on the main
     * thread, and two first calls at once made two instances, so the page showed a null password.
     */
    public static synchronized ClassPwdRepository getInstance() {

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
