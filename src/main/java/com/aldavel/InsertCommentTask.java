/*
 * Posts the comment params[0] for the fragment's product under the signed-in user from Settings2.
 * It then adds the comment to the top of the shown list without fetching the comments again. The
 * background step builds the new list, and onPostExecute hands it to
 * FragmentProductComments.showComments only while the fragment still has an activity.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.entity.ContentInfo;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class InsertCommentTask extends AsyncTask<String, Integer, Integer> {
    /**
     * insertedId, retText and retval keep the last value read, so an item with an empty tag reuses
     * the value from the item before.
     */
    String insertedId;
    final FragmentProductComments fragment;
    String retText;
    String retval;

    InsertCommentTask(FragmentProductComments fragment) {
        this.fragment = fragment;
    }

    protected Integer doInBackground(String... params) {
        try {
            Map<String, String> getParams = new HashMap();
            getParams.put("id", "InsertComments");
            getParams.put("UserID", Settings2.userId);
            getParams.put("FilmID", fragment.product.getProductId());
            getParams.put("Comment", params[0]);
            getParams.put("UserName", Settings2.name);
            NodeList nl = WebService.getResponse(getParams).getElementsByTagName("item");
            // Each returned item that the service accepted (Retval 1) adds one local comment; an
            // empty reply adds none.
            for (int i = 0; i < nl.getLength(); i++) {
                Element element = (Element) nl.item(i);
                // Each item must hold Retval, RetText and InsertedId. A missing tag throws, and
                // the catch ends the loop, so later items add nothing.
                NodeList name = element.getElementsByTagName("Retval").item(0).getChildNodes();
                if (name.item(0) != null) {
                    retval = name.item(0).getNodeValue().toString();
                }
                name = element.getElementsByTagName("RetText").item(0).getChildNodes();
                if (name.item(0) != null) {
                    retText = name.item(0).getNodeValue().toString();
                }
                name = element.getElementsByTagName("InsertedId").item(0).getChildNodes();
                if (name.item(0) != null) {
                    insertedId = name.item(0).getNodeValue().toString();
                }
                // The same fields as GetCommentsTask fills; the date ("0" here) is minutes since
                // the comment was written.
                ContentInfo comment = new ContentInfo();
                comment.setText(params[0]);
                comment.setCreateDate("0");
                comment.setFilmId(fragment.product.getProductId());
                comment.setId(insertedId);
                comment.setUserId(String.valueOf(Settings2.userId));
                comment.setUserName(Settings2.name);
                // Compared as text and null-safe, so a first item with an empty Retval never
                // matches.
                if ("1".equals(retval)) {
                    // A copy: the grid's adapter keeps the shown list until onPostExecute.
                    fragment.comments = new ArrayList(fragment.comments);
                    fragment.comments.add(0, comment);
                }
            }
            return Integer.valueOf(1);
        } catch (Exception e) {
            // As in GetCommentsTask, both paths return 1. After a failure, onPostExecute still
            // shows the list, unchanged unless an earlier item added a comment.
            Log.d("mua", getClass().getSimpleName() + " asyncAddComments doInBackground error : " + e.toString());
            return Integer.valueOf(1);
        }
    }

    protected void onPostExecute(Integer result) {
        // A fragment that has left its activity is not updated, even though the service may have
        // stored the comment.
        if (fragment.getActivity() != null) {
            FragmentProductComments.showComments(fragment.comments);
            super.onPostExecute(result);
        }
    }
}
