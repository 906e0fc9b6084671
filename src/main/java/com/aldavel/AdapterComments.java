package com.aldavel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Adapter for comment rows. Each row shows the comment text, the author, a relative time, and a
 * delete button that appears only on comments whose UserID matches the current cUser.getUserID().
 */
public class AdapterComments extends ArrayAdapter<cComment> {
	String Retval, Rettext;
	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<cComment> lItem;
	private ArrayList<cComment> clonelItem;

	public AdapterComments(Activity a, int resource, ArrayList<cComment> _lItem) {
		super(a, resource, _lItem);
		try {
			this.activity = a;
			this.lItem = _lItem;
			// The inflater is static, so every instance uses the one set by the most recently
			// built adapter. Exceptions here are swallowed, which leaves the fields unset.
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
		}
	}

	public int getCount() {
		return lItem.size();
	}

	public cComment getItem(cComment position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {

			final ViewHolder holder;
			// Row views are recycled. A new row caches its child views in a ViewHolder stored as
			// the view tag, so reused rows skip findViewById.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.adaptercomment, null);
				holder = new ViewHolder();
				holder.AdapterComment_btnCommentCancel = (ImageView) vi
						.findViewById(R.id.AdapterComment_btnCommentCancel);
				holder.AdapterComment_txtComment = (TextView) vi
						.findViewById(R.id.AdapterComment_txtComment);
				holder.AdapterComment_txtCommentUser = (TextView) vi
						.findViewById(R.id.AdapterComment_txtCommentUser);
				holder.AdapterComment_txtCommentDate = (TextView) vi
						.findViewById(R.id.AdapterComment_txtCommentDate);
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			holder.AdapterComment_txtComment.setText(lItem.get(position).Comment);
			holder.AdapterComment_txtCommentUser
					.setText(lItem.get(position).UserName);
			// CreateDate is parsed as an int before formatting. A non-numeric value throws, and
			// the catch below ends binding for that row.
			holder.AdapterComment_txtCommentDate.setText(Utils
					.formatMinutesAgo(Integer
							.valueOf(lItem.get(position).CreateDate)));

			// Visibility is set in both branches because a recycled row would otherwise keep the
			// previous row's button state.
			if (lItem.get(position).UserID.equals(String.valueOf(cUser.getUserID())))
				holder.AdapterComment_btnCommentCancel.setVisibility(View.VISIBLE);
			else {
				holder.AdapterComment_btnCommentCancel.setVisibility(View.GONE);
			}

			final int pos = position;
			// The listener is replaced on every bind so it deletes this row's comment, not the one
			// the recycled view last showed.
			holder.AdapterComment_btnCommentCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new asynDeleteComment().execute(lItem.get(pos).ID);
				}
			});

		} catch (Exception e) {
		}
		return vi;
	}

	public static class ViewHolder {
		public TextView AdapterComment_txtComment;
		public TextView AdapterComment_txtCommentUser;
		public TextView AdapterComment_txtCommentDate;
		public ImageView AdapterComment_btnCommentCancel;
	}

	/**
	 * Deletes a comment on the server by ID, removes it from the local list once the server
	 * confirms, and passes the list to the product-details fragment. Returns 1 on success and 0
	 * on any exception.
	 */
	private class asynDeleteComment extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				activity.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "DeleteComment");
				uri.appendQueryParameter("commentID", params[0]);
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// Refuse DOCTYPE declarations where the parser supports it
				try {
					// Not every parser supports this feature. The exception is ignored, so parsing
					// continues with only entity expansion turned off.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				// Retval and RetText are read from each item, so the fields keep only the last
				// item's values. The local removal below runs only when that Retval is 1.
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("item");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element element = (Element) fstElmnt.getElementsByTagName(
							"Retval").item(0);
					NodeList nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						Retval = nodelist.item(0).getNodeValue().toString();
					element = (Element) fstElmnt.getElementsByTagName("RetText")
							.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						Rettext = nodelist.item(0).getNodeValue().toString();
				}
				
				// The list view reads lItem, so it changes on the UI thread only.
				if ("1".equals(Retval))
					activity.runOnUiThread(new Runnable() {
						public void run() {
							for (int i = 0; i < lItem.size(); i++) {
								if (lItem.get(i).ID == params[0]) {
									lItem.remove(lItem.get(i));
								}
							}
						}
					});
				
			} catch (Exception e) {
				return 0;
			}
			return 1;

		}

		/**
		 * Runs on the UI thread. The list is handed over whether the task returned 1 or 0.
		 */
		protected void onPostExecute(Integer result) {
			try {
				SwipeyTabFragmentProductDetails.notifyList(lItem);
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}

}
