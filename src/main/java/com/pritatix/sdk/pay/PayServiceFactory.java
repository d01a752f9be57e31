/*
 * Lazily creates payment service objects by reflection and caches them in a process-wide
 * singleton. getPayService builds a class name from a channel string, calls that class's Context
 * constructor and keeps the instance per channel. getChannelPayService does the same for one fixed
 * class held in a single field. Both return null when the class cannot be loaded or constructed,
 * so callers must check for null.
 */
package com.pritatix.sdk.pay;

import android.content.Context;

import com.pritatix.sdk.service.IPayService;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PayServiceFactory {
    private static volatile PayServiceFactory _instance = null;
    /**
     * Keyed by the channel string exactly as passed, so "alipay" and "Alipay" resolve to the same
     * class but get separate cached instances.
     */
    private Map<String, IPayService> gPayServiceMap = new HashMap<>();
    private IChannelPayService mChannelPayService;

    public static PayServiceFactory getInstance() {
        if (_instance == null) {
            synchronized (PayServiceFactory.class) {
                if (_instance == null) {
                    _instance = new PayServiceFactory();
                }
            }
        }
        return _instance;
    }

    private PayServiceFactory() {
    }

    IPayService getPayService(Context context, String channel) {
        IPayService payService = gPayServiceMap.get(channel);
        if (payService != null) {
            return payService;
        }
        // 按渠道名加载 com.pritatix.sdk.pay.<渠道>.<渠道>Service
        String capitalized = channel.substring(0, 1).toUpperCase() + channel.substring(1);
        // For channel "alipay" this gives "com.pritatix.sdk.pay.alipay.AlipayService". An empty or
        // null channel throws in the line above, outside the try block, instead of returning null.
        String className = "com.pritatix.sdk.pay." + channel.toLowerCase() + "." + capitalized + "Service";

        Class<?> targetClz;
        try {
            targetClz = Class.forName(className);
            @SuppressWarnings("unchecked")
            Constructor<? extends IPayService> constructor = (Constructor<? extends IPayService>) targetClz.getConstructor(Context.class);
            payService = constructor.newInstance(context);
            // Only successful constructions are cached, so a channel that failed is tried again on
            // the next call.
            gPayServiceMap.put(channel, payService);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return payService;
    }

    IChannelPayService getChannelPayService(Context context) {
        String className = "com.pritatix.sdk.pay.channelpay.ChannelpayService";
        Class<?> targetClz;
        try {
            if (mChannelPayService != null) {
                return mChannelPayService;
            }
            targetClz = Class.forName(className);
            @SuppressWarnings("unchecked")
            Constructor<? extends IChannelPayService> constructor = (Constructor<? extends IChannelPayService>) targetClz.getConstructor(Context.class);
            // A failed load leaves the field null, so the next call tries again.
            mChannelPayService = constructor.newInstance(context);
            return mChannelPayService;
        } catch (Exception e) {
        }
        return null;
    }
}
