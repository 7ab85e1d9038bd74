/*
 * Declares shared constants: one intent action string, alarm, request-code and notification ids,
 * and a minimum version code value.
 */
package com.altato.autotranslation;

public interface Constants {
	/**
	 * Interface fields are implicitly public static final, so these modifiers change nothing.
	 */
	public final static String ACTION_SERVICE_RESTART = "android.intent.action.SERVICE_RESTART";
	public final static int ALARM_ID_IS_SERVICE_RESTART_ONE_SHOT = 538247425;
	public final static int REQUEST_CODE_IS_MANUAL_TRANSLATION = 538247937;
	public final static int REQUEST_CODE_IS_APPLICATION_SETTING = 538247938;
	public final static int NOTIFICATION_ID_IS_FOREGROUND = 538247681;
	public final static int NOTIFICATION_ID_IS_STATE = 538247682;
	public final static int GMS_ADMOB_AVAILABLE_VERSON_CODE = 9;
}
