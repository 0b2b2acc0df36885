package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirator.android.studyfun.host.Classroom;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pcstandin.PcStandIn;

/** Photo and video projection (J1-J7), from the main screen against the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
// A 16:10 pad: the camera screens give the preview 4:3 of the height and their buttons the rest of the width.
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {
    private Classroom room;
    /**
     * The room's pad, the driver that finds, taps and waits on the app's views.
     */
    private Pad pad;

    @Before
    public void setUp() {
        room = Classroom.start();
        pad = room.pad;
        room.synced();
        // Puts the click gap between the sync and the first tap, as the tap helper does before
        // every later tap.
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("menu_photogram_ll");
        // Fails setUp when the photo entry has not appeared within 5 seconds.
        assertTrue(pad.waitFor(() -> pad.find("photogram_iv") != null, 5000));
    }

    @After
    public void tearDown() {
        // Nothing to close when Classroom.start threw before a room was built.
        if (room != null) {
            room.close();
        }
    }


    /**
     * Idles the click gap so taps in a flow are spaced like a user's, then waits up to 5 seconds
     * for the view, failing with the id and a dump of the screen.
     */
    private void tap(String id) {
        pad.idle(Classroom.CLICK_GAP_MS);
        assertTrue(id + "; screen:\n" + pad.screen(), pad.waitFor(() -> pad.find(id) != null, 5000));
        pad.tap(id);
    }

    /** The page the pad last asked the PC to show (1-based). */
    private int shownPage() {
        // Every page jump the pad has sent so far, oldest first; only the last one counts.
        List<PcStandIn.Frame> jumps = room.sent(SFCMD.C_S_OPEN_PHOTOGRAM_PAGE_INDEX);
        try {
            // Gives 0 while no jump has been sent, so a waitFor on shownPage() == 1 cannot pass
            // before the first jump arrives.
            return jumps.isEmpty() ? 0 : StudyfunMessageProto.JumpPage.parseFrom(jumps.get(jumps.size() - 1).body).getPageNo();
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    private String title() {
        return ((TextView) pad.find("title_tv")).getText().toString();
    }

    /** Takes one photo with the camera (a retake first), projects it and waits until the PC has it. */
    private String shootAndProject(int page) throws Exception {
        // The retake (take_photo_retry, then take_photo again) comes before finishing, so the
        // projected photo is the second shot.
        tap("photogram_iv");
        tap("photo_list_tv");
        tap("take_photo");
        tap("take_photo_retry");
        tap("take_photo");
        tap("take_photo_finish");
        // page is the running count of upload results to wait for: 1 for the first projected photo
        // and 2 for the second, as j4 does; the returned name is the file the PC stored.
        return StudyfunMessageProto.uploadSuccess.parseFrom(room.waitSent(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT, page).body).getImage();
    }

    @Test
    public void j1TakesAPhotoAndProjectsIt() throws Exception {
        String image = shootAndProject(1);
        // The PC's copy lies under stubs/pc/static/, the teacher's userName and upload/, named as
        // in the upload result; a length above 0 rules out an empty file.
        assertTrue("a photo, not an empty file", new File("stubs/pc/static/" + room.pc.teacher("userName") + "/upload/" + image).length() > 0);
        // After the photo the pad reports its picture state, opens the photo projection on the PC
        // and sends the page count; each is waited for as the first of its kind.
        assertEquals(2, StudyfunMessageProto.isTakingPictureStatus.parseFrom(room.waitSent(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND, 1).body).getIsTakingPicture());
        room.waitSent(SFCMD.C_S_OPEN_PHOTOGRAM, 1);
        StudyfunMessageProto.notifyCameraNum count = StudyfunMessageProto.notifyCameraNum.parseFrom(room.waitSent(SFCMD.C_S_PHOTOGRAM_COUNT, 1).body);
        assertEquals(1, count.getImageNum());
        StudyfunMessageProto.uploadSuccess up = StudyfunMessageProto.uploadSuccess.parseFrom(room.sent(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT).get(0).body);
        // The count frame's pageNo must match the upload result's page and be both the current and
        // the last page in the title, e.g. pageNo 1 gives a title ending in "(1/1)".
        assertEquals(count.getPageNo(), up.getPageNo());
        assertTrue(title(), title().endsWith("(" + count.getPageNo() + "/" + count.getPageNo() + ")"));
    }

    /** Takes n photos with the camera (each retaken, so that none is projected) and closes it. */
    private void takePhotos(int n) {
        // Every shot is retried and the camera then cancelled, so nothing is projected; the shots
        // still reach the app's album, where j2 expects to find five of them.
        tap("photogram_iv");
        tap("photo_list_tv");
        for (int i = 0; i < n; i++) {
            tap("take_photo");
            tap("take_photo_retry");
        }
        tap("take_photo_cancel");
    }

    @Test
    public void j2ProjectsUpToFourAlbumPhotos() throws Exception {
        // Five photos, one more than the projection limit of four.
        takePhotos(5);
        tap("photogram_iv");
        tap("studyfun_photo_list_tv");
        // Projecting with nothing chosen must raise the please_choose_pic alert, which its single
        // button dismisses.
        tap("projection_btn");
        assertNotNull("none selected", pad.findText(pad.app.getString(com.prirator.android.studyfun.R.string.please_choose_pic)));
        tap("ui_alert_single_btn");
        // The all-pictures view must hold a fifth item (index 4) before the app's own album is
        // picked.
        assertTrue("all pictures", pad.waitFor(() -> pad.find("photo_iv", 4) != null, 5000));
        tap("choose_album_ll");
        tap("studyfun_photo_list_tv");
        assertTrue("the app's own album has the camera's photos", pad.waitFor(() -> pad.find("photo_iv", 4) != null, 5000));
        // Taps all five without the click gap; the fifth pick goes past the limit and brings up
        // the max_photo_tip alert for 4.
        for (int i = 0; i < 5; i++) {
            pad.tap("photo_iv", i);
        }
        assertNotNull("a fifth", pad.findText(pad.app.getString(com.prirator.android.studyfun.R.string.max_photo_tip, 4)));
        tap("ui_alert_single_btn");
        // The counter stays at four after the rejected fifth pick.
        assertEquals(pad.app.getString(com.prirator.android.studyfun.R.string.have_choose_num, 4), ((TextView) pad.find("choose_num_tv")).getText().toString());
        tap("projection_btn");
        // Four projected photos go out as one count frame with imageNum 4, followed by four upload
        // results.
        assertEquals(4, StudyfunMessageProto.notifyCameraNum.parseFrom(room.waitSent(SFCMD.C_S_PHOTOGRAM_COUNT, 1).body).getImageNum());
        room.waitSent(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT, 4);
        String projecting = pad.app.getString(com.prirator.android.studyfun.R.string.pic_projection);
        // Waits up to 8 seconds for the projecting notice to go and the page switcher to show;
        // "(1/1)" in the title then means all four photos share a single page.
        assertTrue(pad.screen(), pad.waitFor(() -> pad.findText(projecting) == null && pad.find("switch_ll") != null, 8000));
        assertTrue(title(), title().endsWith("(1/1)"));
    }

    /** Opens the live video screen (past its guide on the first time) and starts projecting. */
    private void startLiveVideo() {
        tap("photogram_iv");
        tap("live_broadcast_tv");
        // The guide's start button is waited for only 3 seconds and tapped if it shows, so the
        // helper works whether or not the guide appears.
        if (pad.waitFor(() -> pad.find("start_video_prj_btn") != null, 3000)) {
            tap("start_video_prj_btn");
        }
        // publish_btn starts the projection; recordVideo taps it again to stop.
        tap("publish_btn");
    }

    /** Projects live video for a moment and stops it: the recording becomes the last page. */
    private void recordVideo() throws Exception {
        // The number of count frames sent so far stands for the pages already projected; after one
        // photo, as in j4, it is 1.
        int pages = room.sent(SFCMD.C_S_PHOTOGRAM_COUNT).size();
        startLiveVideo();
        // The start frame's body is a plain int, the page the recording will take: pages + 1, so 2
        // after one photo.
        assertEquals(pages + 1, com.prirator.tm.components.oneway.util.ByteUtils.byte2int(room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_START, 1).body));
        // Projects for 2.5 seconds so that the stop frame can report a duration of at least 1.
        pad.idle(2500);
        tap("publish_btn");
        assertTrue(StudyfunMessageProto.ProjectionDuration.parseFrom(room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_STOP, 1).body).getVideoDuration() >= 1);
        // With pages at 1, last is "(2/2)": the recording's page is both current and final once
        // publish_btn is gone and its play button shows.
        String last = "(" + (pages + 1) + "/" + (pages + 1) + ")";
        assertTrue(pad.screen(), pad.waitFor(() -> pad.find("publish_btn") == null && title().endsWith(last) && pad.find("audio_begin_iv") != null, 8000));
    }

    @Test
    public void j3LiveVideoIsRecordedAndProjected() throws Exception {
        recordVideo();
    }

    @Test
    public void j3RecordingMadeHiddenIsProjectedAfterwards() throws Exception {
        // Opens the live screen as startLiveVideo does, but hides the projection before
        // publishing.
        tap("photogram_iv");
        tap("live_broadcast_tv");
        if (pad.waitFor(() -> pad.find("start_video_prj_btn") != null, 3000)) {
            tap("start_video_prj_btn");
        }
        // The projection button's tag goes from "show" to "hide" once the back frame has reached
        // the PC.
        assertTrue(pad.waitFor(() -> "show".equals(pad.find("video_projection_btn").getTag()), 5000));
        tap("video_projection_btn");
        room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_BACK, 1);
        assertTrue(pad.waitFor(() -> "hide".equals(pad.find("video_projection_btn").getTag()), 5000));
        tap("publish_btn");
        room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_START, 1);
        pad.idle(2500);
        tap("publish_btn");
        StudyfunMessageProto.ProjectionDuration stop = StudyfunMessageProto.ProjectionDuration.parseFrom(room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_STOP, 1).body);
        // Recorded while hidden, so the stop frame carries hasProj 0.
        assertEquals(0, stop.getHasProj());
        // The preview's projection button sends the recording straight to the PC as index 1, with
        // its duration.
        tap("preview_video_projection_btn");
        StudyfunMessageProto.ProjectionDuration direct = StudyfunMessageProto.ProjectionDuration.parseFrom(room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_DIRECT, 1).body);
        assertEquals(1, direct.getIndex());
        assertTrue(direct.getVideoDuration() >= 1);
        // The PC's answer names the video, and the pad starts it on its page.
        room.waitSent(SFCMD.C_S_SEND_START_PLAY_VIDEO, 1);
        assertTrue(pad.screen(), pad.waitFor(() -> pad.find("publish_btn") == null && title().endsWith("(1/1)"), 8000));
    }

    @Test
    public void j3CancelClosesTheProjection() throws Exception {
        startLiveVideo();
        // Waits for the start frame so the cancel hits a running projection.
        room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_START, 1);
        tap("cancel_tv");
        room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_CANCEL, 1);
        // J7: with no page left, cancelling closes the projection on the PC.
        room.waitSent(SFCMD.C_S_SEND_PROJECTION_CLOSE, 1);
        assertNull(pad.find("publish_btn"));
    }

    @Test
    public void j3StopsWhenStorageRunsLow() throws Exception {
        // Registers external storage in Robolectric's StatFs shadow with 1<<20 blocks, of which
        // only 1<<10 are free and available, so the recording runs short of room once it starts.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 10, 1 << 10);
        startLiveVideo();
        room.waitSent(SFCMD.C_S_VIDEO_PROJECTION_START, 1);
        String warning = pad.app.getString(com.prirator.android.studyfun.R.string.video_projection_warning_space_not_enough);
        assertTrue(pad.screen(), pad.waitFor(() -> pad.findText(warning) != null, 8000));
        // After the space warning the pad sends a pause-play frame.
        room.waitSent(SFCMD.C_S_SEND_PAUSE_PLAY_VIDEO, 1);
    }

    @Test
    public void j4PagesAndPlaysAProjectedVideo() throws Exception {
        // A photo on page 1 and then a recording on page 2, so the title reads "(2/2)" on the
        // video.
        shootAndProject(1);
        recordVideo();
        assertNull("no next at the last page", pad.find("next_projection_iv"));
        tap("pre_projection_iv");
        // shownPage reads the pad's last jump frame, so this waits for both the PC request and the
        // title.
        assertTrue(pad.waitFor(() -> shownPage() == 1 && title().endsWith("(1/2)"), 5000));
        assertNull("no previous at the first page", pad.find("pre_projection_iv"));
        tap("next_projection_iv");
        assertTrue(pad.waitFor(() -> shownPage() == 2, 5000));
        tap("audio_begin_iv");
        room.waitSent(SFCMD.C_S_SEND_START_PLAY_VIDEO, 1);
        assertTrue(pad.screen(), pad.waitFor(() -> pad.find("audio_pause_iv") != null, 8000));
        // The shown progress follows the PC while it plays.
        assertTrue(pad.screen(), pad.waitFor(() -> !((android.widget.TextView) pad.find("play_progress_tv")).getText().toString().startsWith("00:00/"), 5000));
        // A tap on the bar seeks there (in a pager a seek bar is not dragged sideways).
        android.view.View bar = pad.find("audio_seek_bar");
        // A touch down and up at one point, 70% along the bar, is a tap; the first media status
        // frame must flag a progress change.
        pad.touch(bar, bar.getWidth() * 0.7f, bar.getHeight() / 2f, bar.getWidth() * 0.7f, bar.getHeight() / 2f, 0);
        pad.pump();
        assertEquals(1, StudyfunMessageProto.MediaPlayStatus.parseFrom(room.waitSent(SFCMD.P_P_MEDIA_PLAY_STATUS, 1).body).getProgressChanged());
        // The second status frame, from the upward volume swipe, must flag a volume change.
        pad.swipe("volume_seek_bar", "up");
        assertEquals(1, StudyfunMessageProto.MediaPlayStatus.parseFrom(room.waitSent(SFCMD.P_P_MEDIA_PLAY_STATUS, 2).body).getVolumeChanged());
        tap("audio_pause_iv");
        room.waitSent(SFCMD.C_S_SEND_PAUSE_PLAY_VIDEO, 1);
        assertTrue(pad.waitFor(() -> pad.find("audio_begin_iv") != null, 8000));
        // With a photo after it, the video's page shows the next-page arrow too: beside the volume slider, not over it.
        shootAndProject(2);
        assertTrue(pad.screen(), pad.waitFor(() -> title().endsWith("(3/3)"), 8000));
        tap("pre_projection_iv");
        assertTrue(pad.waitFor(() -> shownPage() == 2 && title().endsWith("(2/3)"), 5000));
        // Lets layout settle before comparing where the arrow and the slider sit on screen.
        pad.idle(1000);
        assertTrue("the next-page arrow over the volume slider", pad.find("next_projection_iv") != null
                && !android.graphics.Rect.intersects(onScreen(pad.find("next_projection_iv")), onScreen(pad.find("volume_seek_bar"))));
        // Played on to its end, and played again: it starts from the beginning.
        tap("audio_begin_iv");
        // The regex needs both sides of the slash equal, e.g. "00:02/00:02", so this waits for the
        // video to play to its end with the play button back.
        assertTrue(pad.screen(), pad.waitFor(() -> pad.find("audio_begin_iv") != null && progress().matches("(.*)/\\1"), 8000));
        tap("audio_begin_iv");
        // A second start shows one second in, not the end.
        assertTrue(pad.screen(), pad.waitFor(() -> pad.find("audio_pause_iv") != null && progress().startsWith("00:01/"), 5000));
        // K2's answer photo projected while the PC still pushes the video's status: the photo stays on show.
        tap("menu_classwork_ll");
        tap("iv_result");
        tap("projection_btn");
        assertTrue(pad.screen(), pad.waitFor(() -> pad.find("left_back_iv") != null && pad.find("projection_btn") == null, 5000));
        // Gives the video's status pushes 3.5 seconds; the student answer view must still show and
        // no seek bar.
        pad.idle(3500);
        assertTrue(pad.screen(), pad.find("tv_student_name") != null && pad.find("audio_seek_bar") == null);
    }

    private String progress() {
        return ((TextView) pad.find("play_progress_tv")).getText().toString();
    }

    /**
     * Builds the view's screen rectangle from getLocationOnScreen and its size, for
     * Rect.intersects.
     */
    private static android.graphics.Rect onScreen(android.view.View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Two fingers moving apart from the middle of the view, as a user enlarges a picture. */
    private void pinchOut(android.view.View v) {
        // Coordinates are in the view's own frame, since the events go straight to its
        // dispatchTouchEvent.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent.PointerProperties[] pp = new android.view.MotionEvent.PointerProperties[2];
        android.view.MotionEvent.PointerCoords[] pc = new android.view.MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new android.view.MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new android.view.MotionEvent.PointerCoords();
        }
        // Seven events: first finger down, second finger down (pointer index 1 in bits 8 and up),
        // three moves, second finger up, first finger up.
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << 8),
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_POINTER_UP | (1 << 8), android.view.MotionEvent.ACTION_UP};
        // Each finger's distance from the middle per event: the gap grows from 300 to 640 pixels
        // over the three moves and holds while the fingers lift.
        float[] spread = {150, 150, 200, 260, 320, 320, 320};
        for (int k = 0; k < actions.length; k++) {
            // Only the first and last events carry one pointer; the others carry both, as Android
            // expects around POINTER_DOWN and POINTER_UP.
            int n = k == 0 || k == actions.length - 1 ? 1 : 2;
            pc[0].x = cx - spread[k];
            pc[0].y = cy;
            pc[1].x = cx + spread[k];
            pc[1].y = cy;
            // Events are 50 ms apart from a common down time t; recycle returns each one to the
            // pool after dispatch.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + 50L * k, actions[k], n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        pad.pump();
    }

    @Test
    public void j5EnlargesAndRotatesOnePhoto() throws Exception {
        shootAndProject(1);
        assertTrue(pad.waitFor(() -> pad.find("switch_ll") != null, 8000));
        // Opening the photo large sends a second upload result, waited for as the second of its
        // kind.
        tap("photoview");
        assertTrue(pad.waitFor(() -> pad.find("photo_view") != null, 5000));
        room.waitSent(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT, 2);
        // Pinching needs the bitmap in place first.
        assertTrue(pad.waitFor(() -> ((android.widget.ImageView) pad.find("photo_view")).getDrawable() != null, 8000));
        pinchOut(pad.find("photo_view"));
        StudyfunMessageProto.changeCameraShow zone = StudyfunMessageProto.changeCameraShow.parseFrom(room.waitSent(SFCMD.C_S_CHANGE_PHOTO_SHOW_ZONE, 1).body);
        // After the pinch the shown zone is narrower than the picture, so width exceeds rectW.
        assertTrue(zone.getWidth() > zone.getRectW());
        tap("switch_photo_rotation_ll");
        // One rotation tap turns the picture by 90.
        assertEquals(90, StudyfunMessageProto.rotateImage.parseFrom(room.waitSent(SFCMD.C_S_PHOTOGRAM_ROTATE, 1).body).getAngle());
        tap("iv_comment");
        assertTrue(pad.waitFor(() -> pad.find("draw_view") != null, 5000));
        // Counts taken before cancelling, so the waits below look for one more of each.
        int jumps = room.sent(SFCMD.C_S_OPEN_PHOTOGRAM_PAGE_INDEX).size();
        int closes = room.sent(SFCMD.C_S_CLOSE_WHITE_BOARD).size();
        // 取消 while annotating closes the annotation and the page; it draws nothing.
        tap("cancel_tv");
        room.waitSent(SFCMD.C_S_CLOSE_WHITE_BOARD, closes + 1);
        // The jump after cancelling takes the PC back to page 1.
        assertEquals(1, StudyfunMessageProto.JumpPage.parseFrom(room.waitSent(SFCMD.C_S_OPEN_PHOTOGRAM_PAGE_INDEX, jumps + 1).body).getPageNo());
        assertNull(pad.find("photo_view"));
        assertTrue("a stroke drawn", room.sent(SFCMD.C_S_SEND_STROKE).isEmpty());
    }

    @Test
    public void j6RetriesARefusedUpload() throws Exception {
        room.pc.command("upload refuse");
        tap("photogram_iv");
        tap("photo_list_tv");
        tap("take_photo");
        // Finishes without a retake, unlike shootAndProject.
        tap("take_photo_finish");
        assertTrue(pad.screen(), pad.waitFor(() -> pad.find("upload_fail_tv") != null, 8000));
        // A refused upload sends no upload result.
        assertTrue(room.sent(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT).isEmpty());
        room.pc.command("upload accept");
        // Tapping the failure text retries the upload, which now gets through.
        tap("upload_fail_tv");
        room.waitSent(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT, 1);
        assertTrue(pad.waitFor(() -> pad.find("upload_fail_tv") == null && pad.find("switch_ll") != null, 8000));
    }
}
