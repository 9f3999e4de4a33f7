/*
 * Receives the SMS purchase SDK callbacks, updates MMPurchase's init flag and error toasts, and
 * forwards each event to an optional IPurchase listener.
 */
package com.GarreRen.IAP.MM;

import com.GarreRen.Telephony.SimCardInfo;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

public class IAPListener implements OnSMSPurchaseListener {
	private IPurchase mListener = null;
	
	public IAPListener(){
		mListener = null;
	}
	
	public IAPListener(IPurchase listener){
		mListener = listener;
	}
	
	@Override
	public void onInitFinish(int code) {
		// With code 1000 the SDK is marked initialised; any other code still counts as initialised
		// when SimCardInfo reports IsMobile.
		if(code == 1000){
			MMPurchase.Instance().SDKInit(true);
		}else{
			// On a China Mobile SIM the SDK is still treated as initialized
			if(SimCardInfo.Instance().IsMobile()){
				MMPurchase.Instance().SDKInit(true);
			}else{
				MMPurchase.Instance().SDKInit(false);
			}
		}
		
		// Must follow SDKInit, so that a parked order is placed only after the flag is set.
		MMPurchase.Instance().onInitFinish();

		if(null != mListener){
			mListener.OnInitFinish(code);
		}
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		String paycode = null;
		String tradeID = null;
		
		// Paycode and TradeID are read only for 1001; for any other code the listener receives
		// nulls.
		if(code == 1001){
			if(null != arg1){
				paycode = (String) arg1.get("Paycode");
				tradeID = (String) arg1.get("TradeID");
			}
		}else{
			MMPurchase.Instance().ProcessBillingError(code);
		}
		
		if(null != mListener){
			mListener.onBillingFinish(code, paycode,tradeID);
		}
	}
}
