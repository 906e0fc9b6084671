/*
 * Feeds the drawer's expandable list from a list of TreeNode objects. Each entry is a group, and
 * each node's children are its child rows. Position 0 uses a separate user layout. Every row
 * stores its layout id in its tag, so a recycled view is reused only for rows of the same layout.
 */
package com.aldavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.aldavel.R;
import com.aldavel.entity.Settings2;
import com.aldavel.entity.TreeNode;

import java.util.List;

/**
 * Drawer's menu: one group row per TreeNode of the list, one child row per child node (the help
 * pages). Each row shows the node's name.
 */
public class MenuAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List items;

	public MenuAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose children list is empty has no child rows and cannot expand.
		return getGroup(groupPosition).getChildren().size();
	}

	@Override
	public TreeNode getGroup(int groupPosition) {
		return (TreeNode) items.get(groupPosition);
	}

	@Override
	public TreeNode getChild(int groupPosition, int childPosition) {
		return (TreeNode) getGroup(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only within their group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (groupPosition > 0) {
			return row(R.layout.drawer_list_item, getGroup(groupPosition), convertView, parent);
		}
		// The user's row offers linking a Facebook account (Drawer's "facebook_merge") while none is linked.
		View view = row(R.layout.drawer_list_user_item, getGroup(groupPosition), convertView, parent);
		// Settings2 is read on each bind, so the button changes only when the list redraws.
		view.findViewById(R.id.buttonFacebookMerge).setVisibility(Settings2.userId != null
				&& (Settings2.facebookId == null || Settings2.facebookId.equals("0")) ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(R.layout.drawer_list_child_item, getChild(groupPosition, childPosition), convertView, parent);
	}

	private View row(int layout, TreeNode node, View convertView, ViewGroup parent) {
		View view = convertView;
		// The tag holds the layout the view was inflated from. For example, a recycled user row
		// offered for a plain row is replaced.
		if (view == null || (Integer) view.getTag() != layout) {
			view = LayoutInflater.from(context).inflate(layout, parent, false);
			view.setTag(layout);
		}
		((TextView) view.findViewById(R.id.textViewMenuItem)).setText(node.getName());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every help-page row can be selected, so its taps reach the list's child click listener.
		return true;
	}
}
