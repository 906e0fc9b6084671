/*
 * Lists a product's comments and lets a user with a userId add one. onCreateView stores the
 * activity and the grid in static fields, then starts GetCommentsTask with the product id. The
 * static showComments later builds a CommentAdapter over a given list using those fields.
 * Submitting goes through CommentSubmitListener on the input's editor action.
 */
package com.aldavel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.aldavel.adapter.CommentAdapter;
import com.aldavel.entity.Product;
import com.aldavel.entity.Settings2;

import java.util.ArrayList;
import java.util.List;

public class FragmentProductComments extends Fragment {
	ProgressBar progressBar;
	EditText commentInput;
	Product product;
	static GridView commentGrid;
	static CommentAdapter adapter;
	static Activity activity;
	List comments = new ArrayList();
	
	/**
	 * Static so it can be called without a fragment reference; it uses the activity and grid
	 * stored by the most recently created view, and hits a null field if no view has been created
	 * yet.
	 */
	public static void showComments(List comments) {
		adapter = new CommentAdapter(activity, 0, comments);
		commentGrid.setAdapter(adapter);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_product_comment_list, container, false);
		activity = getActivity();
		product = getArguments().getParcelable("Product");
		commentInput = (EditText) v.findViewById(R.id.editTextComment);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		commentGrid = (GridView) v.findViewById(R.id.gridViewCommenttList);
		commentInput.clearFocus();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
		// With no userId the input is hidden, though the submit listener below is still attached.
		if(Settings2.userId == null) {
			commentInput.setVisibility(View.GONE);
		}
		commentInput.setOnEditorActionListener(new CommentSubmitListener(this, imm));
		new GetCommentsTask(this).execute(product.getProductId());
    	return v;
    }	
}
