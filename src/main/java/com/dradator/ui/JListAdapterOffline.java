/*
 * Fills item_list_download rows for offline books from JItemInf fields and the local download
 * folder. The icon comes from JImageView.setImageSource, named by the 'img' value and fetched from
 * searchEngine.imageUrl of it. The title, num and pub values fill text views. The 'dir' value
 * names a folder under WebDownloadEngine.DOWNLOAD_PATH whose chapter count and modification date
 * are shown, or a zero count and a fixed label when the folder does not exist.
 */
package com.dradator.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.book.downloadengine.WebDownloadEngine;
import com.dradator.bookreader.libs.R;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.WebSearchEngine;

import java.io.File;
import java.io.FilenameFilter;

public class JListAdapterOffline extends JListAdapterBase {

    public JListAdapterOffline(Context context, WebSearchEngine searchEngine) {
        super(context);
        this.searchEngine = searchEngine;
    }

    private WebSearchEngine searchEngine;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.item_list_download, parent, false);
        }
        JItemInf item = getItem(position);
        
        String szImageUrl = searchEngine.imageUrl((String) item.getData("img"));
        JImageView imageView = (JImageView) itemView.findViewById(R.id.ivIcon);
        // Every bind, recycled views included, starts a new load and bumps the view's counter, so
        // an icon still loading for a former row never appears in this one.
        imageView.setImageSource((String) item.getData("img"), szImageUrl);
        
        TextView txView = (TextView) itemView.findViewById(R.id.tvTitle);
        txView.setText((String) item.getData("title"));
        
        TextView txView1 = (TextView) itemView.findViewById(R.id.tvTotalNum);
        txView1.setText((String) item.getData("num"));
        
        TextView txView2 = (TextView) itemView.findViewById(R.id.tvPub);
        txView2.setText((String) item.getData("pub"));
        
        File dir = new File(WebDownloadEngine.DOWNLOAD_PATH, (String) item.getData("dir"));
        if(dir.isDirectory()) {
            // count downloaded chapter files, skipping the index files
            File []files = dir.listFiles(new FilenameFilter() {
                
                @Override
                public boolean accept(File dir, String filename) {
                    // Matches names ending in txt or TXT, with or without a dot: 12.txt and 5.TXT
                    // count, while 0.txt and list.txt are skipped in any letter case.
                    if((filename.endsWith("txt") || filename.endsWith("TXT")) && 
                       !filename.equalsIgnoreCase("0.txt") && !filename.equalsIgnoreCase("list.txt")) return true;
                    return false;
                }
            });
            TextView txView3 = (TextView) itemView.findViewById(R.id.tvDownloadNum);
            txView3.setText(String.valueOf(files.length));
            
            TextView txView4 = (TextView) itemView.findViewById(R.id.tvDownloadDate);
            // The date is the folder's own modification time, shown as year-month-day.
            txView4.setText(DateFormat.format("yyyy-MM-dd", dir.lastModified()));
        } else {
            ((TextView) itemView.findViewById(R.id.tvDownloadNum)).setText("0");
            
            ((TextView) itemView.findViewById(R.id.tvDownloadDate)).setText("尚未下载  ");
        }

        return itemView;
    }

}
