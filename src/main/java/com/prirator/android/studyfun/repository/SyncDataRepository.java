/*
 * Mirrors the window stack and the bottom navigation bar synced to the app, held in one shared
 * instance. The window list is ordered top first: setWinList replaces it wholesale, the
 * addWinToList overloads push new entries at index 0 and skip duplicates, and removeWinBaseByParam
 * drops single entries. The query methods walk this list from the top, often skipping half-screen
 * windows (quick answer, voting, random call) and star statistics. They map the main frame to a
 * tab's window through the sub page kept by setmSubPage. Nav entries carry types one higher than
 * the matching tab value or resource type number.
 */
package com.prirator.android.studyfun.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.NavList;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.NavList.Nav;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.FTResType;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.WinBase;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.WinList;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.WinType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 界面栈信息！
 */

public class SyncDataRepository extends BaseRepository {

    /**
     * Created lazily with double-checked locking; volatile makes other threads see a fully built
     * instance.
     */
    private static volatile SyncDataRepository mInstance;

    public int getmSubPage() {
        return mSubPage;
    }

    /**
     * Holds the tab value whose window stands in for the main frame in
     * getListTopWithHalfWinExceptMainWin. It starts at -1, and clear leaves it as it is.
     */
    public void setmSubPage(int mSubPage) {
        this.mSubPage = mSubPage;
    }

    //数据在这里
    private List<WinBase> mWinList = new ArrayList<>();
    //页面栏在这里
    private List<Nav> mNavList = new ArrayList<>();
    //上次的mSubPage
    private int mSubPage = -1;
    /**
     * Main frame window found by the last setWinList call; the add and remove methods never update
     * it.
     */
    private WinBase mMainPageWin;

    private SyncDataRepository() {
    }

    public static SyncDataRepository getInstance() {
        if (mInstance == null) {
            synchronized (SyncDataRepository.class) {
                if (mInstance == null) {
                    mInstance = new SyncDataRepository();
                }
            }
        }
        return mInstance;
    }

    public void setWinList(WinList winList) {
        // Old entries are dropped first. If the new list has no main frame, mMainPageWin keeps its
        // previous value; if it has several, the last one in list order wins.
        mWinList.clear();
        for (int i = 0; i <= winList.getListCount() - 1; i++) {
            WinBase winBase = winList.getList(i);
            if (winBase.getWintype().equals(WinType.WINTYPE_MAINFRAME)) {
                this.mMainPageWin = winBase;
            }
            this.mWinList.add(winBase);
        }
    }

    /**
     * Returns the live list itself, so any change a caller makes alters the shared stack.
     */
    public List<WinBase> getmWinList() {
        return this.mWinList;
    }

    public List<Nav> getmNavList() {
        return mNavList;
    }

    public void setmNavList(NavList navList) {
        mNavList.clear();
        for (int i = 0; i <= navList.getNavsCount() - 1; i++) {
            this.mNavList.add(navList.getNavs(i));
        }
    }

    public WinBase getmMainPageWin() {
        return mMainPageWin;
    }

    /**
     * 通过Main WinType 取得下方Menu Bar具体的subpage
     *
     * @return 具体的subpage
     */
    public int getInnerPageNoByWinTypeFromNavList(TabPage mTabPage) {
        // Nav types are offset by one from tab values: a tab with value 2 matches a nav of type 3,
        // and that nav's number is returned. With no nav entries or no match, 0 is returned.
        if (GeneralUtils.isNotNullOrZeroSize(mNavList)) {
            for (Nav nav : mNavList) {
                if (nav.getType() == (mTabPage.getValue() + 1))
                    return nav.getNo();
            }
        }
        return 0;
    }

    //获取上一条记录，准备退回
    public String getNavListDetailId(FTResType mFTResType, int jumpPage) {
        //如果导航为空 则返回null
        if (GeneralUtils.isNullOrZeroSize(mNavList)) {
            return null;
        }
        // The skip test does not depend on the nav entry, so when jumpPage is -1 and the resource
        // type is not the top window, every entry is skipped and null results. Otherwise the first
        // nav whose type minus one equals the resource type's number, and which has a detail id,
        // decides the result. Its id is returned only if a window with that resource type and
        // resource id is in the stack; if not, null is returned without checking later navs.
        for (Nav nav : mNavList) {
            System.out.println("nav = [" + nav.getType() + " " + nav.getDetailid() + "]" + jumpPage);
            //如果jumpchpage = -1 则获取获取地一个的fttype
            if (jumpPage == -1 && !resTypeIsTopWin(mFTResType)) continue;
            // 当以下为true的时候，获取DetailId，否则
            if (nav.getType() - 1 == mFTResType.getNumber() && nav.hasDetailid()) {
                String detailId = String.valueOf(nav.getDetailid());
                if (isExistWin(mFTResType, detailId)) {
                    return detailId;
                } else {
                    return null;
                }
            }
        }
        return null;
    }


