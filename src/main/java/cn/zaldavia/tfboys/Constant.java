/*
 * Collects app-wide constants: keys for extras and saved settings, request and notification codes,
 * music-player codes, image sizes, timing values in milliseconds, and settings for outside SDKs.
 * Every member is a public static final primitive or String, so the compiler copies each value
 * into the code that uses it, and changing a value means recompiling that code. The millisecond
 * values build on one another. A day is 86,400,000, which still fits in an int. The month value
 * starts with 1000L because 30 days, 2,592,000,000 ms, is more than int's maximum of
 * 2,147,483,647.
 */
package cn.zaldavia.tfboys;

public final class Constant {
    /**
     * 唯一标识符
     */
    public static final String ALARM_PREFERENCES = "AlarmClock";
    /**
     * 跳转图片裁剪缩放
     */
    public static final int CROP_SIZE = 800;
    /**
     * 压缩图片前缀
     */
    public static final String COMPRESS_PICTURE_PREFIX = "tfboys_compress_";
    /**
     * 压缩图片宽度
     */
    public static final int COMPRESS_WIDTH = 480;
    /**
     * 压缩图片高度
     */
    public static final int COMPRESS_HEIGHT = 800;
    /**
     * assets下省市区数据文件名
     */

    public static final String ASSETS_REGION = "region.json";
    /**
     * 空间最多显示九张
     */
    public static final int MAX_NUMS = 9;


    /**
     * 向上箭头标识
     */
    public static final char CHAR_TOP_ARROW = '↑';

    /**
     * 存储手机卡信息
     */
    public static final String EXTERNALSTORAGE = "amen";


    /**
     * 图片默认占位图
     */
    public static final String ShareDefaultPic = "http://static.media.example/upload/2015/12/21/4b582fdc1f034ac2885dd144457fbaf2.jpg";
    /**
     * 回传的action
     */
    public static final String ACTION_PREFIX = "cn.zaldavia.tfboys.action.";

    /**
     * 显示通知的Receiver action
     */
    public static final String ACTIVITY_RECEIVER_ACTION = "activity_receiver";

    /**
     * 显示通知的Receiver extra信号
     */
    public static final String ACTIVITY_SIGNAL = "activity_signal";

    /**
     * 收到通知的Receiver action
     */
    public static final String SERVER_RECEIVER_ACTION = "server_receiver";
    /**
     * 收到后台推送消息通知
     */
    public static final String SERVER_RECEIVER_NOTICE_ACTION = "server_receiver_notice";
    /**
     * 收到通知的Receiver extra信号
     */
    public static final String SERVER_SIGNAL = "server_signal";


    /**
     * These request codes are written in hex: 0x62 is 98 and 0x61 is 97. That keeps them apart
     * from the decimal request codes in this class: 1001, 1002, and the REQ_ values 0 to 8.
     */
    public static final int REQUEST_IGNORE_BATTERY_CODE = 0x62;
    public static final int REQUEST_SYSTEMWRITINGS = 0x61;
    /**
     * Four-digit request codes. 1001 and 1002 stay clear of the small REQ_ codes, so a result can
     * be matched to its request without ambiguity.
     */
    public static final int REQUESTCODE_PICKPHOTO = 1001;
    public static final int REQUESTCODE_INFOCATEGORY = 1002;


    /**
     * 保持照片选择
     */
    public static final String KEY_SELECTED_PICS = "key_selected_pics";
    /**
     * 说说实体
     */
    public static final String KEY_MESSAGE = "key_message";
    /**
     * 说说主键
     */
    public static final String KEY_ID = "key_id";
    /**
     * 支付主键
     */
    public static final String KEY_PAY_ID = "key_pay_id";
    /**
     * 支付金额
     */
    public static final String KEY_PAY_PRICE = "key_pay_price";
    /**
     * 告白主键集合
     */
    public static final String KEY_TALK = "key_talk";

    /**
     * 告白图片集合
     */
    public static final String KEY_TALK_PICS = "key_talk_pics";
    /**
     * 告白类型
     */
    public static final String KEY_TALK_TYPE = "key_talk_type";
    /**
     * 告白类型ID
     */
    public static final String KEY_TALK_TYPE_VALUE = "key_talk_type_value";
    /**
     * 告白 剩余天数
     */
    public static final String KEY_REMAIN_COUNT = "key_remain_count";
    /**
     * 带String 参数
     */
    public static final String KEY_STRING = "key_string";
    /**
     * 带Bool 参数
     */
    public static final String KEY_BOOL = "key_bool";
    /**
     * 带Int 参数
     */
    public static final String KEY_INT = "key_int";

    /**
     * 打开地址map key
     */
    public static final String KEY_ADDRESS = "key_address_address";
    /**
     * 标题
     */
    public static final String KEY_TITLE = "key_title";
    /**
     * 内容
     */
    public static final String KEY_CONTENT = "key_content";
    /**
     * 地址
     */
    public static final String KEY_URL = "key_url";
    /**
     * 联系人信息
     */
    public static final String KEY_CONTACT = "key_contact";
    /**
     * 总手机通讯录
     */
    public static final String KEY_CONTACTS_GROUP = "key_contacts_group";
    /**
     * 学校手机、邮箱通讯录
     */
    public static final String KEY_CONTACTS_SCHOOL_GROUP = "key_contacts_school_group";
    /**
     * 学校手机、邮箱通讯录名称
     */
    public static final String KEY_CONTACTS_SCHOOL_NAME = "key_contacts_school_name";
    /**
     *环信聊天群组ID
     */
    public static final String KEY_HX_GROUP_ID = "key_hx_group_id";


