/*
 * Describes one permission shown in the privacy policy: an icon name, a permission name and a
 * description. Local flags record whether the permission is required and whether it is chosen,
 * alongside a key.
 */
package com.pritatix.sdk.bean;

/**
 * 隐私政策中的权限说明（assets/permissions.json）
 */
public class PrivacyPermissionBean {
    // 图标drawable名
    private String mIcon;
    /**
     * The getters keep the m prefix (getmPerName). Under field-name parsing, as Gson does by
     * default, the JSON keys keep it too, for example "mPerName".
     */
    private String mPerName;
    private String mPerDesc;
    // 以下为本地状态
    private boolean must;
    private boolean choose;
    private String key;

    public PrivacyPermissionBean() {
    }

    public String getmIcon() {
        return mIcon;
    }

    public String getmPerName() {
        return mPerName;
    }

    public String getmPerDesc() {
        return mPerDesc;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
