package com.pritatix.unity;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Relays each SDK result string unchanged to a fixed method on the Unity object "PritatixSdk";
 * those Unity-side names must match exactly.
 */
public class PritatixCallback implements IPritaTixCallback {

	@Override
	public void loginCallBack(String result) {
		UnityPlayer.UnitySendMessage("PritatixSdk", "LoginCallBack", result);
	}

	@Override
	public void loginOutCallBack(String result) {
		// The SDK method is named loginOut, but the Unity receiver is LogoutCallBack.
		UnityPlayer.UnitySendMessage("PritatixSdk", "LogoutCallBack", result);

	}

	@Override
	public void payCallBack(String result) {
		UnityPlayer.UnitySendMessage("PritatixSdk", "PayCallBack", result);
	}

	@Override
	public void quitCallBack(String result) {
		UnityPlayer.UnitySendMessage("PritatixSdk", "QuitCallBack", result);
	}

}
