/*
 * Holds the app's shared constants and a few mutable static fields that act as global drawing-tool
 * state: the selected tool (pen or eraser), stroke width, colour string, eraser size and DrawView
 * drawing mode. Two of those state fields take their start values from the nested holders
 * PenOrEraser and penWidth, so those holders are initialised together with Constants. The nested
 * classes group values by purpose: screen sizes, bundle keys, request codes, date patterns, error
 * text and small enums. No member does any work, and every reader and writer of the state fields
 * shares the same static values.
 */
package com.prirator.android.studyfun.constant;

import com.solrebex.drawview.enums.DrawingMode;

public class Constants {

    /**
     * Starts as PenOrEraser.PEN, the string "1"; the only other value in that holder is ERASER,
     * "2".
     */
    public static String type = PenOrEraser.PEN;

    /**
     * Copies penWidth.width1 (3) once, when Constants is initialised, so reassigning
     * penWidth.width1 later does not change this field.
     */
    public static int currentWidth = penWidth.width1;

    /**
     * Gets "FF553E" even though RED is declared further down, because RED is a compile-time
     * constant and is inlined; the colour strings here are six hex digits with no '#' and no alpha
     * part.
     */
    public static String currentColor = Constants.RED;

    /**
     * Starts at 1, the same number as CurrentEraserType.SMALL; BIG is 2.
     */
    public static int currentEraser = 1;

    @Deprecated
    public static int currentPenColor = 1;

    /**
     * Starts in the DrawView library's DRAW mode; like the fields above, it is one value shared by
     * every class that reads it.
     */
    public static DrawingMode currentMode = DrawingMode.DRAW;

    public static int selectWhat = 0;


    public static final String RED = "FF553E";
    public static final String BLUE = "3976FF";
    public static final String BLACK = "000000";

    /**最小的空间要求*/
    public static final long MINIMUM_FREE_SPACE_MB = 200;

    /**
     * 图片的最大边长限制
     */
    public static final int PIC_MAX_SIDE = 1440;


    /** 屏幕尺寸 */
    public class Screen {
        /**
         * Screen and the other nested classes declared without static are inner classes, so they
         * may only hold compile-time constants; a static field of another kind there is a compile
         * error at older language levels. Both sizes are close to 4:3 (1024/768 ≈ 1.333, 938/704 ≈
         * 1.332).
         */
        public static final float WINDOWS_WIDTH = 1024;

        public static final float WINDOWS_HEIGHT = 768;

        public static final float IOS_WIDTH = 938;

        public static final float IOS_HEIGHT = 704;
    }

    /** 演示控制点（回到之前还是下个一个） */
    public class PcGramPosition{
        public static final int BACK = 1;
        public static final int PRE = 2;
    }

    /**
     * 登录页面显示弹框标志
     */
    public class LoginActShowFlag {
        public static final int NULL = 0;
        public static final int NET_ERROR = 1;
        public static final int OTHER_PAD_LOGIN_PC = 2;
        public static final int LOGIN_FAIL = 3;
    }

    /**
     * 锁屏动作
     */
    public class LockAction {
        /** 空 */
        public static final int NULL = 0;
        /** 本地自动锁屏（ pc允许本地自动锁屏 ） */
        public static final int LOCAL_AUTO_LOCK = 1;
        /** pc控制本地锁屏 */
        public static final int PC_NOTIFY_LOCAL_LOCK = 2;
        /** 鼠标遥控 */
        public static final int LOCAL_MOUSE_CONTROL = 3;
    }
    /**
     * 其他fragment或activity的参数常量定义
     */
    public class FragmentArgument {
        /** 资源（教学材料或试卷）ID */
        public static final String RES_ID = "PAPER_ID";
        /** 资源（教学材料或试卷）名称*/
        public static final String RES_NAME = "PAPER_NAME";
    }


    /** 放大问原图的比例 */
    public static final float PHOTO_VIEW_MAX_SCALE = 2.5f;

