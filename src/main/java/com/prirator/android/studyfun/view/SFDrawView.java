/*
 * Hosts a freehand drawing surface and a pen, color and eraser control bar, and streams each
 * stroke point to a remote peer. `initView` loads the teacher's saved paint settings, reports them
 * through `WhiteBoardUtil.PBSetting` and applies the current global `Constants` pen or eraser
 * state to the draw view. Touch callbacks rescale each point into a 1024×768 space and pass it to
 * `notifyPcDrawPoint`, which wraps it in a `PathInfo` message and sends it through
 * `SFApplication.sdkService`. Control-bar callbacks change the local view, update shared
 * `Constants` fields and report the new setting, so local and remote boards stay in step.
 */
package com.prirator.android.studyfun.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solrebex.drawview.dictionaries.DrawMove;
import com.solrebex.drawview.dictionaries.DrawPaintInfo;
import com.solrebex.drawview.enums.DrawingMode;
import com.solrebex.drawview.views.DrawViewOfNotation;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.util.WhiteBoardUtil;
import com.prirator.android.studyfun.view.sf.SFCommentControlView;

import java.util.List;

public class SFDrawView extends FrameLayout implements SFCommentControlView.ControlViewListener {

    private int kDrawingViewWidth = 1024;
    /**
     * Evaluates to 1.0 while `kDrawingViewWidth` is 1024, so the later multiplication by `(int)
     * kScreenScale` leaves coordinates unchanged.
     */
    private float kScreenScale = 1024.0f / kDrawingViewWidth;

    private DrawViewOfNotation mDrawView;
    SFCommentControlView mSFCommentControlView;
    private SFDrawViewListener mListener;

    /**
     * Defaults to 1. The constructors do not set it, because their argument only reaches
     * `initView`. Only `setmServiceType` changes it, and it is what the touch callbacks and
     * `notifyPcDrawPoint` read.
     */
    private int mServiceType = 1;

    public void setListener(SFDrawViewListener listener) {
        this.mListener = listener;
    }

    public void setmServiceType(int mServiceType) {
        this.mServiceType = mServiceType;
    }

    public interface SFDrawViewListener {
        void onSFDrawViewClose();
    }

    public SFDrawView(@NonNull Context context, int mServiceType) {
        super(context);
        initView(context, mServiceType);
    }

