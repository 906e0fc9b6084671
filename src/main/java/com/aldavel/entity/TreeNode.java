/*
 * A named tree node with a level and a selected flag. Children are added one at a time, and their
 * list is created on the first addChild.
 */
package com.aldavel.entity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class TreeNode {
	boolean selected;
	int level;
	String name;
	List children;

	public TreeNode(String name) {
		this(name, 0);
		selected = false;
	}

	public TreeNode(String name, int level) {
		this.name = name;
		this.level = level;
		selected = false;
	}

	public TreeNode(boolean selected) {
		this(null, 0);
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void addChild(TreeNode tn) {
		if (children == null) {
			children = new ArrayList();
		}
		children.add(tn);
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public List getChildren() {
		// Before any child is added, each call returns a new empty list, so adding to it does not
		// attach a child. After the first addChild it returns the live list.
		return (children == null) ? new ArrayList() : children;
	}
}
