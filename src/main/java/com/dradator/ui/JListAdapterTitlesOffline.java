/*
 * Shows saved books as item_offline rows, reading each book's local file to fill title, author,
 * summary and time. A remove button deletes the file and its row. The constructor requires a
 * JOfflineBooksListActivity and keeps its own activity and inflater fields, which hide the base
 * class's fields within this class. setEditable only stores a flag; the button shows or hides when
 * rows are next bound.
 */
package com.dradator.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dradator.bookreader.gsh.JOfflineBooksListActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.websearch.JItemInf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class JListAdapterTitlesOffline extends JListAdapterBase {
    
    public JListAdapterTitlesOffline(Context context) {
        super(context);
        activity = (JOfflineBooksListActivity) context;
        inflater = activity.getLayoutInflater();
        isEditable = false;
    }

    private JOfflineBooksListActivity activity;
    private LayoutInflater inflater;
    private boolean isEditable;
    private final int nSummaryLength = 50;
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.item_offline, parent, false);
        }
        
        final JItemInf item = getItem(position);
        
        Button btnRemove = (Button)itemView.findViewById(R.id.btn_remove_file);
        if(btnRemove != null) {
        	
        	// A new listener is set on each bind, so it holds the position of this bind. The row
        	// is removed only when the file existed and was found as a regular file.
        	btnRemove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String szFile = (String)item.getData("local_path");
					if(szFile != null) {
						
						File file = new File(szFile);
						if(file.isFile()) {
							file.delete();
							// notifyDataSetChanged rebinds the rows, whose positions after the
							// removed one have moved down by one.
							deleteItem(position);
							notifyDataSetChanged();
						}
					}
				}
			});
        	
        	btnRemove.setVisibility(isEditable? View.VISIBLE : View.INVISIBLE);
        }
        
        // set text info
        TextView tvTitle = (TextView) itemView.findViewById(R.id.item_title);
        TextView tvAuther = (TextView) itemView.findViewById(R.id.item_auther);
        TextView tvUpdateTime = (TextView) itemView.findViewById(R.id.item_update_time);
        TextView tvSummary = (TextView) itemView.findViewById(R.id.item_summary);

        tvTitle.setText((String) item.getData("title"));
        String szFile = (String)item.getData("local_path");

        BufferedReader bufferedReader = null;
        try {

			File file=new File(szFile);
			if(file.isFile()){
				FileInputStream fis=new FileInputStream(file);
				bufferedReader=new BufferedReader(new InputStreamReader(fis,"utf-8"));
				// first line is the title, second line holds the author
				tvTitle.setText(bufferedReader.readLine());
				String szLine = bufferedReader.readLine();
				// An empty or one-line file ends here and falls to the error labels in the catch.
				if(szLine == null) {
					bufferedReader.close();
					throw new IOException("file size = 0");
				} 
				
				StringBuilder szSummary = new StringBuilder();
				
				// Example: a second line '作者：abc' yields 'abc' once the two marker characters and
				// any ASCII or full-width colon are removed and the text trimmed. A line without
				// the marker gets the anonymous label and starts the summary instead.
				int nIndex = szLine.indexOf("作者");
				if(nIndex >= 0) {
					String szAuthor = szLine.substring(nIndex+2).replace(":", "").replace("：", "");
					tvAuther.setText(szAuthor.trim());			
				} else {
					tvAuther.setText("匿名");
					szSummary.append(szLine);
				}

				// At most one further line is appended, and only while the summary is under 50
				// characters. Otherwise the loop reads on to the end of the file without
				// appending.
				while((szLine=bufferedReader.readLine())!=null){
					if(szSummary.length() < nSummaryLength) {	
						szSummary.append(szLine.replace("\n", ""));
						break;
					} 
				}
				
				// Full-width spaces become two ASCII spaces before the ends are trimmed.
				tvSummary.setText(szSummary.toString().replace("　", "  ").trim());
				tvUpdateTime.setText(DateFormat.format("yy-MM-dd kk:mm:ss", file.lastModified()));


				bufferedReader.close();
			}

        } catch (IOException e) {
			Log.e("FIL_MESSAGE", "reader local file error: " + e.toString());
			tvTitle.setText("[错误] 文件已损坏，无法读取。");
			tvAuther.setText("未知");
			tvUpdateTime.setText("未知");
			tvSummary.setText("未知");
		} finally {
			// Also after a read error.
			if(bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Log.e("FIL_MESSAGE", "close local file error: " + e.toString());
				}
			}
		}
        return itemView;
    }

    public void setEditable(boolean isEdit) {
        isEditable = isEdit;
    }

}
