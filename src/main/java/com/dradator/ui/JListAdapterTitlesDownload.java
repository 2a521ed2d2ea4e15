/*
 * Adapts chapter entries, each with a title and file_name, to item_download rows and can queue
 * every entry with WebDownloadEngine. updateFileInfo looks for file_name under szLocalDirPath and
 * shows its size and time when present. A download_status value, when set, replaces the default
 * status label. The map key serves as the row position and as the task id given to addTask.
 */
package com.dradator.ui;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradator.book.downloadengine.WebDownloadEngine;
import com.dradator.bookreader.libs.R;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.WebSearchEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Items are kept in a HashMap keyed by an insertion counter. deleteItem moves the later keys down
 * one, so the keys stay the row positions 0 to count-1, and clearAllItem resets the counter.
 */
public class JListAdapterTitlesDownload extends BaseAdapter {

    private LayoutInflater inflater;
    private String szLocalDirPath;
    
    private Activity activity;
    private int position_idx;

    /**
     * Keys run from 0 to position_idx-1 with no gaps; getItem returns null for any other position.
     */
    HashMap<Integer, JItemInf> mapList = new HashMap<Integer, JItemInf>();
    
    public JListAdapterTitlesDownload(Context context, String szLocalDirPath) {
        activity = (Activity) context;
        position_idx = 0;
        inflater = activity.getLayoutInflater();
        this.szLocalDirPath = szLocalDirPath;
        
    }

    
    
    /**
     * Each entry becomes one task whose id is its key and whose URL comes from
     * searchEngine.contentUrl for szDir and the entry's file_name; szDir and the file name are
     * passed along as well.
     */
    public void downloadAllTask(String szDir, WebSearchEngine searchEngine) {

        WebDownloadEngine downloadEngine = WebDownloadEngine.instance();
        
        Set<Integer> keys = mapList.keySet();

        for (Iterator<Integer> i = keys.iterator(); i.hasNext();) {
            int position = i.next();
            String szFile = (String) mapList.get(position).getData("file_name");
            downloadEngine.addTask(position, searchEngine.contentUrl(szDir, szFile), szDir, szFile);
        }
            
    }

    public void addItem(JItemInf item) {
        mapList.put(position_idx ++, item);
    }

    public Object getData(int position, String key) {
        return mapList.get(position).getData(key);
    }
    
    public void setData(int position, String key, Object value) {
        mapList.get(position).setData(key, value);
    }
    
    /**
     * Example: keys 0 to 3 with position_idx 4; deleting 1 removes key 1, moves 2 to 1 and 3 to 2,
     * and leaves position_idx at 3. An absent key changes nothing.
     */
    public void deleteItem(int position) {
        if (mapList.remove(position) != null) {
            for (int i = position + 1; i < position_idx; i++) {
                mapList.put(i - 1, mapList.remove(i));
            }
            position_idx--;
        }
    }
    
    public void clearAllItem() {
        mapList.clear();
        position_idx = 0;
    }
    
    public int getCount() {
        return mapList.size();
    }

    public Object getItem(int position) {
        return mapList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.item_download, parent, false);
        }
        updateFileInfo(itemView, position);

        return itemView;
    }

    /**
     * Public so a caller can refresh one row view in place; getView also uses it for every bind.
     */
    public void updateFileInfo(View itemView, int position) {
        if(itemView == null) return;
        
        JItemInf item = (JItemInf)getItem(position);
        
        TextView txView = (TextView) itemView.findViewById(R.id.item_title);
        txView.setText((String) item.getData("title"));
        String szFileName = szLocalDirPath + "/" + item.getData("file_name");
        File file = new File(szFileName);
        
        TextView tvStatus = (TextView) itemView.findViewById(R.id.item_download_status);
        TextView tvFileSize = (TextView) itemView.findViewById(R.id.item_file_size);
        TextView tvUpdateTime = (TextView) itemView.findViewById(R.id.item_update_time);
        // When set, this value takes precedence over the default labels in both branches below.
        String szStatus = (String) item.getData("download_status");
        
        if(file.isFile()) {
            // Size uses 1000 bytes per K at a width of six: a 2048-byte file shows ' 2.048 K'.
            tvFileSize.setText(String.format("%6.3f", file.length()/1000.) + " K");
            tvUpdateTime.setText(DateFormat.format("yy-MM-dd kk:mm:ss", file.lastModified()));
            if(szStatus != null) {
            	tvStatus.setText(szStatus);
            } else {
            	tvStatus.setText("已下载");
            }
        } else {
            tvFileSize.setText("未知");
            tvUpdateTime.setText("未知");
            if(szStatus != null) {
            	tvStatus.setText(szStatus);
            } else {
            	tvStatus.setText("未下载");
            }
        }
    }

}
