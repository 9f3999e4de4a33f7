/*
 * Drives mainActivity's Unity-facing methods in order under Robolectric. After each call it prints
 * which dialog or toast is showing and which messages the Unity stub logged. show must follow each
 * call: it idles the main looper so posted dialogs appear, then clears the log and toast records
 * so each printout holds only that call's effects. Nothing is asserted, so the test fails only if
 * a call throws.
 */
package com.GarreRen.HotBloodFlyCar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's example, run alone: does Unity's part against the started activity and prints what
 * showed on screen and what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	private static AlertDialog show(String call) {
		// Dialogs and toasts are posted to the main looper. Without idling, the latest dialog
		// would still be the previous call's.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(call);
		// The latest dialog can be an earlier, already dismissed one, hence the isShowing check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("  screen: " + dialog.getClass().getSimpleName() + " " + shadowOf(dialog).getTitle());
		if (ShadowToast.getLatestToast() != null)
			System.out.println("  screen: toast " + ShadowToast.getTextOfLatestToast());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("  Unity got " + item.msg);
		// Without clearing, every later printout would repeat the earlier messages and toasts.
		ShadowLog.clear();
		ShadowToast.reset();
		return dialog;
	}

	@Test
	public void run() {
		ActivityController<mainActivity> controller = Robolectric.buildActivity(mainActivity.class).setup();
		mainActivity unity = controller.get();
		show("start");
		unity.ShowToast("Race won!", 1, 3);
		show("ShowToast");
		unity.OpenWebSite("http://localhost/");
		// OpenWebSite starts the activity directly rather than through the looper, so the intent
		// can be read without show.
		System.out.println("OpenWebSite\n  screen: browser for " + shadowOf(unity).getNextStartedActivity().getData());
		unity.ShowSysDialog("Quit", "Leave the race?", "Yes", "No");
		show("ShowSysDialog").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		show("  click No");
		unity.ShowAlertDialog("Tip", "Hold to boost", "OK");
		show("ShowAlertDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		show("  click OK");
		unity.ShowWarningDialog("Warning", "Low fuel");
		show("ShowWarningDialog").dismiss();
		unity.ShowSingleChoiceDialog("Car", new String[] {"Red", "Blue"});
		shadowOf(show("ShowSingleChoiceDialog")).clickOnItem(1);
		show("  pick Blue");
		unity.ShowEditDialog("Name", "Player");
		AlertDialog edit = show("ShowEditDialog");
		((EditText) shadowOf(edit).getView()).setText("Ann");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		show("  type Ann, click OK");
		unity.ShowProcessDialog();
		show("ShowProcessDialog");
		unity.CancelProcessDialog();
		show("CancelProcessDialog");
		unity.Order("30000000000001");
		show("Order");
		unity.GetSimCardSubscriberId();
		show("GetSimCardSubscriberId");
		controller.pause().resume();
		show("pause, resume");
		unity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		show("back key");
	}
}
