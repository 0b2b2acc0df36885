/*
 * A whiteboard toolbar that inflates a row of close, pen, color, eraser, undo and restart buttons.
 * On construction it loads the saved paint info for the current teacher's user name from
 * WhiteBoardRepository, copies it into static fields of Constants, and sets the button icons from
 * those fields. Pen, color and eraser clicks open an option popup anchored to the button and dim
 * the host window. Picking an option notifies the ControlViewListener, updates Constants, saves
 * the choice to the repository and dismisses the popup. Undo, restart and close only forward to
 * the listener, and each listener call is skipped while no listener is set.
 */
package com.prirator.android.studyfun.view.sf;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrebex.drawview.dictionaries.DrawPaintInfo;
import com.solrebex.drawview.enums.DrawingMode;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.UserSession;

/**
 * class corresponding to file:view_drawview_toolbar.xml.
 */
public class SFCommentControlView extends LinearLayout implements View.OnClickListener {
    private ImageView mPenIv;
    private ImageView mEraserIv;
    private ImageView mColorIv;
    private ImageView mUndoIv;
    private ImageView mRestartIv;
    private ImageView iv_close;
    /**
     * Holds the most recently created popup; each pen, color or eraser click replaces it. The
     * option handlers and onDetachedFromWindow dismiss whatever popup is stored here at that
     * moment, not a captured local.
     */
    private PopupWindow popupWindow;

    public SFCommentControlView(Context context) {
        super(context);
        initView(context);
    }

