/*
 * Pairs a kind of menu entry with its current setting value. Each MENU constant carries two string
 * resource ids: index 0 holds the title and index 1 the description, and both are resolved through
 * a Context when a row is drawn.
 */
package com.altato.autotranslation.contents;

import android.content.Context;

import com.altato.autotranslation.R;

public class MenuItem {

	public enum MENU {
		CLIPBOARD_AUTO_TRANSLATION(new int[] { R.string.clipboard_auto_translation, R.string.clipboard_auto_translation_message }),
		AUTO_TRANSLATION_DEFAULT_LANGUAGE(new int[] { R.string.auto_translation_default_language, R.string.auto_translation_default_language_message }),
		MANUAL_TRANSLATION(new int[] { R.string.manual_translation, R.string.manual_translation_message }),
		USE_YOUR_CLIENT(new int[] { R.string.use_your_client, R.string.use_your_client_message }),
		CHANGE_YOUR_CLIENT(new int[] { R.string.change_your_client, R.string.change_your_client_message }),
		SERVICE_STATUS_NOTIFY(new int[] { R.string.service_status_notify, R.string.service_status_notify_message }),
		/**
		 * Both ids here are the same resource, so this entry's title and description show the same
		 * text.
		 */
		PRIVACY_POLICY(new int[] { R.string.privacy_policy, R.string.privacy_policy });

		private final int[] values;

		private MENU(int[] values) {

			this.values = values;
		}

		public String getTitle(Context context) {

			return context.getString(values[0]);
		}

		public String getDescription(Context context) {

			return context.getString(values[1]);
		}
	}

	public MENU menu;
	/**
	 * MenuItemAdapter draws a Boolean as a checkbox and any other non-null value as bracketed
	 * text; null means no setting widget is shown.
	 */
	public Object value;

	public MenuItem(MENU menu, Object value) {

		this.menu = menu;
		this.value = value;
	}

}
