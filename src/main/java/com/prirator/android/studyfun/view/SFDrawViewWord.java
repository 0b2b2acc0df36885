/*
 * Hosts a whiteboard drawing view inside a frame and picks one of several layouts from a service
 * type. It mirrors pen, eraser and stroke changes to a remote side through the SDK service.
 * Construction reads the saved paint info, sends it as settings, inflates the layout, then applies
 * the shared pen or eraser state kept in Constants. Each control-panel callback changes the local
 * DrawView first and then calls PBSetting; its success receipt writes the chosen type, width,
 * eraser size and colour back into Constants. Touch points from the DrawView are rescaled to a
 * 1024-wide, 4:3 coordinate space and sent one by one as stroke messages.
 */
package com.prirator.android.studyfun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solrebex.drawview.dictionaries.DrawMove;
import com.solrebex.drawview.dictionaries.DrawPaintInfo;
import com.solrebex.drawview.enums.DrawingMode;
import com.solrebex.drawview.views.DrawView;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.util.WhiteBoardUtil;
import com.prirator.android.studyfun.view.sf.SFCommentControlView;

import java.util.List;

/**
 * 白板
 */
public class SFDrawViewWord extends FrameLayout implements SFCommentControlView.ControlViewListener {

    /**
     * The drawing surface found in whichever layout initView inflates; the tool, undo and restart
     * callbacks below all act on it.
     */
    private DrawView mDrawView;

    /**
     * Control panel from the same inflated layout; its button events arrive through the
     * ControlViewListener methods of this class.
     */
    SFCommentControlView mSFCommentControlView;

    /**
     * Chooses the layout. Types 2 and 4 inflate the teach-resource layout (4 with extra container
     * margins), 3 the web-resource layout and 8 the course-exam layout. initView replaces this
     * value with the constructor argument or the XML attribute.
     */
    private int mServiceType=1;

    private SFDrawViewListener listener;

    private int   kDrawingViewWidth = 1024;// 白板的标准宽  用于pc还原
    /**
     * Integer division 1024/1024 yields 1 before widening, so the scale is 1.0 and
     * notifyPcDrawPoint leaves coordinates as they are.
     */
    private float kScreenScale      = kDrawingViewWidth / kDrawingViewWidth;// 缩放比例

    public interface SFDrawViewListener{
        void onSFDrawViewClose();
    }

    public SFDrawViewWord(@NonNull Context context, int type) {
        super(context);
        initView(context, null, type);
    }

