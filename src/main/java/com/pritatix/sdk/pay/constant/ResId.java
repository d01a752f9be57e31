/*
 * Groups layout, view id and image resource names as strings, nested by resource type like a
 * generated R class. The clazz, color, dimen and string groups are empty. The values are names,
 * not numeric ids.
 */
package com.pritatix.sdk.pay.constant;

public final class ResId {
    public ResId() {
    }

    public static final class clazz {
        public clazz() {
        }
    }

    public static final class color {
        public color() {
        }
    }

    public static final class dimen {
        public dimen() {
        }
    }

    /**
     * Unlike the fields in the other groups, these are not final, so any code can reassign a view
     * name at runtime.
     */
    public static final class id {
        public static String iv_back = "iv_back";
        public static String tv_username = "tv_username";
        public static String tv_amount = "tv_amount";
        public static String btn_pay = "btn_pay";
        public static String lv_type = "lv_type";
        public static String iv_recommend = "iv_recommend";
        public static String iv_icon = "iv_icon";
        public static String tv_desc = "tv_desc";
        public static String iv_check = "iv_check";
        public static String view_line = "view_line";
        /**
         * The value drops the lt_ prefix that the field name carries, so a lookup by this value
         * uses "pay_result_img", not the field name.
         */
        public static String lt_pay_result_img = "pay_result_img";
        public static String lt_pay_result_txt = "pay_result_txt";
        public static String iv_close = "iv_close";
        public static String layout_zone = "layout_zone";
        public static String tv_zone = "tv_zone";

        public id() {
        }
    }

    public static final class layout {
        public static final String lt_layout_pay = "lt_layout_pay";
        public static final String lt_item_type = "lt_item_type";
        public static final String lt_pay_result = "lt_pay_result";

        public layout() {
        }
    }

    public static final class mipmap {
        public static final String lt_ic_check_normal = "lt_ic_check_normal";
        public static final String lt_ic_check_click = "lt_ic_check_click";
        public static final String lt_icon_wechat = "lt_ic_wechat";
        /**
         * The icon values shorten icon to ic, e.g. lt_icon_wechat holds "lt_ic_wechat". The two
         * result images map to emoji names.
         */
        public static final String lt_icon_alipay = "lt_ic_alipay";
        public static final String lt_icon_unionpay = "lt_ic_unionpay";
        public static final String lt_icon_huabei = "lt_ic_huabei";
        public static final String lt_icon_alipay_qr = "lt_ic_alipay_qr";
        public static final String lt_icon_wechat_qr = "lt_ic_wechat_qr";
        public static final String lt_pay_fail = "lt_emoji_fail";
        public static final String lt_pay_success = "lt_emoji_success";

        public mipmap() {
        }
    }

    public static final class string {
        public string() {
        }
    }
}
