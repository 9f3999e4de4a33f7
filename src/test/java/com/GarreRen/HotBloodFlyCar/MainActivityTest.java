/*
 * Checks mainActivity's Unity-facing methods under Robolectric through what reaches the screen and
 * what the stubs log. Unity messages are logged under the tag Unity, analytics calls under
 * MobileAgent, and SMS orders under SMSPurchase. setUp resets the shared MMPurchase instance
 * before starting a fresh activity with a ready SIM, because earlier tests change that instance.
 * The helpers idle the main looper first, since dialogs and toasts are posted rather than shown at
 * once.
 */
package com.GarreRen.HotBloodFlyCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.GarreRen.IAP.MM.IAPListener;
import com.GarreRen.IAP.MM.MMPurchase;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<mainActivity> controller;
	private mainActivity activity;
	private ShadowTelephonyManager sim;

	@Before
	public void setUp() {
		// The instance from Instance() would otherwise keep the init state and queued order left
		// by an earlier test.
		MMPurchase.Instance().SDKInit(false);
		MMPurchase.Instance().SetInitOrder(null);
		controller = Robolectric.buildActivity(mainActivity.class).setup();
		activity = controller.get();
		sim = shadowOf(activity.getSystemService(TelephonyManager.class));
		// A ready SIM is the default. Tests that need no SIM switch it to SIM_STATE_ABSENT.
		sim.setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		idle();
		// Logs accumulate over the whole test, so callers that want the newest entry use last.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static String last(String tag) {
		List<String> all = logs(tag);
		// Throws if nothing was logged under the tag, so a missing message fails as an exception.
		return all.get(all.size() - 1);
	}

	/**
	 * Builds the Unity stub's expected log line. For example, unity("AndroidEditBack", "typed")
	 * gives UiCommunicator.AndroidEditBack(typed).
	 */
	private static String unity(String method, String text) {
		return "UiCommunicator." + method + "(" + text + ")";
	}

	private static AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(int button) {
		dialog().getButton(button).performClick();
	}

	@Test
	public void startReadsChannelFileIntoMobileAgent() {
		// Expects the first MobileAgent call to end with the app ID YOUR_MM_APP_ID and the channel
		// ID 0000000001 read at start.
		assertTrue(logs("MobileAgent").get(0).endsWith(", YOUR_MM_APP_ID, 0000000001)"));
	}

	@Test
	public void channelFallsBackWithoutContext() {
		// A new MMPurchase rather than the shared one has no context. Init must then log null and
		// fall back to the channel MobileMarket.
		new MMPurchase().SetAppInfo("id", "key");
		assertEquals("init(null, id, MobileMarket)", last("MobileAgent"));
	}

	@Test
	public void showToast() {
		// Position 1 maps to Gravity.TOP through CGameAlertDialog's position table.
		activity.ShowToast("hi", Toast.LENGTH_LONG, 1);
		idle();
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void openWebSite() {
		activity.OpenWebSite("http://example.com/");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/", intent.getDataString());
	}

	@Test
	public void sysDialogButtonsReachUnity() {
		activity.ShowSysDialog("t", "m", "ok", "no");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(unity("AndroidOKBack", ""), last("Unity"));
		activity.ShowSysDialog("t", "m", "ok", "no");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(unity("AndroidCancelBack", ""), last("Unity"));
	}

	@Test
	public void alertDialogHasOnlyOK() {
		activity.ShowAlertDialog("t", "m", "ok");
		// An unset negative button still exists but is GONE, so its visibility shows there is no
		// Cancel.
		assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(unity("AndroidOKBack", ""), last("Unity"));
	}

	@Test
	public void warningDialogShows() {
		activity.ShowWarningDialog("t", "m");
		assertTrue(dialog().isShowing());
		assertEquals("t", shadowOf(dialog()).getTitle());
		assertEquals("m", shadowOf(dialog()).getMessage());
	}

	@Test
	public void singleChoiceSendsIndex() {
		activity.ShowSingleChoiceDialog("t", new String[] {"a", "b"});
		// Index 1 is the second item, b. Unity must get the index, not the text.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(unity("AndroidSingleChoiceBack", "1"), last("Unity"));
	}

	@Test
	public void editDialogSendsText() {
		activity.ShowEditDialog("t", "name");
		EditText edit = (EditText) shadowOf(dialog()).getView();
		assertEquals("name", edit.getText().toString());
		edit.setText("typed");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(unity("AndroidEditBack", "typed"), last("Unity"));
	}

	@Test
	public void processDialogShowsUntilCancelled() {
		activity.ShowProcessDialog();
		idle();
		Dialog shown = ShadowDialog.getLatestDialog();
		// Keeps the dialog object so its state can still be checked after cancelling.
		assertTrue(shown instanceof ProgressDialog && shown.isShowing());
		activity.CancelProcessDialog();
		idle();
		assertFalse(shown.isShowing());
	}

	@Test
	public void orderBeforeInitIsSentOnceAfterInit() {
		// Orders placed before the SDK reports init must each be sent once afterwards. The
		// SMSPurchase stub answers every order with 1213, so Unity gets an empty paycode and trade
		// ID joined by @, and the SMS error toast shows.
		activity.Order("30000");
		activity.Order("30001");
		List<String> orders = logs("SMSPurchase").stream().filter(l -> l.startsWith("smsOrder")).collect(Collectors.toList());
		assertEquals(2, orders.size());
		assertTrue(orders.get(0).startsWith("smsOrder(30000,") && orders.get(1).startsWith("smsOrder(30001,"));
		assertEquals(unity("OnBillingFinish", "@"), last("Unity"));
		assertEquals(MMPurchase.SMS_ERROR_MESSAGE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidOrderSendsPaycodeAndTradeID() {
		activity.Order("30000");
		idle();
		// The first order brought the SDK through init. This replacement answers 1001 with a
		// paycode and trade ID, which Unity must get joined as 30001@T1.
		MMPurchase.Instance().purchase = new SMSPurchase() {
			@Override
			public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String deviceId) {
				HashMap<String, String> result = new HashMap<>();
				result.put("Paycode", paycode);
				result.put("TradeID", "T1");
				listener.onBillingFinish(1001, result);
			}
		};
		activity.Order("30001");
		assertEquals(unity("OnBillingFinish", "30001@T1"), last("Unity"));
	}

	@Test
	public void orderWithoutSimFailsInit() {
		// Without a ready SIM the SMSPurchase stub's init answers 1105. Unity must be told init
		// failed, and no order may reach smsOrder.
		sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		activity.Order("30000");
		assertEquals(unity("SDKInitFailed", ""), last("Unity"));
		assertEquals(MMPurchase.SIM_ERROR_MESSAGE, ShadowToast.getTextOfLatestToast());
		assertFalse(logs("SMSPurchase").stream().anyMatch(l -> l.startsWith("smsOrder")));
	}

	@Test
	public void failedInitStillCountsOnChinaMobileSim() {
		// Init code 1105 still counts as done when the SIM matches a mobile code. Operator 46000
		// matches directly. With no operator the IMSI prefix decides: 46001 fails and 46002
		// passes.
		IAPListener listener = new IAPListener();
		sim.setSimOperator("46000");
		listener.onInitFinish(1105);
		assertTrue(MMPurchase.Instance().IsSDKInit());
		sim.setSimOperator("");
		sim.setSubscriberId("460011234567890");
		listener.onInitFinish(1105);
		assertFalse(MMPurchase.Instance().IsSDKInit());
		sim.setSubscriberId("460021234567890");
		listener.onInitFinish(1105);
		assertTrue(MMPurchase.Instance().IsSDKInit());
	}

	@Test
	public void billingErrorsToastOnlyKnownCodes() {
		// Each known billing code maps to its own toast text. Code 1200 is unknown and must add no
		// toast, so the count stays at 4.
		int[] codes = {1105, 1212, 1213, 1214};
		String[] texts = {MMPurchase.SIM_ERROR_MESSAGE, MMPurchase.UNKNOW_SOURCES, MMPurchase.SMS_ERROR_MESSAGE, MMPurchase.SMS_TIMEOUT_MESSAGE};
		for (int i = 0; i < codes.length; i++) {
			MMPurchase.Instance().ProcessBillingError(codes[i]);
			idle();
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
		}
		MMPurchase.Instance().ProcessBillingError(1200);
		idle();
		assertEquals(codes.length, ShadowToast.shownToastCount());
	}

	@Test
	public void subscriberIdOrEmptyWithoutSim() {
		sim.setSubscriberId("460001234567890");
		activity.GetSimCardSubscriberId();
		assertEquals(unity("SetIMSICode", "460001234567890"), last("Unity"));
		// With no ready SIM the IMSI must be sent as an empty string, even though the subscriber
		// ID is still set.
		sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		activity.GetSimCardSubscriberId();
		assertEquals(unity("SetIMSICode", ""), last("Unity"));
	}

	@Test
	public void warningInitExceptionToastsSimError() {
		activity.WarningInitException();
		idle();
		assertEquals(MMPurchase.SIM_ERROR_MESSAGE, ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void pauseAndResumeReachMobileAgentAndUnity() {
		// Each lifecycle step must reach both the analytics stub and Unity.
		controller.pause();
		assertTrue(last("MobileAgent").startsWith("onPause("));
		assertEquals(unity("OnProcessPause", ""), last("Unity"));
		controller.resume();
		assertTrue(last("MobileAgent").startsWith("onResume("));
		assertEquals(unity("OnProcessResume", ""), last("Unity"));
	}

	@Test
	public void backKeyDownIsConsumed() {
		// Back key down is consumed and reported. Back key up adds no Unity message, and KEYCODE_A
		// is not consumed and sends nothing.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(unity("OnSystemKeyPress", "BACK"), last("Unity"));
		int sent = logs("Unity").size();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(sent, logs("Unity").size());
	}
}
