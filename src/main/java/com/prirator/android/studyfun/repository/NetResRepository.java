/*
 * A singleton cache holding one network resource list. The list is set by the setter, read by the
 * getter, and reset to null by clear, so the getter can return null before any set or after a
 * clear.
 */
package com.prirator.android.studyfun.repository;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

public class NetResRepository extends BaseRepository {

    private StudyfunMessageProto.NetResourceList mNetResourceList;

    private NetResRepository() {

    }

    private static volatile NetResRepository mInstance;

    /**
     * This uses double-checked locking on a volatile field, so at most one instance is created
     * even when the first calls race.
     */
    public static NetResRepository getInstance() {
        if (mInstance == null) {
            synchronized (NetResRepository.class) {
                if (mInstance == null) {
                    mInstance = new NetResRepository();
                }
            }
        }

        return mInstance;
    }

    public void setNetResourceList(StudyfunMessageProto.NetResourceList mNetResourceList) {
        this.mNetResourceList = mNetResourceList;
    }

    public StudyfunMessageProto.NetResourceList getNetResourceList() {
        return mNetResourceList;
    }

    @Override
    public void clear() {
        // Only the reference is dropped here. No event is posted, so readers learn of the change
        // only on their next call to getNetResourceList.
        mNetResourceList = null;
    }
}
