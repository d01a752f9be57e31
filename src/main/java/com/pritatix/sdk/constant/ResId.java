/*
 * Collects string names of reflectively loaded classes and of SDK resources, which are looked up
 * by name and type at runtime rather than through generated R integers.
 */
package com.pritatix.sdk.constant;

/**
 * SDK公共资源名（按名字通过ResUtil查找，不是R中的int）
 */
public final class ResId {

    /**
     * 反射加载的类名
     */
    public static final class clazz {
        /**
         * Fully qualified name used for reflective loading, so moving or renaming that class means
         * changing this string.
         */
        public static final String pritatix_service = "com.pritatix.sdk.channel.PritatixService";
        // 渠道模块的服务类，本产品未附带，加载失败时忽略
        public static final String channel_service = "com.pritatix.sdk.channel.ChannelService";
    }

    public static final class layout {
        /**
         * Layout resource name of the activation dialog.
         */
        public static final String lt_activate_dialog = "lt_activate_dialog";
    }

    public static final class id {
        /**
         * The Java constant carries an lt_ prefix but the resource name it holds does not, so the
         * lookup uses the value, e.g. "activate_edit".
         */
        public static final String lt_activate_edit = "activate_edit";
        public static final String lt_common_submit = "common_submit";
        public static final String lt_common_close = "common_close";
        public static final String lt_privacy_text = "privacy_text";
        public static final String lt_protocol_text = "protocol_text";
        public static final String lt_tv_ji = "tv_ji";
        public static final String lt_btn_positive = "btn_positive";
        public static final String lt_btn_negative = "btn_negative";
        // 样式名（按"style"类型查找）
        public static final String lt_common_dialog_style = "LtCommonDialog";
    }

    public static final class string {
        /**
         * String resource names for the network error, bad data format and enter-activation-code
         * messages.
         */
        public static final String lt_network_abnormal_msg = "lt_network_abnormal_msg";
        public static final String lt_data_format_msg = "lt_data_format_msg";
        public static final String lt_input_activate_msg = "lt_input_activate_msg";
    }
}
