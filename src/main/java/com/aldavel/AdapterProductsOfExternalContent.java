/*
 * Shows cProduct rows with a poster and title; tapping a row either plays its FileUrl at once as
 * video or starts asynGetProductDetails. That task fetches and parses XML on a worker thread,
 * publishes the result as cParameters.objProductDetail, and then either plays the first file or
 * starts asyncGetSimilarProducts. That second task fills similarProducts, publishes them as
 * cParameters.SharedSelectedProducts and opens ActProductDetail. Both tasks share the adapter's
 * dialog, objProductDetail, lFile and similarProducts fields, and the static channelId and
 * channelName decide which request is made for every instance.
 */
package com.aldavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldavel.custom.entity.Channel;
import com.aldavel.httpUtils.Service;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdapterProductsOfExternalContent extends ArrayAdapter<cProduct> {
	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<cProduct> lProducts;
	/**
	 * Created by asynGetProductDetails and read afterwards by asyncGetSimilarProducts for its
	 * videoId parameter, so the second task depends on the first having run.
	 */
	cProductDetail objProductDetail = null;
	public static String channelName = "vidivodo";
	/**
	 * Static, so one value controls all instances: 0 selects the product-detail request followed
	 * by similar products, and any other value selects the category request sent as ChannelTypeID
	 * and direct playback.
	 */
	public static int channelId = 0;

	public AdapterProductsOfExternalContent(Activity a, int resource,ArrayList<cProduct> _lProducts) {
		super(a, resource, _lProducts);
		try {
			this.activity = a;
			this.lProducts = _lProducts;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
			Utils.handleActivityError(activity, e);
		}
	}

	public int getCount() {
		return lProducts.size();
	}

	public cProduct getItem(cProduct position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {
			final ViewHolder holder;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.adapter_products_external, null);
				holder = new ViewHolder();
				holder.productvidivodo_img = (ImageView) vi.findViewById(R.id.productvidivodo_img);
				holder.productvidivodo_txtTitle = (TextView) vi.findViewById(R.id.productvidivodo_txtTitle);
				holder.productvidivodo_txtSure = (TextView) vi.findViewById(R.id.productvidivodo_txtSure);
				holder.productvidivodo_lnr = (LinearLayout) vi.findViewById(R.id.productvidivodo_lnr);
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			holder.productvidivodo_img.setAdjustViewBounds(true);
			holder.productvidivodo_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.productvidivodo_img.setTag(lProducts.get(position).PosterVirtualPath);
			cParameters.ImageLoader.displayImage(lProducts.get(position).PosterVirtualPath, holder.productvidivodo_img,cParameters.options);
			holder.productvidivodo_txtTitle.setText(lProducts.get(position).ProductName);
			// Holds the row's position as an Integer; unlike the click listener, this tag is
			// replaced every time a recycled view is bound.
			holder.productvidivodo_txtTitle.setTag(Integer.valueOf(position));
			// Cleared on every bind, so a recycled row never keeps text set elsewhere.
			holder.productvidivodo_txtSure.setText("");

			final int pos = position;
			holder.productvidivodo_lnr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Recorded before either branch, so the tapped position is stored whether the
					// video plays directly or the details are fetched.
					cParameters.LastListRowPosition = pos;

					// A non-null FileUrl is handed straight to a video viewer; otherwise the
					// ProductID, turned into a string, becomes params[0] of the detail task.
					if (lProducts.get(pos).FileUrl != null) {
						Intent tostart = new Intent( android.content.Intent.ACTION_VIEW);
						tostart.setDataAndType(Uri.parse(lProducts.get(pos).FileUrl), "video/*");
						activity.startActivity(tostart);
					} else
						new asynGetProductDetails().execute(String.valueOf(lProducts.get(pos).ProductID));
				}
			});

		} catch (Exception e) {
			Utils.handleActivityError(activity, e);
		}
		return vi;
	}

	public static class ViewHolder {
		public ImageView productvidivodo_img;
		public TextView productvidivodo_txtTitle;
		public TextView productvidivodo_txtSure;
		public LinearLayout productvidivodo_lnr;
	}

	/**
	 * Opened inside asynGetProductDetails and closed by whichever task ends the chain: the detail
	 * task on failure or direct playback, otherwise the similar-products task.
	 */
	ProgressDialog dialog;
	/**
	 * Reused across fetches; the list assigned to objProductDetail.Files is this same object, so a
	 * later fetch clears the list that an earlier published detail still points to.
	 */
	ArrayList<cFile> lFile = new ArrayList<cFile>();

	private class asynGetProductDetails extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			try {

				// The dialog must be created on the UI thread because doInBackground runs on a
				// worker thread; the call is only posted, so the network fetch below does not wait
				// for it to appear.
				activity.runOnUiThread(new Runnable() {

					public void run() {
						dialog = ProgressDialog
								.show(activity, "", "Lütfen bekleyin...",
										true);
						dialog.show();
					}
				});

				objProductDetail = new cProductDetail();
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				// params[0] means a ProductID when channelId is 0 and a ProductCategoryID
				// otherwise, which is why the same argument goes under two different query names.
				if (channelId == 0) {
					uri.appendQueryParameter("id", "GetProductsVidivodoDetail");
					uri.appendQueryParameter("ProductID", params[0]);
				} else {
					uri.appendQueryParameter("id", "GetProductsOfExternalContentsCategory");
					uri.appendQueryParameter("ChannelTypeID", channelId + "");
					uri.appendQueryParameter("ProductCategoryID", params[0]);
				}
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Refuse DOCTYPE declarations where the parser supports it
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Table1");
				// Set from the argument first, so it survives when the response has no Table1 row
				// or its ProductID element is empty.
				objProductDetail.ProductID = params[0];
				// Each Table1 row overwrites the same fields, so the last row with text wins for
				// each field. A row lacking any expected tag gives a null element, throws, and
				// makes the task return 0.
				for (int i = 0; i < nodeList.getLength(); i++) {

					Element node = (Element) nodeList.item(i);
					NodeList subNode = node.getElementsByTagName("PosterVirtualPath");
					Element subElmt = (Element) subNode.item(0);
					NodeList subNodelist = subElmt.getChildNodes();
					// Spaces are escaped so the path can be used as a URL, e.g. "a b.jpg" becomes
					// "a%20b.jpg".
					if (subNodelist.item(0) != null)
						objProductDetail.PosterVirtualPath = subNodelist
								.item(0).getNodeValue().toString()
								.replace(" ", "%20");

					subNode = node.getElementsByTagName("rating");
					subElmt = (Element) subNode.item(0);
					subNodelist = subElmt.getChildNodes();
					if (subNodelist.item(0) != null)
						objProductDetail.IMDbRating = subNodelist.item(0).getNodeValue().toString();

					subNode = node.getElementsByTagName("ProductID");
					subElmt = (Element) subNode.item(0);
					subNodelist = subElmt.getChildNodes();
					if (subNodelist.item(0) != null)
						objProductDetail.ProductID = subNodelist.item(0).getNodeValue().toString();

					subNode = node.getElementsByTagName("TitleOriginal");
					subElmt = (Element) subNode.item(0);
					subNodelist = subElmt.getChildNodes();
					if (subNodelist.item(0) != null)
						objProductDetail.TitleOriginal = subNodelist.item(0)
								.getNodeValue().toString();

					subNode = node.getElementsByTagName("PlotSummary");
					subElmt = (Element) subNode.item(0);
					subNodelist = subElmt.getChildNodes();
					if (subNodelist.item(0) != null)
						objProductDetail.PlotSummary = subNodelist.item(0).getNodeValue().toString();

					subNode = node.getElementsByTagName("duration");
					subElmt = (Element) subNode.item(0);
					subNodelist = subElmt.getChildNodes();
					if (subNodelist.item(0) != null)
						objProductDetail.Duration  = subNodelist.item(0).getNodeValue().toString();

					subNode = node.getElementsByTagName("categoryId");
					subElmt = (Element) subNode.item(0);
					subNodelist = subElmt.getChildNodes();
					if (subNodelist.item(0) != null)
						objProductDetail.categoryId  = subNodelist.item(0).getNodeValue().toString();

					subNode = node.getElementsByTagName("tracker");
					subElmt = (Element) subNode.item(0);
					subNodelist = subElmt.getChildNodes();
					if (subNodelist.item(0) != null)
						objProductDetail.tracker  = subNodelist.item(0).getNodeValue().toString();
					
					// Clearing per row leaves Files with exactly one cFile, taken from the last
					// row; FileFeatureID is set to 1 only when fileurl has text, otherwise the new
					// cFile keeps its defaults.
					lFile.clear();
					cFile objFile = new cFile();
					subNode = node.getElementsByTagName("fileurl");
					subElmt = (Element) subNode.item(0);
					subNodelist = subElmt.getChildNodes();
					if (subNodelist.item(0) != null) {
						objFile.VirtualPath = subNodelist.item(0).getNodeValue().toString();
						objFile.FileFeatureID = 1;
					}
					lFile.add(objFile);
					objProductDetail.Files = lFile;

				}

			} catch (Exception e) {
				Utils.handleActivityError(activity, e);
				return 0;
			}
			return 1;
		}

		/**
		 * When doInBackground returned 0, only closes the dialog. Otherwise the detail object is
		 * tagged with the current channel and published through cParameters before branching.
		 */
		protected void onPostExecute(Integer result) {

			try {
				// On failure the dialog is closed here because no later task will run to close it.
				if (result != 1) { // the detail did not load: stay on this screen
					if ((dialog != null) && dialog.isShowing())
						dialog.dismiss();
					return;
				}

				// The detail is stamped with the channel that was current when the result arrived,
				// not when the row was tapped.
				objProductDetail.channel = new Channel(channelId, channelName);
				cParameters.objProductDetail = objProductDetail;

				if (channelId == 0)
					new asyncGetSimilarProducts().execute(String.valueOf(objProductDetail.ProductID));
				else {
					if ((dialog != null) && dialog.isShowing())
						dialog.dismiss();
					Intent tostart = new Intent(android.content.Intent.ACTION_VIEW);
					tostart.setDataAndType(Uri.parse(cParameters.objProductDetail.Files.get(0).VirtualPath), "video/*");
					activity.startActivity(tostart);
				}

			} catch (Exception e) {
				Utils.handleActivityError(activity, e);
			}

			super.onPostExecute(result);

		}

	}

	ArrayList<cProduct> similarProducts = new ArrayList<cProduct>();
	
	private class asyncGetSimilarProducts extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			try {
				// The list is cleared first. If parsing throws, it keeps whatever rows were added
				// before the failure, and onPostExecute publishes nothing.
				similarProducts.clear();
				
				// LinkedHashMap iterates in insertion order, so the parameters reach
				// Service.getResponse in the order they are put here.
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("id", "GetSimilarProductsVidivodo");
				hashMap.put("videoId", String.valueOf(objProductDetail.ProductID));
				hashMap.put("offset", "1");
				hashMap.put("maxResults", "50");
				Document doc = Service.getResponse(hashMap);
				NodeList nodeList = doc.getElementsByTagName("Table1");
				
				for (int i = 0; i < nodeList.getLength(); i++) {
					cProduct objProduct = new cProduct();
					// Each similar item carries the current channel so screens that read
					// SharedSelectedProducts can tell where it came from.
					objProduct.channel = new Channel(channelId, channelName);
					Element fstElmnt = (Element) nodeList.item(i);
					Element idElement = (Element) fstElmnt.getElementsByTagName("id").item(0);

					NodeList subNodeList = idElement.getChildNodes();
					if (subNodeList.item(0) != null)
						objProduct.ProductID = subNodeList.item(0).getNodeValue().toString();
					
					idElement = (Element) fstElmnt.getElementsByTagName("name").item(0);

					subNodeList = idElement.getChildNodes();
					if (subNodeList.item(0) != null)
						objProduct.ProductName = subNodeList.item(0).getNodeValue().toString();
					
					idElement = (Element) fstElmnt.getElementsByTagName("duration").item(0);

					subNodeList = idElement.getChildNodes();
					if (subNodeList.item(0) != null)
						objProduct.Duration = subNodeList.item(0).getNodeValue().toString();
					
					idElement = (Element) fstElmnt.getElementsByTagName("thumbnailUrl").item(0);

					subNodeList = idElement.getChildNodes();
					if (subNodeList.item(0) != null)
						objProduct.PosterVirtualPath = subNodeList.item(0).getNodeValue().toString().replace(" ", "%20");
					
					idElement = (Element) fstElmnt.getElementsByTagName("rating").item(0);

					subNodeList = idElement.getChildNodes();
					if (subNodeList.item(0) != null)
						objProduct.IMDbRating = subNodeList.item(0).getNodeValue().toString();
					
					similarProducts.add(objProduct);
				}
			} catch (Exception e) {
				return 0;
			}
			return 1;
		}

		protected void onPostExecute(Integer result) {

			try {
				// Dismissed before the result is checked, so the dialog closes on failure as well
				// as success.
				if ((dialog != null) && dialog.isShowing())
					dialog.dismiss();
				if (result != 1) return; // the similar videos did not load: stay on this screen

				// Publishes the adapter's own list object, not a copy, so the next run of this
				// task clears and refills what cParameters.SharedSelectedProducts refers to.
				cParameters.SharedSelectedProducts = similarProducts;
				
				Intent intent = new Intent(activity, ActProductDetail.class);
				activity.startActivity(intent);
				// When the host is already ActProductDetail, it finishes after starting the new
				// one, so opening a similar video replaces the current screen instead of stacking
				// another on top.
				if (activity.getClass().equals(ActProductDetail.class))
					activity.finish();

			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
	
}