    public SFCommentControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this layout, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_drawview_toolbar, this);
        // 关闭
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // 画笔
        mPenIv = findViewById(R.id.draw_view_pen_iv);
        mPenIv.setOnClickListener(this);
        // This pressed pen icon is only a starting state; setIsDrawOrEraser at the end of initView
        // may switch the icons to eraser mode.
        mPenIv.setImageResource(R.drawable.wp_pen_pressed);
        // 取色器
        mColorIv = findViewById(R.id.draw_view_color_iv);
        mColorIv.setOnClickListener(this);
        // 橡皮檫
        mEraserIv = findViewById(R.id.draw_view_eraser_iv);
        mEraserIv.setOnClickListener(this);
        // undo
        mUndoIv = findViewById(R.id.draw_view_undo_iv);
        mUndoIv.setOnClickListener(this);
        // restart drawing
        mRestartIv = findViewById(R.id.draw_view_restart_iv);
        mRestartIv.setOnClickListener(this);

        // The repository instance is keyed by the teacher's user name, so the session must already
        // hold teacher info when this view is built.
        WhiteBoardRepository repository = WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName());
        DrawPaintInfo drawPaintInfo = repository.getPaintInfo();
        // recoveryConstants must run before setPenIcon and setIsDrawOrEraser because both read the
        // Constants fields it fills. With null info those static fields keep whatever values an
        // earlier instance or other code left in them.
        recoveryConstants(drawPaintInfo);
        setPenIcon();
        setIsDrawOrEraser();

    }

    /**
     * Stays null until setControlViewListener is called; clicks still change icons, Constants and
     * the repository without it.
     */
    private ControlViewListener controlViewListener;
    // 是否不需要背景渐变
    private boolean isNoNeedDim;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is null until the first popup is shown, and dismissing it here also restores
        // the window alpha through its dismiss listener.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭
            case R.id.iv_close:
                if (controlViewListener != null) {
                    controlViewListener.onClose();
                }
                break;
            // 画笔
            case R.id.draw_view_pen_iv:
                // The mode is set before the listener runs, so onPen already sees DRAW.
                Constants.currentMode = DrawingMode.DRAW;
                if (controlViewListener != null) {
                    controlViewListener.onPen();
                }
                mPenIv.setImageResource(R.drawable.wp_pen_pressed);
                // 设置笔的颜色
                setPenIcon();
                mEraserIv.setImageResource(R.drawable.wp_eraser_normal);

                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_pen_popupwindow, null);
                // The popup is 190 by 106 dp and focusable, so a touch outside dismisses it, which
                // fires the dismiss listener that undoes the dimming.
                popupWindow = new PopupWindow(itemView, DensityUtil.dip2px(190), DensityUtil.dip2px(106), true);
                // xpos centers the popup on the button. At density 2, 190 dp is 380 px; with an 80
                // px button, xpos is -(190 - 40) = -150, placing the popup's center at -150 + 190
                // = 40 px, the button's center. ypos offsets from the anchor's bottom edge, so the
                // popup's top ends up 40 dp below the button's top.
                int xpos = -(DensityUtil.dip2px(190)/2 - v.getWidth()/2);
                int ypos = -(DensityUtil.dip2px(40) - v.getHeight());
                // 加入渐变
                setBackgroundAlpha(0.4f);
                popupWindow.showAsDropDown(v, xpos, ypos);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1);
                    }
                });
                // Only the option equal to Constants.currentWidth gets the selected background; if
                // none matches, no option is highlighted.
                if (Constants.currentWidth == Constants.penWidth.width1) {
                    itemView.findViewById(R.id.iv_width1).setBackgroundResource(R.drawable.wp_item_bg_selected);
                }
                if (Constants.currentWidth == Constants.penWidth.width2) {
                    itemView.findViewById(R.id.iv_width2).setBackgroundResource(R.drawable.wp_item_bg_selected);
                }
                if (Constants.currentWidth == Constants.penWidth.width3) {
                    itemView.findViewById(R.id.iv_width3).setBackgroundResource(R.drawable.wp_item_bg_selected);
                }

                // Inside each width handler the mode is reassigned only when a listener is set,
                // and the pen click has already set DRAW.
                itemView.findViewById(R.id.iv_width1).setOnClickListener(view -> {
                    if (controlViewListener != null) {
                        controlViewListener.penWidth1();
                        Constants.currentMode = DrawingMode.DRAW;
                    }
                    String teacherNo = UserSession.getInstance().getTeacherInfo().getUserName();
                    WhiteBoardRepository repository = WhiteBoardRepository.getInstance(teacherNo);
                    // Saves the chosen width for this teacher so the next toolbar built reads it
                    // back in recoveryConstants.
                    repository.updateDrawPaintByPenWidth(teacherNo, Constants.penWidth.width1);

                    // 取消气泡框
                    popupWindow.dismiss();
                });
                itemView.findViewById(R.id.iv_width2).setOnClickListener(view -> {
                    if (controlViewListener != null) {
                        controlViewListener.penWidth2();
                        Constants.currentMode = DrawingMode.DRAW;
                    }
                    String teacherNo = UserSession.getInstance().getTeacherInfo().getUserName();
                    WhiteBoardRepository repository = WhiteBoardRepository.getInstance(teacherNo);
                    repository.updateDrawPaintByPenWidth(teacherNo, Constants.penWidth.width2);

                    // 取消气泡框
                    popupWindow.dismiss();

                });

                itemView.findViewById(R.id.iv_width3).setOnClickListener(view -> {
                    if (controlViewListener != null) {
                        controlViewListener.penWidth3();
                        Constants.currentMode = DrawingMode.DRAW;
                    }
                    String teacherNo = UserSession.getInstance().getTeacherInfo().getUserName();
                    WhiteBoardRepository repository = WhiteBoardRepository.getInstance(teacherNo);
                    repository.updateDrawPaintByPenWidth(teacherNo, Constants.penWidth.width3);

                    // 取消气泡框
                    popupWindow.dismiss();
                });

                // The switch to pen is saved as soon as the button is clicked, even if the popup
                // is closed without picking an option.
                String teacherNo = UserSession.getInstance().getTeacherInfo().getUserName();
                WhiteBoardRepository repository = WhiteBoardRepository.getInstance(teacherNo);
                repository.updateDrawPaintByPenOrEraser(teacherNo, Constants.PenOrEraser.PEN);

                break;
            // 取色器
            case R.id.draw_view_color_iv:
                // Opening the color picker also selects the pen: the mode becomes DRAW and the pen
                // icon shows as pressed.
                Constants.currentMode = DrawingMode.DRAW;
                if (controlViewListener != null) {
                    controlViewListener.onColor();
                }
                mPenIv.setImageResource(R.drawable.wp_pen_pressed);
                setPenIcon();
                mEraserIv.setImageResource(R.drawable.wp_eraser_normal);

                View itemView1 = LayoutInflater.from(getContext()).inflate(R.layout.item_color_popupwindow, null);
                popupWindow = new PopupWindow(itemView1, DensityUtil.dip2px(190), DensityUtil.dip2px(106), true);
                int xpos1 = -(DensityUtil.dip2px(190)/2 - v.getWidth()/2);
                int ypos1 = -(DensityUtil.dip2px(40) - v.getHeight());
                // 加入渐变
                setBackgroundAlpha(0.4f);
                popupWindow.showAsDropDown(v, xpos1, ypos1);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1);
                    }
                });
                // Each color option is highlighted when Constants.currentColor matches either of
                // its two accepted hex strings; other values highlight nothing.
                if (Constants.currentColor.equals("000000") || Constants.currentColor.equals("4D4D4D")) {
                    itemView1.findViewById(R.id.iv_black).setBackgroundResource(R.drawable.wp_item_bg_selected);
                }
                if (Constants.currentColor.equals("FF553E") || Constants.currentColor.equals("FF0000")) {
                    itemView1.findViewById(R.id.iv_red).setBackgroundResource(R.drawable.wp_item_bg_selected);
                }
                if (Constants.currentColor.equals("3976FF") || Constants.currentColor.equals("0000FF")) {
                    itemView1.findViewById(R.id.iv_blue).setBackgroundResource(R.drawable.wp_item_bg_selected);
                }

                itemView1.findViewById(R.id.iv_black).setOnClickListener(view -> {
                    if (controlViewListener != null) {
                        controlViewListener.penColorBlack();
                        Constants.currentMode = DrawingMode.DRAW;
                    }
                    // The index 0, 1 or 2 selects the black, red or blue color icon in setPenIcon.
                    // recoveryConstants maps the saved hex strings to the same indexes.
                    Constants.currentPenColor = 0;
                    setPenIcon();

                    String teacherNo1 = UserSession.getInstance().getTeacherInfo().getUserName();
                    WhiteBoardRepository repository1 = WhiteBoardRepository.getInstance(teacherNo1);
                    // The hex string saved here is the one recoveryConstants later matches to
                    // restore index 0.
                    repository1.updateDrawPaintByPenColor(teacherNo1, "000000");

                    // 取消气泡框
                    popupWindow.dismiss();
                });
                itemView1.findViewById(R.id.iv_red).setOnClickListener(view -> {
                    if (controlViewListener != null) {
                        controlViewListener.penColorRed();
                        Constants.currentMode = DrawingMode.DRAW;
                    }
                    Constants.currentPenColor = 1;
                    setPenIcon();

                    String teacherNo1 = UserSession.getInstance().getTeacherInfo().getUserName();
                    WhiteBoardRepository repository1 = WhiteBoardRepository.getInstance(teacherNo1);
                    repository1.updateDrawPaintByPenColor(teacherNo1, "FF553E");

                    // 取消气泡框
                    popupWindow.dismiss();
                });
                itemView1.findViewById(R.id.iv_blue).setOnClickListener(view -> {
                    if (controlViewListener != null) {
                        controlViewListener.penColorBlue();
                        Constants.currentMode = DrawingMode.DRAW;
                    }
                    Constants.currentPenColor = 2;
                    setPenIcon();

                    String teacherNo1 = UserSession.getInstance().getTeacherInfo().getUserName();
                    WhiteBoardRepository repository1 = WhiteBoardRepository.getInstance(teacherNo1);
                    repository1.updateDrawPaintByPenColor(teacherNo1, "3976FF");

                    // 取消气泡框
                    popupWindow.dismiss();
                });
                String teacherNo1 = UserSession.getInstance().getTeacherInfo().getUserName();
                WhiteBoardRepository repository1 = WhiteBoardRepository.getInstance(teacherNo1);
                // As with the pen button, opening the color popup saves the pen choice at once.
                repository1.updateDrawPaintByPenOrEraser(teacherNo1, Constants.PenOrEraser.PEN);

                break;

            // 橡皮檫
            case R.id.draw_view_eraser_iv:
                // Eraser mode resets the pen icon to normal and the color button to its neutral
                // icon, matching setIsDrawOrEraser's eraser branch.
                Constants.currentMode = DrawingMode.ERASER;
                if (controlViewListener != null) {
                    controlViewListener.onEraser();
                }
                mPenIv.setImageResource(R.drawable.wp_pen_normal);
                mColorIv.setImageResource(R.drawable.wp_color);
                mEraserIv.setImageResource(R.drawable.wp_eraser_pressed);

                View itemView2 = LayoutInflater.from(getContext()).inflate(R.layout.item_eraser_popupwindow, null);
                popupWindow = new PopupWindow(itemView2, DensityUtil.dip2px(190), DensityUtil.dip2px(106), true);
                int xpos2 = -(DensityUtil.dip2px(190)/2 - v.getWidth()/2);
                int ypos2 = -(DensityUtil.dip2px(40) - v.getHeight());
                // 加入渐变
                setBackgroundAlpha(0.4f);
                popupWindow.showAsDropDown(v, xpos2, ypos2);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1);
                    }
                });

                // currentEraser is 1 for small and 2 for big; other values leave both options
                // unhighlighted.
                if (Constants.currentEraser == 1) {
                    itemView2.findViewById(R.id.iv_erasersmall).setBackgroundResource(R.drawable.wp_item_bg_selected);
                }
                if (Constants.currentEraser == 2) {
                    itemView2.findViewById(R.id.iv_eraserbig).setBackgroundResource(R.drawable.wp_item_bg_selected);
                }

                itemView2.findViewById(R.id.iv_erasersmall).setOnClickListener(view -> {
                    if (controlViewListener != null) {
                        controlViewListener.onEraserSmall();
                        Constants.currentMode = DrawingMode.ERASER;
                    }
                    Constants.currentEraser = 1;

                    String teacherNo2 = UserSession.getInstance().getTeacherInfo().getUserName();
                    WhiteBoardRepository repository2 = WhiteBoardRepository.getInstance(teacherNo2);
                    // The small option saves eraserWidth.width2 and the big one width3.
                    // recoveryConstants turns these back into currentEraser 1 and 2.
                    repository2.updateDrawEraserPaint(teacherNo2, Constants.eraserWidth.width2);

                    // 取消气泡框
                    popupWindow.dismiss();
                });
                itemView2.findViewById(R.id.iv_eraserbig).setOnClickListener(view -> {
                    if (controlViewListener != null) {
                        controlViewListener.onEraserBig();
                        Constants.currentMode = DrawingMode.ERASER;
                    }
                    Constants.currentEraser = 2;

                    String teacherNo2 = UserSession.getInstance().getTeacherInfo().getUserName();
                    WhiteBoardRepository repository2 = WhiteBoardRepository.getInstance(teacherNo2);
                    repository2.updateDrawEraserPaint(teacherNo2, Constants.eraserWidth.width3);

                    // 取消气泡框
                    popupWindow.dismiss();
                });
                String teacherNo2 = UserSession.getInstance().getTeacherInfo().getUserName();
                WhiteBoardRepository repository2 = WhiteBoardRepository.getInstance(teacherNo2);
                // The eraser choice is saved on the click itself, before any size is picked.
                repository2.updateDrawPaintByPenOrEraser(teacherNo2, Constants.PenOrEraser.ERASER);

                break;

            // undo
            case R.id.draw_view_undo_iv:
                // Undo and restart change no local state or icons; all their behavior belongs to
                // the listener.
                if (controlViewListener != null) {
                    controlViewListener.onUndo();
                }
                break;

            // restart drawing
            case R.id.draw_view_restart_iv:
                if (controlViewListener != null) {
                    controlViewListener.onWhiteBoardRestart();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the toolbar's own area, so touches on
        // its background don't pass to the parent or to views behind it. The buttons handle their
        // clicks before this is reached.
        return true;
    }

    public void setControlViewListener(ControlViewListener controlViewListener) {
        this.controlViewListener = controlViewListener;
    }

    /**
     * Callbacks raised by the toolbar. onPen, onColor and onEraser fire on the main button click,
     * and the width, color and eraser-size callbacks fire when a popup option is picked.
     */
    public interface ControlViewListener {

        void onClose();           //关闭

        void onPen();             //笔

        void onColor();           //取色器

        void onEraser();          //橡皮擦

        void onUndo();            //撤销

        void penWidth1();             //薄画笔

        void penWidth2();            //中画笔

        void penWidth3();            //粗画笔

        void penColorBlack();
        void penColorRed();
        void penColorBlue();

        void onEraserSmall();
        void onEraserBig();

        void onWhiteBoardRestart();       //白板重绘
    }

    /**
     * Restores the current pen color, width, eraser and mode from the saved paint info.
     * @param info saved paint info, may be null
     */
    private void recoveryConstants(DrawPaintInfo info) {
        // Null info leaves every Constants field unchanged.
        if (info != null) {
            // A pen color other than the three known hex strings leaves currentPenColor as it was,
            // while currentColor below still takes the raw saved value.
            if (info.getPenColor().equals("000000")) {
                Constants.currentPenColor = 0;

            } else if (info.getPenColor().equals("FF553E")) {
                Constants.currentPenColor = 1;

            } else if (info.getPenColor().equals("3976FF")) {
                Constants.currentPenColor = 2;

            }
            Constants.currentWidth = info.getPenWidth();
            Constants.currentColor = info.getPenColor();

            // Eraser widths other than width2 and width3 leave currentEraser unchanged.
            if (info.getEraserWidth() == Constants.eraserWidth.width2) {
                Constants.currentEraser = 1;
            }
            if (info.getEraserWidth() == Constants.eraserWidth.width3) {
                Constants.currentEraser = 2;
            }
            // Any value other than PEN, including unexpected ones, restores eraser mode.
            if (info.getIsPenOrEraser().equals(Constants.PenOrEraser.PEN)) {
                Constants.currentMode = DrawingMode.DRAW;
                Constants.type = Constants.PenOrEraser.PEN;
            } else {
                Constants.currentMode = DrawingMode.ERASER;
                Constants.type = Constants.PenOrEraser.ERASER;
            }

        }

    }

    /**
     * Maps currentPenColor 0, 1 and 2 to the black, red and blue color icons; any other value
     * leaves the current icon in place.
     */
    public void setPenIcon(){
        if(Constants.currentPenColor == 0){
            mColorIv.setImageResource(R.drawable.wp_color_btn_black);
        }else if (Constants.currentPenColor == 1){
            mColorIv.setImageResource(R.drawable.wp_color_btn_red);
        }else if(Constants.currentPenColor == 2){
            mColorIv.setImageResource(R.drawable.wp_color_btn_blue);
        }
    }

    /**
     * Syncs the three mode icons with Constants.currentMode. If the mode is neither DRAW nor
     * ERASER, no icon changes.
     */
    public void setIsDrawOrEraser() {
        if (Constants.currentMode == DrawingMode.DRAW) {
            mPenIv.setImageResource(R.drawable.wp_pen_pressed);
            setPenIcon();
            mEraserIv.setImageResource(R.drawable.wp_eraser_normal);
        } else if (Constants.currentMode == DrawingMode.ERASER) {
            mPenIv.setImageResource(R.drawable.wp_pen_normal);
            mColorIv.setImageResource(R.drawable.wp_color);
            mEraserIv.setImageResource(R.drawable.wp_eraser_pressed);
        }
    }


    /**
     * 设置背景渐变
     * @param bgAlpha 0.0-1.0
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if(isNoNeedDim) return;
        // The cast requires the view's context to be an Activity. Window alpha fades the whole
        // activity window, including this toolbar, while the popup sits in its own window and
        // stays opaque.
        WindowManager.LayoutParams lp = ((Activity)getContext()).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity)getContext()).getWindow().setAttributes(lp);
    }

    /**
     * When true, setBackgroundAlpha returns early for both dimming and restoring. Setting it while
     * a popup is open leaves the window at 0.4 after dismissal.
     */
    public void setNoNeedDim(boolean isNoNeedDim) {
        this.isNoNeedDim = isNoNeedDim;
    }
}
