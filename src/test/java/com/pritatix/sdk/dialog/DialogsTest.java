/*
 * Robolectric tests of the dialog layer, each starting from a new Activity, default properties and
 * an emptied DialogStack. They check three things: only the stack's top dialog is visible and
 * popping brings back the one beneath; either alert button fires the listener with its own code
 * and closes the dialog; and the time-left tip shows the user's destroy tip text. idle() drains
 * the main looper after every action, so work posted by show or dismiss has run before each
 * assertion.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** DialogStack over the SDK's CustomScaleDialog-based dialogs, CustomAlertDialog's buttons, and the time-left tip. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PropertiesUtil.defaultProperties(activity);
        // DialogStack is a process-wide singleton, so it is cleared here to stop dialogs pushed by
        // an earlier test from showing up in this one.
        DialogStack.getInstance().clear();
    }

    @Test
    public void stackShowsOnlyTheTopAndBringsBackTheOneBelow() {
        DialogStack stack = DialogStack.getInstance();
        CommonScaleDialog a = titled("A");
        CommonScaleDialog b = titled("B");
        stack.push(a, activity);
        idle();
        stack.push(b, activity);
        idle();
        // Pushing B hides A instead of leaving both on screen.
        assertEquals("[B]", visibleTitles().toString());

        // pop hands back the removed top dialog and shows the one below it again.
        assertEquals(b, stack.pop(activity));
        idle();
        assertEquals("[A]", visibleTitles().toString());

        stack.push(b, activity);
        idle();
        stack.clear();
        idle();
        assertEquals("[]", visibleTitles().toString());
        // After clear, pop on the empty stack returns null instead of throwing.
        assertEquals(null, stack.pop(activity));
    }

    @Test
    public void alertDialogDismissesOnEitherButton() {
        final List<Integer> clicked = new ArrayList<>();
        DialogInterface.OnClickListener listener = (dialog, which) -> clicked.add(which);
        // A new dialog is built for each button, because a click closes the dialog it was made on.
        for (String button : new String[]{"btn_positive", "btn_negative"}) {
            Dialog dialog = new CustomAlertDialog(activity).setTitle("t").setMessage("m")
                    .setPositiveButton("ok", listener).setNegativeButton("no", listener).create();
            dialog.show();
            idle();
            dialog.findViewById(ResUtil.getId(activity, button)).performClick();
            idle();
            assertFalse(button, dialog.isShowing());
        }
        // The shared listener received which as BUTTON_POSITIVE (-1) and then BUTTON_NEGATIVE
        // (-2), in the order the buttons were clicked.
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + ", " + DialogInterface.BUTTON_NEGATIVE + "]", clicked.toString());
    }

    @Test
    public void timeLeftTipShowsADestroyTipOfFewerThanSevenCharacters() {
        UserBean user = new UserBean();
        user.setDestroyTip("账号注销中");
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createTimeLeftTipDialog(activity, user), activity);
        idle();
        // The five-character tip is shown unchanged in text_tip2.
        assertEquals("账号注销中", ((TextView) ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(activity, "text_tip2"))).getText().toString());
    }

    private CommonScaleDialog titled(String title) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setLtTitle(title);
        dialog.setSubContentView("lt_common_text_tip", true);
        return dialog;
    }

    private List<String> visibleTitles() {
        List<String> titles = new ArrayList<>();
        // A dialog shown more than once can appear in the shown list repeatedly, so a
        // LinkedHashSet drops repeats while keeping show order. isShowing then filters out the
        // hidden ones.
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) {
                titles.add(((TextView) dialog.findViewById(ResUtil.getId(activity, "lt_common_title"))).getText().toString());
            }
        }
        return titles;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
