package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.common.ResListFragment;
import com.prirator.android.studyfun.activity.common.TechResOpeStrategy;
import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.host.Classroom;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.RemoteControl.RemoteControlType;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pcstandin.PcStandIn;

/** Teaching resources (F1-F6) and web resources (G1) opened from their lists and driven on the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceJobsTest {
    private Classroom room;
    private Pad pad;
    /**
     * A counter per test instance, registered on the EventBus in setUp.
     */
    private final Pictures pictures = new Pictures();

    /** Counts the PC's pushed pictures as the pad takes them in: after the app's own subscribers (a lower priority). */
    public static class Pictures {
        /**
         * Raised on the main thread and read by open inside its waitFor.
         */
        int taken;

        @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
        public void onEvent(Event event) {
            // Other events pass through uncounted.
            if (event == Event.OPEN_TEACH_RES_IMAGE) {
                taken++;
            }
        }
    }

    @Before
    public void setUp() {
        room = Classroom.start();
        pad = room.pad;
        room.synced();
        EventBus.getDefault().register(pictures);
    }

    @After
    public void tearDown() {
        room.close();
        pad.idle(1500); // the pad takes in the lost link before the next test's app starts
    }


    /**
     * The command of the count-th mouse-control frame, e.g. 1 for the first swipe and 2 for the
     * next.
     */
    private RemoteControlType control(int count) throws Exception {
        return StudyfunMessageProto.RemoteControl.parseFrom(room.waitSent(SFCMD.C_S_CONTROL_MOUSE, count).body).getCmd();
    }

    /** Opens the list from the menu and taps the item; the PC prepares it and the detail page opens. */
    private void open(String menu, ResClass item) {
        // Keeps the menu tap the click gap away from whatever came before.
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap(menu);
        // Waits up to 10 seconds for a visible list that shows the item's name.
        assertTrue("list; screen:\n" + pad.screen(), pad.waitFor(() -> list() != null && pad.findText(item.name) != null, 10000));
        pad.tapText(item.name);
        StudyfunMessageProto.ResInfo opened = parse(room.waitSent(SFCMD.C_S_OPEN_RESOURCE, 1));
        assertEquals(item.id, opened.getId());
        assertEquals(item.type, opened.getType());
        assertTrue("detail page; screen:\n" + pad.screen(), pad.waitFor(() -> pad.find("left_back_iv") != null, 5000));
        if (item.fileType == 1 || item.fileType == 3 || item.fileType == 4) {
            // The list and the detail page each ask the PC to open it, and each answer (a page's picture; a picture on show
            // is not sent again) redraws the page: the next step waits until all are in.
            int sent = item.fileType == 4 ? 1 : 2;
            // A fileType 1 slide waits for two open frames and two pictures; a fileType 4 picture
            // for two open frames and one picture.
            assertTrue("all pictures; screen:\n" + pad.screen(), pad.waitFor(() -> room.sent(SFCMD.C_S_OPEN_RESOURCE).size() == 2 && pictures.taken == sent, 10000));
        }
    }

    private ResListFragment list() {
        // Looks through the current activity's support fragments for a visible ResListFragment,
        // giving null when none is visible.
        for (Fragment f : ((FragmentActivity) pad.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ResListFragment && f.isVisible()) {
                return (ResListFragment) f;
            }
        }
        return null;
    }

    private static StudyfunMessageProto.ResInfo parse(PcStandIn.Frame f) {
        try {
            // Turns a parse failure into an AssertionError, so open need not declare the checked
            // protobuf exception.
            return StudyfunMessageProto.ResInfo.parseFrom(f.body);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String text(String id) {
        return ((TextView) pad.find(id)).getText().toString();
    }

    private boolean shows(String id) {
        View v = pad.find(id);
        // True only for an ImageView holding a drawable; false when the view is missing or is no
        // image.
        return v instanceof ImageView && ((ImageView) v).getDrawable() != null;
    }

    private void back(int tab) {
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("left_back_iv");
        assertTrue("back to the list; screen:\n" + pad.screen(), pad.waitFor(() -> list() != null && pad.find("left_back_iv") == null, 5000));
        // Every tab switch sent during the test must carry this tab as a plain int: 2 for teaching
        // resources and 3 for web resources in these tests.
        assertTrue(room.sent(SFCMD.C_S_SWITCH_TAB).stream().allMatch(f -> ByteUtils.byte2int(f.body) == tab));
    }

    private static final ResClass PPT = new ResClass(201, "Plant cells", 2, 1);

    private void openPpt() {
        open("menu_teach_res_ll", PPT);
        // Waits for the first slide's picture and page number 1.
        assertTrue("first slide; screen:\n" + pad.screen(), pad.waitFor(() -> shows("powerpoint_display_iv") && text("powerpoint_page_no_tv").equals("1"), 10000));
    }

    @Test
    public void f1PresentAPpt() throws Exception {
        openPpt();
        // The thumbnail button is enabled here; f2ThumbnailsWaitForAPageCount checks the opposite
        // case.
        assertTrue(pad.find("ppt_thumbnail_iv").isEnabled());
        // A left swipe pages down and a right swipe up, each as the next mouse-control frame.
        pad.swipe("root_cl", "left");
        assertEquals(RemoteControlType.REMOTE_CONTROL_PAGEDWN, control(1));
        assertTrue(pad.waitFor(() -> text("powerpoint_page_no_tv").equals("2"), 5000));
        pad.swipe("root_cl", "right");
        assertEquals(RemoteControlType.REMOTE_CONTROL_PAGEUP, control(2));
        assertTrue(pad.waitFor(() -> text("powerpoint_page_no_tv").equals("1"), 5000));
        pad.tap("powerpoint_screenshot_ll");
        pad.idle(500);
        // Tapping the screenshot sends a click as the third mouse-control frame, its offsets
        // within 2 of 512 and 384, the middle of a 1024 by 768 area.
        StudyfunMessageProto.RemoteControl click = StudyfunMessageProto.RemoteControl.parseFrom(room.waitSent(SFCMD.C_S_CONTROL_MOUSE, 3).body);
        assertEquals(RemoteControlType.REMOTE_CONTROL_CLICK, click.getCmd());
        assertEquals(512, click.getOffsetX(), 2);
        assertEquals(384, click.getOffsetY(), 2);
        back(2);
    }

    @Test
    public void f2JumpToASlideFromItsThumbnails() throws Exception {
        openPpt();
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("ppt_thumbnail_iv");
        // The thumbnail request carries the resource id 201 as a plain int.
        assertEquals(201, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_PPT_OPEN_THUMBNAIL, 1).body));
        assertTrue("thumbnails; screen:\n" + pad.screen(), pad.waitFor(() -> pad.find("thumbnail_iv", 2) != null, 5000));
        // Waits for the recycler to stop animating so the tap lands on a settled item.
        assertTrue("thumbnails in place", pad.waitFor(() -> !((android.support.v7.widget.RecyclerView) pad.find("ppt_thumbnail_rv")).isAnimating(), 3000));
        pad.tap("thumbnail_iv", 2);
        StudyfunMessageProto.pptPageJump jump = StudyfunMessageProto.pptPageJump.parseFrom(room.waitSent(SFCMD.C_S_PPT_PAGE_JUMP, 1).body);
        assertEquals(201, jump.getId());
        // The third thumbnail (index 2) jumps to pageNo 2, shown as page 3 once the thumbnails
        // close.
        assertEquals(2, jump.getPageNo());
        assertTrue(pad.waitFor(() -> pad.find("thumbnail_iv") == null && text("powerpoint_page_no_tv").equals("3"), 5000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("ppt_thumbnail_iv");
        assertTrue(pad.waitFor(() -> pad.find("thumbnail_iv", 2) != null, 5000));
        pad.idle(Classroom.CLICK_GAP_MS);
        // Closing the thumbnails this time sends the close frame and no second jump.
        pad.tap("left_close_page_iv");
        assertEquals(201, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_PPT_CLOSE_THUMBNAIL, 1).body));
        assertTrue(pad.waitFor(() -> pad.find("thumbnail_iv") == null, 5000));
        assertEquals(1, room.sent(SFCMD.C_S_PPT_PAGE_JUMP).size());
    }

    @Test
    public void f2ThumbnailsWaitForAPageCount() {
        pad.tap("menu_teach_res_ll");
        assertTrue(pad.waitFor(() -> list() != null, 10000));
        // as the list does once the PC has an item open
        list().showResDetail(new TechResOpeStrategy().getDetailFragment(new ResClass(299, "Not on the PC", 2, 1), 0));
        // Resource 299 is not on the PC, so no page count comes back after its open frame.
        room.waitSent(SFCMD.C_S_OPEN_RESOURCE, 1);
        pad.idle(1500);
        // After 1.5 seconds the thumbnail button stays disabled, and a tap on it sends no
        // thumbnail request.
        assertFalse(pad.find("ppt_thumbnail_iv").isEnabled());
        pad.tap("ppt_thumbnail_iv");
        pad.idle(500);
        assertTrue(room.sent(SFCMD.C_S_PPT_OPEN_THUMBNAIL).isEmpty());
    }

    @Test
    public void f3ControlADocument() throws Exception {
        open("menu_teach_res_ll", new ResClass(202, "Reading notes", 2, 3));
        assertTrue("first page; screen:\n" + pad.screen(), pad.waitFor(() -> shows("document_screenshot_iv"), 10000));
        // The first page's drawable, compared by reference to see the second page replace it.
        Object first = ((ImageView) pad.find("document_screenshot_iv")).getDrawable();
        // Up pages down, left sends an arrow-right, down pages up, and a tap clicks; each is the
        // next mouse-control frame.
        pad.swipe("root_cl", "up");
        assertEquals(RemoteControlType.REMOTE_CONTROL_PAGEDWN, control(1));
        assertTrue("second page", pad.waitFor(() -> ((ImageView) pad.find("document_screenshot_iv")).getDrawable() != first, 5000));
        pad.swipe("root_cl", "left");
        assertEquals(RemoteControlType.REMOTE_CONTROL_ARROWRIGHT, control(2));
        pad.swipe("root_cl", "down");
        assertEquals(RemoteControlType.REMOTE_CONTROL_PAGEUP, control(3));
        pad.tap("document_screenshot_ll");
        pad.idle(500);
        assertEquals(RemoteControlType.REMOTE_CONTROL_CLICK, control(4));
        back(2);
    }

    private ImageView photo() {
        return (ImageView) pad.find("image_zoom_photo_iv");
    }

    @Test
    public void f4ShowZoomAndRotateAPicture() throws Exception {
        open("menu_teach_res_ll", new ResClass(203, "Leaf under a lens", 2, 4));
        assertTrue("picture; screen:\n" + pad.screen(), pad.waitFor(() -> photo() != null && photo().getDrawable() != null, 10000));
        // The picture arrives wider than tall; a clockwise turn sends zoom info for 203 at 90 and
        // shows it taller than wide.
        assertTrue(photo().getDrawable().getIntrinsicWidth() > photo().getDrawable().getIntrinsicHeight());
        pad.tap("clockwise_rotation_iv");
        StudyfunMessageProto.ImageZoomInfo zoom = StudyfunMessageProto.ImageZoomInfo.parseFrom(room.waitSent(SFCMD.P_P_IMAGE_ZOOM_INFO, 1).body);
        assertEquals(203, zoom.getResId());
        assertEquals(90, zoom.getAngle());
        assertTrue(photo().getDrawable().getIntrinsicWidth() < photo().getDrawable().getIntrinsicHeight());
        // the PC's own view of the picture (upright, not zoomed) comes back to the pad
        room.pc.push(SFCMD.P_P_IMAGE_ZOOM_INFO.getValue(), StudyfunMessageProto.ImageZoomInfo.newBuilder().setHasInfo(1)
                .setResId(203).setAngle(0).setScale(1).build().toByteArray());
        // The PC's angle 0 turns it back to wider than tall.
        assertTrue(pad.waitFor(() -> photo().getDrawable().getIntrinsicWidth() > photo().getDrawable().getIntrinsicHeight(), 5000));
        back(2);
    }

    @Test
    public void f4AGifGetsNoZoomOrRotation() {
        open("menu_teach_res_ll", new ResClass(204, "Growing seed", 2, 4));
        // A gif shows in image_zoom_iv, without the zoom view or the rotation button.
        assertTrue("gif; screen:\n" + pad.screen(), pad.waitFor(() -> shows("image_zoom_iv"), 10000));
        assertNull(photo());
        assertNull(pad.find("clockwise_rotation_iv"));
    }

    private StudyfunMessageProto.MediaPlayStatus status(int count) throws Exception {
        // The count-th media status frame the pad has sent.
        return StudyfunMessageProto.MediaPlayStatus.parseFrom(room.waitSent(SFCMD.P_P_MEDIA_PLAY_STATUS, count).body);
    }

    @Test
    public void f5PlayAudioOnThePc() throws Exception {
        open("menu_teach_res_ll", new ResClass(205, "Bird song", 2, 6));
        // Opening audio asks the PC to push play status, the id 205 as a plain int.
        assertEquals(205, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_START_PUSH_MEDIA_PLAY_STATUS, 1).body));
        // The first push shows position 0 of a 1:35 track.
        assertTrue("status; screen:\n" + pad.screen(), pad.waitFor(() -> text("play_progress_tv").equals("00:00/01:35"), 5000));
        pad.tap("audio_begin_iv");
        StudyfunMessageProto.PlayStatus play = StudyfunMessageProto.PlayStatus.parseFrom(room.waitSent(SFCMD.C_S_CHANGE_PLAY_STATUS, 1).body);
        assertEquals(205, play.getId());
        // The play tap sends playstatus 1 as the first change frame; the pause tap sends 2 as the
        // second.
        assertEquals(1, play.getPlaystatus());
        assertTrue(pad.waitFor(() -> pad.find("audio_pause_iv") != null && text("play_progress_tv").startsWith("00:02"), 5000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("audio_pause_iv");
        assertEquals(2, StudyfunMessageProto.PlayStatus.parseFrom(room.waitSent(SFCMD.C_S_CHANGE_PLAY_STATUS, 2).body).getPlaystatus());
        assertTrue(pad.waitFor(() -> pad.find("audio_begin_iv") != null, 5000));
        // seek by a sideways swipe: the PC's pushes stop while the finger moves
        pad.swipe("gesture_control_cl", "right");
        // The stop request carries the id as ASCII text "205", unlike the int body of the start
        // request.
        assertEquals("205", new String(room.waitSent(SFCMD.C_S_STOP_PUSH_MEDIA_PLAY_STATUS, 1).body, "US-ASCII"));
        StudyfunMessageProto.MediaPlayStatus seek = status(1);
        assertEquals(1, seek.getProgressChanged());
        // The seek lands past 10 seconds, and the pushes are then started again.
        assertTrue(seek.getCurrentProgress() > 10);
        room.waitSent(SFCMD.C_S_START_PUSH_MEDIA_PLAY_STATUS, 2);
        // Formats the seek point as minutes and seconds, e.g. 25 gives "00:25/01:35".
        String at = String.format("%02d:%02d/01:35", seek.getCurrentProgress() / 60, seek.getCurrentProgress() % 60);
        assertTrue(at, pad.waitFor(() -> text("play_progress_tv").equals(at), 5000));
        // volume by an upward swipe
        pad.swipe("gesture_control_cl", "up");
        StudyfunMessageProto.MediaPlayStatus volume = status(2);
        assertEquals(1, volume.getVolumeChanged());
        // The upward swipe sets a volume above 60.
        assertTrue(volume.getCurrentVolume() > 60);
        back(2);
    }

    @Test
    public void f6OpenAFlashResource() {
        open("menu_teach_res_ll", new ResClass(208, "Water cycle game", 2, 8));
        // A flash resource gets no annotation button.
        assertNull(pad.find("comment_iv"));
        back(2);
    }

    private boolean kernelIcon(int drawable) {
        ImageView icon = (ImageView) pad.find("browser_kernel_iv");
        // Compares the icon with a drawable resource through their ConstantState.
        return icon.getDrawable().getConstantState().equals(pad.app.getDrawable(drawable).getConstantState());
    }

    @Test
    public void g1ControlAWebPage() throws Exception {
        open("menu_web_res_ll", new ResClass(301, "Botany encyclopedia", 3));
        pad.tap("next_screen_btn");
        assertEquals(RemoteControlType.REMOTE_CONTROL_PAGEDWN, control(1));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("pre_screen_btn");
        assertEquals(RemoteControlType.REMOTE_CONTROL_PAGEUP, control(2));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("browser_kernel_iv");
        // The engine switch sends 1 as a plain int, and the icon changes to top_bar_a once the PC
        // answers.
        assertEquals(1, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_REQUEST_CHANGE_BROWSER_KERNEL, 1).body));
        assertTrue(pad.waitFor(() -> kernelIcon(R.drawable.top_bar_a), 5000));
        // annotating shows the PC's screenshot of the page (the stand-in's second screen of it after next, previous, next)
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("next_screen_btn");
        // Waits for the third mouse-control frame before annotating.
        control(3);
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("comment_iv");
        assertTrue("screenshot; screen:\n" + pad.screen(), pad.waitFor(() -> shows("iv_drawview"), 10000));
        back(3);
    }

    @Test
    public void g1TheEngineIconWaitsForThePc() {
        open("menu_web_res_ll", new ResClass(302, "Weather map", 3));
        room.pc.withholdReceipts(SFCMD.C_S_REQUEST_CHANGE_BROWSER_KERNEL.getValue(), true);
        pad.tap("browser_kernel_iv");
        room.waitSent(SFCMD.C_S_REQUEST_CHANGE_BROWSER_KERNEL, 1);
        pad.idle(1500);
        assertFalse(kernelIcon(R.drawable.top_bar_a));
    }

    @Test
    public void f4ALateReplyLeavesTheNextWaitOpen() {
        for (JsonElement a : room.pc.data().getAsJsonArray("activities")) {
            if (a.getAsJsonObject().get("id").getAsInt() == 203) {
                a.getAsJsonObject().addProperty("download", 3000);
            }
        }
        String wait = pad.app.getString(R.string.download_wait);
        pad.tap("menu_teach_res_ll");
        assertTrue(pad.waitFor(() -> list() != null && pad.findText("Onion skin cells") != null, 10000));
        pad.tapText("Onion skin cells");
        // Onion skin cells opens the download_wait dialog; closing it sends a cancel.
        assertTrue(pad.waitFor(() -> pad.findText(wait) != null, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tapText(pad.app.getString(R.string.close));
        room.waitSent(SFCMD.C_S_CANCEL, 1);
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tapText("Leaf under a lens");
        // Leaf under a lens (203) then opens a wait of its own.
        assertTrue(pad.waitFor(() -> pad.findText(wait) != null, 3000));
        // A pre-open reply for 209, not 203, must leave 203's wait open; 203's detail page and
        // open frame follow.
        room.pc.push(SFCMD.S_C_PRE_OPEN_RES_INFO.getValue(), StudyfunMessageProto.PreOpenResInfo.newBuilder().setId(209).setDownLoadInfo(1).build().toByteArray());
        pad.idle(500);
        assertTrue("B's wait; screen:\n" + pad.screen(), pad.findText(wait) != null);
        assertTrue("detail page; screen:\n" + pad.screen(), pad.waitFor(() -> pad.find("left_back_iv") != null, 5000));
        assertEquals(203, parse(room.waitSent(SFCMD.C_S_OPEN_RESOURCE, 1)).getId());
    }
}
