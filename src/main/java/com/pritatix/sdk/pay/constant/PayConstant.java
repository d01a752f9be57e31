package com.pritatix.sdk.pay.constant;

/**
 * Holds the cache file name, the relative endpoint paths and the interface keys used for paying.
 */
public class PayConstant {

	/**
	 * 缓存文件名称
	 */
	public final static String FILE_NAME = "payWay_data";
	
	/**
	 * 支付接口  地址
	 */
	public static final String PRITATIX_PAY_ORDER ="/pay/create_order";

	/**
	 * 支付号
	 */
	public static final String PRITATIX_PAY_LOGIN = "/terrace/drm_charge!getDrmChargeNo.action";
	
	/**
	 * 支付 接口编号
	 */
	public static final String PAY_ORDER_API = "payOrder";
	/**
	 * PAY_ORDER_API pairs with PRITATIX_PAY_ORDER and PAY_LOGIN_API with PRITATIX_PAY_LOGIN.
	 */
	public static final String PAY_LOGIN_API = "payLogin";


}
