/*
 * Fills each item_apps row from one app entry's keyed data: icon, title, description, size and
 * version. It hands the icon to JImageView for background loading, and rows alternate between two
 * background selectors.
 */
package com.dradator.author.apps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.bookreader.libs.R;
import com.dradator.ui.JListAdapterBase;
import com.dradator.websearch.JItemInf;

public class JAppsListAdapter extends JListAdapterBase implements Handler.Callback {

	public JAppsListAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A recycled row is reused as is, and every field below is overwritten, so nothing from
		// its previous item stays visible.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_apps, parent, false);
		}

		JItemInf item = getItem(position);

		JImageView imageView = (JImageView) view
				.findViewById(R.id.apps_icon);
		imageView.setImageSource((String) item.getData("pname"),
				(String) item.getData("icon_url"));

		TextView txView = (TextView) view.findViewById(R.id.item_title);
		txView.setText((String) item.getData("title"));

		txView = (TextView) view.findViewById(R.id.item_desc);
		txView.setText((String) item.getData("desc"));

		txView = (TextView) view.findViewById(R.id.item_size);
		txView.setText(item.getData("size") + "MB");

		txView = (TextView) view.findViewById(R.id.item_version);
		txView.setText("ver:" + item.getData("version"));

		// Odd positions get the second selector, so rows 0, 2 and 4 share one background and rows
		// 1, 3 and 5 the other.
		if (position % 2 == 1)
			view.setBackgroundResource(R.drawable.item_apps_selector2);
		else
			view.setBackgroundResource(R.drawable.item_apps_selector);

		return view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
