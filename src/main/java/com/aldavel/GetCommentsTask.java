/*
 * Downloads the comments of the product whose id is params[0] and shows them in the comment grid
 * of FragmentProductComments. The background step builds a new fragment.comments list from the
 * reply's item elements. onPostExecute then puts a fresh CommentAdapter over that list on the
 * static grid, so nothing new shows until the whole reply is parsed.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavel.adapter.CommentAdapter;
import com.aldavel.entity.ContentInfo;
import com.aldavel.network.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class GetCommentsTask extends AsyncTask<String, Integer, Integer> {
    final FragmentProductComments fragment;

    GetCommentsTask(FragmentProductComments fragment) {
        this.fragment = fragment;
    }

    protected Integer doInBackground(String... params) {
        try {
            // A new list is filled, so the grid's adapter keeps the shown one until onPostExecute; a
            // failed fetch leaves the new one empty or partly filled.
            fragment.comments = new ArrayList();
            Map<String, String> getParams = new HashMap();
            getParams.put("id", "GetComments");
            getParams.put("FilmID", params[0]);
            NodeList nl = WebService.getResponse(getParams).getElementsByTagName("item");
            for (int i = 0; i < nl.getLength(); i++) {
                // Each tag fills the field of its name (Comment the text). InsertCommentTask fills
                // the same fields.
                ContentInfo comment = new ContentInfo();
                Element element = (Element) nl.item(i);
                // Every item must contain all six tags. A missing one makes item(0) null, the next
                // getChildNodes throws and the loop stops, keeping the comments already added. An
                // empty tag only leaves that field unset.
                NodeList tag = element.getElementsByTagName("ID").item(0).getChildNodes();
                if (tag.item(0) != null) {
                    comment.setId(tag.item(0).getNodeValue().toString());
                }
                tag = element.getElementsByTagName("UserID").item(0).getChildNodes();
                if (tag.item(0) != null) {
                    comment.setUserId(tag.item(0).getNodeValue().toString());
                }
                tag = element.getElementsByTagName("FilmID").item(0).getChildNodes();
                if (tag.item(0) != null) {
                    comment.setFilmId(tag.item(0).getNodeValue().toString());
                }
                tag = element.getElementsByTagName("Comment").item(0).getChildNodes();
                if (tag.item(0) != null) {
                    comment.setText(tag.item(0).getNodeValue().toString());
                }
                tag = element.getElementsByTagName("UserName").item(0).getChildNodes();
                if (tag.item(0) != null) {
                    comment.setUserName(tag.item(0).getNodeValue().toString());
                }
                tag = element.getElementsByTagName("CreateDate").item(0).getChildNodes();
                if (tag.item(0) != null) {
                    comment.setCreateDate(tag.item(0).getNodeValue().toString());
                }
                fragment.comments.add(comment);
            }
            return Integer.valueOf(1);
        } catch (Exception e) {
            // The error is only logged. Both paths return 1, so the result never tells success
            // from failure, and onPostExecute shows what was parsed.
            Log.d("mua", getClass().getSimpleName() + " asyncGetComments doInBackground error : " + e.toString());
            return Integer.valueOf(1);
        }
    }

    protected void onPostExecute(Integer result) {
        // Skipped when the fragment has left its activity, since the adapter needs that activity
        // as its context.
        if (this.fragment.getActivity() != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
            // adapter and commentGrid are static fields, so whichever task finishes last sets what
            // is shown.
            FragmentProductComments.adapter = new CommentAdapter(this.fragment.getActivity(), 0, this.fragment.comments);
            FragmentProductComments.commentGrid.setAdapter(FragmentProductComments.adapter);
            FragmentProductComments.adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
