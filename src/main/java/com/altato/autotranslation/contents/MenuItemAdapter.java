/*
 * Renders each MenuItem as a row of the settings dialog, inflating the menu_item layout or reusing
 * the recycled view. The row shows the title and description from the MENU constant, followed by a
 * checkbox, bracketed text or nothing, depending on the item's value.
 */
package com.altato.autotranslation.contents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altato.autotranslation.R;

import java.util.List;
import java.util.Locale;

public class MenuItemAdapter extends ArrayAdapter<MenuItem> {

	private Context context;
	private List<MenuItem> items;

	public List<MenuItem> getItems() {

		return items;
	}

	public MenuItemAdapter(Context _context, List<MenuItem> _items) {

		// Resource id 0 is never used for inflation, because getView builds every row itself.
		super(_context, 0, _items);
		this.context = _context;
		this.items = _items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// A recycled row is reused only when one is passed in; otherwise a fresh one is inflated.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.menu_item, null);
		}

		MenuItem menuItem = items.get(position);

		// xml
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
		CheckBox chkSetting = (CheckBox) view.findViewById(R.id.chkSetting);
		TextView txtSetting = (TextView) view.findViewById(R.id.txtSetting);

		// set menu item
		txtTitle.setText(menuItem.menu.getTitle(context));
		txtDescription.setText(menuItem.menu.getDescription(context));

		// set settings
		if (menuItem.value != null) {

			// Visibility is set on both widgets in every branch because a recycled view may still
			// carry the state of another row.
			if (menuItem.value instanceof Boolean) {
				chkSetting.setChecked((Boolean) menuItem.value);
				chkSetting.setVisibility(View.VISIBLE);
				txtSetting.setVisibility(View.GONE);
			}
			else {
				// A non-Boolean value is cast to String, e.g. "English" is shown as "[English]"; a
				// null Locale means the format is applied without localization.
				txtSetting.setText(String.format((Locale) null, "[%s]", (String) menuItem.value));
				chkSetting.setVisibility(View.GONE);
				txtSetting.setVisibility(View.VISIBLE);
			}
		}
		else {
			chkSetting.setVisibility(View.GONE);
			txtSetting.setVisibility(View.GONE);
		}

		return view;
	}
}