    /**
     * Together with PHOTO_VIEW_MAX_SCALE this gives a zoom range from 1x (unscaled) to 2.5x.
     */
    public static final float PHOTO_VIEW_MIN_SCALE = 1f;
    /**
     * 页面参数传入参数
     */
    public class BUNDLE_KEY{
        /**
         * 登录参数
         */
        public static final String USER_NO = "user_no";
        /**
         * 试题ID
         */
        public static final String PAPER_ID = "pager_id";
        /**
         * 白板类型
         */
        public static final String PAPER_BOARD_TYPE = "pager_board_type";
        /**
         * 试题名称
         */
        public static final String PAPER_NAME = "paper_name";
        /**
         * 认证字ID
         */
        public static final String WORD_ID = "work_id";
        /**
         * 是否第一次同步标记
         */
        public static final String FIRST_SYNC_FLAG = "first_sync_flag";
        /**
         * 锁屏动作
         */
        public static final String KEY_LOCK_ACTION = "lock_action";
        /**
         * 后台信号
         */
        public static final String KEY_IN_BACKGROUND = "in_background";
        /**
         * 同步后打开的页面标记
         */
        public static final String KEY_SYNC_FLAG_OPEN_PAGE = "key_sync_flag_open_page";
        /**
         * Bundle extras are matched on the string value, not the constant name, so code that
         * writes or reads this extra with a literal must use "key_has_login" exactly.
         */
        public static final String KEY_HAS_LOGINED = "key_has_login";
        /**
         * 打开拍照
         */
        public static final String OPEN_CAMERA_ACTION = "open_camera_action";
        /**
         * 拍照生成的图片的路径
         */

        public static final String CAMERA_PATH = "camera_path";
        /**
         * 是否直接打开相册
         */
        public static final String OPEN_ALBUM = "open_album";
        /**
         * 登录页面显示弹框的标志
         */
        public static final String KEY_LOGIN_ACT_SHOW_DIALOG_FLAG = "key_login_act_show_dialog_flag";

        /**
         * 考试批改时大图改切换小图对应图片的下标key
         */
        public static final String KEY_PHOTO_INDEX_IN_PAGE = "key_photo_index_in_page";
        /**
         * 考试批改时大图改切换小图的页码key
         */
        public static final String KEY_PAGE_INDEX = "key_page_index";

        public static final String KEY_PHOTO_COUNT_IN_PAGE = "key_photo_count_in_page";
        /**
         * 考试图片数组
         */
        public static final String KEY_PHOTO_PROJECTION = "key_photo_projection";

        /**考试信息**/
        public static final String EXAM_INFO = "exam_info";

        public static final String PHOTO_PATH_LIST = "photo_path_list";

        public static final String INDEX = "index";

        /**新手引导的版本号*/
        public static final String GUIDE_VERSION = "guideVersion";
    }

    /**
     * activity startActionResult 返回的code值
     */
    public class ACTIVITY_REQUEST_CODE{
        /**
         * These request codes run from 256 to 259, apart from the 100 to 105 codes in
         * PermissionCode, so a handler that receives codes from both sets can tell them apart.
         */
        public static final int REQUEST_CODE_SCAN_INPUT_LOGIN = 256;
        public static final int REQUEST_CODE_AUTO_LOCK_SYNC = 257;
        public static final int REQUEST_CODE_PC_NOTIFY_LOCK_SYNC = 258;
        public static final int REQUEST_CODE_OPEN_CAMERA = 259;
    }

    public class OpenPageFlag{
    	public static final int NORMAL_OPEN = 1;
    	public static final int SYNC_RECOVERY = -1;
    }

    /**
     * 数据来源
     */
    public enum DataSource { NETWORK, DATABASE, TIMER }

    /**
     *   数据操作
     */
    public enum DataOperation { ADD, REPLACE, DELETE, CLEAR, UPDATE }

