package com.pritatix.unity;

import com.pritatix.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: does Unity's part (and the player's taps) and no more. Not run by the test command.
 * Each step of -Dcalls (steps joined by a newline) is one of:
 *   Method arg1|arg2...   a public method of AppActivity, as Unity calls it (Login, Pay {...}, GetProperties game)
 *   agree | click ID | type ID TEXT | wait MS   what the player does on the SDK's top window
 *   fill ITEM TEXT   type TEXT into the input (et_content) of the row ITEM, e.g. fill item_password abc123
 *   tap ID [ROW]   click ID on the top window, a page the SDK started (PayActivity) included; ROW: that row of the list ID
 *   sms ITEM PHONE   fill ITEM with the last SMS code the stand-in backend sent to PHONE (as the player reads the phone)
 * A page that AppActivity starts for a result is followed as Android would: it runs, and its result goes back.
 * Every UnitySendMessage is printed; a PNG of the top window is written after each step to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void run() throws Exception {
		UnityHost host = new UnityHost().start(true);
		File dir = new File(System.getProperty("start.dir", "target/start"));
		String calls = System.getProperty("calls", "");
		int n = 0;
		host.screenshot(new File(dir, String.format("%02d-start.png", n++)));
		for (String step : calls.split("\n")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("== " + step);
			// 玩家两步之间过了一会儿（应用的时钟也走，BaseUtil.isFastClick 才不会把下一步当连点）
			host.pass(1000);
			String[] parts = step.split(" ", 2);
			String rest = parts.length > 1 ? parts[1] : "";
			try {
				if ("agree".equals(parts[0])) {
					host.agree();
				} else if ("click".equals(parts[0])) {
					host.click(rest);
				} else if ("type".equals(parts[0])) {
					String[] typed = rest.split(" ", 2);
					host.type(typed[0], typed.length > 1 ? typed[1] : "");
				} else if ("fill".equals(parts[0])) {
					String[] typed = rest.split(" ", 2);
					host.fill(typed[0], typed.length > 1 ? typed[1] : "");
				} else if ("sms".equals(parts[0])) {
					String[] typed = rest.split(" ", 2);
					host.fill(typed[0], BackendServer.lastCode(typed[1]));
				} else if ("tap".equals(parts[0])) {
					String[] tapped = rest.split(" ");
					if (tapped.length > 1) {
						host.press(tapped[0], Integer.parseInt(tapped[1]));
					} else {
						host.press(tapped[0]);
					}
				} else if ("wait".equals(parts[0])) {
					long end = System.currentTimeMillis() + Long.parseLong(rest);
					while (System.currentTimeMillis() < end) {
						host.idle();
					}
				} else {
					Object result = host.callTyped(parts[0], rest.isEmpty() ? new String[0] : rest.split("\\|", -1));
					if (result != null) {
						System.out.println("returned: " + result);
					}
				}
			} catch (Exception e) {
				System.out.println("failed: " + e);
			}
			host.idle();
			host.follow();
			File png = host.snap(new File(dir, String.format("%02d-%s.png", n++, parts[0])));
			System.out.println("png: " + png.getPath());
		}
	}
}
