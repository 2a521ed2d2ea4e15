/*
 * Adapts a list of group items and a parallel list of child lists to an ExpandableListView,
 * showing each item's "title" in a group or child row layout. listChild.get(g) holds the children
 * of listGroup.get(g). Both lists are held by reference, so changes the caller makes are seen on
 * the next call. Ids are plain positions.
 */
package com.dradator.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dradator.bookreader.libs.R;
import com.dradator.websearch.JItemInf;

import java.util.List;

/**
 * Groups and their children for an ExpandableListView; group and child rows show their "title".
 */
public class JExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<JItemInf> listGroup;
	private List<List<JItemInf>> listChild;

	public JExpandableListAdapter(Context context, List<JItemInf> listGroup,
			List<List<JItemInf>> listChild) {
		// The context must be an Activity; any other Context fails this cast.
		inflater = ((Activity) context).getLayoutInflater();
		this.listGroup = listGroup;
		this.listChild = listChild;
	}

	@Override
	public int getGroupCount() {
		return listGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// listChild needs an entry for every group, or this throws for groups past its end.
		return listChild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which matches hasStableIds returning false: an id changes when items
		// are inserted or removed ahead of it.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		return titleView(R.layout.item_split, (JItemInf) getGroup(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return titleView(R.layout.item_list_offline,
				(JItemInf) getChild(groupPosition, childPosition), convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Both layouts must contain an item_title TextView, and a recycled convertView is reused as it
	 * is. The title must be a String or null, or the cast throws.
	 */
	private View titleView(int nLayoutId, JItemInf item, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = inflater.inflate(nLayoutId, parent, false);
		}
		TextView txView = (TextView) itemView.findViewById(R.id.item_title);
		txView.setText((String) item.getData("title"));
		return itemView;
	}
}
