/*
 * Drives a remote PDF or Word view for one resource. It first decides from existing sync data
 * whether to request the resource detail, and shows the pushed screenshot when an image-open event
 * arrives. Paging, arrow, click, move and zoom gestures each become a RemoteControl protobuf
 * message sent through the SDK service by sendControlMouse. Zoom rescales its offsets using the
 * screen size stored by initScreenXY, so both dimensions must be non-zero before a non-zero offset
 * is scaled.
 */
package com.prirator.android.studyfun.biz.teachresource;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.FileType;
import com.prirator.android.studyfun.constant.RemoteControlEnum;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.BigDecimalUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DocumentPresenter extends BaseTeachSourcePresenter<IDocumentView> {
    /**
     * Screen width used as the divisor in zoom. A value of 0 means not yet set, and initScreenXY
     * writes it only while it is still 0.
     */
    private int initScreenX = 0;
    private int initScreenY = 0;

    public DocumentPresenter(int resId, int initScreenX, int initScreenY) {
        super(true, resId);
        initScreenXY(initScreenX, initScreenY);
    }

    /**
     * Each dimension is taken only while the stored one is still 0, so the first non-zero value
     * wins. Later calls cannot change it, and a call passing 0 leaves room for a later call to set
     * it.
     */
    public void initScreenXY(int initScreenX, int initScreenY) {
        l.i("initScreenXY [" + initScreenX + ", " + initScreenY + "]");
        if (this.initScreenX == 0) {
            this.initScreenX = initScreenX;
        }
        if (this.initScreenY == 0) {
            this.initScreenY = initScreenY;
        }
    }

    /**
     * 有同步数据时仅在 anInt == 1 时打开文档，没有同步数据时直接打开
     */
    public void initData(int anInt, int fileType) {
        // fileType selects the sync window type. Any type other than PDF or Word leaves winBase
        // null, so the detail is then requested unconditionally.
        StudyfunNewSyncProto.WinBase winBase = null;
        if (fileType == FileType.PDF.getTeachActivityType()) {
            winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_PDF, StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY, String.valueOf(mResId));
        } else if (fileType == FileType.WORD.getTeachActivityType()) {
            winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_WORD, StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY, String.valueOf(mResId));
        }
        l.i("document presenter:initData, anInt:" + anInt + ", fileType:" + fileType + ", winBase != null:" + (winBase != null));
        if (null != winBase) {
            if (anInt == 1) {
                requestOpenResDetail();
            }
        } else {
            requestOpenResDetail();
        }

    }

    /**
     * Runs on the main thread. Only OPEN_TEACH_RES_IMAGE is handled, and every other event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event event) {
        switch (event) {
            case OPEN_TEACH_RES_IMAGE:
                showDocScreenshot();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the image pushed for this resource. Nothing is shown when no view is attached, no image
     * was pushed, or the push carries no image.
     */
    public void showDocScreenshot() {
        if (null != mvpView) {
            StudyfunMessageProto.PushImage pushImage = TeachResRepository.getInstance().getPushImage(mResId);
            StudyfunMessageProto.ImageInfo imageInfo = null;
            if (null != pushImage) {
                imageInfo = pushImage.getImage();
            }
            if (null != imageInfo) {
                mvpView.showDocumentScreenshot(imageInfo);
            }
        }
    }

    public void pageDown() {
        sendControlMouse(RemoteControlEnum.PAGE_DOWN, null, null, null);
    }

    public void pageUp() {
        sendControlMouse(RemoteControlEnum.PAGE_UP, null, null, null);
    }

    /**
     * Example with initScreenX 2048 and dX 512: 512 / 2048 * 1024 = 256, floor gives 256, and
     * adding 1 gives 257. With dX -512 the result is -256 + 1 = -255. A zero offset stays 0 and is
     * then left out of the message.
     */
    public void zoom(int dX, int dY, double scale) {
        // 将屏幕坐标换算到 1024x768 的坐标系
       if (dX != 0) {
           dX = (int) (Math.floor(dX / ((double) initScreenX)  * 1024) + 1);
       }
       if (dY != 0) {
           dY = (int) (Math.floor(dY / ((double) initScreenY) * 768) + 1);
       }
        sendControlMouse(RemoteControlEnum.ZOOM, dX, dY, scale);
    }

    public void moveRight() {
        sendControlMouse(RemoteControlEnum.ARROW_RIGHT, null, null, null);
    }

    public void moveLeft() {
        sendControlMouse(RemoteControlEnum.ARROW_LEFT, null, null, null);
    }

    /**
     * Coordinates are converted through BigDecimalUtils. A result of 0 is treated as no offset and
     * is not sent.
     */
    public void leftClickMouse(double x, double y) {
        sendControlMouse(RemoteControlEnum.CLICK, BigDecimalUtils.convertsToInt(x), BigDecimalUtils.convertsToInt(y), null);
    }

    public void moveMouse(float x, float y) {
        sendControlMouse(RemoteControlEnum.MOVE, BigDecimalUtils.convertsToInt(x), BigDecimalUtils.convertsToInt(y), null);
    }

    /**
     * The command is looked up by the enum's number, so each RemoteControlEnum value must match a
     * RemoteControlType number. Offsets are set only when non-null and non-zero, and scale only
     * when non-null and not 1.0. Otherwise the receiver sees the protobuf defaults.
     */
    private void sendControlMouse(RemoteControlEnum remoteControlEnum, Integer offsetX, Integer offsetY, Double scale) {
        StudyfunMessageProto.RemoteControl.RemoteControlType type = StudyfunMessageProto.RemoteControl.RemoteControlType.forNumber(remoteControlEnum.getValue());
        StudyfunMessageProto.RemoteControl.Builder builder = StudyfunMessageProto.RemoteControl.newBuilder();
        builder.setCmd(type);
        if (offsetX != null && offsetX != 0) {
            builder.setOffsetX(offsetX);
        }
        if (offsetY != null && offsetY != 0) {
            builder.setOffsetY(offsetY);
        }
        if (scale != null && scale != 1.0) {
            builder.setScale(scale);
        }
        StudyfunMessageProto.RemoteControl t_remoteControl = builder.build();
        // A failed request is only printed, without retry.
        try {
            SFApplication.sdkService.request(SFCMD.C_S_CONTROL_MOUSE.getValue(), t_remoteControl.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
