// PC stand-in: the photo and video projection window (document camera): pages, uploaded photos, recorded videos and their playback.
package pcstandin;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps what the projection window shows: the pages (photo slots filled as uploads are announced,
 * videos recorded from the pad's live stream), the page on show, and the playing video, whose
 * status it pushes every second while the pad asks for it.
 */
final class PhotoSide implements Side {
    static final int PLAYING = 1, PAUSE = 2, STOP = 3, DOCUMENT_CAMERA = 5;

    private final Map<Integer, String[]> photoPages = new TreeMap<>();
    private final Map<String, Integer> videos = new TreeMap<>();
    private boolean open;
    private int page, recordingIndex = -1;
    private long recordingStart;
    private String playing;
    private int playStatus = STOP, progress, volume = 50;
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> statusPush;

    @Override
    public synchronized void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
        try {
            if (cmd == SFCMD.C_S_OPEN_PHOTOGRAM.getValue()) {
                open = true;
                show("projection open, " + photoPages.size() + " photo page(s), " + videos.size() + " video(s)");
            } else if (cmd == SFCMD.C_S_SEND_PROJECTION_CLOSE.getValue()) {
                open = false;
                show("projection closed");
            } else if (cmd == SFCMD.SFCMD_SEND_COURSEPRACTICE_CLOSE.getValue() || cmd == SFCMD.SFCMD_SEND_CLOSE_ClASSWORK_PROJECTION.getValue()) {
                show((cmd == SFCMD.SFCMD_SEND_COURSEPRACTICE_CLOSE.getValue() ? "question" : "classwork") + " projection closed");
            } else if (cmd == SFCMD.C_S_PHOTOGRAM_COUNT.getValue()) {
                StudyfunMessageProto.notifyCameraNum n = StudyfunMessageProto.notifyCameraNum.parseFrom(body);
                photoPages.put(n.getPageNo(), new String[n.getImageNum()]);
                page = n.getPageNo();
                show("page " + page + " opened with " + n.getImageNum() + " photo slot(s)");
            } else if (cmd == SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT.getValue()) {
                StudyfunMessageProto.uploadSuccess u = StudyfunMessageProto.uploadSuccess.parseFrom(body);
                boolean stored = PcHttp.uploads.contains(u.getImage()) || pc.data().toString().contains("\"" + u.getImage() + "\""); // or a student's answer photo the PC keeps
                String[] slots = photoPages.computeIfAbsent(u.getPageNo(), k -> new String[Math.max(u.getImageNum(), 1)]);
                if (u.getImageIndex() >= 1 && u.getImageIndex() <= slots.length) {
                    slots[u.getImageIndex() - 1] = u.getImage();
                }
                show("page " + u.getPageNo() + " photo " + u.getImageIndex() + "/" + u.getImageNum() + " shows " + u.getImage()
                        + (stored ? "" : " (NOT among the received uploads)") + " type " + u.getProjectionType());
            } else if (cmd == SFCMD.C_S_OPEN_PHOTOGRAM_PAGE_INDEX.getValue()) {
                page = StudyfunMessageProto.JumpPage.parseFrom(body).getPageNo();
                stopPlaying();
                show("page " + page + " on show");
            } else if (cmd == SFCMD.C_S_CHANGE_PHOTO_SHOW_ZONE.getValue()) {
                StudyfunMessageProto.changeCameraShow z = StudyfunMessageProto.changeCameraShow.parseFrom(body);
                show("page " + z.getPageNo() + " photo " + z.getImageIndex() + " zoomed to " + z.getRectW() + "x" + z.getRectH()
                        + " at " + z.getRectX() + "," + z.getRectY() + " of " + z.getWidth() + "x" + z.getHeight());
            } else if (cmd == SFCMD.C_S_PHOTOGRAM_ROTATE.getValue()) {
                StudyfunMessageProto.rotateImage r = StudyfunMessageProto.rotateImage.parseFrom(body);
                show("page " + r.getPageNo() + " photo " + r.getImageIndex() + " rotated to " + r.getAngle());
            } else if (cmd == SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND.getValue()) {
                StudyfunMessageProto.isTakingPictureStatus s = StudyfunMessageProto.isTakingPictureStatus.parseFrom(body);
                show("window " + (s.getIsTakingPicture() == 2 ? "to front" : s.getIsTakingPicture() == 1 ? "to back" : "state " + s.getIsTakingPicture())
                        + ", " + s.getImageNumTotal() + " image(s)");
            } else if (cmd == SFCMD.C_S_VIDEO_PROJECTION_START.getValue()) {
                recordingIndex = ByteUtils.byte2int(body);
                recordingStart = System.currentTimeMillis();
                show("live video for page " + recordingIndex + ": receiving and recording");
                pc.send(pad, SFCMD.S_C_VIDEO_PROJECTION_START_RSP.getValue(), ByteUtils.int2byte(recordingIndex));
            } else if (cmd == SFCMD.C_S_VIDEO_PROJECTION_FRONT.getValue()) {
                StudyfunMessageProto.ProjectionStatus s = StudyfunMessageProto.ProjectionStatus.parseFrom(body);
                show("live video " + s.getIndex() + " shown (prj " + s.getPrj() + ", start " + s.getStart() + ")");
            } else if (cmd == SFCMD.C_S_VIDEO_PROJECTION_BACK.getValue()) {
                show("live video " + ByteUtils.byte2int(body) + " hidden");
            } else if (cmd == SFCMD.C_S_VIDEO_PROJECTION_CANCEL.getValue()) {
                show("live video " + ByteUtils.byte2int(body) + " cancelled, recording dropped");
                recordingIndex = -1;
            } else if (cmd == SFCMD.C_S_VIDEO_PROJECTION_STOP.getValue() || cmd == SFCMD.C_S_VIDEO_PROJECTION_DIRECT.getValue()) {
                StudyfunMessageProto.ProjectionDuration d = StudyfunMessageProto.ProjectionDuration.parseFrom(body);
                boolean direct = cmd == SFCMD.C_S_VIDEO_PROJECTION_DIRECT.getValue();
                String md5 = md5(pc.teacher("userName") + "|" + d.getIndex() + "|" + d.getVideoDuration() + "|" + recordingStart);
                videos.put(md5, d.getVideoDuration());
                recordingIndex = -1;
                show("video " + d.getIndex() + " saved, " + d.getVideoDuration() + " s, md5 " + md5 + (direct || d.getHasProj() == 1 ? ", projected" : ""));
                if (!direct && d.getHasProj() != 1) {
                    return; // a recording made while hidden is kept until the pad projects it (C_S_VIDEO_PROJECTION_DIRECT)
                }
                pc.send(pad, (direct ? SFCMD.S_C_VIDEO_PROJECTION_DIRECT_RSP : SFCMD.S_C_VIDEO_PROJECTION_STOP_RSP).getValue(),
                        StudyfunMessageProto.ProjectionVideoFileInfo.newBuilder().setIndex(d.getIndex()).setMd5HexStr(md5)
                                .setVideoDuration(d.getVideoDuration()).build().toByteArray());
            } else if (cmd == SFCMD.C_S_SEND_START_PLAY_VIDEO.getValue()) {
                StudyfunMessageProto.ProjectionVideoFileInfo v = StudyfunMessageProto.ProjectionVideoFileInfo.parseFrom(body);
                boolean known = videos.containsKey(v.getMd5HexStr());
                if (known) {
                    if (!v.getMd5HexStr().equals(playing) || progress >= videos.get(playing)) { // a video played to its end starts again
                        progress = 0;
                    }
                    playing = v.getMd5HexStr();
                    playStatus = PLAYING;
                }
                show(known ? "playing video " + playing + " from " + progress + " s" : "no video " + v.getMd5HexStr());
                pc.send(pad, SFCMD.S_C_START_PLAY_VIDEO_RSP.getValue(), ByteUtils.int2byte(known ? 0 : 1));
            } else if (cmd == SFCMD.C_S_SEND_PAUSE_PLAY_VIDEO.getValue() && body.length > 4) {
                if (StudyfunMessageProto.ProjectionVideoFileInfo.parseFrom(body).getMd5HexStr().equals(playing)) {
                    playStatus = PAUSE;
                    show("video paused at " + progress + " s");
                }
            } else if (cmd == SFCMD.C_S_START_PUSH_MEDIA_PLAY_STATUS.getValue() && body.length == 4 && ByteUtils.byte2int(body) == -1) {
                startStatusPush(pc, pad);
            } else if (cmd == SFCMD.C_S_STOP_PUSH_MEDIA_PLAY_STATUS.getValue() && body.length == 4 && ByteUtils.byte2int(body) == -1) {
                if (statusPush != null) {
                    statusPush.cancel(false);
                    statusPush = null;
                }
            } else if (cmd == SFCMD.P_P_MEDIA_PLAY_STATUS.getValue()) {
                StudyfunMessageProto.MediaPlayStatus m = StudyfunMessageProto.MediaPlayStatus.parseFrom(body);
                if (m.getResId() != -1 || playing == null) {
                    return;
                }
                if (m.getProgressChanged() == 1) {
                    progress = (int) Math.min(m.getCurrentProgress(), videos.get(playing));
                }
                if (m.getVolumeChanged() == 1 && m.getTotalVolume() > 0) {
                    volume = m.getCurrentVolume() * 100 / m.getTotalVolume();
                }
                show("video at " + progress + " s, volume " + volume + "/100");
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            PcStandIn.log("projection: unreadable body for cmd " + cmd + ": " + e.getMessage());
        }
    }

    /** Pushes the playing video's status every second, advancing its progress while it plays. */
    private void startStatusPush(PcStandIn pc, PcStandIn.Pad pad) {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "pc-projection-video");
                t.setDaemon(true);
                return t;
            });
        }
        if (statusPush != null) {
            statusPush.cancel(false); // the push goes to the pad that asked last (a pad that logs in again is a new one)
        }
        statusPush = timer.scheduleAtFixedRate(() -> {
            synchronized (this) {
                if (playing != null && playStatus == PLAYING && ++progress >= videos.get(playing)) {
                    progress = videos.get(playing);
                    playStatus = STOP;
                }
                pc.send(pad, SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), status());
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private byte[] status() {
        return StudyfunMessageProto.MediaPlayStatus.newBuilder().setResId(-1).setResType(DOCUMENT_CAMERA)
                .setPlayStatus(playStatus).setCurrentProgress(progress).setTotalProgress(playing == null ? 0 : videos.get(playing))
                .setCurrentVolume(volume).setTotalVolume(100).build().toByteArray();
    }

    private void stopPlaying() {
        if (playing != null && playStatus == PLAYING) {
            playStatus = STOP;
            progress = 0;
        }
    }

    @Override
    public synchronized boolean command(PcStandIn pc, String[] words, String line) {
        if (words[0].equals("upload") && words.length == 2 && (words[1].equals("refuse") || words[1].equals("accept"))) {
            PcHttp.refuseUploads = words[1].equals("refuse");
            PcStandIn.log("uploads are " + (PcHttp.refuseUploads ? "refused" : "accepted"));
            return true;
        }
        if (words[0].equals("video") && words.length == 2 && playing != null) {
            playStatus = words[1].equals("play") ? PLAYING : words[1].equals("pause") ? PAUSE : STOP;
            if (playStatus == STOP) {
                progress = 0;
            }
            pc.push(SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), status());
            return true;
        }
        return false;
    }

    @Override
    public String help() {
        return "projection: upload refuse|accept (the HTTP upload answers 503 while refused) | video play|pause|stop (the PC's own control of the playing video)";
    }

    private void show(String what) {
        PcStandIn.log("projection" + (open ? "" : " (window closed)") + ": " + what);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
