package com.prirator.android.app.commonlibs.util.request.file;

import com.prirator.android.app.commonlibs.util.request.http.ITRequestResult;

/**
 * Result of a file transfer, with its progress.
 */
public interface IFileRequestResult extends ITRequestResult<Object> {

    /**
     * @param current bytes moved so far
     * @param total   all bytes, -1 when unknown
     * @param done    whether the transfer is complete
     */
    void update(long current, long total, boolean done);
}
