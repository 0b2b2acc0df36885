/*
 * Holds whiteboard drawing state for a class. A singleton keeps one DrawPaintInfo (pen or eraser
 * mode, pen color and width, eraser width). It is loaded from a JSON entry in KeyValueDiskCache,
 * or built from user settings when no valid entry exists. Each update method changes that object
 * and then calls saveDrawPaintInfo, which serializes it back under DRAW_VIEW_INFO. The rest of the
 * class stores the current page index and per-page whiteboard content keyed by class number. Cache
 * failures are printed and replaced by empty or zero results.
 */
package com.prirator.android.studyfun.repository;

import com.solrebex.drawview.dictionaries.DrawPaintInfo;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.studyfun.bridge.cache.KeyValueDiskCache;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.util.UserSession;

@SuppressWarnings("all")
public class WhiteBoardRepository extends BaseRepository {
    private static volatile WhiteBoardRepository mInstance;

    public DrawPaintInfo getPaintInfo() {
        return mPaintInfo;
    }

    private DrawPaintInfo mPaintInfo;

    /**
     * Runs once per singleton, so the classNo given on the first getInstance call decides which
     * stored paint info is loaded.
     */
    private WhiteBoardRepository(String classNo) {
        String value = "";
        try {
            // If the read throws, value stays "" and the defaults below are used.
            value = KeyValueDiskCache.getValueByCacheType(KeyValueDiskCache.CacheType.DRAW_VIEW_INFO, classNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(GeneralUtils.isNotNullOrEmpty(value)) {
            // If Gson yields null, the default block below still fills mPaintInfo.
            mPaintInfo = GsonHelper.toType(value, DrawPaintInfo.class);
        }

        if(null == mPaintInfo) {
            // settings 2: pen color, 3: pen width, 1: eraser width
            mPaintInfo = new DrawPaintInfo();
            mPaintInfo.setIsPenOrEraser(Constants.PenOrEraser.PEN);
            mPaintInfo.setPenColor(UserSession.getInstance().getSettings().getSettings(2).getValue());
            // These Integer.valueOf parses sit outside any try block. A non-numeric setting value
            // throws NumberFormatException out of the constructor and through getInstance.
            mPaintInfo.setPenWidth(Integer
                .valueOf(UserSession.getInstance().getSettings().getSettings(3).getValue())
            );
            mPaintInfo.setEraserWidth(Integer.valueOf(UserSession.getInstance().getSettings()
                .getSettings(1).getValue()));
        }
    }

    /**
     * The classNo is used only when no instance exists yet. A later call with another classNo
     * returns the instance built for the first one, until clear() resets it.
     */
    public static WhiteBoardRepository getInstance(String classNo) {
        if(null == mInstance) {
            synchronized (WhiteBoardRepository.class) {
                if(null == mInstance) {
                    mInstance = new WhiteBoardRepository(classNo);
                }
            }
        }
        return mInstance;
    }

    public int getSumPageCount(String classNo) {
        return KeyValueDiskCache.getWBpageCount(classNo);
    }

    public int getCurrentPageIndex(String classNo) {
        // 0 is returned when the stored index is missing or cannot be parsed, so page 0 is the
        // starting page.
        int index = 0;

        try {
             index =  Integer.parseInt(KeyValueDiskCache.getValueByCacheType(KeyValueDiskCache.CacheType.WHITE_BROAD_PAGE_INFO, classNo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    public void saveCurrentPageIndex(String no, int value) {
        try {
            // The index is stored as its decimal text, for example 3 becomes "3", which
            // getCurrentPageIndex parses back.
            KeyValueDiskCache.saveValueByCacheType(KeyValueDiskCache.CacheType.WHITE_BROAD_PAGE_INFO, no, value + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveWhiteBoardList(String key, String value, int pageIndex) {
        try {
            KeyValueDiskCache.saveWBPageValueByIndex(key, pageIndex, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWhiteBoardList(String classNo, int pageIndex) {
        String result = "";
        try {
            result = KeyValueDiskCache.getWBPageValueByIndex(classNo, pageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void clearWhiteBoardList(String classNo) {
        try {
            // Separate try blocks ensure that a failure deleting page data still lets the page
            // index be reset.
            KeyValueDiskCache.deleteWBpageValue(classNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            KeyValueDiskCache.saveValueByCacheType(KeyValueDiskCache.CacheType.WHITE_BROAD_PAGE_INFO, classNo, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDrawPaintByPenOrEraser(String classNo, String type) {
        if(GeneralUtils.isNotNull(mPaintInfo)) {
            mPaintInfo.setIsPenOrEraser(type);
        }

        // Saves even when mPaintInfo is null, in which case saveDrawPaintInfo does nothing. The
        // same pattern holds for each update method below.
        saveDrawPaintInfo(classNo);
    }

    public void updateDrawPaintByPenWidth(String classNo, int width) {
        if(GeneralUtils.isNotNull(mPaintInfo)) {
            mPaintInfo.setPenWidth(width);
        }

        saveDrawPaintInfo(classNo);
    }

    public void updateDrawPaintByPenColor(String classNo, String color) {
        if(GeneralUtils.isNotNull(mPaintInfo)) {
            mPaintInfo.setPenColor(color);
        }

        saveDrawPaintInfo(classNo);
    }

    public void updateDrawEraserPaint(String classNo, int eraserWidth) {
        if(GeneralUtils.isNotNull(mPaintInfo)) {
            mPaintInfo.setEraserWidth(eraserWidth);
        }

        saveDrawPaintInfo(classNo);
    }


    public void saveDrawPaintInfo(String classNo) {
        if(GeneralUtils.isNotNull(mPaintInfo)) {
            // The whole paint object is written each time, so the stored JSON always reflects the
            // latest combination of mode, color and widths.
            String value = GsonHelper.toJson(mPaintInfo);
            try {
                KeyValueDiskCache.saveValueByCacheType(KeyValueDiskCache.CacheType.DRAW_VIEW_INFO, classNo, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clear() {
        mInstance = null;
    }
}
