/*
 * Called from dialog listeners on the UI thread. For buttons, which is the button constant: -1 for
 * OK and -2 for Cancel.
 */
package com.CGameDialog;

/**
 * Told what the user did in a dialog shown by CGameAlertDialog.
 */
public interface ICGameAlertDialogCallBack {
	public void OnOKClick(int which);

	public void OnCancelClick(int which);

	public void OnSingleChoiceChange(int which);

	public void OnEditChange(String content);
}
