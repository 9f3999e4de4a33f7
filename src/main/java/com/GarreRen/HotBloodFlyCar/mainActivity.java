/*
 * Bridges a Unity game to Android. Unity calls this activity's public methods to show dialogs and
 * toasts, open a site, read the SIM subscriber id or start a purchase. Every result goes back to
 * Unity through UnityPlayer.UnitySendMessage to the COMMUNICATE object. onCreate must register the
 * activity with CGameAlertDialog and MMPurchase before any of these calls, because both singletons
 * keep the context it supplies. Dialog button presses, edits and choices return through the
 * ICGameAlertDialogCallBack methods, and purchase results through the IPurchase methods; each
 * becomes a named Unity message.
 */
package com.GarreRen.HotBloodFlyCar;

import android.os.Bundle;
import android.view.KeyEvent;

import com.GarreRen.IAP.MM.IPurchase;
import com.GarreRen.IAP.MM.MMPurchase;
import com.GarreRen.Telephony.SimCardInfo;
import com.CGameDialog.AlertDialogParam;
import com.CGameDialog.CGameAlertDialog;
import com.CGameDialog.EditDialogParam;
import com.CGameDialog.ICGameAlertDialogCallBack;
import com.CGameDialog.SingleChoiceParam;
import com.CGameDialog.SysCaller;
import com.CGameDialog.ToastParam;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class mainActivity extends UnityPlayerActivity implements ICGameAlertDialogCallBack,IPurchase  {
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage call made from this class.
	 */
	private final String COMMUNICATE="UiCommunicator";

	//移动的APPID和APPKEY
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		CGameAlertDialog.Instance().RegisterContext(this);
		CGameAlertDialog.Instance().RegisterCallBack(this);

		// RegisterContext must come before SetAppInfo, which reads the stored context to load the
		// channel id and start MobileAgent.
		MMPurchase.Instance().RegisterContext(this);
		MMPurchase.Instance().SetAppInfo(APPID,APPKEY);
	}

	public void ShowToast(String content,int duration,int showPos){
		ToastParam arg = new ToastParam();
		arg.mMessage = content;
		arg.mDuration = duration;
		arg.mShowPos = showPos;
		CGameAlertDialog.Instance().CallDialog(1, arg);
	}
	
	public void OpenWebSite(String webSite){
		SysCaller.OpenWebSite(webSite);
	}
	
	public void ShowSysDialog(String title,String message,String okName,String cancelName){
		AlertDialogParam arg = new AlertDialogParam();
		arg.mTitle = title;
		arg.mMessage = message;
		arg.mOKText = okName;
		arg.mCancelText = cancelName;
		CGameAlertDialog.Instance().CallDialog(0, arg);
	}
	
	public void ShowEditDialog(String title,String defaultText){
		EditDialogParam arg = new EditDialogParam();
		arg.mTitle = title;
		arg.mDefaultText = defaultText;
		CGameAlertDialog.Instance().CallDialog(6, arg);
	}
	
	public void ShowWarningDialog(String titleName, String messageContent){
		AlertDialogParam arg = new AlertDialogParam();
		arg.mTitle = titleName;
		arg.mMessage = messageContent;
		CGameAlertDialog.Instance().CallDialog(2, arg);
	}
	
	public void ShowAlertDialog(String titleName, String messageContent, String ok){
		AlertDialogParam arg = new AlertDialogParam();
		arg.mTitle = titleName;
		arg.mMessage = messageContent;
		arg.mOKText = ok;
		CGameAlertDialog.Instance().CallDialog(4, arg);
	}
	
	public void ShowSingleChoiceDialog(String titleName,String[] items){
		SingleChoiceParam so = new SingleChoiceParam(titleName, items);
		CGameAlertDialog.Instance().CallDialog(3, so);
	}
	
	public void Order(String orderCode){
		// Before the SDK is initialised, the pay code is parked and Init is started.
		// IAPListener.onInitFinish later calls MMPurchase.onInitFinish, which places the parked
		// order once the flag is set. If Init returns early because the context is null, no
		// callback comes and the code stays parked.
		if(!MMPurchase.Instance().IsSDKInit()){
			MMPurchase.Instance().SetInitOrder(orderCode);
			MMPurchase.Instance().Init(this);
		}else{
			MMPurchase.Instance().order(orderCode);
		}
	}
	
	public void CancelProcessDialog(){
		CGameAlertDialog.Instance().CancelProcessDialog();
	}
	
	public void ShowProcessDialog(){
		CGameAlertDialog.Instance().CallDialog(5, "");
	}
	
	public void GetSimCardSubscriberId(){
		// Unity always gets a SetIMSICode message, and an empty string means no SIM was detected.
		if(!SimCardInfo.Instance().IsSIM()){
			UnityPlayer.UnitySendMessage(COMMUNICATE, "SetIMSICode", "");
		}else{
			UnityPlayer.UnitySendMessage(COMMUNICATE, "SetIMSICode", SimCardInfo.Instance().GetSubscriberId());
		}
	}

	public void WarningInitException(){
		MMPurchase.Instance().WarningInitException();
	}
	
	@Override
	public void OnCancelClick(int which) {
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidCancelBack","");
	}

	@Override
	public void OnOKClick(int which) {
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidOKBack","");
	}

	@Override
	public void OnSingleChoiceChange(int which) {
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidSingleChoiceBack",Integer.toString(which));
	}
	
	protected void onResume() {
		super.onResume();
		MMPurchase.Instance().onResume(this);
		UnityPlayer.UnitySendMessage(COMMUNICATE, "OnProcessResume","");
	}
	
	protected void onPause() {
		super.onPause();
		MMPurchase.Instance().onPause(this);
		UnityPlayer.UnitySendMessage(COMMUNICATE, "OnProcessPause","");
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {  
		// Only the key-down of Back is consumed and reported to Unity as BACK; the matching key-up
		// and all other keys go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN  
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			UnityPlayer.UnitySendMessage(COMMUNICATE, "OnSystemKeyPress","BACK");
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void OnInitFinish(int code) {
		// This checks the flag, not code. IAPListener may mark the SDK as initialised even when
		// code is not 1000, and in that case Unity gets no message here.
		if(!MMPurchase.Instance().IsSDKInit()){
			WarningInitException();
			UnityPlayer.UnitySendMessage(COMMUNICATE, "SDKInitFailed","");
		}
	}

	@Override
	public void onBillingFinish(int code, String Paycode,String TradeID) {
		// Unity always receives paycode@tradeId. On any code other than 1001 both parts are
		// blanked, so a 1001 with A and B sends A@B and any other code sends just @.
		if(1001 != code){
			Paycode = ""; TradeID = "";
		}
		String tmp = Paycode+"@"+TradeID;
		UnityPlayer.UnitySendMessage(COMMUNICATE, "OnBillingFinish",tmp);
	}

	@Override
	public void OnEditChange(String content) {
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidEditBack",content);
	}
}
