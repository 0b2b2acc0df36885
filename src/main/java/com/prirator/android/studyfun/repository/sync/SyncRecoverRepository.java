/*
 * A BaseRepository subclass with one private WinDataContest field and a clear() that changes no
 * state.
 */
package com.prirator.android.studyfun.repository.sync;

import com.prirator.android.studyfun.repository.BaseRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;

public class SyncRecoverRepository extends BaseRepository {

    private StudyfunNewSyncProto.WinDataContest winDataContest;
    @Override
    public void clear() {
    }


}
