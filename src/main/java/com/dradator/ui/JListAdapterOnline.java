/*
 * Fills item_list_online rows with an icon and three text fields from each JItemInf. The icon goes
 * through JImageView.setImageSource, named by the 'img' value and fetched from
 * searchEngine.imageUrl of that value. Title, num and pub are set as text, and no local folder is
 * read.
 */
package com.dradator.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.bookreader.libs.R;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.WebSearchEngine;

public class JListAdapterOnline extends JListAdapterBase {

	public JListAdapterOnline(Context context, WebSearchEngine searchEngine) {
		super(context);
        this.searchEngine = searchEngine;
	}

	private WebSearchEngine searchEngine;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View itemView = convertView;
	    if (itemView == null) {
	    	itemView = inflater.inflate(R.layout.item_list_online, parent, false);
	    }
	    JItemInf item = getItem(position);

	    String szImageUrl = searchEngine.imageUrl((String) item.getData("img"));
	    JImageView imageView = (JImageView) itemView.findViewById(R.id.item_icon);
	    // Rebinding a recycled view starts a new load, so an icon still loading for the former row
	    // is dropped.
	    imageView.setImageSource((String) item.getData("img"), szImageUrl);
	    
	    TextView txView = (TextView) itemView.findViewById(R.id.item_title);
	    txView.setText((String) item.getData("title"));
	    
	    TextView txView1 = (TextView) itemView.findViewById(R.id.item_num);
	    txView1.setText((String) item.getData("num"));
	    
	    TextView txView2 = (TextView) itemView.findViewById(R.id.item_pub);
	    txView2.setText((String) item.getData("pub"));
	    
	    return itemView;
	}

}
