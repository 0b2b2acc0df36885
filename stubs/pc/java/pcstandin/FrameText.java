// PC stand-in: prints frames as one line each (time, direction, msgId, cmd with its SFCMD name, decoded body).
package pcstandin;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.google.protobuf.UnknownFieldSet;
import com.prirator.android.studyfun.sdk.util.HexUtil;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class FrameText {
    private static final String PROTO = "com.prirator.android.studyfun.sdk.proto.";
    /** Body type of each cmd that carries a protobuf message. */
    private static final Map<Integer, String> PROTO_BODY = new HashMap<Integer, String>();
    private static Map<Integer, String> names;

    static {
        // Only cmd 0x73 has a message type to decode by. Every other body goes to the generic
        // forms in body, so its field names are never shown.
        PROTO_BODY.put(0x73, "StudyfunMessageProto$padSystemInfo");
    }

    private FrameText() {
    }

    static String now() {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }

    static String line(PcStandIn.Frame f) {
        return (f.in ? "<-PAD" : "->PAD") + " #" + f.msgId + " cmd " + f.cmd + " 0x" + Integer.toHexString(f.cmd)
                + " " + name(f.cmd) + " len " + f.body.length + ": " + body(f.cmd, f.body);
    }

    /** SFCMD's name for the cmd (the last constant with that value, as SFCMD.getSFCMD picks it), read reflectively. */
    static synchronized String name(int cmd) {
        if (cmd == PcStandIn.RECEIPT) {
            return "RECEIPT";
        }
        if (cmd == PcStandIn.HEARTBEAT) {
            return "HEARTBEAT";
        }
        if (names == null) {
            names = new HashMap<Integer, String>();
            try {
                Class<?> sfcmd = Class.forName("com.prirator.android.studyfun.sdkservice.SFCMD");
                Method value = sfcmd.getMethod("getValue");
                for (Object c : sfcmd.getEnumConstants()) {
                    names.put((Integer) value.invoke(c), ((Enum<?>) c).name());
                }
            } catch (Throwable e) {
                PcStandIn.log("SFCMD not readable, cmd names left out: " + e);
            }
        }
        String name = names.get(cmd);
        return name != null ? name : "(not in SFCMD)";
    }

    static String body(int cmd, byte[] body) {
        if (cmd == PcStandIn.RECEIPT && body.length >= 4) {
            return "ack of #" + ByteUtils.byte2int(new byte[]{body[0], body[1], body[2], body[3]});
        }
        if (body.length == 0) {
            return "(empty)";
        }
        String type = PROTO_BODY.get(cmd);
        if (type != null) {
            try {
                // The type is loaded by name and parsed reflectively. A failure here is swallowed,
                // and the body is then shown as int, text, JSON, bare protobuf fields or hex,
                // tried in that order.
                Message m = (Message) Class.forName(PROTO + type).getMethod("parseFrom", byte[].class).invoke(null, (Object) body);
                return type.substring(type.indexOf('$') + 1) + " {" + TextFormat.printer().escapingNonAscii(false).shortDebugString(m) + "}";
            } catch (Throwable e) {
                // not parsed as its type: fall through to the generic forms
            }
        }
        String text = text(body);
        if (body.length == 4) {
            return "int " + ByteUtils.byte2int(body) + (text != null ? " / text \"" + text + "\"" : "");
        }
        if (text != null) {
            return (text.startsWith("{") || text.startsWith("[") ? "json " : "text ") + text;
        }
        try {
            return "proto {" + TextFormat.printer().shortDebugString(UnknownFieldSet.parseFrom(body)) + "}";
        } catch (Exception e) {
            return "hex " + HexUtil.asHex(body);
        }
    }

    /** The body as UTF-8 text when it is that and holds no control characters other than tab and line breaks. */
    private static String text(byte[] body) {
        try {
            String s = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (Character.isISOControl(c) && (i == 0 || (c != '\n' && c != '\r' && c != '\t'))) {
                    return null;
                }
            }
            return s;
        } catch (CharacterCodingException e) {
            return null;
        }
    }

    static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
