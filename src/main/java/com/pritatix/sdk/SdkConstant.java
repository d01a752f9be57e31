/*
 * Shared string constants used across the SDK: environment keys, preference file and key names for
 * consent and activation records, share plug names, and lists of game and monitor plug names.
 */
package com.pritatix.sdk;

public class SdkConstant {
    /************************ 环境参数 *********************************/
    // 外部存储路径
    public static final String ENV_EXTERNAL_DIR = "ExternalDir";
    // 内部存储路径
    public static final String ENV_FILE_DIR = "FilesDir";
    // 热修复版本
    public static final String ENV_HOTFIX_VERSION = "HotfixVersion";

    // 协议验证缓存文件
    public static final String PROTOCOL_EXIST_FILE = "protocol_exist_file";
    public static final String PROTOCOL_EXIST_KEY = "protocol_exist_type";

    // 隐私权限验证缓存文件
    public static final String POLICY_EXIST_FILE = "policy_exist_file_23";
    /**
     * File and key used by SdkConfigManager.isPrivacyPolicyExist(Activity) to read the stored
     * consent flag once the permission list is unchanged.
     */
    public static final String POLICY_EXIST_KEY = "policy_exist_type_23";

    // 激活上报
    public static final String ACTIVATE_REPORT_FILE = "activate_report_file";
    public static final String ACTIVATE_REPORT_KEY = "activate_reported_type";

    // firebase 激活上报
    public static final String ACTIVATE_REPORT_FILE_FIREBASE = "activate_report_file_firebase";
    public static final String ACTIVATE_REPORT_KEY_FIREBASE = "activate_reported_type_firebase";

    // adjust 激活上报
    public static final String ACTIVATE_REPORT_FILE_ADJUST = "activate_report_file_adjust";
    public static final String ACTIVATE_REPORT_KEY_ADJUST = "activate_reported_type_adjust";

    // 分享插件
    public static final String SOCIAL_PLUG_QQ = "QQShare";
    /**
     * Names for the share plugs; each has a matching constant above.
     */
    public static final String SOCIAL_PLUG_WX = "WXShare";

    public static final String[] NEW_MAC_GAMES = {"csj"};

    /**************************** 监控插件 *****************************/
    /**
     * 监控插件配置
     */
    public static final String[] MONITOR_PLUGS = new String[] { "TouTiao", "GdtLog", "Ksmonitor", "UcToutiao", "BaiduLog", "ToutiaoQff" };
}
