/*
 * Holds one process-wide SDK configuration and the local privacy-consent records. initConfig first
 * loads a config from the cached file or from an encrypted properties entry. It then fetches a
 * signed, DES-encrypted config over HTTP, and either config fills the URL fields and the five
 * name/value maps that the getters read. A changed remote config is cached for the next launch.
 * The privacy methods compare permission lists in shared preferences, keep per-channel records in
 * encrypted files, and post the consent choice to the log endpoint taken from the loaded config.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SDK配置管理器
 */
public class SdkConfigManager {
    /**
     * 请求成功
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * 校验失败
     */
    public static final int STATUS_INVALID = 2;
    /**
     * 请求失败
     */
    public static final int STATUS_FAIL = 0;
    /**
     * sdk配置文件名
     */
    public static final String SDKCONFIG_SAVE_FILE = "sdkconfig.txt";
    /**
     * 本次安装缓存的危险权限组的key
     */
    public static final String LOCAL_PERMISSIONS_KEY = "local_permissions_key";
    /**
     * 请求超时时间
     */
    public static final int TIMEOUT_DEFAULT = 3000;
    /**
     * 平台
     */
    private String mPlatform;
    /**
     * 游戏编号
     */
    private String mGame;
    /**
     * 渠道号
     */
    private String mChannelNo;
    /**
     * 媒体号
     */
    private String mMedia;
    /**
     * 请求Url配置
     */
    private Map<String, String> mUrlApiMap;
    /**
     * 插件配置
     */
    private Map<String, String> mPlugConfigMap;
    /**
     * 渠道配置
     */
    private Map<String, String> mChannelConfigMap;
    /**
     * 支付方式配置
     */
    private Map<String, String> mPayConfigMap;
    /**
     * 资源值配置
     */
    private Map<String, String> mValueConfigMap;
    /**
     * Filled by parseSdkConfig from whichever config was applied last; stays null until a config
     * is applied unless a setter is called.
     */
    private String payUrl;
    private String loginUrl;
    private String accountUrl;
    private String kernelUrl;
    private String logUrl;
    private String helpUrl;
    private String bbsUrl;
    private String recordBattery;
    private String checkSim;

    /**
     * Set only at the end of the initConfig worker thread, so it is null until that thread
     * finishes.
     */
    private String mApkSign;
    private String mOaid = "";

    /**
     * 本地sdk配置
     */
    private SdkConfig mLocalSdkConfig;

    /**
     * 权限文件状态
     */
    public Map<String, PrivacyPermissionBean> mPrivacyPermission;

    /**
     * Reads game, channel and media from properties once; getGame, getChannelNo and getMedia
     * return these values and never reread them.
     */
    private SdkConfigManager() {
        mUrlApiMap = new HashMap<>();
        mPlugConfigMap = new HashMap<>();
        mChannelConfigMap = new HashMap<>();
        mPayConfigMap = new HashMap<>();
        mValueConfigMap = new HashMap<>();

        mGame = PropertiesUtil.getPropertiesValue("game");
        mChannelNo = PropertiesUtil.getPropertiesValue("channelType");
        mMedia = PropertiesUtil.getPropertiesValue("media");
    }

    public static SdkConfigManager getInstanse() {
        return SdkConfigManagerHolder.INSTANCE;
    }

    /**
     * The JVM initialises the holder class on first access, so the single instance is created
     * lazily and only once without explicit locking.
     */
    private static class SdkConfigManagerHolder {
        private static final SdkConfigManager INSTANCE = new SdkConfigManager();
    }

