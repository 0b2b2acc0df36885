/*
 * Hosts a DrawView page whose pen or eraser mode, width and color come from static fields in
 * Constants that every instance shares. Each touch point is scaled into a 1024 by 768 space and
 * sent to SFApplication.sdkService as a stroke message, and setting changes are sent the same way.
 * After every stroke and in onStop, the view's local move history is saved as JSON, keyed by the
 * teacher's user name and this page's index. initData reads that JSON back and rebuilds Path
 * objects, so it needs mDrawView to have been found by initViews first.
 */
package com.prirator.android.studyfun.activity.mouse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.solrebex.drawview.dictionaries.DrawMove;
import com.solrebex.drawview.dictionaries.LocalDrawMoveBean;
import com.solrebex.drawview.dictionaries.LocalPath;
import com.solrebex.drawview.enums.DrawingMode;
import com.solrebex.drawview.views.DrawView;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class MyDrawViewFragment extends BaseFragment {
    private DrawView mDrawView;
    /**
     * Width of the target coordinate space; the y axis uses three quarters of it, so points map
     * into 1024 by 768.
     */
    private int kDrawingViewWidth = 1024;
    /**
     * Both operands are ints, so 1024 / 1024 is 1 before widening, and kScreenScale is 1.0.
     */
    private float kScreenScale = kDrawingViewWidth / kDrawingViewWidth;

    private onDrawViewListener onDrawViewListener;

    /**
     * The index stored under "param" becomes currentFragmentIndex in initData, which keeps each
     * page's saved strokes separate.
     */
    public static MyDrawViewFragment newInstance(int param) {
        MyDrawViewFragment fragment = new MyDrawViewFragment();
        Bundle args = new Bundle();
        args.putInt("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    //这个是处理显示和隐藏的问题
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Constants is static and shared, so its values may have changed while this fragment was
        // hidden; they are applied again on each show, and the view is then handed to the
        // listener.
        if (!hidden) {
            mDrawView.setDrawingMode(getCurrentMode());
            if (Constants.type.equals(Constants.PenOrEraser.PEN)) {
                mDrawView.setDrawWidth(Constants.currentWidth);
            } else {
                // Only currentEraser equal to 1 selects width2; every other value selects width3.
                if (Constants.currentEraser == 1) {
                    mDrawView.setDrawWidth(Constants.eraserWidth.width2);
                } else {
                    mDrawView.setDrawWidth(Constants.eraserWidth.width3);
                }

            }
            mDrawView.setDrawColor(getCurrentColor(Constants.currentColor));
            if (onDrawViewListener != null) {
                onDrawViewListener.getDrawView(mDrawView);
            }
        }
    }

    @Override
    public void initViews(Context mContext, View mView, Bundle savedInstanceState) {
        mDrawView = (DrawView) mView.findViewById(R.id.draw_view);
        // A view flagged willNotDraw may skip onDraw, so the flag is cleared here to make the
        // DrawView paint its strokes.
        mDrawView.setWillNotDraw(false);
        mDrawView.setDrawingMode(getCurrentMode());
        if (Constants.type.equals(Constants.PenOrEraser.PEN)) {
            mDrawView.setDrawWidth(Constants.currentWidth);
        } else {
            if (Constants.currentEraser == 1) {
                mDrawView.setDrawWidth(Constants.eraserWidth.width2);
            } else {
                mDrawView.setDrawWidth(Constants.eraserWidth.width3);
            }
        }
        mDrawView.setDrawColor(getCurrentColor(Constants.currentColor));
        // Sends the current settings to the service on creation; the width is turned into a string
        // because PBSetting takes it as text.
        PBSetting(Constants.type, Constants.currentWidth + "", Constants.currentColor, Constants.currentEraser);
    }

    @Override
    public void initListeners() {
        if (onDrawViewListener != null) {
            onDrawViewListener.getDrawView(mDrawView);
        }
        // onIsDownAndMoveListener is called without a null check in all three callbacks, so it
        // must be set before the first touch.
        mDrawView.setOnMoveDownPointListener(new DrawView.OnMoveDownPointListener() {

            @Override
            public void start(float x, float y, int width, int height, List<DrawMove> mDrawMoveHistory) {
                // Maps view pixels into 1024 by 768, for example x 540 of width 1080 gives 512,
                // and y 960 of height 1920 gives 960*1024*3/7680 = 384; only the first point of a
                // stroke is sent with isHead true.
                notifyPcDrawPoint((int) (x * kDrawingViewWidth / width), (int) (y * kDrawingViewWidth * 3 / (4 * height)), width, height, true);
                onIsDownAndMoveListener.isButtonEnable(false);
            }

            @Override
            public void onGetPoint(float x, float y, int width, int height, List<DrawMove> mDrawMoveHistory) {
                notifyPcDrawPoint((int) (x * kDrawingViewWidth / width), (int) (y * kDrawingViewWidth * 3 / (4 * height)), width, height, false);
                onIsDownAndMoveListener.isButtonEnable(false);
            }

            @Override
            public void up(float x, float y, int width, int height, List<DrawMove> mDrawMoveHistory) {
                // The final point is sent as a non-head point, and the button is enabled again
                // before it is sent.
                onIsDownAndMoveListener.isButtonEnable(true);
                notifyPcDrawPoint((int) (x * kDrawingViewWidth / width), (int) (y * kDrawingViewWidth * 3 / (4 * height)), width, height, false);
                try {
                    // The whole local history is serialized after each stroke, not just the new
                    // one; a failure is printed and the save is skipped.
                    String str = GsonHelper.toJson(mDrawView.getmLocalMoveHistory());
                    WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).saveWhiteBoardList(UserSession.getInstance().getTeacherInfo().getUserName(), str, currentFragmentIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int currentFragmentIndex;    //用页码来区分，方便绘图时连续多页的记录


    @Override
    public void initData() {
        Bundle bundle = getArguments();//从newInstance传过来的Bundle
        if (bundle != null) {
            currentFragmentIndex = bundle.getInt("param");
        }

        try {
            String str = WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).getWhiteBoardList(UserSession.getInstance().getTeacherInfo().getUserName(), currentFragmentIndex);
            // Non-empty JSON rebuilds the strokes; otherwise an empty string is saved for this
            // page.
            if (GeneralUtils.isNotNullOrEmpty(str)) {
                List<LocalDrawMoveBean> lists = GsonHelper.toArray(str, LocalDrawMoveBean.class);//这是转成的LocalDrawMoveBean
                List<DrawMove> mDrawMoveHistory = new ArrayList<DrawMove>();//DrawView里存的是DrawMove类型的数据，所以要转成DrawMove类型
                // Each saved bean becomes one DrawMove that holds a single Path built from its
                // points.
                for (LocalDrawMoveBean list : (List<LocalDrawMoveBean>) lists) {
                    List<LocalPath> localPaths = list.getmDrawingPathList();
                    DrawMove mDrawMove = DrawMove.newInstance(list);
                    mDrawMoveHistory.add(mDrawMove);
                    mDrawMove.setDrawingPathList(new ArrayList<Path>());
                    for (int i = 0; i < localPaths.size(); i++) {
                        LocalPath localPath = localPaths.get(i);
                        // The first point gets moveTo and lineTo at the same spot, so a stroke of
                        // one point still draws a dot, and start and end are both set to it.
                        if (i == 0) {
                            Path mTailPath = new Path();
                            mTailPath.moveTo(localPath.getLineToX(), localPath.getLineToY());
                            mTailPath.lineTo(localPath.getLineToX(), localPath.getLineToY());
                            mDrawMove.setStartX(localPath.getLineToX());
                            mDrawMove.setStartY(localPath.getLineToY());
                            mDrawMove.setEndX(localPath.getLineToX());
                            mDrawMove.setEndY(localPath.getLineToY());
                            mDrawMove.getDrawingPathList().add(mTailPath);
                        } else {
                            // The last entry in the history is the DrawMove being built, since it
                            // was added above, so its end is the previous point.
                            float startX = mDrawMoveHistory.get(mDrawMoveHistory.size() - 1).getEndX();
                            float startY = mDrawMoveHistory.get(mDrawMoveHistory.size() - 1).getEndY();
                            float localX = localPath.getLineToX();
                            float localY = localPath.getLineToY();
                            // Curves toward the midpoint, using the previous point as the control
                            // point; for example, previous (10,10) and next (20,30) give
                            // quadTo(10,10,15,20). The curve ends at that midpoint, not at the new
                            // point.
                            mDrawMove.getDrawingPathList().get(mDrawMove.getDrawingPathList().size() - 1).quadTo(startX, startY, (localX + startX) / 2, (localY + startY) / 2);
                            mDrawMove.setEndX(localPath.getLineToX()).setEndY(localPath.getLineToY());
                        }
                    }
                }
                // The index is the last move, or -1 when the list is empty; postInvalidate asks
                // for a redraw from any thread.
                mDrawView.setmDrawMoveHistory(mDrawMoveHistory);
                mDrawView.setmDrawMoveHistoryIndex(mDrawMoveHistory.size() - 1);
                mDrawView.postInvalidate();
                // The beans are kept as the local history so the next save still contains the
                // restored strokes.
                mDrawView.setmLocalMoveHistory(lists);
            } else {
                WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).saveWhiteBoardList(UserSession.getInstance().getTeacherInfo().getUserName(), "", currentFragmentIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param width 已经转成字符串传过来了
     */
    public void PBSetting(final String type, final String width, String rgba, final int currentEraser) {
        // Type "1" sends line width and color, type "2" sends only the eraser width, and any other
        // type sends an empty settings message.
        StudyfunMessageProto.PBSettings.Builder builder = StudyfunMessageProto.PBSettings.newBuilder();
        if (type.equals("1")) {

            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineWidth").setValue(width).build());
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineColor").setValue(rgba).build());
        }
        if (type.equals("2")) {

            if (currentEraser == Constants.CurrentEraserType.SMALL) {
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue(Constants.eraserWidth.width2 + "").build());
            } else {
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue(Constants.eraserWidth.width3 + "").build());
            }
        }
        StudyfunMessageProto.PBSettings info = builder.build();
        try {
            // Constants is changed only when the service sends its receipt, so the shared state
            // follows what the service accepted; on a timeout it is left unchanged.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_SETTING_STROKE.getValue(), info.toByteArray(), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    Constants.type = type;
                    if (type.equals(Constants.PenOrEraser.PEN)) {
                        // Integer.valueOf throws NumberFormatException if width is not numeric.
                        Constants.currentWidth = Integer.valueOf(width);
                    } else {
                        Constants.currentEraser = currentEraser;
                    }
                    // An empty rgba keeps the previous color.
                    if (!"".equals(rgba)) {
                        Constants.currentColor = rgba;
                    }
                }

                @Override
                public void timeout() throws RemoteException {
                    //请求超时

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param offsetX    当前点的横坐标
     * @param offsetY    当前点的纵坐标
     * @param viewWidth  当前手机view的宽
     * @param viewHeight 当前手机view的高
     * @param isHead     是否是一笔的开始，如果是，则为true，不是则为false
     */
    public void notifyPcDrawPoint(int offsetX, int offsetY, int viewWidth, int viewHeight, boolean isHead) {
        System.out.println("************ offsetX = [" + offsetX + "], offsetY = [" + offsetY + "] isHead = [" + isHead + "]");
        // Scaling is skipped when offsetX is 0; with kScreenScale at 1.0 the values are unchanged
        // in either case.
        if (offsetX != 0) {
            offsetX = (int) (offsetX * kScreenScale);
            offsetY = (int) (offsetY * kScreenScale);
        }

        // Each message carries exactly one point, with the head flag as 1 or 0.
        StudyfunMessageProto.PathInfo.Builder pathBuilder = StudyfunMessageProto.PathInfo.newBuilder().setIshead(isHead == true ? 1 : 0);
        pathBuilder.addPoints(StudyfunMessageProto.PathInfo.Point.newBuilder().setX(offsetX).setY(offsetY).build());
        pathBuilder.build();
        try {
            // Sent without a callback, so a failed send is not retried and only an exception is
            // printed.
            SFApplication.sdkService.request(SFCMD.C_S_SEND_STROKE.getValue(), pathBuilder.build().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener gets the DrawView in initListeners and again each time the fragment is shown.
     */
    public void setOnDrawViewListener(onDrawViewListener listener) {
        onDrawViewListener = listener;
    }

    public interface onDrawViewListener {
        void getDrawView(DrawView mDrawView);
    }

    public OnIsDownAndMoveListener onIsDownAndMoveListener;

    public void setOnIsDownAndMoveListener(OnIsDownAndMoveListener onIsDownAndMoveListener) {
        this.onIsDownAndMoveListener = onIsDownAndMoveListener;
    }

    /**
     * 在手指按下或滑动时让按钮变灰，抬起时恢复
     */
    public interface OnIsDownAndMoveListener {
        void isButtonEnable(boolean isbuttonEnable);
    }

    /**
     * @param color
     * @return 把color字符串转化成int类型的颜色
     */
    public int getCurrentColor(String color) {
        // Only these three hex strings map to colors; any other non-null string gives white, and
        // null throws.
        if (color.equals("000000")) {
            return Color.BLACK;
        } else if (color.equals("FF553E")) {
            return Color.RED;
        } else if (color.equals("3976FF")) {
            return Color.BLUE;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * @return 设置当前的模式
     */
    public DrawingMode getCurrentMode() {
        // Returns null for a type that is neither pen nor eraser, and that null is passed on to
        // setDrawingMode.
        if (Constants.type.equals(Constants.PenOrEraser.PEN)) {
            return DrawingMode.DRAW;
        } else if (Constants.type.equals(Constants.PenOrEraser.ERASER)) {
            return DrawingMode.ERASER;
        } else {
            return null;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Saves the history again on stop, so strokes left unsaved by an earlier failure get
            // another chance; if mDrawView is null, the exception is caught and printed.
            String str = GsonHelper.toJson(mDrawView.getmLocalMoveHistory());
            WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).saveWhiteBoardList(UserSession.getInstance().getTeacherInfo().getUserName(), str, currentFragmentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draw_view;
    }

    @Override
    public String getName() {
        return "白板页面";
    }
}
