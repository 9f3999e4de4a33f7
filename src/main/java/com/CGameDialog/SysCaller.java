/*
 * Opens a link in a viewing app through the context held by CGameAlertDialog, so RegisterContext
 * must have run first.
 */
package com.CGameDialog;

import android.content.Intent;
import android.net.Uri;

/**
 * System actions started from the context registered with CGameAlertDialog.
 */
public class SysCaller {
	public static void OpenWebSite(String webSite) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webSite));
		CGameAlertDialog.Instance().mContext.startActivity(intent);
	}
}
