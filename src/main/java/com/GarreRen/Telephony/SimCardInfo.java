/*
 * Wraps the TelephonyManager fetched in StartUp, which must run before any other method because
 * each one reads mTelephony. IsMobile tells whether the operator's MCC+MNC code starts with one of
 * MOBILE_CODES.
 */
package com.GarreRen.Telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Lazily created process-wide singleton reading the SIM card through the TelephonyManager.
 */
public class SimCardInfo {
	// MCC+MNC codes of China Mobile
	private static final String[] MOBILE_CODES = {"46000", "46002", "46004", "46007", "46008"};

	private static SimCardInfo mInstance = null;
	private TelephonyManager mTelephony = null;

	public static SimCardInfo Instance() {
		if (mInstance == null) {
			mInstance = new SimCardInfo();
		}
		return mInstance;
	}

	public void StartUp(Context context) {
		mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * True only in SIM_STATE_READY. An absent, locked or unknown SIM gives false.
	 */
	public boolean IsSIM() {
		return mTelephony.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public String GetSubscriberId() {
		return mTelephony.getSubscriberId();
	}

	public String GetDeviceId() {
		return mTelephony.getDeviceId();
	}

	/**
	 * Reads the operator from the SIM, or from the IMSI's first five digits when the SIM gives none.
	 */
	public boolean IsMobile() {
		String code = mTelephony.getSimOperator();
		if (code == null || code.isEmpty())
			code = GetSubscriberId();
		if (code == null)
			return false;
		// The prefix match lets a full IMSI pass. For example, 460021234567890 starts with 46002
		// and matches, while 460011234567890 matches no code.
		for (String mobile : MOBILE_CODES) {
			if (code.startsWith(mobile))
				return true;
		}
		return false;
	}
}
