/*
 * Callbacks for the SDK's init result code and for a billing result that carries the order's
 * paycode and trade ID.
 */
package com.GarreRen.IAP.MM;

/**
 * Receives the SMS purchase SDK's results once MMPurchase has taken them in.
 */
public interface IPurchase {
	public void OnInitFinish(int code);

	public void onBillingFinish(int code, String Paycode, String TradeID);
}
