/*
 * Keeps list rows as JItemInf objects in an ArrayList and serves them by position, leaving getView
 * to subclasses. Every member that reads or changes the list is synchronized, so these calls
 * serialize on the adapter's lock.
 */
package com.dradator.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dradator.websearch.JItemInf;

import java.util.ArrayList;

public abstract class JListAdapterBase extends BaseAdapter{

    protected LayoutInflater inflater;
    
    protected int position_idx;
    protected Activity activity;
    
    private ArrayList<JItemInf> listItems = new ArrayList<JItemInf>();
    
    public JListAdapterBase(Context context) {
    	activity = (Activity) context;
    	position_idx = 0;
    	inflater = activity.getLayoutInflater();
    }
    
    public synchronized void addItem(JItemInf item) {
    	listItems.add(item);
    }

    public synchronized Object getData(int position, String key) {
    	return listItems.get(position).getData(key);
    }
    
    /**
     * Later rows shift down one position; an index outside 0 to count-1 throws
     * IndexOutOfBoundsException, as in getItem and getData.
     */
    public synchronized void deleteItem(int position) {
    	listItems.remove(position);
    }
    
    public synchronized void clearAllItem() {
    	listItems.clear();
    }
    
    public synchronized int getCount() {
    	return listItems.size();
    }

    public synchronized JItemInf getItem(int position) {
    	return listItems.get(position);
    }
    
	@Override
	public long getItemId(int position) {
		return position;
	}
}
