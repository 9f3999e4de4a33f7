/*
 * Wraps the SMS purchase SDK and MobileAgent statistics behind one lazily created instance.
 * RegisterContext stores the context that SetAppInfo, Init and the order handler rely on, so it
 * has to come first. SetAppInfo then loads the channel id from the bundled mmiap.xml and starts
 * MobileAgent. Init hands an IAPListener to the SDK, and its init callback sets mSDKInit and
 * replays any order parked with SetInitOrder. order() posts to mHandler, which checks the flag
 * before calling smsOrder, and failure codes become toasts through CGameAlertDialog.
 */
package com.GarreRen.IAP.MM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.GarreRen.Telephony.SimCardInfo;
import com.CGameDialog.CGameAlertDialog;
import com.CGameDialog.ToastParam;
import com.chinaMobile.MobileAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.sms.purchasesdk.SMSPurchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MMPurchase {
	public static final String UNKNOW_ERROR = "未知错误!";
	public static final String SMS_ERROR_MESSAGE = "短信功能异常，请确认设备能否发送短信！";
	public static final String SMS_TIMEOUT_MESSAGE = "短信发送超时，请稍候重试！";
	public static final String SIM_ERROR_MESSAGE = "SIM卡数据异常，请检查SIM卡情况！";
	public static final String UNKNOW_SOURCES = "谢谢您的支持，请从官方下载该应用！";
	private static final String CHANNEL_FILE = "mmiap.xml";

	private static MMPurchase mInstance = null;
	public SMSPurchase purchase;
	private IAPListener mListener;

	private String APP_ID;
	private String APP_KEY;
	private String channelID;

	/**
	 * Set only through SDKInit, which is called from IAPListener.onInitFinish; the order paths
	 * check it.
	 */
	private boolean mSDKInit = false;
	private Context mContext = null;

	public static final int ORDER_ITEM = 1;
	public static final int LOOK_FOR_INIT_STATE = 0;

	/**
	 * Holds one pending pay code waiting for init. A later SetInitOrder replaces it, and
	 * onInitFinish clears it after use.
	 */
	private String mInitOrder = null;
	
	public static MMPurchase Instance() {
		if (mInstance == null) {
			mInstance = new MMPurchase();
		}
		return mInstance;
	}

	public void SetAppInfo(String appId, String appKey) {
		APP_ID = appId;
		APP_KEY = appKey;
		try{
			// If mmiap.xml is missing, getResFileContent returns null and getBytes throws, so the
			// fallback channel MobileMarket is used. An XML parse error instead returns null
			// without throwing.
			channelID = LoadChannelID(mContext);
		}catch(Exception e){
			channelID = "MobileMarket";
		}
		MobileAgent.init(mContext, APP_ID, channelID);
	}

	public void RegisterContext(Context context) {
		mContext = context;
		SimCardInfo.Instance().StartUp(context);
	}

	public void SDKInit(boolean init) {
		mSDKInit = init;
	}

	public boolean IsSDKInit() {
		return mSDKInit;
	}

	public void UnRegisterContext() {
		mContext = null;
	}
	
	public void SetInitOrder(String order){
		mInitOrder = order;
	}
	
	public void onInitFinish(){
		if(IsSDKInit() && mInitOrder != null){
			order(mInitOrder);
			mInitOrder = null;
		}
	}

	public void Init(IPurchase listner) {
		// Without a registered context nothing is started and no init callback will arrive.
		if (null == mContext)
			return;

		mListener = new IAPListener(listner);

		// 第一步：加载计费SDK; 直接返回SMSPurchase实例;
		purchase = SMSPurchase.getInstance();
		if (null == purchase) {
			Log.e("Missing", "SMS null");
			return;
		}

		// 第二步：设置应用， 设置APPID和APPKEY;
		try {
			purchase.setAppInfo(APP_ID, APP_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 第三步：设置计费回调并初始化;
		try {
			purchase.smsInit(mContext, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void order(String code) {
		// The message is obtained with LOOK_FOR_INIT_STATE, but its what is then overwritten, so
		// order() always posts ORDER_ITEM.
		Message msg = mHandler.obtainMessage(LOOK_FOR_INIT_STATE);
		msg.what = ORDER_ITEM;
		msg.obj = code;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ORDER_ITEM:
				// order() is public, so the flag is checked here as well; without this check,
				// purchase could still be null.
				if (!IsSDKInit()) {
					WarningInitException();
					return;
				}
				try {
					purchase.smsOrder(mContext, (String) msg.obj, mListener,
							SimCardInfo.Instance().GetDeviceId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case LOOK_FOR_INIT_STATE:
				if (!IsSDKInit())
					WarningInitException();
				break;

			default:
				break;
			}
		}
	};

	public void ProcessBillingError(int code) {
		ToastParam tp = new ToastParam();
		// Example: code 1105 shows SIM_ERROR_MESSAGE and 1210 shows UNKNOW_SOURCES, while an
		// unlisted code such as 1300 returns without any toast.
		tp.mShowPos = 3;

		switch (code) {
		case 1105:
			tp.mMessage = SIM_ERROR_MESSAGE;
			break;
		case 1204:
		case 1209:
		case 1210:
		case 1211:
		case 1212:
			tp.mMessage = UNKNOW_SOURCES;
			break;
		case 1213:
			tp.mMessage = SMS_ERROR_MESSAGE;
			break;
		case 1214:
			tp.mMessage = SMS_TIMEOUT_MESSAGE;
			break;
		default:
			return;
		}

		CGameAlertDialog.Instance().CallDialog(1, tp);
	}

	public void WarningInitException() {
		ToastParam tp = new ToastParam();
		tp.mMessage = SIM_ERROR_MESSAGE;
		tp.mShowPos = 3;
		
		CGameAlertDialog.Instance().CallDialog(1, tp);
	}
	
	public void onResume(Context context) {
		MobileAgent.onResume(context);
	}

	public void onPause(Context context) {
		MobileAgent.onPause(context);
	}

	private String getResFileContent(String name, Context context) {
        ClassLoader classloader = context.getClass().getClassLoader();
        // Looks the name up as a class-path resource through the context class's class loader.
        InputStream inputstream = classloader

                .getResourceAsStream(name);
        if (inputstream == null)
            return null;
        StringBuilder stringbuilder = new StringBuilder();
        BufferedReader bufferedreader = new BufferedReader(
                new InputStreamReader(inputstream));
        try {
            // Lines are appended without line breaks. Null is returned when the resource is
            // missing or reading fails.
            while (bufferedreader.ready()) {
                String line = bufferedreader.readLine();
     
                stringbuilder.append(line);
            }
            bufferedreader.close();
            return stringbuilder.toString();

        } catch (IOException e) {
            
        }
        return null;
    }
    
    // Reads the channel id from the <channel> tag of the bundled channel file
    private String LoadChannelID(Context context) {
    	// Returns the cached id, so only the first successful load reads the file.
    	if(channelID != null)
    		return channelID;
    	
		String channleStr = getResFileContent(CHANNEL_FILE,context);
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			byte[] data = channleStr.getBytes();

			ByteArrayInputStream bais = new ByteArrayInputStream(data);

			parser.setInput(bais, "utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Each channel tag overwrites channelID, so the last one in the file wins.
					if ("channel".equals(tagName)) {
						channelID = parser.nextText();
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			channelID = null;
			return null;
		}
		
		return channelID;
	}
}
