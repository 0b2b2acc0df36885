package com.prirator.android.studyfun.sdk;

import com.prirator.android.studyfun.sdk.util.HexUtil;
import com.prirator.tm.components.oneway.util.ByteUtils;

/**
 * One frame's content: cmd (4 bytes), msgId (4 bytes) and body, ints big-endian. cmd and msgId
 * start as empty 4-byte arrays, which the codec fills in place.
 */
public class SFMessage {
    private byte[] cmd = new byte[4];
    private byte[] msgId = new byte[4];
    private byte[] body;
    private final Head head = new Head();

    public byte[] getCmd() {
        return cmd;
    }

    public void setCmd(byte[] cmd) {
        this.cmd = cmd;
    }

    public byte[] getMsgId() {
        return msgId;
    }

    public void setMsgId(byte[] msgId) {
        this.msgId = msgId;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * The head reads the current cmd, msgId and body each time.
     */
    public Head getHead() {
        return head;
    }

    @Override
    public String toString() {
        return head + ", body:" + (body == null ? "null" : HexUtil.asHex(body));
    }

    public class Head {
        /** The command. */
        public int getPath() {
            return ByteUtils.byte2int(cmd);
        }

        public int getSeqId() {
            return ByteUtils.byte2int(msgId);
        }

        /** For path 0 (receipt), the first 4 body bytes: the msgId being acknowledged. */
        public int getAckId() {
            if (body == null || body.length < 4) {
                return 0;
            }
            return ByteUtils.byte2int(new byte[]{body[0], body[1], body[2], body[3]});
        }

        @Override
        public String toString() {
            return "path:" + getPath() + ", seqId:" + getSeqId();
        }
    }
}