    /**
     * 用户帐户
     */
    public static final String KEY_ACCOUNT = "key_account";

    /**
     * 版本信息
     */
    public static final String KEY_VERSION = "key_version";
    /**
     * 请求码 新建
     */
    public static final int REQ_NEW_TALK = 0;
    /**
     * 请求码
     */
    public static final int REQ_SELECTED_PICS = 1;
    /**
     * 请求码 类型
     */
    public static final int REQ_TALK_TYPE = 3;
    /**
     * 单图选择
     */
    public static final int REQ_PICK_PICTURE = 4;
    /**
     * 切图
     */
    public static final int REQ_CROP_PICTURE = 5;
    /**
     * 打开相机
     */
    public static final int REQ_CALL_CAMERA = 2;
    /**
     * 登录后处理推送跳转
     */
    public static final int REQ_NOTICE_CLICK_PUSH = 8;
    /**
     * 最后的闹铃请求码
     */
    public static final int WAKE_REQUEST_CODE = 99;
    /**
     * 显示的NotificationID
     */
    public static final int GRAY_SERVICE_ID = 9999;
    /**
     * 通知消息ID
     */
    public static final int NOTIFY_SYS = 99;
    /**
     * Class and school notices use IDs 1 and 2, which differ from NOTIFY_SYS (99), so each kind
     * keeps its own ID.
     */
    public static final int NOTIFY_CLASS = 1;
    public static final int NOTIFY_SCHOOL = 2;

    /**
     * 准时闹铃间隔
     */
    public static final int ALARM_INTERVAL = 1000 * 60;
    /**
     * 1秒时间毫秒
     */
    public static final long _SEC = 1000;
    /**
     * 1分钟时间毫秒
     */
    public static final long _MIN = 1000 * 60;
    /**
     * 1小时时间毫秒
     */
    public static final long _HOUR = 1000 * 60 * 60;
    /**
     * 1天时间毫秒
     */
    public static final long _DAY = 1000 * 60 * 60 * 24;
    /**
     * 1月时间毫秒
     */
    public static final long _MON = 1000L * 60 * 60 * 24 * 30;

    /**
     * Keys for stored music-player data. Each string is distinct, so a value saved under one key
     * never overwrites another.
     */
    public static final String IS_CHANGED = "is_changed";
    public static final String MUSIC_STATE = "music_state";
    public static final String MUSIC_POS = "music_position";
    public static final String MUSIC_PLAY_POS = "music_play_position";
    public static final String CURRENT_URL = "current_url";
    public static final String MUSIC_MODE = "music_mode";
    public static final String CURRENT_MUSIC = "current_music";

    /**
     * Player command and state codes run from 1 to 9, the play-mode codes from 10 to 13, and the
     * navigation codes from 20 to 22. The three groups never share a value, so a single int can
     * carry any of them and still be told apart.
     */
    public static final int PLAY = 1;
    public static final int PAUSE = 2;
    public static final int STOP = 3;
    public static final int UPDATE_PLAY_ACTIVITY = 4;
    public static final int MUSIC_COMPLETION = 5;
    public static final int UPDATE_MUSIC_STATE = 6;
    public static final int UPDATE_MUSCI_PLAY_MODE = 7;
    public static final int UPDATE_MUSIC_SEEKBAR = 8;
    public static final int STOP_PLAY_MUSIC = 9;
    /**
     * Play-mode codes, 10 to 13. Adding a new mode should use 14 so it stays below the navigation
     * codes that start at 20.
     */
    public static final int MODE_MUSIC_LIST_ORDER = 10;
    public static final int MODE_MUSIC_LIST_LOOP = 11;
    public static final int MODE_MUSIC_LOOP = 12;
    public static final int MODE_MUSIC_RANDOM = 13;
    /**
     * Track navigation codes, 20 to 22, kept separate from the command and mode ranges above.
     */
    public static final int PLAY_NEXT = 20;
    public static final int PLAY_PREVIOUS = 21;
    public static final int REPLAY = 22;


    /**
     * The value begins with a semicolon and has no leading space, so any text it is joined to must
     * supply its own spacing.
     */
    public static final String BROWSER_AGENT = ";tfboys android";

    /**
     * Keys for alarm settings. Unlike the key_ extras above, they are plain words, so code that
     * reads them must use exactly these strings.
     */
    public static final String KEY_ALARM_SNOOZE = "snooze_duration";
    public static final String KEY_ALARM_IN_SILENT_MODE = "alarm_in_silent_mode";
    public static final String KEY_VOLUME_BEHAVIOR = "volume_button_setting";


    public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";


    /**
     * Code 99 for an invalid token. NOTIFY_SYS and WAKE_REQUEST_CODE also use 99, so this value
     * only tells codes apart when they are compared within their own kind.
     */
    public static final int ERROR_TOKEN_INVALIDATE = 99;

    /**
     * Ad rotation intervals in ms. Images change every 3,000 ms (3 s) and text every _MIN, which
     * is 60,000 ms. The 3L makes the product a long, and the value would fit in an int either way.
     */
    public static final long AD_IMG_INTERVAL = 1000 * 3L;
    public static final long AD_TEXT_INTERVAL = _MIN;

    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
    public static final String DEBUG_TAG = "tfboys";
    public static final String HX_ACCOUNT_PREFIX = "tfboys_";

    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";// 应用的APP_KEY
    public static final String SINA_REDIRECT_URL = "http://www.app.example";// 应用的回调页
    /**
     * The fragments are joined at compile time into one comma-separated list with no spaces.
     * Appending a scope needs a comma at the end of the fragment before it.
     */
    public static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";// 应用申请的高级权限
}
