/*
 * Turns a dialog type and a parameter object into a toast, a progress dialog or an AlertDialog,
 * and passes button, item and text results to the registered callback. RegisterContext and
 * RegisterCallBack must run before any dialog is shown, because ShowDialog builds every view from
 * mContext and every listener calls mCallBack. CallDialog and CancelProcessDialog only post work
 * to a main-looper Handler. The dialog therefore appears later, and the caller returns at once.
 */
package com.CGameDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Lazily created process-wide singleton showing the dialogs and toasts that Unity asks for. Unity
 * calls from its own thread, so each one is shown on the UI thread. Types: 0 OK and Cancel,
 * 1 toast, 2 warning, 3 single choice, 4 OK only, 5 progress, 6 edit field.
 */
public class CGameAlertDialog {
	/**
	 * Indexed by ToastParam.mShowPos. Index 0 is never applied, so position 0 keeps the toast's
	 * default place. Position 3, for example, gives CENTER, and values out of range are ignored.
	 */
	private static final int[] SHOW_POS = {Gravity.NO_GRAVITY, Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER};

	private static CGameAlertDialog mInstance = null;
	/**
	 * Package-private because SysCaller starts activities from this context.
	 */
	Context mContext = null;
	private ICGameAlertDialogCallBack mCallBack = null;
	/**
	 * Holds only the latest progress dialog. Showing type 5 twice replaces the reference, so
	 * CancelProcessDialog then dismisses only the second one.
	 */
	private ProgressDialog mProcessDialog = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static CGameAlertDialog Instance() {
		if (mInstance == null) {
			mInstance = new CGameAlertDialog();
		}
		return mInstance;
	}

	public void RegisterContext(Context context) {
		mContext = context;
	}

	public void RegisterCallBack(ICGameAlertDialogCallBack callBack) {
		mCallBack = callBack;
	}

	public void CallDialog(final int type, final Object param) {
		mHandler.post(() -> ShowDialog(type, param));
	}

	public void CancelProcessDialog() {
		mHandler.post(() -> {
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
		});
	}

	/**
	 * Runs on the main thread. The class of param must match the type or the cast throws, except
	 * that an AlertDialogParam is checked first whatever the type is.
	 */
	private void ShowDialog(int type, Object param) {
		if (type == 1) {
			ToastParam tp = (ToastParam) param;
			Toast toast = Toast.makeText(mContext, tp.mMessage, tp.mDuration);
			if (tp.mShowPos > 0 && tp.mShowPos < SHOW_POS.length)
				toast.setGravity(SHOW_POS[tp.mShowPos], 0, 0);
			toast.show();
			return;
		}
		if (type == 5) {
			// param is the message text itself, and the dialog has no title.
			mProcessDialog = ProgressDialog.show(mContext, null, (CharSequence) param);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (param instanceof AlertDialogParam) {
			AlertDialogParam ap = (AlertDialogParam) param;
			builder.setTitle(ap.mTitle).setMessage(ap.mMessage);
			// Type 2 gets an alert icon and no buttons. Types 0 and 4 get OK, and only type 0 also
			// gets Cancel.
			if (type == 2)
				builder.setIcon(android.R.drawable.ic_dialog_alert);
			else
				builder.setPositiveButton(ap.mOKText, (dialog, which) -> mCallBack.OnOKClick(which));
			if (type == 0)
				builder.setNegativeButton(ap.mCancelText, (dialog, which) -> mCallBack.OnCancelClick(which));
		} else if (type == 3) {
			SingleChoiceParam sp = (SingleChoiceParam) param;
			// -1 starts with no item checked. A pick closes the dialog first, then reports the
			// item's index.
			builder.setTitle(sp.mTitle).setSingleChoiceItems(sp.mItems, -1, (dialog, which) -> {
				dialog.dismiss();
				mCallBack.OnSingleChoiceChange(which);
			});
		} else if (type == 6) {
			EditDialogParam ep = (EditDialogParam) param;
			final EditText edit = new EditText(mContext);
			edit.setText(ep.mDefaultText);
			builder.setTitle(ep.mTitle).setView(edit).setPositiveButton(android.R.string.ok,
					(dialog, which) -> mCallBack.OnEditChange(edit.getText().toString()));
		}
		builder.show();
	}
}
