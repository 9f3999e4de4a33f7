/*
 * Holder that the caller fills and CGameAlertDialog reads once, when it shows a type 1 toast.
 */
package com.CGameDialog;

/**
 * A toast: its text, its length (Toast.LENGTH_SHORT or LENGTH_LONG) and its place on screen
 * (0 the default, 1 top, 2 bottom, 3 center).
 */
public class ToastParam {
	public String mMessage;
	public int mDuration;
	public int mShowPos;
}