    /**
     * When inflated from XML with no type argument, this constructor defaults to type 2, which the
     * XML attribute can still override.
     */
    public SFDrawViewWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs,2);
    }

    public SFDrawViewWord(@NonNull Context context, @Nullable AttributeSet attrs, int type) {
        super(context, attrs);
        initView(context, attrs, type);
    }

    public SFDrawViewWord(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int type) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, type);
    }

    public void setListener(SFDrawViewListener listener) {
        this.listener = listener;
    }

    /**
     * Setting this after construction does not re-inflate; the layout stays the one chosen from
     * the type initView saw.
     */
    @Deprecated
    public void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    /**
     * Order matters here. The type must be settled before inflating, and mDrawView must exist
     * before the mode, width, colour and point listener are applied to it.
     */
    private void initView(Context context, AttributeSet attrs, int type) {
        mServiceType = type;
        if(null != attrs) {
            // The first attribute of the SFDrawViewWord styleable overrides the constructor's
            // type, and getInteger falls back to type when it is absent. recycle sits in finally
            // so the TypedArray is returned even when reading fails.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SFDrawViewWord, 0, 0);
            try {
                mServiceType = a.getInteger(0, type);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
        //白板初始化值
        DrawPaintInfo info = WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).getPaintInfo();
        // Pushes the saved paint settings to the remote side before any layout exists. An eraser
        // width equal to width2 is sent as eraser choice 1, any other width as 2.
        PBSetting(info.getIsPenOrEraser(),String.valueOf(info.getPenWidth()),info.getPenColor(),
                info.getEraserWidth() == Constants.eraserWidth.width2?1:2);

        if (mServiceType==2){
            LayoutInflater.from(context).inflate(R.layout.view_sf_drawview_of_teach_resource, this);
            mDrawView = (DrawView) findViewById(R.id.draw_view);
            // Posting defers the size read until after the view is laid out; read during
            // construction, both values would still be 0.
            mDrawView.post(new Runnable() {
                @Override
                public void run() {
                    width = mDrawView.getWidth();
                    height = mDrawView.getHeight();
                }
            });
        }
        if (mServiceType==3){
            LayoutInflater.from(context).inflate(R.layout.view_sf_drawview_of_web_resource, this);
            mDrawView = (DrawView) findViewById(R.id.draw_view);
            mDrawView.post(new Runnable() {
                @Override
                public void run() {
                    width = mDrawView.getWidth();
                    height = mDrawView.getHeight();
                }
            });
        }

        if (mServiceType==4){
            LayoutInflater.from(context).inflate(R.layout.view_sf_drawview_of_teach_resource, this);
            mDrawView = (DrawView) findViewById(R.id.draw_view);
            // Type 4 reuses the teach-resource layout but adds margins around the container; the
            // cast requires that container's parent to be a LinearLayout.
            FrameLayout containerFL = (FrameLayout) findViewById(R.id.draw_container_fl);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerFL.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.photo_gram_space_12);
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.photo_gram_space_12);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.photo_gram_space_10);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.photo_gram_space_10);
            containerFL.setLayoutParams(layoutParams);
            mDrawView.post(new Runnable() {
                @Override
                public void run() {
                    width = mDrawView.getWidth();
                    height = mDrawView.getHeight();
                }
            });
        }

        if (mServiceType==8){
            LayoutInflater.from(context).inflate(R.layout.view_sf_drawview_of_course_exam, this);
            mDrawView = findViewById(R.id.draw_view);
            mDrawView.post(() -> {
                width = mDrawView.getWidth();
                height = mDrawView.getHeight();
            });
        }

        // Clears the will-not-draw flag so the view's own onDraw is called.
        mDrawView.setWillNotDraw(false);
        mDrawView.setDrawingMode(WhiteBoardUtil.getCurrentMode());

        // Restores the tool from the shared Constants state. A pen uses currentWidth, while eraser
        // choice 1 selects width2 and any other choice width3.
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

        // The control panel is looked up after inflation, so every layout type must contain
        // sf_comment_control_view.
        mSFCommentControlView = (SFCommentControlView) findViewById(R.id.sf_comment_control_view);
        mSFCommentControlView.setControlViewListener(this);

        // Each callback maps the touch point into a 1024 by 768 space: x*1024/width and
        // y*1024*3/(4*height), which is y*768/height. For a 2048x1536 view, a touch at (1024, 768)
        // is sent as (512, 384). Only start marks its point as the head of a new stroke.
        mDrawView.setOnMoveDownPointListener(new DrawView.OnMoveDownPointListener() {
            @Override
            public void start(float x, float y, int width, int height,List<DrawMove> mMovePath) {
                notifyPcDrawPoint((int)(x*kDrawingViewWidth/width), (int)(y*kDrawingViewWidth*3/(float)(4*height)), width, height, true);
            }
            @Override
            public void onGetPoint(float x, float y, int width, int height,List<DrawMove> mMovePath) {
                System.out.println("onGetPoint x = [" + x + "], y = [" + y + "], screenX = [" + width + "], screenY = [" + height + "]");
                notifyPcDrawPoint((int)(x*kDrawingViewWidth/width), (int)(y*kDrawingViewWidth*3/(float)(4*height)), width, height, false);
            }
            @Override
            public void up(float x, float y, int width, int height,List<DrawMove> mMovePath) {
                notifyPcDrawPoint((int)(x*kDrawingViewWidth/width), (int)(y*kDrawingViewWidth*3/(float)(4*height)), width, height, false);
            }
        });
    }

    /**
     * 重置白板
     */
    public void resetDrawView(){
        // Clears only the local canvas; unlike onWhiteBoardRestart it does not call
        // WhiteBoardUtil.restart.
        if(mDrawView != null){
            mDrawView.restartDrawing();
        }
    }

    @Override
    public void onClose() {
        // Null-checked because setListener may never have been called.
        if (listener != null) {
            listener.onSFDrawViewClose();
        }
    }

    @Override
    public void onPen() {
        // Index 0 of DrawingMode is the mode every pen action sets. Here the current width and
        // colour are resent unchanged.
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.currentWidth);
        PBSetting(Constants.PenOrEraser.PEN,String.valueOf(Constants.currentWidth), WhiteBoardUtil.getCurrentColor(mDrawView),0);

    }

    @Override
    public void penWidth1() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width1);
        // currentWidth changes at once, so later pen actions use the new width before the remote
        // receipt arrives; the receipt then writes the same value again.
        Constants.currentWidth = Constants.penWidth.width1;
        PBSetting(Constants.PenOrEraser.PEN,String.valueOf(Constants.penWidth.width1), WhiteBoardUtil.getCurrentColor(mDrawView), 0);
    }

    @Override
    public void penWidth2() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width2);
        Constants.currentWidth = Constants.penWidth.width2;
        PBSetting(Constants.PenOrEraser.PEN,String.valueOf(Constants.penWidth.width2), WhiteBoardUtil.getCurrentColor(mDrawView),0);
    }

    @Override
    public void penWidth3() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width3);
        Constants.currentWidth = Constants.penWidth.width3;
        PBSetting(Constants.PenOrEraser.PEN,String.valueOf(Constants.penWidth.width3), WhiteBoardUtil.getCurrentColor(mDrawView),0);

    }

    @Override
    public void onColor() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.currentWidth);
        PBSetting(Constants.PenOrEraser.PEN,String.valueOf(Constants.currentWidth), WhiteBoardUtil.getCurrentColor(mDrawView),0);
    }

    @Override
    public void penColorBlack() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawColor(Color.BLACK);
        // The hex string goes to the remote side and, on receipt, into Constants.currentColor; the
        // local view takes the platform colour constant.
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "000000", 0);
    }

    @Override
    public void penColorRed() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawColor(Color.RED);
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "FF553E", 0);
    }

    @Override
    public void penColorBlue() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawColor(Color.BLUE);
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "3976FF", 0);
    }

    @Override
    public void onEraser() {
        // Index 2 of DrawingMode is the mode every eraser action sets. PBSetting picks the eraser
        // width from the choice in its last argument, not from the width string, and the empty
        // colour keeps currentColor unchanged.
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(WhiteBoardUtil.getCurrentEraserWidth());
        PBSetting(Constants.PenOrEraser.ERASER,String.valueOf(WhiteBoardUtil.getCurrentEraserWidth()),"",Constants.currentEraser);

    }

    @Override
    public void onEraserSmall() {
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(Constants.eraserWidth.width2);
        // Stores the eraser choice that initView reads back: 1 selects width2, and any other value
        // selects width3.
        Constants.currentEraser = 1;
        PBSetting(Constants.PenOrEraser.ERASER,String.valueOf(Constants.eraserWidth.width2),"",1);
    }

    @Override
    public void onEraserBig() {
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(Constants.eraserWidth.width3);
        Constants.currentEraser = 2;
        PBSetting(Constants.PenOrEraser.ERASER,String.valueOf(Constants.eraserWidth.width3),"", 2);
    }

    @Override
    public void onUndo() {
        // Undo and restart act on both the local view and WhiteBoardUtil, keeping the two in step.
        mDrawView.undo();
        WhiteBoardUtil.undo();
    }

    @Override
    public void onWhiteBoardRestart() {
        mDrawView.restartDrawing();
        WhiteBoardUtil.restart();
    }

    /**
     * Sends one point per call, with ishead sent as 1 for the first point of a stroke and 0
     * otherwise. The width and height parameters are not put into the message.
     */
    public void notifyPcDrawPoint(int x, int y, int width, int height, boolean ishead) {
        // A zero x skips scaling, but with kScreenScale at 1.0 the values pass through unchanged
        // either way.
        if (x != 0) {
            x = (int)(x * kScreenScale);
            y = (int)(y * kScreenScale);
        }

        int type = mServiceType;
        StudyfunMessageProto.PathInfo.Builder pathInfo = StudyfunMessageProto.PathInfo.newBuilder().setIshead(ishead?1:0);
        pathInfo.addPoints(StudyfunMessageProto.PathInfo.Point.newBuilder().setX(x).setY(y).build());
        pathInfo.build();

        // Send failures are printed and dropped, so a lost point is not resent.
        try {
            SFApplication.sdkService.request(SFCMD.C_S_SEND_STROKE.getValue(), pathInfo.build().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last measured size of mDrawView, filled in by the runnables posted in initView.
     */
    int width;
    int height;

    /**
     * Builds a settings message. Type "1" sends line width and colour, type "2" sends an eraser
     * width chosen from currentEraser (SMALL picks width2, else width3), and any other type sends
     * an empty list. Constants changes only when the remote receipt arrives.
     */
    public void PBSetting(final String type, final String width, final String rgba, final int currentEraser) {
        StudyfunMessageProto.PBSettings.Builder builder=StudyfunMessageProto.PBSettings.newBuilder();
        if (type.equals("1")){
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder()
                    .setKey("SettingInfoLineWidth")
                    .setValue(width).build());
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder()
                    .setKey("SettingInfoLineColor")
                    .setValue(rgba).build());
        }

        if (type.equals("2")){
            if (currentEraser==Constants.CurrentEraserType.SMALL){
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder()
                        .setKey("SettingInfoEraseWidth")
                        .setValue(""+Constants.eraserWidth.width2).build());
            }else {
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder()
                        .setKey("SettingInfoEraseWidth")
                        .setValue(""+Constants.eraserWidth.width3).build());
            }
        }

        StudyfunMessageProto.PBSettings commit = builder.build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_SETTING_STROKE.getValue(), commit.toByteArray(), new IReqCallback.Stub() {

                @Override
                public void receiveReceipt() throws RemoteException {
                    // 设置PC端画笔设置成功
                    Constants.type = type;
                    // The pen branch parses width back to an int, so pen callers must pass a
                    // decimal integer string; every caller here uses String.valueOf of an int.
                    // Eraser types store currentEraser instead, and an empty rgba leaves the
                    // colour as it was.
                    if (Constants.PenOrEraser.PEN.equals(type)) {
                        Constants.currentWidth = Integer.valueOf(width);
                    } else {
                        Constants.currentEraser = currentEraser;
                    }
                    if (!"".equals(rgba)) {
                        Constants.currentColor = rgba;
                    }
                }

                @Override
                public void timeout() throws RemoteException {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