    /**
     *  前景类型
     */
    public enum ForegroundType { LOADING, NETERROR, EMPTY, NULL, FAILED, RESET }

    public class FromClass{
    	public static final int classwork = 0;
    	public static final int coursepractice = 1;
    	public static final int coursepracticeoftouying = 2;
    }

    public enum TaskItemStatus{
    	NORMAL,UNFINISHED,COMPLETED,EXPIRED,WITHDRAWN
    }
    /**
     * 增加或减少
     */
    public static class IncreaseOrDecrease{
        /**
         * The values +1 and -1 work as a sign factor: 5 * DECREASE gives -5. Like the holders
         * below, these fields are public and not final, so any class can reassign them.
         */
        public static int INCREASE = 1;
        public static int DECREASE = -1;
    }
    /**
     * 被选笔的类型 如 铅笔或橡皮
     */
    public static class PenOrEraser{
        /**铅笔*/
        public static String PEN = "1";
        /**橡皮*/
        public static String ERASER = "2";
    }
    /**
     * 笔的宽度
     */
    public static class penWidth{
        /**
         * Pen widths step 3, 10, 15; a new value assigned here is seen by every later reader, but
         * not by Constants.currentWidth, which keeps the number it copied.
         */
        public static int width1 = 3;
        public static int width2 = 10;
        public static int width3 = 15;
    }
    /**
     * 橡皮的宽度
     */
    public static class eraserWidth{
        /**
         * The eraser widths, 25 and 50, are well above the largest pen width of 15.
         */
        public static int width2 = 25;
        public static int width3 = 50;
    }
    /**
     * 当前橡皮的属性
     */
    public static class CurrentEraserType{
        /**
         * SMALL (1) is the start value of Constants.currentEraser.
         */
        public static int SMALL = 1;
        public static int BIG = 2;
    }

    public class Cache {
    }

    public class HttpCode {
    }

    /**
     * 网络相关异常提示
     */
    public class HttpErrorMsg {
        public static final String NETWORK_ERROR = "您的网络状况不佳，请检查网络连接";
        public static final String SERVER_ERROR = "请求失败，请稍后再试";
    }

    public class OpenCameraAction{
        public static final String Photo_gram = "for_photo_gram";
    }

    /**
     * 日期格式化工具所用到的字符串
     */
    public class DateFormater {
        /**
         * These are SimpleDateFormat-style patterns: MM is month and mm is minute, and HH is the
         * 24-hour hour (0 to 23). The _FOR_IMG pattern yields only digits and one underscore, so
         * it can go into a file name.
         */
        public static final String YEAR_MONTH_DAY = "yyyy-MM-dd";
        public static final String YEAR_MONTH_DAY_ZN = "yyyy年MM月dd日";
        public static final String YEAR_MONTH_DAY_HOUR_MINUTE = "yyyy年MM月dd日 HH:mm";
        public static final String YEAR_MONTH_DAY_HOUR_MINUTE_EN = "yyyy-MM-dd HH:mm";
        public static final String YEAR_MONTH_DAY_HOUR_MINUTE_SECOND = "yyyy-MM-dd HH:mm:ss";
        public static final String YEAR_MONTH_DAY_HOUR_MINUTE_SECOND_FOR_IMG = "yyyyMMdd_HHmmss";
        public static final String MONTH_DAY = "MM-dd";
        public static final String MONTH_DAY_ZN = "MM月dd日";
        public static final String MONTH_DAY_HOUR_MINUTE = "MM-dd HH:mm";
        public static final String HOUR_MINUTE = "HH:mm";
        public static final String YEAR="yyyy";
    }

    /**
     * 新同步接口：课堂作业列表
     */
    public static String newSyncUrl = "/api/sync/functional/data?func=classwork.list";
    /**
     * 课堂作业答案同步接口前缀，后面拼接id
     */
    public static String requestSyncDataClassworkResult = "/api/sync/functional/data?func=classwork.answers_";
}
