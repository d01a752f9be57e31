package com.pritatix.unity;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Relays each SDK result string unchanged to a fixed method on the Unity object "PritatixSdk";
 * those Unity-side names must match exactly.
 */
public class PritatixCallback implements IPritaTixCallback {

	@Override
	public void loginCallBack(String log_result) {
		UnityPlayer.UnitySendMessage("PritatixSdk", "LoginCallBack", log_result);
	}

	@Override
	public void loginOutCallBack(String log_result) {
		// The SDK method is named loginOut, but the Unity receiver is LogoutCallBack.
		UnityPlayer.UnitySendMessage("PritatixSdk", "LogoutCallBack", log_result);

	}

	@Override
	public void payCallBack(String log_result) {
		UnityPlayer.UnitySendMessage("PritatixSdk", "PayCallBack", log_result);
	}

	@Override
	public void quitCallBack(String log_result) {
		UnityPlayer.UnitySendMessage("PritatixSdk", "QuitCallBack", log_result);
	}

}