    public String getNavListDetailIdWithWinList(FTResType mFTResType, int jumpPage, WinType winType) {
        //如果导航为空 则返回null
        if (GeneralUtils.isNullOrZeroSize(mWinList)) {
            return null;
        }
        // Uses the same skip rule as getNavListDetailId but walks the window stack instead. The
        // topmost window of the given type supplies the resource id, which is returned only if
        // some window in the stack has that id together with the given resource type.
        for (WinBase nav : mWinList) {
            System.out.println("nav = [" + nav.getWintype() + " " + nav.getFtRestype() + "]" + jumpPage);
            //如果jumpchpage = -1 则获取获取地一个的fttype
            if (jumpPage == -1 && !resTypeIsTopWin(mFTResType)) continue;
            // 当以下为true的时候，获取DetailId，否则
            if (nav.getWintype() == winType) {
                String detailId = String.valueOf(nav.getResid());
                if (isExistWin(mFTResType, detailId)) {
                    return detailId;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public String getNavListDetailIdWithWinList(FTResType mFTResType, int jumpPage, WinType[] winTypes) {
        //如果导航为空 则返回null
        if (GeneralUtils.isNullOrZeroSize(mWinList)) {
            return null;
        }
        // Works like the single-type overload, except that a window matches when its type is any
        // of the given types.
        for (WinBase nav : mWinList) {
            System.out.println("nav = [" + nav.getWintype() + " " + nav.getFtRestype() + "]" + jumpPage);
            //如果jumpchpage = -1 则获取获取地一个的fttype
            if (jumpPage == -1 && !resTypeIsTopWin(mFTResType)) continue;
            // 当以下为true的时候，获取DetailId，否则
            if (Arrays.asList(winTypes).contains(nav.getWintype())) {
                String detailId = String.valueOf(nav.getResid());
                if (isExistWin(mFTResType, detailId)) {
                    return detailId;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public boolean resTypeIsTopWin(FTResType mFTResType) {
        List<WinBase> mWinBaseList = new ArrayList<>();
        if (mWinList.isEmpty()) {
            return false;
        }
        // Half-screen windows and star statistics are filtered out first. So with the stack
        // QUICKANSWER, then a window of resource type R, then the main frame, the top is the R
        // window, and R yields true. An empty stack, or one holding only filtered types, yields
        // false.
        for (int i = 0; i < mWinList.size(); i++) {
            if (mWinList.get(i).getWintype() != WinType.WINTYPE_STARSTATISTICS
                    && mWinList.get(i).getWintype() != WinType.WINTYPE_VOTATION
                    && mWinList.get(i).getWintype() != WinType.WINTYPE_RANDOMCALL
                    && mWinList.get(i).getWintype() != WinType.WINTYPE_QUICKANSWER) {
                mWinBaseList.add(mWinList.get(i));
            }
        }
        if (!mWinBaseList.isEmpty() && mWinBaseList.get(0).getFtRestype() == mFTResType) {
            return true;
        } else {
            return false;
        }
    }

    //选择时调用，看index是否存在
    private boolean isExistWin(FTResType mFTResType, String detailId) {
        boolean b = false;
        for (WinBase winBase : mWinList) {
            System.out.println("restype = [" + winBase.getFtRestype() + "], id = [" + winBase.getResid() + "]");
            // Resource ids are compared as strings, so the detail id passed in must match the
            // stored text exactly.
            if (winBase.getFtRestype() == mFTResType && detailId.equals(winBase.getResid())) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * 根据WinType FTResType ResId找到对应的item并且单item删除
     *
     * @param winType
     * @param fTResType
     * @param resId
     * @return
     */
    public boolean removeWinBaseByParam(@NonNull WinType winType, FTResType fTResType, String resId) {
        if (GeneralUtils.isNullOrZeroSize(mWinList)) {
            return false;
        }
        if (GeneralUtils.isNull(winType)) {
            return false;
        }
        Iterator<WinBase> iterator = mWinList.iterator();
        while (iterator.hasNext()) {
            WinBase winBase = iterator.next();
            // Which fields take part depends on what the caller supplies. With a resource type and
            // a non-empty resource id, all three fields must match; with only one of them, the
            // window type plus that one must match. With neither, no entry can match and false is
            // returned. Only the first match from the top is removed, and removing through the
            // iterator keeps the loop valid.
            if (GeneralUtils.isNotNull(fTResType) &&
                    GeneralUtils.isNotNullOrEmpty(resId)) {
                if (winBase.getWintype().equals(winType)
                        && winBase.getFtRestype().equals(fTResType)
                        && winBase.getResid().equals(resId)) {
                    iterator.remove();
                    return true;
                }
            } else if (GeneralUtils.isNotNull(fTResType)) {
                if (winBase.getWintype().equals(winType)
                        && winBase.getFtRestype().equals(fTResType)) {
                    iterator.remove();
                    return true;
                }
            } else if (GeneralUtils.isNotNullOrEmpty(resId)) {
                if (winBase.getWintype().equals(winType)
                        && winBase.getResid().equals(resId)) {
                    iterator.remove();
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 根据WinType FTResType ResId 检测item是不是存在并且返回
     *
     * @param winType
     * @param fTResType
     * @param resId
     * @return null or WinBase
     */
    public WinBase isWinBaseExistAndRetByParam(@NonNull WinType winType, FTResType fTResType, String resId) {
        if (GeneralUtils.isNullOrZeroSize(mWinList)) {
            return null;
        }
        if (GeneralUtils.isNull(winType)) {
            return null;
        }
        for (WinBase winBase : mWinList) {
            // Applies the same matching rule as removeWinBaseByParam, but returns the topmost
            // match instead of removing it.
            if (GeneralUtils.isNotNull(fTResType) &&
                    GeneralUtils.isNotNullOrEmpty(resId)) {
                if (winBase.getWintype().equals(winType)
                        && winBase.getFtRestype().equals(fTResType)
                        && winBase.getResid().equals(resId)) {
                    return winBase;
                }
            } else if (GeneralUtils.isNotNull(fTResType)) {
                if (winBase.getWintype().equals(winType)
                        && winBase.getFtRestype().equals(fTResType)) {
                    return winBase;
                }
            } else if (GeneralUtils.isNotNullOrEmpty(resId)) {
                if (winBase.getWintype().equals(winType)
                        && winBase.getResid().equals(resId)) {
                    return winBase;
                }
            }

        }
        return null;
    }


    //获取最顶处的窗口的ID，但是这里有个问题就是需要排除主窗口
    public @Nullable
    String getTopWinResIdAboveMainFrameByResType(FTResType mFTResType) {
        // Scanning stops at the main frame, so only windows stacked above it count; a stack with
        // no main frame is searched in full.
        for (WinBase nav : mWinList) {
            if (nav.getWintype() == WinType.WINTYPE_MAINFRAME) {
                //一直到主窗口为止
                return null;
            }
            if (nav.getFtRestype() == mFTResType) {
                return nav.getResid();
            }
        }
        return null;
    }

    /**
     * 获取顶层的WinType
     *
     * @param winType
     * @return
     */
    public WinBase getTopWinBaseItem(@NonNull WinType winType) {
        if (GeneralUtils.isNullOrZeroSize(mWinList)) {
            return null;
        }
        if (GeneralUtils.isNull(winType)) {
            return null;
        }
        // Returns the topmost window of that type, wherever it sits relative to the main frame.
        for (WinBase winBase : mWinList) {
            if (winBase.getWintype().equals(winType)) {
                return winBase;
            }
        }
        return null;
    }

    /**
     * 获取主容器
     * @return
     */
    public WinBase getMainFramPage() {
        for (WinBase winBase : mWinList) {
            if (WinType.WINTYPE_MAINFRAME.equals(winBase.getWintype())) {
                return winBase;
            }
        }
        // With no main frame entry, the top window is returned instead, or null when empty.
        return mWinList.isEmpty() ? null : mWinList.get(0);
    }

    /**
     * 排除快速问答等半屏幕页面和主页面的顶层WinType
     * @return
     */
    public WinType getTopWinTypeWithOutMainAndHalfWin() {
        if (GeneralUtils.isNullOrZeroSize(mWinList)) {
            return null;
        }
        // Star statistics is not excluded here, unlike in resTypeIsTopWin, and the main frame type
        // is returned when it is the topmost remaining entry.
        for (WinBase winBase : mWinList) {
            if (!WinType.WINTYPE_VOTATION.equals(winBase.getWintype())
                    && !WinType.WINTYPE_RANDOMCALL.equals(winBase.getWintype())
                    && !WinType.WINTYPE_QUICKANSWER.equals(winBase.getWintype())) {
                return winBase.getWintype();
            }
        }
        return null;
    }

    /**
     * 获取顶层为半屏幕页面的最近的MainFrame页面
     * @return if Empty have noting
     */
    public List<WinType> getListTopWithHalfWinExceptMainWin() {
        List<WinType> winTypes = new ArrayList<>();
        if (GeneralUtils.isNullOrZeroSize(mWinList)) {
            return winTypes;
        }
        // Without star statistics on top, the first half-screen window and the first other window
        // are collected in stack order, with the main frame replaced by the window of the stored
        // sub page's tab. For example, VOTATION over MAINFRAME with the whiteboard tab gives
        // VOTATION, WHITEBOARD.
        if (!mWinList.get(0).getWintype().equals(WinType.WINTYPE_STARSTATISTICS)) {
            boolean isTopWin = false;
            boolean isMainWin = false;
            for (WinBase winBase : mWinList) {
                if (WinType.WINTYPE_QUICKANSWER.equals(winBase.getWintype())
                        || WinType.WINTYPE_VOTATION.equals(winBase.getWintype())
                        || WinType.WINTYPE_RANDOMCALL.equals(winBase.getWintype())) {
                    if (!isTopWin) {
                        winTypes.add(winBase.getWintype());
                        isTopWin = true;
                        continue;
                    }
                    continue;
                }
                if (!isMainWin) {
                    if (WinType.WINTYPE_MAINFRAME.equals(winBase.getWintype())) {
                        winTypes.add(getWinTypeBySubPage(mSubPage));
                    } else {
                        winTypes.add(winBase.getWintype());
                    }
                    isMainWin = true;
                    continue;
                }
            }
        } else {
            //添加明星统计页面
            winTypes.add(0, mWinList.get(0).getWintype());

            // With star statistics on top, half-screen windows and any further star entries are
            // skipped. The result is star statistics followed by the first other window, with the
            // main frame mapped as above.
            boolean isTopWin = false;
            boolean isMainWin = false;
            for (WinBase winBase : mWinList) {
                if (WinType.WINTYPE_STARSTATISTICS.equals(winBase.getWintype())) {
                    continue;
                }
                if (WinType.WINTYPE_QUICKANSWER.equals(winBase.getWintype())
                        || WinType.WINTYPE_VOTATION.equals(winBase.getWintype())
                        || WinType.WINTYPE_RANDOMCALL.equals(winBase.getWintype())) {
                    if (!isTopWin) {
                        isTopWin = true;
                        continue;
                    }
                    continue;
                }
                if (!isMainWin) {
                    if (WinType.WINTYPE_MAINFRAME.equals(winBase.getWintype())) {
                        winTypes.add(getWinTypeBySubPage(mSubPage));
                    } else {
                        winTypes.add(winBase.getWintype());
                    }
                    isMainWin = true;
                    continue;
                }
            }
        }
        if (GeneralUtils.isNotNullOrZeroSize(winTypes)) {
            // When the list starts with star statistics or a half-screen window, it is returned
            // whole. When it starts with a regular window, only that window is kept, as a sub-list
            // view, so WHITEBOARD over QUICKANSWER gives just WHITEBOARD.
            WinType mWinType = winTypes.get(0);
            if (mWinType.equals(WinType.WINTYPE_STARSTATISTICS)) {
                WinType winType = winTypes.size() > 1 ? winTypes.get(1) : null;
                if (WinType.WINTYPE_QUICKANSWER.equals(winType)
                        || WinType.WINTYPE_VOTATION.equals(winType)
                        || WinType.WINTYPE_RANDOMCALL.equals(winType)) {
                    return winTypes;
                } else {
                    return winTypes;
                }
            } else if (WinType.WINTYPE_QUICKANSWER.equals(mWinType)
                    || WinType.WINTYPE_VOTATION.equals(mWinType)
                    || WinType.WINTYPE_RANDOMCALL.equals(mWinType)) {
                return winTypes;
            } else {
                return winTypes.subList(0, 1);
            }
        }
        return winTypes;
    }

    private WinType getWinTypeBySubPage(int subPage) {
        // Only the activity, web source, whiteboard and test tabs map to their own window types;
        // any other tab falls back to the main frame type.
        TabPage mTabPage = TabPage.parse(subPage);
        switch (mTabPage) {
            case TABPAGE_ACTIVITY: {
                return WinType.WINTYPE_PICSHOW;
            }
            case TABPAGE_WEBSOURCE: {
                return WinType.WINTYPE_WEBBROWSER;
            }
            case TABPAGE_WHITE_BOARD:
                return WinType.WINTYPE_WHITEBOARD;
            case TABPAGE_TEST:
                return WinType.WINTYPE_EXAM;
        }
        return WinType.WINTYPE_MAINFRAME;
    }

    /**
     * 获取最顶处的窗口的ID，和FTResType.number比较
     *
     * @param value
     * @return
     */
    public String getTopWinResIdByResType(int value) {
        if (GeneralUtils.isNullOrZeroSize(mWinList)) {
            return "";
        }
        if (value < 0) {
            return "";
        }
        // The raw number is compared with each window's resource type number, starting from the
        // top. An empty stack, a negative value or no match all give an empty string.
        for (WinBase winBase : mWinList) {
            if (value == winBase.getFtRestype().getNumber())
                return winBase.getResid();
        }
        return "";
    }

    public void addWinToList(@NonNull WinType winType, FTResType fTResType, String Resid) {
        // A half-screen type already anywhere in the stack blocks the add outright. Other types
        // are blocked only by an entry of the same type with the same resource type and resource
        // id, a null id counting as empty. An existing entry is left where it is, not moved to the
        // top.
        for (WinBase winBase : mWinList) {
            if (winType.equals(winBase.getWintype())) {
                if (winType.equals(WinType.WINTYPE_QUICKANSWER)
                        || winType.equals(WinType.WINTYPE_VOTATION)
                        || winType.equals(WinType.WINTYPE_RANDOMCALL))
                    return;
                if (fTResType.equals(winBase.getFtRestype()) && (Resid == null ? "" : Resid).equals(winBase.getResid()))
                    return;
            }
        }

        WinBase mWinBase = WinBase.newBuilder()
                .setWintype(winType)
                .setFtRestype(fTResType)
                .setResid(Resid == null ? "" : Resid).build();
        // Index 0 is the top of the stack, which the top-first queries rely on.
        mWinList.add(0, mWinBase);
    }

    public void addWinToList(WinBase mWinBase) {
        boolean b = false;
        // Uses the same duplicate rule as the other overload, with the resource type and id taken
        // from the given window.
        for (WinBase winBase : mWinList) {
            if (mWinBase.getWintype().equals(winBase.getWintype())) {
                if (mWinBase.getWintype().equals(WinType.WINTYPE_QUICKANSWER)
                        || mWinBase.getWintype().equals(WinType.WINTYPE_VOTATION)
                        || mWinBase.getWintype().equals(WinType.WINTYPE_RANDOMCALL))
                    return;
                if (mWinBase.getFtRestype().equals(winBase.getFtRestype()) &&
                        mWinBase.getResid().equals(winBase.getResid()))
                    b = true;
            }
        }
        if (!b) {
            mWinList.add(0, mWinBase);
        }
    }

    /**
     * 排除快速问答、抽点名、投票等半屏幕页面后或者排除明星统计页面的最近顶层窗口，
     * 只有固定的几个有抽屉菜单的页面
     *
     * @return
     */
    public WinType getTopWinTypeOnlyPadMenuHas() {
        if (GeneralUtils.isNotNullOrZeroSize(SyncDataRepository.getInstance().getmWinList())) {
            // Only the very top entry is examined, so a half-screen or star window on top yields
            // null rather than the window beneath it.
            WinType winType = SyncDataRepository.getInstance().getmWinList().get(0).getWintype();
            switch (winType) {
                case WINTYPE_WHITEBOARD:
                case WINTYPE_DOCUMENTCAMERA:
                case WINTYPE_PRACTICE_ANSWER:
                    return winType;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        mWinList.clear();
        mNavList.clear();
        mMainPageWin = null;
        // Dropping the instance makes the next getInstance call build a fresh one with an empty
        // stack; anyone still holding the old reference keeps this emptied object.
        mInstance = null;
    }
}
