/*
 * Answers, for each remote address passed to onConnect, whether the country check yields true or
 * false. It first checks for a local database record, then asks the configured login server, and
 * the native Run and Release calls sit alongside. The answer is true for a country of CN or unKnow
 * and false for any other country. A server answer is saved locally, so later calls for the same
 * address are answered from the record, and other countries are also appended to ipCheck.txt under
 * the SDK files directory. A null or empty reply, a non-success status or any exception gives
 * true.
 */
package com.pritatix.lthook;

import android.app.Activity;
import android.util.Log;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.IpRecordDbUtil;

import org.json.JSONObject;

public class SocketHooker
{
	static
	{
		try{
			System.loadLibrary("SocketHooker");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Holder idiom: the instance is created on the first call to getInstance.
	 */
	private static class SocketHookerHolder{
		private static final SocketHooker INSTANCE = new SocketHooker();
	}

	/**
	 * Static so the static onConnect can use it, yet it is set through the instance method
	 * setContext.
	 */
	private static Activity mActivity;
	private static String TAG = "com.pritatix.sdk.ipcheck";

	public static SocketHooker getInstance() {
		return SocketHookerHolder.INSTANCE;
	}
	public void setContext(Activity activity) {
		mActivity = activity;
	}
	/**
	 * Synchronized, so concurrent calls are answered one at a time.
	 */
	public static synchronized boolean onConnect(String his_ip, String hook_ip)
	{
		
		try {
			// Any address containing this fixed text returns true before any prefix stripping or
			// lookup.
			if(his_ip.contains("203.107.41.46")) {
				return true; 
			}
			String ip = his_ip.replaceAll("::ffff:", "");
			//查询本地记录
			String localCountry = IpRecordDbUtil.defaultDB().queryIp(mActivity, ip);
			if(localCountry != null)
			{
				BaseUtil.d(TAG,"本地记录的 " + ip + ":" + localCountry);
				// The comparison ignores case, so "cn" and "UNKNOW" also give true.
				if(localCountry.equalsIgnoreCase("CN") || localCountry.equalsIgnoreCase("unKnow"))
				{
					return true;
				}else {
					return false;
				}
				
			}
			 
			//查询网络
			String serverHost = SdkConfigManager.getInstanse().getLoginUrl() + "/ip/getIpContry.do";
			String params = "ip=" + ip;
			String result = HttpUtils.get(serverHost, params);
			if(result != null && result.length() > 0) {
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				if(status.equals("success")) {
					String country = json.getString("data");
					//保存到数据库
					IpRecordDbUtil.defaultDB().saveIp(mActivity, ip, country);
					
					Log.d(TAG,"请求服务器是否为境外ip：" + country);
					if(country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("unKnow"))
					{
						return true;
					}
					
					//记录境外ip到文件
					String path = PritatixSDK.getEnv("FilesDir");
					String write = ip + "=" + country + "\n";
					// Reached only for a successful reply whose country is neither CN nor unKnow;
					// execution then falls through to the final return false.
					FileUtil.addData(path + "/ipCheck.txt", write);
				}else{
					return true;
				}
			}else{
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return false;
	}
	public static void onMessage(int type, String msg) {
		
	}

	/**
	 * Run is started from PritatixCommon.checkIp after setContext, because onConnect passes
	 * mActivity to the local record lookup.
	 */
	public static native void Run();
	public static native void Release();

}
