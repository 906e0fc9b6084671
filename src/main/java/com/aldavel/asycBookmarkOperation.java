/*
 * Runs the bookmark service calls off the main thread, each as one Call task. Its first parameter
 * is the service id and the rest are query name and value pairs. A GetBookmarks reply replaces
 * cParameters.SharedBookmark and refreshes the detail screen's bookmark tab when it exists. An add
 * or delete reply starts a fresh GetBookmarks for the current detail film, so the shared list
 * follows each change. A given progress bar shows for the length of each call.
 */
package com.aldavel;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The bookmarks of a user in a film (older service): add, list into cParameters.SharedBookmark,
 * delete; after a change the list is fetched again and the detail's bookmark tab refreshed.
 */
public class asycBookmarkOperation {
	final Activity activity;
	final ProgressBar progress;
	final boolean showResult;

	public asycBookmarkOperation(Activity activity, ProgressBar progress, boolean showResult) {
		this.activity = activity;
		this.progress = progress;
		this.showResult = showResult;
	}

	public void runAsynAddBookmark(String userId, String productItemId, String emotionId, String time) {
		// Nine strings: the id, then four name and value pairs.
		new Call().execute("AddBookmark", "UserID", userId, "ProductItemID", productItemId, "EmotionID", emotionId, "BookmarkTime", time);
	}

	public void runAsynGetBookmark(String userId, String productItemId) {
		new Call().execute("GetBookmarks", "UserID", userId, "ProductItemID", productItemId);
	}

	public void runAsynDeleteBookmark(String bookmarkId) {
		new Call().execute("DeleteBookmark", "BookmarkID", bookmarkId);
	}

	private class Call extends AsyncTask<String, Void, Document> {
		String id;

		@Override
		protected void onPreExecute() {
			if (progress != null) progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Document doInBackground(String... params) {
			try {
				// Kept in a field because onPostExecute, on the main thread, chooses its branch by
				// the same id.
				id = params[0];
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", id);
				// A name with no value at the end is dropped: with four params, i = 1 adds
				// params[1]=params[2], then i = 3 fails 4 < 4.
				for (int i = 1; i + 1 < params.length; i += 2) uri.appendQueryParameter(params[i], params[i + 1]);
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new URL(uri.toString()).openStream()));
				doc.getDocumentElement().normalize();
				if (id.equals("GetBookmarks")) {
					// Cleared before parsing so the list holds only this reply's items.
					cParameters.SharedBookmark.clear();
					NodeList items = doc.getElementsByTagName("item");
					for (int i = 0; i < items.getLength(); i++) {
						Element item = (Element) items.item(i);
						cBookmark bookmark = new cBookmark();
						bookmark.ID = Integer.parseInt(item.getElementsByTagName("ID").item(0).getTextContent());
						bookmark.EmotionId = Integer.parseInt(item.getElementsByTagName("EmotionID").item(0).getTextContent());
						bookmark.BookmarkTime = Integer.parseInt(item.getElementsByTagName("BookmarkTime").item(0).getTextContent());
						cParameters.SharedBookmark.add(bookmark);
					}
				}
				return doc;
			} catch (Exception e) {
				Utils.handleFragmentError(activity, e, "asycBookmarkOperation " + id);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Document doc) {
			if (progress != null) progress.setVisibility(View.GONE);
			// A failed call ends here once the progress bar is hidden, with no toast and no
			// reload.
			if (doc == null) return;
			if (id.equals("GetBookmarks")) {
				if (SwipeyTabFragmentProductDetails._grd != null) SwipeyTabFragmentProductDetails.refreshBookmark();
			} else {
				if (showResult) Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
				// GetBookmarks takes the other branch, so this reload does not chain any further.
				if (cParameters.objProductDetail != null)
					runAsynGetBookmark(String.valueOf(cUser.getUserID()), String.valueOf(cParameters.objProductDetail.ProductItemID));
			}
		}
	}
}
