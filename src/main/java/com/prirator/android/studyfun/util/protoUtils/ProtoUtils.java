package com.prirator.android.studyfun.util.protoUtils;

import com.google.protobuf.ByteString;

/**
 * Helpers for protobuf field values.
 */
public final class ProtoUtils {

    private ProtoUtils() {
    }

    /**
     * Text carried in a bytes field, which the PC writes as UTF-8.
     */
    public static String byteStringToString(ByteString byteString) {
        return byteString.toStringUtf8();
    }
}