    public SFDrawView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int mServiceType) {
        super(context, attrs, defStyleAttr);
        initView(context, mServiceType);
    }

    public SFDrawView(@NonNull Context context, @Nullable AttributeSet attrs, int mServiceType) {
        super(context, attrs);
        initView(context, mServiceType);
    }

    private void initView(Context context, int mServiceType) {

        String userName = UserSession.getInstance().getTeacherInfo().getUserName();
        DrawPaintInfo paintInfo = WhiteBoardRepository.getInstance(userName).getPaintInfo();
        // The last argument is 1 when the saved eraser width equals `eraserWidth.width2`, and 2
        // otherwise. This matches the `Constants.currentEraser` codes set by `onEraserSmall` (1)
        // and `onEraserBig` (2).
        WhiteBoardUtil.PBSetting(paintInfo.getIsPenOrEraser(), paintInfo.getPenWidth() + "", paintInfo.getPenColor(), mServiceType, paintInfo.getEraserWidth() == Constants.eraserWidth.width2?1:2);
        if (mServiceType == 1) {

            LayoutInflater.from(context).inflate(R.layout.view_sf_drawview, this);
            mDrawView = (DrawViewOfNotation) findViewById(R.id.draw_view);
            // `post` defers the read until after layout, so real measured sizes are stored. Until
            // then `width` and `height` stay 0.
            mDrawView.post(new Runnable() {
                @Override
                public void run() {
                    width = mDrawView.getWidth();
                    height = mDrawView.getHeight();
                }
            });

            findViewById(R.id.root_ll).setOnClickListener(view -> {
                // 此处为了避免绘制时监听事件穿透，所以此处做了处理。
            });
        }
        mDrawView.setWillNotDraw(false);
        mDrawView.setDrawingMode(WhiteBoardUtil.getCurrentMode());
        // Restores the last chosen tool. Pen mode uses `Constants.currentWidth`. Eraser mode uses
        // the small width when `currentEraser` is 1 and the big width otherwise.
        if (Constants.type.equals(Constants.PenOrEraser.PEN)) {
            mDrawView.setDrawWidth(Constants.currentWidth);
        } else {
            if (Constants.currentEraser == 1) {
                mDrawView.setDrawWidth(Constants.eraserWidth.width2);
            } else {
                mDrawView.setDrawWidth(Constants.eraserWidth.width3);
            }
        }
        mDrawView.setDrawColor(WhiteBoardUtil.getCurrentColor(Constants.currentColor));

        mSFCommentControlView = (SFCommentControlView) findViewById(R.id.sf_comment_control_view);
        mSFCommentControlView.setControlViewListener(this);

        // Each callback converts view pixels to the 1024×768 space before sending. `start` marks
        // the point as a stroke head, while `onGetPoint` and `up` send continuation points.
        mDrawView.setOnMoveDownPointListener(new DrawViewOfNotation.OnMoveDownPointListener() {
            @Override
            public void start(float x, float y, int index, int size, List<DrawMove> drawMoves) {
                if (SFDrawView.this.mServiceType == 1) {
                    // Example: with a view 2048 wide and 1536 high, a touch at (512, 768) becomes
                    // (1024/2048·512, 768/1536·768) = (256, 384).
                    notifyPcDrawPoint((int) (1024.0f / width * x), (int) (768.0f / height * y), index, size, true);
                }
            }

            @Override
            public void onGetPoint(float x, float y, int index, int size, List<DrawMove> drawMoves) {
                System.out.println("onGetPoint x = [" + x + "], y = [" + y + "], screenX = [" + index + "], screenY = [" + size + "]");
                if (SFDrawView.this.mServiceType == 1) {
                    notifyPcDrawPoint((int) (1024.0f / width * x), (int) (768.0f / height * y), index, size, false);
                }
            }

            @Override
            public void up(float x, float y, int index, int size, List<DrawMove> drawMoves) {
                if (SFDrawView.this.mServiceType == 1) {
                    notifyPcDrawPoint((int) (1024.0f / width * x), (int) (768.0f / height * y), index, size, false);
                }
            }
        });
    }

    @Override
    public void onClose() {
        // `setListener` must have been called before the close button is pressed, since
        // `mListener` is used without a check.
        mListener.onSFDrawViewClose();
    }

    @Override
    public void onPen() {
        // Every pen action selects the first declared `DrawingMode` constant, and every eraser
        // action selects the third.
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.currentWidth);
        // Pen settings always send 0 as the last argument. Eraser settings send the current eraser
        // code instead.
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), WhiteBoardUtil.getCurrentColor(mDrawView), mServiceType, 0);
    }

    @Override
    public void penWidth1() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width1);
        // Storing the width globally lets `onPen`, `onColor`, the color handlers and later
        // `initView` calls reuse it.
        Constants.currentWidth = Constants.penWidth.width1;
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.penWidth.width1), WhiteBoardUtil.getCurrentColor(mDrawView), mServiceType, 0);
    }

    @Override
    public void penWidth2() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width2);
        Constants.currentWidth = Constants.penWidth.width2;
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.penWidth.width2), WhiteBoardUtil.getCurrentColor(mDrawView), mServiceType, 0);
    }

    @Override
    public void penWidth3() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width3);
        Constants.currentWidth = Constants.penWidth.width3;
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.penWidth.width3), WhiteBoardUtil.getCurrentColor(mDrawView), mServiceType, 0);
    }

    @Override
    public void onColor() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.currentWidth);
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), WhiteBoardUtil.getCurrentColor(mDrawView), mServiceType, 0);

    }

    @Override
    public void penColorBlack() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        // Only the draw view's color changes here. `Constants.currentColor`, which `initView`
        // reads, is left as is, and the hex string reported is passed separately from the local
        // ARGB value.
        mDrawView.setDrawColor(0xFF000000);
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "000000", mServiceType, 0);
    }

    @Override
    public void penColorRed() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawColor(0xFFFF0000);
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "FF553E", mServiceType, 0);
    }

    @Override
    public void penColorBlue() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawColor(0xFF0000FF);
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "3976FF", mServiceType, 0);
    }

    @Override
    public void onEraser() {
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(WhiteBoardUtil.getCurrentEraserWidth());
        // Reports the width currently chosen through `Constants.currentEraser` without changing
        // it.
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.ERASER, String.valueOf(WhiteBoardUtil.getCurrentEraserWidth()), "", mServiceType, Constants.currentEraser);
    }

    @Override
    public void onEraserSmall() {
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(Constants.eraserWidth.width2);
        // Code 1 marks the small eraser, the same code `initView` tests to pick
        // `eraserWidth.width2`.
        Constants.currentEraser = 1;
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.ERASER, String.valueOf(Constants.eraserWidth.width2), "", mServiceType, Constants.currentEraser);

    }

    @Override
    public void onEraserBig() {
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(Constants.eraserWidth.width3);
        Constants.currentEraser = 2;
        WhiteBoardUtil.PBSetting(Constants.PenOrEraser.ERASER, String.valueOf(Constants.eraserWidth.width3), "", mServiceType, Constants.currentEraser);
    }

    @Override
    public void onUndo() {
        mDrawView.undo();
        // Undo and restart act on both the local view and the remote board, so the two keep the
        // same strokes.
        WhiteBoardUtil.undo();
    }

    @Override
    public void onWhiteBoardRestart() {
        mDrawView.restartDrawing();
        WhiteBoardUtil.restart();
    }

    int width;
    int height;

    /**
     * Sends a single point as its own `PathInfo` message. `first` sets `ishead` to 1 so the
     * receiver can tell where a new stroke begins; all other points carry 0. The `index` and
     * `size` arguments are not included in the message.
     */
    public void notifyPcDrawPoint(int x, int y, int index, int size, boolean first) {

        // A zero `x` skips scaling. With the current scale of 1 both coordinates pass through
        // unchanged either way, and because the scale is cast to int, a fractional scale would be
        // truncated.
        if (x != 0) {
            x *= (int) kScreenScale;
            y *= (int) kScreenScale;
        }

        if (mServiceType == 1) {
            // Drops points more than 10 units outside the 1024×768 area. For example, x = 1040 is
            // discarded, but x = 1030 is sent.
            if (x < -10 || x > 1034 || y < -10 || y > 778) {
                return;
            }
        }

        StudyfunMessageProto.PathInfo.Builder info = StudyfunMessageProto.PathInfo.newBuilder();
        info.setIshead(first ? 1 : 0);
        StudyfunMessageProto.PathInfo.Builder builder = info.addPoints(StudyfunMessageProto.PathInfo.Point.newBuilder().setX(x).setY(y).build());
        builder.build();
        // A failed send is only printed, so that point is lost and drawing continues.
        try {
            SFApplication.sdkService.request(SFCMD.C_S_SEND_STROKE.getValue(), info.build().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
