package com.prirator.tm.components.oneway;

import java.util.List;

/**
 * Turns a message into the byte parts the encoders write (a single content array for
 * LENGTH_FIELD_BASED; head at 0 and body at 1 for HEAD_BODY_BASED), and a decoded frame I back
 * into a message M.
 */
public interface CustomCodec<I, M> {
    List<byte[]> encode(M message);

    M decode(I in);
}
