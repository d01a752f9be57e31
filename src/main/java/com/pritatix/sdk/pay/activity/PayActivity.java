/*
 * Shows a full-screen screen for choosing a payment channel, using a landscape or portrait layout
 * depending on the display's current width and height. onCreate resets the pay status held by the
 * PritatixPay singleton, then does three things in order: it fills the views from that singleton's
 * pay info, builds the channel list from the "payWays" property with the user's cached channel
 * pre-checked, and wires the listeners. checkedPosition is shared by getPayChannel, the list click
 * handler and the pay button, so sureOrder always receives the row checked last. The back icon and
 * the back key report a cancel through payFailNotify, and activity results and lifecycle events
 * are forwarded to the singleton.
 */
package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.adapter.PayTypeListAdapter;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.pay.constant.TypeResBean;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付渠道选择界面
 *
 */
public class PayActivity extends Activity {

    private Activity mActivity;

    private Button payBtn;
    private ImageView backBtn;
    private ListView lv_type;
    private PayTypeListAdapter adapter;

   private List<TypeResBean> channelList;
    private Map<String, Object> payInfo;

    private boolean isLandscape = false;
    /**
     * Index into channelList of the checked row; it stays 0 when no row matches the cached
     * channel.
     */
    private int checkedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        Display display =  getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        String layout = null;
        // A 1920x1080 display gives landscape, and a square or taller display gives portrait; the
        // sensor variants still allow rotating by 180 degrees within that orientation.
        if(point.x > point.y){
            //横屏
            isLandscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layout = "lt_layout_pay_landscape";
        }else {
            isLandscape = false;
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layout = "lt_layout_pay_portrait";
        }
        PritatixPay.getInstance().resetPayStatus();
        setContentView(ResUtil.getResId(mActivity,"layout",layout));
        // initView must run before initAction, because the listeners use backBtn, payBtn, lv_type,
        // adapter and channelList, which initView assigns.
        initView();
        setAlipayWelfare();
        initAction();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // payInfo must be set before getPayChannel runs, since that method builds its cache key
        // from payInfo's "username".
        payInfo = PritatixPay.getInstance().getPayInfo();
        channelList = getPayChannel();