    /**
     * Runs on a new thread, so the callback is called on that thread and not on the caller's. The
     * callback gets STATUS_INVALID only when no local config can be built; otherwise it gets
     * STATUS_SUCCESS at most once, for either the remote config or the local fallback.
     */
    public void initConfig(final Context context, final Callable<Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A config already set by loadLocalSdkConfig is reused, so the files are not read
                // twice.
                if (mLocalSdkConfig == null) {
                    mLocalSdkConfig = getLocalSdkConfig(context);
                }
                if (mLocalSdkConfig == null) {
                    if (callback != null) {
                        callback.call(STATUS_INVALID);
                    }
                    return;
                }
                // sdkconfig版本号
                String version = PropertiesUtil.getPropertiesValue(mGame + "_version");
                // 接口查询地址(正式)
                String url = PropertiesUtil.getPropertiesValue("sdkConfigUrl");
                if (TextUtils.isEmpty(url)) {
                    url = "https://config.example";
                }
                // Request URL is base/game/version; for example game g1 with version 5 gives
                // base/g1/5.
                StringBuffer interfaceUrl = new StringBuffer();
                interfaceUrl.append(url);
                interfaceUrl.append("/");
                interfaceUrl.append(mGame);
                interfaceUrl.append("/");
                interfaceUrl.append(version);
                // http交互
                long startTime = new Date().getTime();
                int timeOut = TIMEOUT_DEFAULT;
                SdkConfig config = null;
                String sdkConfigStr = "";
                boolean usedLocalConfig = false;
                // Up to three GETs. Trace with every request timing out: attempt 0 fails after
                // 3000 ms, so elapsed time reaches 3000 and the local config is applied and
                // reported as success. Attempt 1 fails and raises the timeout to 4000 ms. Attempt
                // 2 fails with no further action, and config ends null.
                for (int i = 0; i < 3; i++) {
                    sdkConfigStr = HttpUtil.httpGet(interfaceUrl.toString(), timeOut);
                    config = verifyAndGetConfig(sdkConfigStr);
                    if (config == null) {
                        if (!usedLocalConfig) {
                            long rangeTime = new Date().getTime() - startTime;
                            // The local fallback is applied on the third failure, or earlier once
                            // 3000 ms have passed since the first request.
                            if (i == 2 || rangeTime >= 3000) {
                                parseSdkConfig(mLocalSdkConfig);
                                usedLocalConfig = true;
                                if (callback != null) {
                                    callback.call(STATUS_SUCCESS);
                                }
                            }
                        } else if (i < 2) {
                            timeOut += 1000;
                        }
                    } else {
                        // A valid remote config is parsed even after the local fallback, so its
                        // values overwrite the fallback values. The callback is not called a
                        // second time.
                        parseSdkConfig(config);
                        if (!usedLocalConfig && callback != null) {
                            callback.call(STATUS_SUCCESS);
                        }
                        break;
                    }
                }
                // 保存sdkconfig
                if (config != null) {
                    // Both tokens are the MD5 of the encrypted payload plus the same secret, so
                    // equal tokens mean the cache already holds this config and the write is
                    // skipped.
                    if (!config.getToken().equals(mLocalSdkConfig.getToken())) {
                        String path = context.getFilesDir().getPath() + "/vendorSdk";
                        try {
                            // Saves the raw signed response, not the decrypted JSON, so
                            // getLocalSdkConfig can verify it again with verifyAndGetConfig.
                            FileUtil.saveData(sdkConfigStr, path, SDKCONFIG_SAVE_FILE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //计算apk签名
                mApkSign = ApkUtil.getApkFileSign(context);
            }
        }).start();
    }

    /**
     * 校验并解析config
     */
    private SdkConfig verifyAndGetConfig(String sdkConfigStr) {
        // Each failed step returns null: missing text, JSON that does not parse, a signature
        // mismatch, a failed decrypt. Callers treat null as no usable config.
        if (sdkConfigStr == null) {
            return null;
        }
        Map<String, Object> result = JsonUtil.fromJson(sdkConfigStr);
        if (result == null) {
            return null;
        }
        // String.valueOf turns a missing field into the text "null", which then fails the
        // signature check instead of throwing.
        String token = String.valueOf(result.get("token"));
        String configStr = String.valueOf(result.get("SdkConfig"));
        // The token must equal the MD5 of the still-encrypted payload followed by the secret, so
        // the signature is checked before any decryption.
        String localToken = MD5Util.getMD5(configStr + "VENDOR_SECRET");
        if (localToken == null || !localToken.equals(token)) {
            return null;
        }
        String sdkConfigJson = DesUtil.decrypt(configStr, "CONFIG_DES_KEY");
        if (sdkConfigJson == null) {
            return null;
        }
        SdkConfig config = JsonUtil.getInstance().fromJson(sdkConfigJson, SdkConfig.class);
        if (config != null) {
            // Stores the verified token on the config so initConfig can compare it with the local
            // token.
            config.setToken(token);
        }
        return config;
    }

    /**
     * Prefers the cached sdkconfig.txt written by initConfig. Any read or verify failure falls
     * back to the properties entry named after the game.
     */
    private SdkConfig getLocalSdkConfig(Context context) {
        // 先检查缓存中是否有sdkConfig
        SdkConfig sdkConfig = null;
        String path = context.getFilesDir().getPath() + "/vendorSdk";
        try {
            String sdkConfigStr = FileUtil.loadData(path, SDKCONFIG_SAVE_FILE);
            sdkConfig = verifyAndGetConfig(sdkConfigStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 读取本地sdkconfig
        if (sdkConfig == null) {
            // The properties entry is the bare encrypted payload without a token, so no signature
            // check is done here.
            String local = PropertiesUtil.getPropertiesValue(mGame);
            String localSdkConfigStr = DesUtil.decrypt(local, "CONFIG_DES_KEY");
            if (localSdkConfigStr != null) {
                sdkConfig = JsonUtil.getInstance().fromJson(localSdkConfigStr, SdkConfig.class);
                if (sdkConfig != null) {
                    // Computes the token the same way verifyAndGetConfig checks it, so a bundled
                    // config and a remote one with the same payload compare equal.
                    sdkConfig.setToken(MD5Util.getMD5(local + "VENDOR_SECRET"));
                }
            }
        }
        return sdkConfig;
    }

    /**
     * Scalar fields are overwritten, including with null when the new config lacks them. Map
     * entries are merged, so a name from an earlier config stays unless the new config supplies
     * the same name. A null list is skipped.
     */
    private void parseSdkConfig(SdkConfig configResponse) {
        payUrl = configResponse.getPayUrl();
        loginUrl = configResponse.getLoginUrl();
        accountUrl = configResponse.getAccountUrl();
        kernelUrl = configResponse.getKernelUrl();
        logUrl = configResponse.getLogUrl();
        helpUrl = configResponse.getHelpUrl();
        bbsUrl = configResponse.getBbsUrl();
        recordBattery = configResponse.getRecordBattery();
        checkSim = configResponse.getCheckSim();

        if (configResponse.getUrlApis() != null) {
            for (SdkConfig.Config config : configResponse.getUrlApis()) {
                mUrlApiMap.put(config.getName(), config.getValue());
            }
        }
        if (configResponse.getChannels() != null) {
            for (SdkConfig.Config config : configResponse.getChannels()) {
                mChannelConfigMap.put(config.getName(), config.getValue());
            }
        }
        if (configResponse.getPlugs() != null) {
            for (SdkConfig.Config config : configResponse.getPlugs()) {
                mPlugConfigMap.put(config.getName(), config.getValue());
            }
        }
        if (configResponse.getPayWays() != null) {
            for (SdkConfig.Config config : configResponse.getPayWays()) {
                mPayConfigMap.put(config.getName(), config.getValue());
            }
        }
        if (configResponse.getResValues() != null) {
            for (SdkConfig.Config config : configResponse.getResValues()) {
                mValueConfigMap.put(config.getName(), config.getValue());
            }
        }
    }

    /**
     * 加载本地sdkConfig
     *
     * @param context
     */
    public void loadLocalSdkConfig(Context context) {
        mLocalSdkConfig = getLocalSdkConfig(context);
        if (mLocalSdkConfig != null) {
            parseSdkConfig(mLocalSdkConfig);
        }
    }

    /**
     * 获取request值
     */
    public String getUrlApi(String key) {
        return mUrlApiMap.get(key);
    }

    /**
     * 设置request值
     * @param key
     * @param value
     */
    public void setUrlApi(String key, String value) {
        mUrlApiMap.put(key, value);
    }

    /**
     * 获取资源值
     */
    public String getResValue(Context context, String key) {
        // A non-empty value from the config map takes priority; otherwise the value comes from the
        // app's resources through ResUtil.
        if (!TextUtils.isEmpty(mValueConfigMap.get(key))) {
            return mValueConfigMap.get(key);
        } else {
            return ResUtil.getString(context, key);
        }
    }

    /**
     * 获取渠道所有的config
     */
    public Map<String, Object> getChannelConfig(String channel) {
        // Each channel entry holds a JSON object as a string. When parsing yields null, it logs
        // and returns a new empty map, so callers always get a non-null map.
        Map<String, Object> config = JsonUtil.fromJson(mChannelConfigMap.get(channel));
        if (config == null) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, channel + "渠道获取配置参数失败");
            return new HashMap<>();
        }
        return config;
    }

    /**
     * 获取插件所有的config
     */
    public Map<String, Object> getPlugConfig(String plug) {
        // Same contract as getChannelConfig: the plug's JSON string is parsed, and an empty map is
        // returned when that gives null.
        Map<String, Object> config = JsonUtil.fromJson(mPlugConfigMap.get(plug));
        if (config == null) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "未配置" + plug);
            return new HashMap<>();
        }
        return config;
    }

    /**
     * 获取支付方式的所有config
     * @param payWay
     */
    public Map<String, Object> getPayConfig(String payWay) {
        // Same contract as getChannelConfig, applied to the payment-method entries.
        Map<String, Object> map = JsonUtil.fromJson(mPayConfigMap.get(payWay));
        if (map == null) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, payWay + "支付方式获取配置参数失败");
            return new HashMap<>();
        }
        return map;
    }

    /************************* 部分单独的属性 ****************************/
    public void setRecordBattery(String recordBattery) {
        this.recordBattery = recordBattery;
    }

    public String getRecordBattery() {
        return this.recordBattery;
    }

    public String getCheckSim() {
        return checkSim;
    }

    public void setCheckSim(String value) {
        this.checkSim = value;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String value) {
        this.payUrl = value;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String value) {
        this.loginUrl = value;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String value) {
        this.accountUrl = value;
    }

    public String getKernelUrl() {
        return kernelUrl;
    }

    public void setKernelUrl(String value) {
        this.kernelUrl = value;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String value) {
        this.logUrl = value;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String value) {
        this.helpUrl = value;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public void setBbsUrl(String value) {
        this.bbsUrl = value;
    }

    public String getGame() {
        return mGame;
    }

    public String getChannelNo() {
        return mChannelNo;
    }

    public String getMedia() {
        return mMedia;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getApkSign() {
        return mApkSign;
    }

    public String getOaid() {
        return mOaid;
    }

    public void setOaid(String oaid) {
        mOaid = oaid;
    }

    /**
     * 是否已同意隐私协议
     */
    public boolean isPrivacyPolicyExist(Activity activity, String file, String key) {
        // Reads a boolean flag that defaults to false, so a missing entry counts as not yet
        // agreed.
        return (boolean)SharedPreferencesUtil.get(activity, file, key, false);
    }

    /**
     * 危险权限组与本地缓存一致时，返回是否已同意隐私协议；否则更新缓存并返回false
     * @param activity
     */
    public boolean isPrivacyPolicyExist(Activity activity) {
        try {
            // 本地缓存安装的权限组
            String localPermissions = String.valueOf(SharedPreferencesUtil.get(activity, LOCAL_PERMISSIONS_KEY, ""));
            // 当前app的权限组
            String curPermissions = PermissionUtil.getDangerousPermissions(activity);
            // With no saved list, the current list is saved and false is returned, so a fresh
            // install always shows the prompt.
            if (TextUtils.isEmpty(localPermissions)) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "首次安装本地没有缓存危险权限组");
                SharedPreferencesUtil.put(activity, LOCAL_PERMISSIONS_KEY, curPermissions);
                return false;
            }

            String[] localItem = localPermissions.split(",");
            String[] curItem = curPermissions.split(",");
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "本地权限组：" + localPermissions + "，新权限组：" + curPermissions);
            // 比较长度，不同需要重新弹窗
            if (localItem.length != curItem.length) {
                SharedPreferencesUtil.put(activity, LOCAL_PERMISSIONS_KEY, curPermissions);
                return false;
            }
            // 比较交集
            Set<String> set = new HashSet<>(Arrays.asList(curItem));
            set.retainAll(Arrays.asList(localItem));
            // The set drops duplicates, so a current list such as "A,A" checked against "A,B" also
            // counts as changed.
            if (set.size() < curItem.length) {
                // 权限组有变化（交集比当前权限组少）
                SharedPreferencesUtil.put(activity, LOCAL_PERMISSIONS_KEY, curPermissions);
                return false;
            }

            // Only an unchanged permission list reaches the stored consent flag, kept under the
            // constants from SdkConstant.
            return isPrivacyPolicyExist(activity, SdkConstant.POLICY_EXIST_FILE, SdkConstant.POLICY_EXIST_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure counts as not agreed, so the caller shows the prompt again.
            return false;
        }
    }

    /**
     * 记录同意隐私协议
     * @param activity
     * @param file
     * @param key
     */
    public void addAgreePrivacyPolicy(Activity activity, String file, String key) {
        SharedPreferencesUtil.put(activity, file, key, true);
    }

    /**
     * Errors from removal are printed and swallowed, so the call never throws.
     */
    public void cancelPrivacyPolicy(Activity activity, String file, String key) {
        try {
            SharedPreferencesUtil.remove(activity, file, key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 是否已经上报权限结果
     * @param type
     * @return
     */
    public boolean isPrivacyPolicyReport(String type) {
        String game = PropertiesUtil.getPropertiesValue("game");
        String channel = PropertiesUtil.getPropertiesValue("channelType");
        String fileName = game + "_" + type;
        try {
            String feed = FileUtil.loadPritatixData(fileName);
            // A missing or empty file means nothing was reported yet.
            if (TextUtils.isEmpty(feed)) {
                return false;
            }

            String decrypt = DesUtil.decrypt(feed, "VENDOR_SECRET");
            if (TextUtils.isEmpty(decrypt)) {
                // A file that cannot be decrypted is deleted, so the next add starts a new list.
                FileUtil.deletePritatixFile(fileName);
                return false;
            }

            boolean isExist = false;
            String[] split = decrypt.split(",");
            for (String data : split) {
                if (data.startsWith(channel)) {
                    isExist = true;
                    break;
                }
            }

            return isExist;
        } catch (Exception ex) {
            FileUtil.deletePritatixFile(fileName);
            return false;
        }
    }

    /**
     * 添加上报成功记录
     */
    public void addAgreePrivacyPolicyRecord(String type) {
        String game = PropertiesUtil.getPropertiesValue("game");
        String channel = PropertiesUtil.getPropertiesValue("channelType");
        String fileName = game + "_" + type;

        // 记录日期为2年后
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 2);
        String item = channel + DateUtil.getTimeFormat(calendar.getTime(), "yyyy-MM-dd");
        try {
            String feed = FileUtil.loadPritatixData(fileName);

            String content = null;
            if (!TextUtils.isEmpty(feed)) {
                // Unreadable old content decrypts to null or empty, and then the new item starts a
                // new list.
                content = DesUtil.decrypt(feed, "VENDOR_SECRET");
            }


            if (TextUtils.isEmpty(content)) {
                content = item;
            } else {
                content = content + "," + item;
            }

            // The whole list is encrypted again and written back, replacing the file.
            FileUtil.savePritatixData(DesUtil.encrypt(content, "VENDOR_SECRET"), fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 删除上报成功记录
     */
    public void cancelPrivacyPolicyRecord(String type) {
        String game = PropertiesUtil.getPropertiesValue("game");
        String channel = PropertiesUtil.getPropertiesValue("channelType");
        String fileName = game + "_" + type;

        try {
            String feed = FileUtil.loadPritatixData(fileName);
            if (TextUtils.isEmpty(feed)) {
                return;
            }

            String decrypt = DesUtil.decrypt(feed, "VENDOR_SECRET");
            if (TextUtils.isEmpty(decrypt)) {
                FileUtil.deletePritatixFile(fileName);
                return;
            }

            String[] split = decrypt.split(",");
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith(channel)) {
                    String content = null;
                    // For the first item, the separator after it is also removed. "101X,202Y"
                    // becomes ",202Y" and then "202Y", and a lone "101X" becomes an empty list.
                    // For a later item, the comma before it is removed, so "202Y,101X" becomes
                    // "202Y".
                    if (i == 0) {
                        content = decrypt.replace(split[i], "");
                        if (split.length > 1) {
                            content = content.substring(1);
                        }
                    } else {
                        content = decrypt.replace("," + split[i], "");
                    }

                    FileUtil.savePritatixData(DesUtil.encrypt(content, "VENDOR_SECRET"), fileName);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 上报权限结果
     * @param user     用户对象
     * @param isAgree  是否同意
     * @param clickId  点击
     * @param type     类型
     * @param callable 回调
     */
    public void reportPrivacyPolicyPermission(UserBean user, boolean isAgree, String clickId, String type, final Callable callable) {
        // url
        String reportUrl = logUrl + "/api/log_report!gdprAgreeLog.action";

        // 参数列表
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", mChannelNo);
        params.put("account", user.getSid());
        params.put("gameCode", mGame);
        // "2" records agreement and "1" records refusal.
        params.put("node", isAgree ? "2" : "1");

        Map<String, String> extMap = new HashMap<>();
        extMap.put("click", clickId);
        extMap.put("type", type);
        params.put("extInfo", JsonUtil.getInstance().toJson(extMap));
        String time = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        params.put("updateTime", time);
        params.put("version", "1.0");
        // The signature is the MD5 of the formatted updateTime followed by the salt, so the same
        // time string must be sent alongside it.
        String sign = MD5Util.getMD5(time + "REPORT_SIGN_SALT");
        params.put("sign", sign);

        // The body is form-style: the whole parameter map is serialised to JSON and sent as the
        // single "params" value.
        HttpUtils.asyncPost(reportUrl, String.format("params=%s", ObjectUtil.toJson(params)), new Callable<String>() {
            @Override
            public void call(String result) {
                if (PreCheck.isAnyBlank(result)) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    if (callable != null) {
                        callable.call(null);
                    }
                    return;
                }

                try {
                    BaseBean bean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
                    // The status only picks the log message; the callback runs either way.
                    if (bean == null || !"success".equals(bean.getStatus())) {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    } else {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
                    }
                    if (callable != null) {
                        callable.call(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取权限文件数据
     */
    public Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context context) {
        // Reads permissions.json only on the first call and caches the parsed map in
        // mPrivacyPermission for later calls.
        if (mPrivacyPermission == null) {
            String content = PermissionUtil.readJsonFile("permissions.json", context);
            mPrivacyPermission = new Gson().fromJson(content, new TypeToken<Map<String, PrivacyPermissionBean>>() {}.getType());
        }
        return mPrivacyPermission;
    }


}
