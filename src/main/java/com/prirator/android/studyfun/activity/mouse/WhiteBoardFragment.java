/*
 * Hosts a paged whiteboard. Each page is a MyDrawViewFragment child tagged "tag" plus its
 * one-based index, and only one page is shown at a time. The arrow buttons hide every known page,
 * then show or add the target page, refresh the "current/total" label and save the current index
 * in WhiteBoardRepository. Toolbar callbacks from SFCommentControlView change mode, width or color
 * on the active DrawView and then call PBSetting. PBSetting sends a protobuf settings message
 * through the SDK service, and only its receipt commits the values to the global Constants and the
 * repository. mDrawView is assigned only by a page's onDrawViewListener callback, so every drawing
 * callback acts on whichever page last reported its view.
 */
package com.prirator.android.studyfun.activity.mouse;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrebex.drawview.dictionaries.DrawPaintInfo;
import com.solrebex.drawview.enums.DrawingMode;
import com.solrebex.drawview.views.DrawView;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.biz.mouse.IWhiteBoardView;
import com.prirator.android.studyfun.biz.mouse.WhiteBoardPresenter;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.util.WhiteBoardUtil;
import com.prirator.android.studyfun.view.sf.SFCommentControlView;

/**
 * 功能描述：白板总Fragment
 */
