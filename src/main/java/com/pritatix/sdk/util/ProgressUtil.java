/*
 * Shows and dismisses modal progress dialogs for an Activity through four static slots, so each
 * slot holds at most one dialog app-wide. ppd is shared by the two ProgressDialog show overloads,
 * pd by the CustomProgressDialog show and showTip, and the pay and WeChat-pay tips each have their
 * own slot and dismiss method. Every show call first checks isDestroyed and then does nothing
 * while its slot's dialog is still showing, so a second call does not change the visible message.
 * dismiss() clears both ppd and pd, but leaves the two pay slots alone.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;

import com.pritatix.sdk.view.CustomProgressDialog;

public class ProgressUtil {
	
	/**
	 * Values meant for the gravity argument of show(Activity, int, String, OnCancelListener),
	 * placing the dialog window at the top or bottom of the screen.
	 */
	static public int TOP = Gravity.TOP;
	static public int BOTTOM = Gravity.BOTTOM;
	
	/**
	 * pd is written by both show(Activity, String, OnCancelListener) and showTip, so the two
	 * cannot be visible together and dismiss() closes whichever is active.
	 */
	static private CustomProgressDialog pd;
	static private ProgressDialog ppd;
	static private CustomProgressDialog pd_payTip;
	static private CustomProgressDialog pd_wechatPay;
	
	static public void show(Activity activity, String title, String message, 
			DialogInterface.OnCancelListener listener)
	{
		if (isDestroyed(activity))
		{
			return;
		}
		// A dialog that was dismissed or cancelled without going through dismiss() is still
		// referenced but not showing, so it is replaced here by a new one.
		if (ppd==null || !ppd.isShowing())
		{
			ppd = new ProgressDialog(activity);
			ppd.setOwnerActivity(activity);
			ppd.setTitle(title);
			ppd.setMessage(message);
			ppd.setCancelable(true);
			ppd.setOnCancelListener(listener);
			ppd.show();
		}
	}
	static public void show(Activity activity, int gravity, String message, 
			DialogInterface.OnCancelListener listener)
	{
		if (isDestroyed(activity))
		{
			return;
		}
		if (ppd==null || !ppd.isShowing())
		{
			// The style is looked up by resource name at runtime, so the host app must define a
			// style named CustomDialog.
			int styleCustomDialog = ResUtil.getResId(activity, "style", "CustomDialog");
			ppd = new ProgressDialog(activity,styleCustomDialog);
			ppd.setOwnerActivity(activity);
			ppd.setMessage(message);
			ppd.setCancelable(true);
			// The window exists once the dialog is constructed, so gravity can be set before
			// show(); TOP or BOTTOM from this class are typical values.
			ppd.getWindow().setGravity(gravity);
			ppd.setOnCancelListener(listener);
			ppd.show();
		}
	}
	static public void show(Activity activity, String message, 
			DialogInterface.OnCancelListener listener)
	{
		if (isDestroyed(activity))
		{
			return;
		}
		if (pd==null || !pd.isShowing())
		{
			pd = new CustomProgressDialog(activity);
			pd.setOwnerActivity(activity);
			pd.setMessage(message);
			pd.setCancelable(true);
			pd.setOnCancelListener(listener);
			pd.show();
		}
	}
	static public void showTip(Activity activity, String message){
		
		if (isDestroyed(activity)){
			return;
		}
		// Unlike show, neither the back key nor an outside touch can close this dialog, so the
		// caller must end it with dismiss().
		if (pd==null || !pd.isShowing()){
			pd = new CustomProgressDialog(activity);
			pd.setOwnerActivity(activity);
			pd.setMessage(message);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
	}
	static public void dismiss()
	{
		if (ppd != null)
		{
			// The dialog is only dismissed while its owner Activity is alive, but the reference is
			// always cleared, so the next show call builds a fresh dialog.
			if (ppd.isShowing() && !isDestroyed(ppd.getOwnerActivity()))
			{
				ppd.dismiss();
			}
			ppd = null;
		}
		if (pd != null)
		{
			if (pd.isShowing() && !isDestroyed(pd.getOwnerActivity()))
			{
				pd.dismiss();
			}
			pd = null;
		}
	}
	/**
	 * 支付网络请求进度条
	 */
	static public void showPayTip(Activity activity, String message){
		if (isDestroyed(activity)){
			return;
		}
		
		if (pd_payTip == null || !pd_payTip.isShowing()){
			pd_payTip = new CustomProgressDialog(activity);
			pd_payTip.setOwnerActivity(activity);
			pd_payTip.setMessage(message);
			pd_payTip.setCancelable(false);
			pd_payTip.setCanceledOnTouchOutside(false);
			pd_payTip.show();
		}
	}
	static public void dismissPayTip(){
		if (pd_payTip != null){
			if (pd_payTip.isShowing() && !isDestroyed(pd_payTip.getOwnerActivity())){
				pd_payTip.dismiss();
			}
			pd_payTip = null;
		}
	}
	/**
	 * 微信支付网络请求进度条
	 */
	static public void showWechatPayTip(Activity activity, String message, DialogInterface.OnCancelListener listen){
		if (isDestroyed(activity)){
			return;
		}
		
		if (pd_wechatPay == null || !pd_wechatPay.isShowing()){
			pd_wechatPay = new CustomProgressDialog(activity);
			pd_wechatPay.setOwnerActivity(activity);
			pd_wechatPay.setMessage(message);
			pd_wechatPay.setCancelable(true);
			pd_wechatPay.setCanceledOnTouchOutside(false);
			pd_wechatPay.show();
			// The back key cancels this dialog and triggers the listener; an outside touch does
			// not.
			pd_wechatPay.setOnCancelListener(listen);
		}
	}
	static public void dismissWechatPayTip(){
		if (pd_wechatPay != null){
			if (pd_wechatPay.isShowing() && !isDestroyed(pd_wechatPay.getOwnerActivity())){
				pd_wechatPay.dismiss();
			}
			pd_wechatPay = null;
		}
	}
	/**
	 * 判读当前Activity是否被销毁
	 *
	 * @param activity
	 * @return
	 *         true 当前Activity已经被销毁 or 正在finishing
	 *         false 当前Activity正常状态
	 */
	public static boolean isDestroyed(Activity activity)
	{
		// A null Activity counts as destroyed, which is why dismiss calls can pass
		// getOwnerActivity() without a null check.
		if(null == activity || activity.isFinishing())
		{
			return true;
		}
		// Activity.isDestroyed() exists only from API 17, so on older devices only the finishing
		// check applies.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			return activity.isDestroyed();
		}
		return false;
	}
}
