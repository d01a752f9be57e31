/*
 * Drives one payment from order placement to result dialog through a process-wide singleton. pay()
 * stores the order map and callback, then either hands them to a reflectively loaded channel-pay
 * service or opens PayActivity after a permission request. sureOrder() takes the chosen channel,
 * posts the order map to the server, turns the reply into a PayBean and passes it to the matching
 * IPayService. showPayResult() dismisses the progress tip, clears the paying flag and shows a
 * dialog whose button reports to the callback. The fields are shared across these steps, so pay()
 * must run before sureOrder() for the order map to be set.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.activity.PayResultDialog;
import com.pritatix.sdk.pay.bean.PayBaseBean;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.Map;

public class PritatixPay {
    private static final String TAG = PritatixPay.class.getSimpleName();
    /**
     * Volatile together with the double-checked lock in getInstance, so other threads see a fully
     * constructed instance.
     */
    private static volatile PritatixPay mInstance = null;
    private Map<String, Object> mPayInfo = null;
    private IPayCallback mPayCallback;
    private IPayService mIPayService = null;
    private IChannelPayService mChannelPayService = null;
    /**
     * Set in sureOrder before the order request and cleared by showPayResult, payFailNotify and
     * resetPayStatus. While it is set, further sureOrder calls return before posting.
     */
    private boolean isPaying = false;
    private boolean isChannelPayOnly = false;
    private Activity mActivity;
    private boolean isPayLogin = false;
    /**
     * Field initializers run before the constructor body, so this value is already read when the
     * constructor checks it.
     */
    private String mChannelPayName = PropertiesUtil.getPropertiesValue("channelPay");
    private PayResultDialog mPayResultDialog;
    private PayChannelEnum payChannel;


    private PritatixPay() {
        // Channel-pay-only mode is on only when the payWays property is empty and the channelPay
        // property is not.
        if (TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("payWays"))) {
            if (!TextUtils.isEmpty(mChannelPayName)) {
                isChannelPayOnly = true;
            }
        }
    }

    public void resetPayStatus() {
        this.isPaying = false;
    }

    public static PritatixPay getInstance() {
        if (mInstance == null) {
            synchronized (PritatixPay.class) {
                if (mInstance == null) {
                    mInstance = new PritatixPay();
                }
            }
        }
        return mInstance;
    }

    public void pay(final Activity activity, Map<String, Object> payInfo, IPayCallback callback) {
        mPayInfo = payInfo;
        mPayCallback = callback;

        // The callback is stored before this check, so a null order map still reports failure
        // through it.
        if (payInfo == null) {
            callback.fail(ResUtil.getString(activity, "lt_order_info_null_msg"));
            return;
        }

        if (isChannelPayOnly) {
            // In this mode the service is loaded on first use and reused. The order map goes
            // straight to it and PayActivity is never started.
            if (mChannelPayService == null) {
                mChannelPayService = PayServiceFactory.getInstance().getChannelPayService(activity);
            }
            if (mChannelPayService != null) {
                mChannelPayService.pay(activity, mChannelPayName, mPayInfo, mPayCallback);
            }
            return;
        }
        // Any value other than null or the empty string under isPayLogin selects the pay-login
        // flow.
        isPayLogin = mPayInfo.get("isPayLogin") != null && !"".equals(mPayInfo.get("isPayLogin"));

        // Both services are cleared so onActivityResult and the lifecycle forwards do not reach a
        // service from an earlier payment until sureOrder loads the new one.
        mIPayService = null;
        mChannelPayService = null;

        startPayActivity(activity);
    }

    private void startPayActivity(final Activity activity) {
        // PayActivity is opened with request code 1 only once the permission request reports a
        // grant.
        PermissionUtil.requestPermission(activity, 4, ResUtil.getString(activity, "lt_request_permission_msg"),
                new PermissionUtil.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode) {
                        Intent intent = new Intent();
                        intent.setClass(activity, PayActivity.class);
                        activity.startActivityForResult(intent, 1);
                    }
                }
        );
    }

    public Map<String, Object> getPayInfo() {
        return mPayInfo;
    }

    public void sureOrder(Activity activity, PayChannelEnum payChannel) {
        this.payChannel = payChannel;
        this.mActivity = activity;

        // Per-channel checks run before the service is loaded. An unavailable WECHAT app ends the
        // call with a toast and leaves isPaying untouched.
        if (PayChannelEnum.WECHAT == payChannel) {
            if (!PhoneUtil.isWechatAvailable(mActivity)) {
                ProgressUtil.dismissPayTip();
                Toast.makeText(mActivity, "请安装微信后重试！", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (PayChannelEnum.UNION == payChannel) {
            mPayInfo.put("unionVersion", "5.0.0");
        } else if (PayChannelEnum.HUABEI == payChannel) {
            mPayInfo.put("payType", "pcredit");
            payChannel = PayChannelEnum.ALIPAY;
        }

        // The alias picks the reflected class; for example, an alias "alipay" would load
        // AlipayService from its own package. A null result means that class could not be built.
        mIPayService = PayServiceFactory.getInstance().getPayService(mActivity, payChannel.getAlias());
        if (mIPayService == null) {
            ProgressUtil.dismissPayTip();
            Toast.makeText(mActivity, "支付渠道配置错误", Toast.LENGTH_LONG).show();
            return;
        }
        // This guard comes after the service lookup, so a repeated call while a payment is in
        // flight reuses the cached service but sends no second order.
        if (this.isPaying) {
            return;
        }
        this.isPaying = true;
        mPayInfo.put("chargeChannel", payChannel.getChannel());

        String payUrl;
        if (isPayLogin) {
            // payType is set to the channel code before the cookie is computed because it is part
            // of the hashed string. This replaces a pcredit value set above.
            mPayInfo.put("payType", payChannel.getChannel());
            setPayLoginCookie(mPayInfo);
            payUrl = SdkConfigManager.getInstanse().getUrlApi("payLogin");
        } else {
            payUrl = SdkConfigManager.getInstanse().getUrlApi("payOrder");
        }
        String url = SdkConfigManager.getInstanse().getPayUrl() + payUrl;
        // 等待拉取充值订单
        ProgressUtil.showPayTip(this.mActivity, ResUtil.getString(activity, "lt_wait_order_msg"));
        // isJys must be a Boolean when present, or the cast throws. In this flow payType is then
        // replaced by 1 or 2 after the cookie was already computed.
        if (mPayInfo.get("isJys") != null && (Boolean) mPayInfo.get("isJys")) {
            if (PayChannelEnum.ALIPAY == payChannel) {
                mPayInfo.put("payType", "1");
            } else if (PayChannelEnum.WECHAT == payChannel) {
                mPayInfo.put("payType", "2");
            }
            dealPayResultNew(url);
        } else {
            dealPayResultOld(url);
        }
    }


    /**
     * 统一处理支付结果
     *
     * @param url 下单地址
     */
    private void dealPayResultOld(String url) {
        // The old protocol returns a BaseBean whose message field holds the PayBean as a nested
        // JSON string. The numeric suffixes on the error texts tell which step failed.
        HttpUtils.asyncPost(url, payFormat(mPayInfo), null, new Callable<String>() {
            @Override
            public void call(String t) {
                if (PreCheck.isAnyBlank(t)) {
                    showPayResult(false, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
                    return;
                }

                BaseBean baseBean = JsonUtil.getInstance().fromJson(t, BaseBean.class);
                // 解析错误
                if (baseBean == null) {
                    showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-1");
                    return;
                }

                // 不成功
                if (!"success".equals(baseBean.getStatus()) && !"1".equals(baseBean.getStatus())) {
                    // Any status other than success or 1 ends here with the server's own message.
                    showPayResult(false, baseBean.getMessage());
                    return;
                }

                // 成功处理返回参数
                String message = baseBean.getMessage();
                // message为空
                if (TextUtils.isEmpty(message)) {
                    showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-9");
                    return;
                }

                PayBean payBean = JsonUtil.getInstance().fromJson(message, PayBean.class);
                if (payBean == null) {
                    showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-10");
                    return;
                }
                // The server order number is written back into the order map, and display fields
                // are copied from it. A missing key becomes the text null through String.valueOf.
                mPayInfo.put("pritatixNo", payBean.getPritatixNo());
                payBean.setMoney(String.valueOf(mPayInfo.get("money")));
                payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
                payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
                payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
                payBean.setProductName(String.valueOf(mPayInfo.get("productName")));
                if (isPayLogin) {
                    payBean.setPayLogin(true);
                } else {
                    payBean.setPayLogin(false);
                }

                if (mIPayService != null) {
                    mIPayService.pay(mActivity, payBean, new Callable<ChannelPayResult>() {
                        @Override
                        public void call(ChannelPayResult payResult) {
                            showPayResult(payResult.isSuccess(), payResult.getMessage());
                        }
                    });
                } else {
                    showPayResult(false, ResUtil.getString(mActivity, "lt_pay_error_msg") + "-11");
                }
            }
        });

    }

    /**
     * The newer protocol carries an integer status, where only 1 is success, and carries the
     * PayBean as a data object instead of a JSON string.
     */
    private void dealPayResultNew(String url) {
        HttpUtils.asyncPost(url, payFormat(mPayInfo), null, new Callable<String>() {
            @Override
            public void call(String t) {
                //拦截处理
                if (PreCheck.isAnyBlank(t)) {
                    showPayResult(false, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
                    return;
                }
                PayBaseBean payBaseBean = JsonUtil.getInstance().fromJson(t, PayBaseBean.class);
                // 解析错误
                if (payBaseBean == null) {
                    showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-1");
                    return;
                }

                // 不成功
                if (payBaseBean.getStatus() != 1) {
                    showPayResult(false, payBaseBean.getMessage());
                    return;
                }

                PayBean payBean = payBaseBean.getData();
                // data为空
                if (payBean == null) {
                    showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-10");
                    return;
                }
                mPayInfo.put("pritatixNo", payBean.getPritatixNo());
                payBean.setMoney(String.valueOf(mPayInfo.get("money")));
                payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
                payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
                payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
                payBean.setProductName(String.valueOf(mPayInfo.get("productName")));
                if (isPayLogin) {
                    payBean.setPayLogin(true);
                } else {
                    payBean.setPayLogin(false);
                }
                // Unlike the old path, this also marks the bean for the isJys flow, which is the
                // only flow sureOrder sends here.
                if (mPayInfo.get("isJys") != null && (Boolean) mPayInfo.get("isJys")) {
                    payBean.setJys(true);
                } else {
                    payBean.setJys(false);
                }
                if (mIPayService != null) {
                    mIPayService.pay(mActivity, payBean, new Callable<ChannelPayResult>() {
                        @Override
                        public void call(ChannelPayResult payResult) {
                            showPayResult(payResult.isSuccess(), payResult.getMessage());
                        }
                    });
                } else {
                    showPayResult(false, ResUtil.getString(mActivity, "lt_pay_error_msg") + "-11");
                }

            }
        });

    }

    private void setPayLoginCookie(Map<String, Object> formData) {
        // The cookie is the MD5 of the fields joined by fixed separators. Username u, game g,
        // channelNo c and payType p give the MD5 of u+g-c*p/pritatix, and a missing field
        // contributes the text null.
        String cookie = MD5Util.getMD5(formData.get("username") + "+" + formData.get("game") + "-" + formData.get("channelNo") + "*" + formData.get("payType") + "/pritatix");
        formData.put("cookie", cookie);
    }

    /**
     * 格式化参数
     *
     * @param params 参数
     * @return 字符串
     */
    private String payFormat(Map<String, Object> params) {
        // Builds key=value pairs joined by & in the map's iteration order. Only roleName and
        // extInfo are URL-encoded, so {roleName=a b, money=6} can give roleName=a+b&money=6. On an
        // exception, the text built so far is returned.
        StringBuilder paramsStr = new StringBuilder();
        try {
            // 拼接参数，roleName 和 extInfo 需要编码
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!"".equals(paramsStr.toString())) {
                    paramsStr.append("&");
                }
                paramsStr.append(entry.getKey()).append("=");
                if ("roleName".equals(entry.getKey()) || "extInfo".equals(entry.getKey())) {
                    paramsStr.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
                } else {
                    paramsStr.append(entry.getValue());
                }
            }
        } catch (Exception e) {
            BaseUtil.logErrorMsg(TAG, e.getMessage());
        }
        return paramsStr.toString();
    }

    public boolean isChannelPayOnly() {
        return isChannelPayOnly;
    }

    public String onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        String result = null;
        // When both services are set, the channel-pay result replaces the other one. With neither
        // set, the result is null.
        if (this.mIPayService != null) {
            result = this.mIPayService.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (mChannelPayService != null) {
            result = mChannelPayService.onActivityResult(activity, requestCode, resultCode, data);
        }
        return result;
    }

    /**
     * 通知支付结果
     *
     * @param payResult 状态
     * @param message   消息
     */
    public void showPayResult(final boolean payResult, final String message) {
        // Without an activity, either before sureOrder or after onDestroy, nothing is shown and
        // isPaying stays set.
        if (mActivity == null) {
            return;
        }
        // runOnUiThread lets this be called from any thread, such as the HTTP callbacks above.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.dismissPayTip();
                isPaying = false;
                mPayResultDialog = new PayResultDialog(mActivity).setPayResult(payResult, message)
                        .setBackListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPayResultDialog.dismiss();
                                if (mPayCallback == null) {
                                    return;
                                }
                                // On success, the chosen channel code is saved under the username
                                // in payWay_data before the callback. In either case the hosting
                                // activity is then finished.
                                if (payResult) {
                                    SharedPreferencesUtil.put(mActivity, "payWay_data", (String) mPayInfo.get("username"), payChannel.getChannel());
                                    mPayCallback.success();
                                } else {
                                    mPayCallback.fail(message);
                                }
                                mActivity.finish();
                            }
                        }).create();
                mPayResultDialog.show();
            }
        });

    }

    /**
     * 通知支付失败
     *
     * @param message 失败信息
     */
    public void payFailNotify(String message) {
        // Clears the flag even when no callback is registered, so a new order can be placed.
        this.isPaying = false;
        if (mPayCallback == null) {
            return;
        }
        mPayCallback.fail(message);
    }


    /**
     * Lifecycle events are forwarded only to the channel-pay service; onDestroy also reaches the
     * per-channel service.
     */
    public void onResume() {
        if (mChannelPayService != null) {
            mChannelPayService.onResume();
        }
    }

    public void onPause() {
        if (mChannelPayService != null) {
            mChannelPayService.onPause();
        }
    }

    public void onRestart() {
        if (mChannelPayService != null) {
            mChannelPayService.onRestart();
        }
    }

    public void onStop() {
        if (mChannelPayService != null) {
            mChannelPayService.onStop();
        }
    }

    public void onStart() {
        if (mChannelPayService != null) {
            mChannelPayService.onStart();
        }
    }

    public void onDestroy() {
        if (mChannelPayService != null) {
            mChannelPayService.onDestroy();
        }
        if (mIPayService != null) {
            mIPayService.onDestroy();
        }
        // Dropping the activity makes later showPayResult calls return without showing a dialog.
        mActivity = null;
    }
}