public class WhiteBoardFragment extends BaseFragment<WhiteBoardPresenter> implements IWhiteBoardView,
        SFCommentControlView.ControlViewListener, View.OnClickListener ,MyDrawViewFragment.OnIsDownAndMoveListener {

    private SFCommentControlView sfCommentControlView;
    private DrawView mDrawView;
    private ImageView iv_left, iv_right;
    private TextView tv_currentpage;
    /**
     * Number of pages known to this fragment, shown as the right-hand side of the page label and
     * used as the upper bound when hiding pages.
     */
    private int totalFragmentCount = 0;
    /**
     * One-based index of the visible page. It starts at 0, and initData raises it to at least 1
     * before any page is shown.
     */
    private int currentFragmentIndex = 0;
    FragmentManager fragmentManager;
    /**
     * Page count read from the repository in initData. A value above 0 marks a restored session,
     * where pages other than the current one are created lazily on navigation.
     */
    int sumPageCount = 0;
    /**
     * Prefix for child fragment tags. Page 3 is tagged "tag3", and findFragmentByTag relies on
     * this exact form.
     */
    private String tag = "tag";
    /**
     * Takes no arguments because initData reads all page state from the repository.
     */
    public static WhiteBoardFragment newInstance() {
        return new WhiteBoardFragment();
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        sfCommentControlView = view.findViewById(R.id.sf_comment_control_view);
        sfCommentControlView.setControlViewListener(this);
        // The close button is hidden because onClose does nothing in this screen.
        sfCommentControlView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        iv_left = view.findViewById(R.id.iv_left);
        iv_right = view.findViewById(R.id.iv_right);
        tv_currentpage = view.findViewById(R.id.tv_currentpage);

    }

    /**
     * When the fragment becomes visible again, it reapplies the global pen or eraser state to
     * mDrawView. It then resends the stored paint info so the server matches the local settings.
     * This requires that a page has already reported its DrawView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //当前fragment显示
            mDrawView.setWillNotDraw(false);
            mDrawView.setDrawingMode(WhiteBoardUtil.getCurrentMode());
            // Pen mode takes the shared pen width. Eraser mode picks width2 when currentEraser is
            // 1 and width3 for any other value.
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
            sfCommentControlView.setPenIcon();
            sfCommentControlView.setIsDrawOrEraser();
            // Eraser width is mapped back to the eraser code: a width equal to width2 gives 1
            // (small), and any other width gives 2 (big).
            DrawPaintInfo paintInfo = WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).getPaintInfo();
            PBSetting(paintInfo.getIsPenOrEraser(), String.valueOf(paintInfo.getPenWidth()), paintInfo.getPenColor(), paintInfo.getEraserWidth() == Constants.eraserWidth.width2 ? 1 : 2);

        }
    }

    @Override
    public void initData() {
        // The presenter is attached here, before any page or toolbar callback can reach its undo,
        // restart, addWhiteBoard or changeWhiteBoard methods.
        presenter = new WhiteBoardPresenter(true);
        presenter.attachView(this);
        fragmentManager = getChildFragmentManager();
        mHeader.setTitle(R.string.white_brand_tab);
        String username = UserSession.getInstance().getTeacherInfo().getUserName();
        sumPageCount = WhiteBoardRepository.getInstance(username).getSumPageCount(username);
        WhiteBoardRepository.getInstance(username).getCurrentPageIndex(username);
        // Restored session: total and current index come from the repository, and only the current
        // page's fragment is added. Other pages are created by onClick when their tag is not
        // found. Example: stored count 4 and index 2 add only "tag2" and show "2/4".
        if (sumPageCount > 0) {
            totalFragmentCount = WhiteBoardRepository.getInstance(username).getSumPageCount(username);
            currentFragmentIndex = WhiteBoardRepository.getInstance(username).getCurrentPageIndex(username);
            // The listener wires the child's view back into mDrawView, so toolbar actions apply to
            // this page once it reports its view.
            MyDrawViewFragment drawViewFragment = MyDrawViewFragment.newInstance(currentFragmentIndex);
            drawViewFragment.setOnIsDownAndMoveListener(this);
            drawViewFragment.setOnDrawViewListener(new MyDrawViewFragment.onDrawViewListener() {
                @Override
                public void getDrawView(DrawView drawView) {
                    mDrawView = drawView;
                }
            });
            // commitAllowingStateLoss does not throw if state was already saved, but such a
            // transaction can be lost on restore.
            fragmentManager.beginTransaction().add(R.id.content, drawViewFragment, tag + currentFragmentIndex).commitAllowingStateLoss();
            updatePage();
        } else {
            // Fresh session: the first page gets index 1 and the total becomes 1, so the label
            // reads "1/1".
            currentFragmentIndex++;
            MyDrawViewFragment drawViewFragment = MyDrawViewFragment.newInstance(currentFragmentIndex);
            drawViewFragment.setOnIsDownAndMoveListener(this);
            drawViewFragment.setOnDrawViewListener(new MyDrawViewFragment.onDrawViewListener() {
                @Override
                public void getDrawView(DrawView drawView) {
                    mDrawView = drawView;
                }
            });
            fragmentManager.beginTransaction().add(R.id.content, drawViewFragment, tag + currentFragmentIndex).commitAllowingStateLoss();
            totalFragmentCount++;
            updatePage();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_white_board;
    }

    @Override
    public void initListeners() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        setListeners();
    }

    private void setListeners() {
    }

    /**
     * 白板设置,text:1为画笔，2为橡皮擦
     *
     * @param text          1为画笔（width和rgba分别为画笔的宽度和rgb值），2为橡皮擦（rgba为空）
     * @param currentEraser 1保存小橡皮，2保存大橡皮
     */
    public void PBSetting(String text, String width, String rgba, int currentEraser) {
        System.out.println("************ type = [" + text + "], width = [" + width + "], rgba = [" + rgba +
                "], currentEraser = [" + currentEraser + "]");
        // Copies taken at send time are captured by the receipt callback, which may run after the
        // global session or mode has changed.
        final String type = text;
        final String username = UserSession.getInstance().getTeacherInfo().getUserName();
        StudyfunMessageProto.PBSettings.Builder pbSettings = StudyfunMessageProto.PBSettings.newBuilder();
        if (text.equals("1")) {
            StudyfunMessageProto.PBSettings.PBSetting pbSettingInfoLineWidth = StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineWidth").setValue(width).build();
            pbSettings.addSettings(pbSettingInfoLineWidth);
            StudyfunMessageProto.PBSettings.PBSetting pbSettingInfoLineColor = StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineColor").setValue(rgba).build();
            pbSettings.addSettings(pbSettingInfoLineColor);
        }

        if (text.equals("2")) {
            // currentEraser equal to Constants.CurrentEraserType.SMALL sends width2, and any other
            // value sends width3.
            if (currentEraser == Constants.CurrentEraserType.SMALL) {
                StudyfunMessageProto.PBSettings.PBSetting pbSettingInfoEraseWidth = StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue(Constants.eraserWidth.width2 + "").build();
                pbSettings.addSettings(pbSettingInfoEraseWidth);
            } else {
                StudyfunMessageProto.PBSettings.PBSetting pbSettingInfoEraseWidth = StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue(Constants.eraserWidth.width3 + "").build();
                pbSettings.addSettings(pbSettingInfoEraseWidth);
            }
        }
        StudyfunMessageProto.PBSettings build = pbSettings.build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_SETTING_STROKE.getValue(), build.toByteArray(), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    // The receipt commits the type first, then either the pen width or the eraser
                    // choice, and finally the color. For the pen type, width must be a decimal
                    // integer string because it is parsed with Integer.valueOf.
                    Constants.type = type;
                    WhiteBoardRepository.getInstance(username).updateDrawPaintByPenOrEraser(username, type);
                    if (Constants.PenOrEraser.PEN.equals(type)) {
                        Constants.currentWidth = Integer.valueOf(width);
                        WhiteBoardRepository.getInstance(username).updateDrawPaintByPenWidth(username, Integer.valueOf(width));
                    } else {
                        Constants.currentEraser = currentEraser;
                        // Only codes 1 and 2 update the stored eraser width. Any other code leaves
                        // it unchanged, although Constants.currentEraser is still overwritten.
                        if (currentEraser == 1) {
                            WhiteBoardRepository.getInstance(username).updateDrawEraserPaint(username, Constants.eraserWidth.width2);
                        }
                        if (currentEraser == 2) {
                            WhiteBoardRepository.getInstance(username).updateDrawEraserPaint(username, Constants.eraserWidth.width3);
                        }
                    }

                    // An empty rgba, as sent by every eraser callback, leaves the stored color
                    // untouched.
                    if (!"".equals(rgba)) {
                        Constants.currentColor = rgba;
                        WhiteBoardRepository.getInstance(username).updateDrawPaintByPenColor(username, rgba);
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


    @Override
    public void onPen() {
        // Ordinal 0 of DrawingMode is the mode every pen callback here uses, and ordinal 2 the one
        // the eraser callbacks use. Reordering that enum changes both.
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.currentWidth);
        // The color sent is read back from mDrawView, so it reflects whatever color the view
        // currently holds.
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), WhiteBoardUtil.getCurrentColor(mDrawView), Constants.currentEraser);
    }

    @Override
    public void penWidth1() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width1);
        // The shared width is set immediately, before the receipt, so the view and Constants
        // change even if the request later times out.
        Constants.currentWidth = Constants.penWidth.width1;
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.penWidth.width1), WhiteBoardUtil.getCurrentColor(mDrawView), Constants.currentEraser);
    }

    @Override
    public void penWidth2() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width2);
        Constants.currentWidth = Constants.penWidth.width2;
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.penWidth.width2), WhiteBoardUtil.getCurrentColor(mDrawView), Constants.currentEraser);
    }

    @Override
    public void penWidth3() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.penWidth.width3);
        Constants.currentWidth = Constants.penWidth.width3;
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.penWidth.width3), WhiteBoardUtil.getCurrentColor(mDrawView), Constants.currentEraser);
    }

    @Override
    public void onColor() {
        //画笔--颜色
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawWidth(Constants.currentWidth);
        // The view's color must be set before the next line reads it back for the message.
        // Otherwise the previous color would be sent.
        mDrawView.setDrawColor(getVisibleCurrentColor());
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), WhiteBoardUtil.getCurrentColor(mDrawView), Constants.currentEraser);
    }

    @Override
    public void penColorBlack() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        // The hex string sent must be one of those recognized by getVisibleCurrentColor. Otherwise
        // a later onColor falls back to blue.
        mDrawView.setDrawColor(Color.BLACK);
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "000000", Constants.currentEraser);
    }

    @Override
    public void penColorRed() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawColor(Color.RED);
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "FF553E", Constants.currentEraser);
    }

    @Override
    public void penColorBlue() {
        mDrawView.setDrawingMode(DrawingMode.values()[0]);
        mDrawView.setDrawColor(Color.BLUE);
        PBSetting(Constants.PenOrEraser.PEN, String.valueOf(Constants.currentWidth), "3976FF", Constants.currentEraser);
    }

    @Override
    public void onEraser() {
        //橡皮擦
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(WhiteBoardUtil.getCurrentEraserWidth());
        // Sends the width of the current eraser, but PBSetting picks the erase width from
        // Constants.currentEraser.
        PBSetting(Constants.PenOrEraser.ERASER, String.valueOf(WhiteBoardUtil.getCurrentEraserWidth()), "", Constants.currentEraser);
    }

    @Override
    public void onEraserSmall() {
        //小橡皮
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(Constants.eraserWidth.width2);
        // Code 1 marks the small eraser. It is set before sending because PBSetting reads it to
        // choose the erase width.
        Constants.currentEraser = 1;
        PBSetting(Constants.PenOrEraser.ERASER, String.valueOf(Constants.eraserWidth.width2), "", Constants.currentEraser);
    }

    @Override
    public void onEraserBig() {
        //大橡皮
        mDrawView.setDrawingMode(DrawingMode.values()[2]);
        mDrawView.setDrawWidth(Constants.eraserWidth.width3);
        // Code 2 marks the big eraser and selects width3 in PBSetting.
        Constants.currentEraser = 2;
        PBSetting(Constants.PenOrEraser.ERASER, String.valueOf(Constants.eraserWidth.width3), "", Constants.currentEraser);

    }

    @Override
    public void onUndo() {
        // Undoes both the drawn history and the local point list, so the saved JSON below matches
        // what is on screen.
        mDrawView.undo();
        mDrawView.undoLocaList();
        presenter.undo();
        // The page's remaining stroke points are serialized and saved under the current index, so
        // a restored session reloads the page as it is after the undo.
        String whiteBoardTrajectoryList = GsonHelper.toJson(mDrawView.getmLocalMoveHistory());//获取白板绘制点坐标集合
        WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName())
                .saveWhiteBoardList(UserSession.getInstance().getTeacherInfo().getUserName(), whiteBoardTrajectoryList, currentFragmentIndex);
    }

    @Override
    public void onClose() {
        //关闭画布
    }

    @Override
    public void onWhiteBoardRestart() {
        //清屏
        mDrawView.restartDrawing();
        mDrawView.restartLocalDrawing();
        presenter.restart();
        String whiteBoardTrajectoryList = GsonHelper.toJson(mDrawView.getmLocalMoveHistory());//获取白板绘制点坐标集合
        WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).saveWhiteBoardList(UserSession.getInstance().getTeacherInfo().getUserName(), whiteBoardTrajectoryList, currentFragmentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Previous page. The guard of at least 2 keeps the index at 1 or above. The label and
            // saved index are refreshed even when no move happens.
            case R.id.iv_left:
                // Restored sessions may not have the target page as a fragment yet, so it is
                // looked up and created if absent.
                if (sumPageCount > 0) {
                    if (currentFragmentIndex >= 2) {
                        currentFragmentIndex--;
                        Fragment fragment = fragmentManager.findFragmentByTag(tag + currentFragmentIndex);
                        if (fragment == null) {
                            hideFragment();
                            MyDrawViewFragment drawViewFragment = MyDrawViewFragment.newInstance(currentFragmentIndex);
                            drawViewFragment.setOnIsDownAndMoveListener(this);
                            drawViewFragment.setOnDrawViewListener(new MyDrawViewFragment.onDrawViewListener() {
                                @Override
                                public void getDrawView(DrawView drawView) {
                                    mDrawView = drawView;
                                }
                            });
                            fragmentManager.beginTransaction().add(R.id.content, drawViewFragment, tag + currentFragmentIndex).commitAllowingStateLoss();
                        } else {
                            hideFragment();
                            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                        }
                        presenter.changeWhiteBoard(currentFragmentIndex);
                    }
                    updatePage();
                } else {
                    // In a fresh session every page from 1 to total was added by this fragment, so
                    // the target is expected to exist already.
                    if (currentFragmentIndex >= 2) {
                        hideFragment();
                        currentFragmentIndex--;
                        fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag(tag + currentFragmentIndex)).commitAllowingStateLoss();
                        presenter.changeWhiteBoard(currentFragmentIndex);
                    }
                    updatePage();
                }
                break;
            case R.id.iv_right:
                // Next page. On the last page a new page is appended, so the right arrow never
                // runs out. Example: at "3/3" it adds "tag4" and the label becomes "4/4".
                if (sumPageCount > 0) {
                    if (currentFragmentIndex == totalFragmentCount) {
                        // All known pages are hidden before the counters grow, so the loop still
                        // runs only over pages that already exist.
                        hideFragment();
                        currentFragmentIndex++;
                        totalFragmentCount++;
                        MyDrawViewFragment drawViewFragment = MyDrawViewFragment.newInstance(currentFragmentIndex);
                        drawViewFragment.setOnIsDownAndMoveListener(this);
                        drawViewFragment.setOnDrawViewListener(new MyDrawViewFragment.onDrawViewListener() {
                            @Override
                            public void getDrawView(DrawView drawView) {
                                mDrawView = drawView;
                            }
                        });
                        // If a fragment with the new tag already exists, it is shown and the
                        // freshly built page is discarded.
                        Fragment fragment = fragmentManager.findFragmentByTag(tag + currentFragmentIndex);
                        if (fragment == null) {
                            fragmentManager.beginTransaction().add(R.id.content, drawViewFragment, tag + currentFragmentIndex).commitAllowingStateLoss();
                        } else {
                            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                        }
                        presenter.addWhiteBoard();
                        updatePage();
                    } else {
                        // Moving within existing pages, the target fragment is created on first
                        // visit, because a restored session adds only the starting page.
                        currentFragmentIndex++;
                        hideFragment();
                        Fragment fragment = fragmentManager.findFragmentByTag(tag + currentFragmentIndex);
                        if (fragment == null) {
                            MyDrawViewFragment drawViewFragment = MyDrawViewFragment.newInstance(currentFragmentIndex);
                            drawViewFragment.setOnIsDownAndMoveListener(this);
                            drawViewFragment.setOnDrawViewListener(new MyDrawViewFragment.onDrawViewListener() {
                                @Override
                                public void getDrawView(DrawView drawView) {
                                    mDrawView = drawView;
                                }
                            });
                            fragmentManager.beginTransaction().add(R.id.content, drawViewFragment, tag + currentFragmentIndex).commitAllowingStateLoss();
                        } else {
                            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                        }
                        presenter.changeWhiteBoard(currentFragmentIndex);
                        updatePage();
                    }
                } else {
                    // Fresh session: pages are hidden first, then either a new page is appended or
                    // the next existing page is shown.
                    hideFragment();
                    if (currentFragmentIndex == totalFragmentCount) {
                        presenter.addWhiteBoard();
                        currentFragmentIndex++;
                        MyDrawViewFragment drawViewFragment = MyDrawViewFragment.newInstance(currentFragmentIndex);
                        drawViewFragment.setOnIsDownAndMoveListener(this);
                        drawViewFragment.setOnDrawViewListener(new MyDrawViewFragment.onDrawViewListener() {
                            @Override
                            public void getDrawView(DrawView drawView) {
                                mDrawView = drawView;
                            }
                        });
                        fragmentManager.beginTransaction().add(R.id.content, drawViewFragment, tag + currentFragmentIndex).commitAllowingStateLoss();
                        totalFragmentCount++;
                    } else {
                        currentFragmentIndex++;
                        fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag(tag + currentFragmentIndex)).commitAllowingStateLoss();
                        presenter.changeWhiteBoard(currentFragmentIndex);
                    }
                    updatePage();
                }
                break;
        }
    }

    /**
     * Maps the stored hex color back to a platform color. For example, "FF553E" gives Color.RED.
     * Any string outside the three known values gives Color.BLUE.
     */
    public int getVisibleCurrentColor() {
        if (Constants.currentColor.equals("000000")) {
            return Color.BLACK;
        } else if (Constants.currentColor.equals("FF553E")) {
            return Color.RED;
        } else if (Constants.currentColor.equals("3976FF")) {
            return Color.BLUE;
        } else
            return Color.BLUE;

    }

    /**
     * Hides every page tag from 1 to totalFragmentCount that exists, each in its own transaction.
     * Tags of pages not yet created are skipped.
     */
    private void hideFragment() {
        for (int i = 1; i <= totalFragmentCount; i++) {
            if (fragmentManager.findFragmentByTag(tag + i) != null) {
                fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag(tag + i)).commitAllowingStateLoss();
            }
        }

    }

    /**
     * Shows "current/total", for example "2/5", and saves the current index so the next initData
     * restores it. The left arrow is made INVISIBLE on page 1 so it keeps its layout space. The
     * right arrow stays visible, since on the last page it appends a page.
     */
    private void updatePage() {
        tv_currentpage.setText(currentFragmentIndex + "/" + totalFragmentCount);
        if (currentFragmentIndex == 1) {
            iv_left.setVisibility(View.INVISIBLE);
        } else {
            iv_left.setVisibility(View.VISIBLE);
        }
        WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).saveCurrentPageIndex(UserSession.getInstance().getTeacherInfo().getUserName(), currentFragmentIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void isButtonEnable(boolean isEnable) {
        iv_left.setEnabled(isEnable);
        iv_right.setEnabled(isEnable);
    }

    @Override
    public int getBackgroundResId() {
        return R.color.green_bg_color;
    }

    @Override
    public String getName() {
        return "白板总界面";
    }

}
