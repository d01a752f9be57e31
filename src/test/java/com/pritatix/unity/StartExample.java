package com.pritatix.unity;

import android.widget.AdapterView;

import com.pritatix.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The start: does Unity's part (and the player's taps) and no more. Not run by the test command.
 * Each step of -Dcalls (steps joined by a newline) is one of:
 *   Method arg1|arg2...   a public method of AppActivity, as Unity calls it (Login, Pay {...}, GetProperties game)
 *   agree | click ID | type ID TEXT | wait MS   what the player does on the SDK's top window
 *   fill ITEM TEXT   type TEXT into the input (et_content) of the row ITEM, e.g. fill item_password abc123
 *   tap ID [ROW]   click ID on the top window, a page the SDK started (PayActivity) included; ROW: that row of the list ID
 *   sms ITEM PHONE   fill ITEM with the last SMS code the stand-in backend sent to PHONE (as the player reads the phone)
 *   operator METHOD a|b   what the vendor's operator does on the stand-in backend (a static BackendServer method,
 *                    e.g. operator addUser alice01|abc12345); its result is printed
 *   paste ID   type the last operator result into ID (e.g. an activation code the operator issued)
 *   pop LIST ROW [CHILD]   in the showing drop-down list LIST (e.g. lv_user): click row ROW, or the CHILD in it (user_del)
 * A page that AppActivity starts for a result is followed as Android would: it runs, and its result goes back.
 * Every UnitySendMessage is printed; a PNG of the top window is written after each step to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	/**
	 * Runs only when started on its own with -Dcalls; with no steps it writes just the start PNG.
	 */
	@Test
	public void run() throws Exception {
		// true grants PERMISSIONS up front, so no permission prompt stands in front of the SDK's
		// windows.
		UnityHost host = new UnityHost().start(true);
		File dir = new File(System.getProperty("start.dir", "target/start"));
		String calls = System.getProperty("calls", "");
		int n = 0;
		int toasts = 0;
		String pasted = null;
		// Picture 00 is the state before any step; each step then takes the next number, e.g.
		// 01-Login.png.
		host.screenshot(new File(dir, String.format("%02d-start.png", n++)));
		// An empty -Dcalls splits into one empty string, which the check below skips.
		for (String step : calls.split("\n")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("== " + step);
			// 玩家两步之间过了一会儿（应用的时钟也走，BaseUtil.isFastClick 才不会把下一步当连点）
			host.pass(1000);
			// Only the first space splits, so the rest of a step, like the TEXT of type or fill,
			// may hold spaces.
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
				} else if ("operator".equals(parts[0])) {
					String[] op = rest.split(" ", 2);
					// The limit -1 keeps trailing empty arguments, so "a|" gives two arguments,
					// the second "".
					pasted = operator(op[0], op.length > 1 ? op[1].split("\\|", -1) : new String[0]);
					System.out.println("operator: " + op[0] + " -> " + pasted);
				} else if ("paste".equals(parts[0])) {
					host.type(rest, pasted);
				} else if ("pop".equals(parts[0])) {
					String[] popped = rest.split(" ");
					AdapterView<?> list = host.popList(popped[0]);
					// Rows are listed first so the output shows which index ROW picks.
					for (int i = 0; i < list.getCount(); i++) {
						System.out.println("popup row " + i + ": " + list.getItemAtPosition(i));
					}
					host.popPress(popped[0], Integer.parseInt(popped[1]), popped.length > 2 ? popped[2] : null);
				} else if ("tap".equals(parts[0])) {
					String[] tapped = rest.split(" ");
					if (tapped.length > 1) {
						host.press(tapped[0], Integer.parseInt(tapped[1]));
					} else {
						host.press(tapped[0]);
					}
				} else if ("wait".equals(parts[0])) {
					// Wall clock, not the looper clock; each idle() already sleeps about 600 ms,
					// so a wait can run that much longer.
					long end = System.currentTimeMillis() + Long.parseLong(rest);
					while (System.currentTimeMillis() < end) {
						host.idle();
					}
				} else {
					// Any other first word is taken as an AppActivity method; arguments split on
					// "|" as for operator.
					Object result = host.callTyped(parts[0], rest.isEmpty() ? new String[0] : rest.split("\\|", -1));
					if (result != null) {
						System.out.println("returned: " + result);
					}
				}
			} catch (Exception e) {
				// A failed step is only printed; the run goes on, and the following, toast check
				// and picture still happen.
				System.out.println("failed: " + e);
			}
			host.idle();
			// Follows after every step, so a page the step started is built, and a finished page
			// hands its result back.
			host.follow();
			// 玩家看到的提示（Toast 不在窗口截图里）
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			File png = host.snap(new File(dir, String.format("%02d-%s.png", n++, parts[0])));
			System.out.println("png: " + png.getPath());
		}
	}

	/** BackendServer 的静态方法，参数按其类型从文字转换（文字 null 为 null，如没有密码的账号） */
	private static String operator(String name, String[] args) throws Exception {
		// The first public method with this name and argument count is used.
		for (Method m : BackendServer.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(name) && types.length == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					// Only int and boolean are converted; the text "null" becomes null, and any
					// other text is passed as a String.
					values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i])
							: types[i] == boolean.class ? (Object) Boolean.parseBoolean(args[i])
							: "null".equals(args[i]) ? null : args[i];
				}
				// A void method or a null result gives the text "null", which a later paste then
				// types.
				return String.valueOf(m.invoke(null, values));
			}
		}
		throw new NoSuchMethodException(name + "/" + args.length);
	}
}
