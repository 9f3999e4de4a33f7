// Stand-in for the SMS purchase SDK, a billing service: it sends no SMS and never answers paid.
// Init answers 1000 with a ready SIM and 1105 (SIM error) without; every order answers 1213 (SMS error).
package mm.sms.purchasesdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SMSPurchase {
	private static final String TAG = "SMSPurchase";
	private static SMSPurchase mInstance = null;

	public static SMSPurchase getInstance() {
		if (mInstance == null) {
			mInstance = new SMSPurchase();
		}
		return mInstance;
	}

	/**
	 * Only logs the app ID and keeps nothing here, whereas the SDK needs both the ID and the key
	 * for its later init and orders.
	 */
	public void setAppInfo(String appId, String appKey) {
		Log.i(TAG, "setAppInfo(" + appId + ")");
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		listener.onInitFinish(tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1000 : 1105);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String deviceId) {
		Log.i(TAG, "smsOrder(" + paycode + ", " + deviceId + ")");
		listener.onBillingFinish(1213, null);
	}
}
