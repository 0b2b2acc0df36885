// PC stand-in: temporary classworks (started and ended from the pad or on the PC) and the students' answer photos.
package pcstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;

import java.io.IOException;

/**
 * A temporary classwork is a "works" entry of the data with no paper (PapersSide serves the list and answers over
 * HTTP, and the photos under /static/). Starting one adds it and tells the pad with a classwork receipt; ending it
 * sets its end time; a student's answer photo (typed on the console) is added to the latest one and pushed.
 */
final class ClassworkSide implements Side {

    @Override
    public synchronized void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
        try {
            if (cmd == SFCMD.SFCMD_SEND_CLASSWORK_STATE_CHANGE.getValue()) {
                StudyfunMessageProto.ClassWork w = StudyfunMessageProto.ClassWork.parseFrom(body);
                if (w.getOperationType() == StudyfunMessageProto.ClassWork.OP_TYPE.START) {
                    start(pc);
                } else {
                    JsonObject work = work(pc, w.getWorkId());
                    if (work != null) {
                        work.addProperty("endTime", System.currentTimeMillis() / 1000);
                    }
                    show(work == null ? "no classwork " + w.getWorkId() + " to end" : "classwork " + w.getWorkId() + " ended");
                }
            } else if (cmd == SFCMD.SFCMD_SEND_CLASSWORK_OPEN.getValue()) {
                show("answer photo window opened");
            }
        } catch (IOException e) {
            show("bad body for cmd " + cmd + ": " + e);
        }
    }

    /** A new temporary classwork (the ones before it end), announced to the pads. */
    private void start(PcStandIn pc) {
        long now = System.currentTimeMillis() / 1000;
        int max = 0;
        for (JsonElement e : works(pc)) {
            JsonObject w = e.getAsJsonObject();
            max = Math.max(max, w.get("id").getAsInt());
            if (!w.has("paper") && w.get("endTime").getAsLong() == 0) {
                w.addProperty("endTime", now);
            }
        }
        JsonObject work = new JsonObject();
        work.addProperty("id", max + 1);
        work.addProperty("createTime", now);
        work.addProperty("endTime", 0);
        work.add("answers", new JsonArray());
        works(pc).add(work);
        show("classwork " + (max + 1) + " started for " + pc.data().getAsJsonArray("students").size() + " student(s)");
        pc.push(SFCMD.SFCMD_RECV_CLASSWORK_RECEIPT.getValue(), StudyfunMessageProto.ClassWorkReply.newBuilder().setWorkId(max + 1)
                .setOperTime(now * 1000).setUseType(StudyfunMessageProto.ClassWorkReply.USE_TYPE.FOR_TEMP_WORK).build().toByteArray());
    }

    @Override
    public synchronized boolean command(PcStandIn pc, String[] w, String line) {
        if (!w[0].equals("classwork") || w.length < 2) {
            return false;
        }
        if (w[1].equals("start")) {
            start(pc);
            return true;
        }
        JsonObject work = null;
        for (JsonElement e : works(pc)) {
            work = e.getAsJsonObject().has("paper") ? work : e.getAsJsonObject();
        }
        if (!w[1].equals("photo") || w.length < 3 || work == null) {
            show(work == null ? "no classwork started" : "usage: " + help());
            return true;
        }
        int id = work.get("id").getAsInt();
        String name = "work" + id + "-" + w[2] + ".png";
        JsonObject a = new JsonObject();
        a.addProperty("student", Integer.parseInt(w[2]));
        a.addProperty("image", name);
        work.getAsJsonArray("answers").add(a);
        show("student " + w[2] + " handed in a photo to classwork " + id + " (" + work.getAsJsonArray("answers").size() + " in)");
        pc.push(SFCMD.S_C_RECV_CLASSWORK_IMAGE.getValue(), StudyfunMessageProto.ClassWorkResult.newBuilder().setWorkId(id)
                .setUserNo(Integer.parseInt(w[2])).setIamgeId(name).build().toByteArray());
        return true;
    }

    @Override
    public String help() {
        return "classwork: classwork start (the PC starts one) | classwork photo <studentId> (a student hands in an answer photo)";
    }

    private static JsonObject work(PcStandIn pc, int id) {
        for (JsonElement e : works(pc)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray works(PcStandIn pc) {
        if (!pc.data().has("works")) {
            pc.data().add("works", new JsonArray());
        }
        return pc.data().getAsJsonArray("works");
    }

    private static void show(String what) {
        PcStandIn.log("classwork: " + what);
    }
}
