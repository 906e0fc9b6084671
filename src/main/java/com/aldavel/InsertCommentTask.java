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

/**
 * Posts a comment, then adds a local copy at the top of the fragment's list so it shows without a
 * reload.
 */
class InsertCommentTask extends AsyncTask<String, Integer, Integer> {
    String insertedId;
    final FragmentProductComments activity;
    String retText;
    String retval;

    InsertCommentTask(FragmentProductComments fragment) {
        this.activity = fragment;
    }

    protected Integer doInBackground(String... params) {
        try {
            Map<String, String> getParams = new HashMap();
            getParams.put("id", "InsertComments");
            getParams.put("UserID", Settings2.userId);
            getParams.put("FilmID", activity.product.getProductId());
            getParams.put("Comment", params[0]);
            getParams.put("UserName", Settings2.name);
            // The tag name is lowercase "item", unlike "Item" elsewhere; getElementsByTagName is
            // case-sensitive.
            NodeList nl = WebService.getResponse(getParams).getElementsByTagName("item");
            // Each returned item that the service accepted (Retval 1) adds one local comment; an
            // empty reply adds none.
            for (int i = 0; i < nl.getLength(); i++) {
                Element element = (Element) nl.item(i);
                // A missing Retval, RetText or InsertedId tag throws, so the comment is not added
                // locally.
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
                // These slots must match GetCommentsTask: imageUrl holds the text, thumbUrl the
                // product id, name the user id, description the user name, and link the date ("0"
                // here).
                ContentInfo comment = new ContentInfo();
                comment.setImageUrl(params[0]);
                comment.setLink("0");
                comment.setThumbUrl(activity.product.getProductId());
                // insertedId stays null if the tag is empty.
                comment.setId(insertedId);
                comment.setName(String.valueOf(Settings2.userId));
                comment.setDescription(Settings2.name);
                if ("1".equals(retval)) {
                    // A copy: the grid's adapter keeps the shown list until onPostExecute.
                    activity.comments = new ArrayList(activity.comments);
                    activity.comments.add(0, comment);
                }
            }
            return Integer.valueOf(1);
        } catch (Exception e) {
            Log.d("mua", getClass().getSimpleName() + " asyncAddComments doInBackground error : " + e.toString());
            return Integer.valueOf(1);
        }
    }

    protected void onPostExecute(Integer result) {
        // If the fragment is detached, the list is not redrawn.
        if (activity.getActivity() != null) {
            FragmentProductComments.showComments(activity.comments);
            super.onPostExecute(result);
        }
    }
}