        // Only the exact string "0" hides the zone picker and shows the divider line; any other
        // value, or a missing key, shows the picker and hides the line.
        boolean cardInfoViewVisible = "0".equals(payInfo.get("showGameArea"));
        backBtn = (ImageView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.iv_back));
        payBtn = (Button) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.btn_pay));
        lv_type = (ListView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lv_type));

        TextView usernameView = (TextView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_username));
        TextView zoneView = (TextView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_zone));
        View chooseZoneLayout = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.layout_zone));
        View cardInfoLine = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.view_line));
        TextView amountView = (TextView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_amount));
        // The amount is in hundredths: "1234" shows 12.34 and "100" shows 1, always in red. A
        // missing amount becomes the text "null", and BigDecimal then throws
        // NumberFormatException.
        BigDecimal bigVal = new BigDecimal(String.valueOf(payInfo.get("amount")));
        amountView.setText(Html.fromHtml("<font color='#FF0000'>"+bigVal.divide(new BigDecimal("100")).toString()+"</font>"));
        // String.valueOf turns a missing username or gameArea into the visible text "null".
        usernameView.setText(String.valueOf(payInfo.get("username")));
        zoneView.setText(String.valueOf(payInfo.get("gameArea")));

        chooseZoneLayout.setVisibility(cardInfoViewVisible ? View.GONE : View.VISIBLE);
        cardInfoLine.setVisibility(cardInfoViewVisible ? View.VISIBLE : View.GONE);
        // The adapter holds the same list, so the setChecked calls in the item click handler
        // appear once notifyDataSetChanged is called.
        adapter = new PayTypeListAdapter(this,channelList,
                ResUtil.getLayoutId(this, "lt_item_type"));
        lv_type.setAdapter(adapter);
    }

    /**
     * 设置支付宝优惠入口
     */
    private void setAlipayWelfare(){
        Map<String,Object> welfareSet = SdkConfigManager.getInstanse().getPlugConfig("alipay_welfare");
        final String title = String.valueOf(welfareSet.get("title"));
        final String link = String.valueOf(welfareSet.get("link"));
        // The link view is changed only when title and link both pass the check; a tap then opens
        // SdkActivity with the link under the "url" extra.
        if (!PreCheck.isAnyBlankOrNull(title,link)){
            TextView textView = (TextView) findViewById(ResUtil.getId(this,"alipay_welfare_link"));
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.getPaint().setAntiAlias(true);
            //设置文字点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", link);
                    Intent intent = new Intent();
                    intent.setClass(PayActivity.this, SdkActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取需要展示的支付渠道
     *
     * @return 需要展示的渠道集合
     */
    private List<TypeResBean> getPayChannel() {
        String payWays = PropertiesUtil.getPropertiesValue("payWays");
        //添加默认支付方式(先取缓存再取默认)
        int defPayChannelInt = (int) SharedPreferencesUtil.get(mActivity, "payWay_data", String.valueOf(payInfo.get("username")), PayChannelEnum.ALIPAY.getChannel());

        List<TypeResBean> channelList = new ArrayList<>();//需要展示的渠道集合
        // With no configured pay ways the list stays empty, and tapping pay does nothing.
        if(PreCheck.isAnyBlank(payWays)){
            return channelList;
        }
        // Only the whole string is trimmed, so each item must equal an alias exactly, and unknown
        // items are skipped. The property order sets the row order, and a repeated alias adds a
        // repeated row.
        String[] payWayArray = payWays.trim().split(",");
        for (String payway : payWayArray) {
            if(PayChannelEnum.ALIPAY.getAlias().equals(payway)){
                channelList.add(new TypeResBean(PayChannelEnum.ALIPAY, "lt_ic_alipay", defPayChannelInt == PayChannelEnum.ALIPAY.getChannel(),true));
            }else if(PayChannelEnum.WECHAT.getAlias().equals(payway)){
                channelList.add(new TypeResBean(PayChannelEnum.WECHAT, "lt_ic_wechat", defPayChannelInt == PayChannelEnum.WECHAT.getChannel(),false));
            }else if(PayChannelEnum.UNION.getAlias().equals(payway)){
                channelList.add(new TypeResBean(PayChannelEnum.UNION, "lt_ic_unionpay", defPayChannelInt == PayChannelEnum.UNION.getChannel(),false));
            }else if(PayChannelEnum.ALIPAY_QR.getAlias().equals(payway)){
                channelList.add(new TypeResBean(PayChannelEnum.ALIPAY_QR, "lt_ic_alipay_qr", defPayChannelInt == PayChannelEnum.ALIPAY_QR.getChannel(),false));
            }else if(PayChannelEnum.WECHAT_QR.getAlias().equals(payway)){
                channelList.add(new TypeResBean(PayChannelEnum.WECHAT_QR, "lt_ic_wechat_qr", defPayChannelInt == PayChannelEnum.WECHAT_QR.getChannel(),false));
            }else if(PayChannelEnum.HUABEI.getAlias().equals(payway)){
                channelList.add(new TypeResBean(PayChannelEnum.HUABEI, "lt_ic_huabei", defPayChannelInt == PayChannelEnum.HUABEI.getChannel(),false));
            }
        }
        //设置默认展示的勾选项
        for (int i = 0; i < channelList.size(); i++) {
            if(channelList.get(i).isChecked()){
                this.checkedPosition = i;
                break;
            }
        }
        return channelList;
    }

    /**
     * 初始化界面监听
     */
    private void initAction() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PritatixPay.getInstance().payFailNotify(ResUtil.getString(mActivity,"lt_pay_cancel_msg"));
                mActivity.finish();
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without this guard, get(checkedPosition) on the empty list would throw
                // IndexOutOfBoundsException.
                if (channelList.isEmpty()) {
                    return;
                }
                TypeResBean bean = channelList.get(checkedPosition);
                PritatixPay.getInstance().sureOrder(mActivity,bean.getPayChannel());
            }
        });
        lv_type.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old row is unchecked before the new one is checked, so tapping the row that
                // is already checked leaves it checked.
                channelList.get(checkedPosition).setChecked(false);
                channelList.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
                checkedPosition = position;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null message means the result gives nothing to show, so no result is displayed.
        String payMsg = PritatixPay.getInstance().onActivityResult(this,requestCode,resultCode,data);
        if(payMsg == null){
            return;
        }
        boolean payResult = false;
        // Only the exact text "success" counts as paid and is replaced by the localized success
        // message; any other text is shown unchanged as the failure reason.
        if("success".equals(payMsg)){
            payResult = true;
            payMsg = ResUtil.getString(this,"lt_pay_success_msg");
        }
        PritatixPay.getInstance().showPayResult(payResult,payMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // The cancel is reported, and then the key still goes to super, whose default back
                // handling closes the screen.
                PritatixPay.getInstance().payFailNotify(ResUtil.getString(PayActivity.this,"lt_pay_cancel_msg"));
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        // The saved language is applied again after each configuration change; an empty or missing
        // value leaves the locale as it is.
        String language = PreferencesUtil.getPreferences(this,"preConfig","language");
        if(!TextUtils.isEmpty(language)){
            PhoneUtil.setLanguage(this, new Locale(language));
        }
    }
    @Override
    public void onResume() {

        super.onResume();
        PritatixPay.getInstance().onResume();
    }

    @Override
    public void onPause() {
        // Pause, stop and destroy notify the singleton before super, while start, restart and
        // resume notify it after super.
        PritatixPay.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {

        super.onRestart();
        PritatixPay.getInstance().onRestart();
    }

    @Override
    public void onStop() {

        PritatixPay.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onStart() {

        super.onStart();
        PritatixPay.getInstance().onStart();
    }

    @Override
    public void onDestroy() {
        PritatixPay.getInstance().onDestroy();
        super.onDestroy();
    }
}
