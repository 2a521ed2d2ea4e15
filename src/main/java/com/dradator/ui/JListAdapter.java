/*
 * Shows one row per item of the base adapter's data, inflating item_search and filling its
 * item_title with the item's "title".
 */
package com.dradator.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.bookreader.libs.R;

/**
 * Plain list adapter: each row shows the item's "title".
 */
public class JListAdapter extends JListAdapterBase {

	public JListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View itemView = convertView;
	    if (itemView == null) {
	    	itemView = inflater.inflate(R.layout.item_search, parent, false);
	    }
	    TextView txView = (TextView) itemView.findViewById(R.id.item_title);
	    // The title must be a String or null, or this cast throws.
	    txView.setText((String) getData(position, "title"));
	    return itemView;
	}
}
