/*
 * Lists cProduct category rows, each with a poster image and a name, and turns a tap on a row into
 * a background request for that category's products as XML. The task shows a blocking progress
 * dialog and parses each Table1 element into a cProduct in its own list. On success it publishes
 * that list in cParameters.SharedSelectedProductVidivodo, opens ActProductListOfExternalContent
 * and finishes the current activity. The static channelId, channelName and categoryName are shared
 * by every instance and read when a row is tapped, so the values they hold then go into the
 * request and the intent.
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

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Adapter over a list of cProduct rows. Tapping a row fetches that category's products into the
 * task's own list, and opens ActProductListOfExternalContent with them.
 */
public class AdapterSubCategoriesOfExternalContent extends ArrayAdapter<cProduct> {
	/**
	 * Static, so every adapter instance shares one inflater; each constructor replaces it with one
	 * from its own activity.
	 */
	private static LayoutInflater inflater = null;
	public static String channelName = "vidivodo";
	public static int channelId = 0;
	/**
	 * Name of the level above, sent as ParentCategoryName; inside the task a field with the same
	 * name shadows it.
	 */
	public static String categoryName;
	private ArrayList<cProduct> lProducts;
	ProgressDialog dialog;
	public Boolean isRatingStar1Finished = false;
	public Boolean isRatingStar2Finished = false;
	int positionAdd = 0;
	int posTag1 = 0;
	int posTag2 = 0;
	private Activity activity;

	/**
	 * Keeps the activity for inflating rows, showing the dialog and launching the next screen; any
	 * failure here is reported through Utils.handleActivityError instead of thrown.
	 */
	public AdapterSubCategoriesOfExternalContent(Activity context,
			int textViewResourceId, ArrayList<cProduct> _lProducts) {
		super(context, textViewResourceId, _lProducts);
		try {

			activity = context;

			lProducts = _lProducts;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception ex) {
			Utils.handleActivityError(activity, ex);
		}
	}

	/**
	 * Counts the same list object passed to the constructor, so later changes to that list show up
	 * in the count.
	 */
	public int getCount() {
		return lProducts.size();
	}

	public cProduct getItem(cProduct position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static public class ViewHolder {
		public TextView productvidivodo_txtTitle;
		public LinearLayout productvidivodo_lnr;
		public ImageView productvidivodo_img;
	}

	/**
	 * A recycled row keeps its ViewHolder in its view tag, so the three findViewById lookups run
	 * only when a row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ViewHolder holder;

		try {
			if (convertView == null) {

				vi = inflater.inflate(R.layout.adapter_products_external, null);

				holder = new ViewHolder();

				holder.productvidivodo_img = (ImageView) vi
						.findViewById(R.id.productvidivodo_img);
				holder.productvidivodo_txtTitle = (TextView) vi
						.findViewById(R.id.productvidivodo_txtTitle);
				holder.productvidivodo_lnr = (LinearLayout) vi
						.findViewById(R.id.productvidivodo_lnr);
				vi.setTag(holder);

			} else {
				holder = (ViewHolder) vi.getTag();
			}

			holder.productvidivodo_img.setAdjustViewBounds(true);
			holder.productvidivodo_img.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// The image view is tagged with the poster URL it is bound to now, then the shared
			// ImageLoader from cParameters loads that URL with cParameters.options.
			holder.productvidivodo_img.setTag(lProducts.get(position).PosterVirtualPath);
			
			cParameters.ImageLoader.displayImage(lProducts.get(position).PosterVirtualPath,
					holder.productvidivodo_img, cParameters.options);
			
	
			holder.productvidivodo_txtTitle.setText(lProducts.get(position).ProductName);
			holder.productvidivodo_txtTitle.setTag(position);
			
			// Copied into a final local so the click listener keeps the position this row was
			// bound for.
			final int pos = position;

			holder.productvidivodo_lnr
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							
							
							// Stores the tapped row in cParameters, then starts the task with the
							// channel id, the row's ProductID as the category id, and the row's
							// name.
							cParameters.LastListRowPosition = pos;
							new asynGetProductsOfExternalContentsCategory()
									.execute(
											String.valueOf(channelId),
											String.valueOf(lProducts.get(pos).ProductID),
											lProducts.get(pos).ProductName);
						}
					});

		} catch (Exception ex) {
			Utils.handleActivityError(activity, ex);
		}
		return vi;
	}

	/**
	 * Runs one category request: doInBackground fetches and parses the XML and returns 1 on
	 * success or 0 after reporting an error, and onPostExecute decides whether to navigate.
	 */
	private class asynGetProductsOfExternalContentsCategory extends
			AsyncTask<String, Void, Integer> {
		private String categoryId = "";
		private String categoryName = "";
		// The task's own list: the adapter's list, which the grid shows, stays as it is.
		private ArrayList<cProduct> lProducts = new ArrayList<cProduct>();

		protected Integer doInBackground(String... params) {

			String asyHata = "";
			int asySay = 0;
			try {

				// The dialog is created on the UI thread because doInBackground runs on a worker
				// thread; it goes into the adapter's dialog field so onPostExecute can dismiss it.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (activity != null) {
							dialog = ProgressDialog.show(activity, "",
									"Lütfen bekleyin...", true);
							dialog.show();
						}
					}
				});

				categoryId = params[1];

				// The name is optional: with only two params, or a null third one, categoryName
				// stays empty.
				if (params.length > 2 && params[2] != null) {
					categoryName = params[2];
				}

				// This empties the task's own list. onPostExecute passes it on only when the whole
				// reply was read.
				lProducts.clear();
				// params: channel type id, category id, optional category name
				Uri.Builder uri = new Uri.Builder();

				// Example: params "0" and "42" give the query
				// id=GetProductsOfExternalContentsCategory&ChannelTypeID=0&ProductCategoryID=42 on
				// the host from cParameters.root() and the path cParameters.URL.
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id",
						"GetProductsOfExternalContentsCategory");
				uri.appendQueryParameter("ChannelTypeID", params[0]);
				uri.appendQueryParameter("ProductCategoryID",
						String.valueOf(categoryId));

				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Table1");

				for (int i = 0; i < nodeList.getLength(); i++) {

					cProduct objProduct = new cProduct();
					// asySay and asyHata hold the row index and the tag being read, so an error
					// message names where parsing stopped.
					asySay = i;
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;

					asyHata = "ProductID";
					NodeList nodelist = fstElmnt.getElementsByTagName(asyHata);
					// Each field reads the first child element with its tag; if the tag is absent,
					// the cast null has getChildNodes called on it and throws, ending the whole
					// parse with result 0, while an empty element just leaves the field at its
					// default.
					nodelist = ((Element) nodelist.item(0)).getChildNodes();
					if (nodelist.item(0) != null) {
						objProduct.ProductID = nodelist.item(0).getNodeValue()
								.toString();
					}

					asyHata = "ProductName";
					nodelist = fstElmnt.getElementsByTagName(asyHata);
					nodelist = ((Element) nodelist.item(0)).getChildNodes();
					if (nodelist.item(0) != null) {
						objProduct.ProductName = nodelist.item(0)
								.getNodeValue().toString();
					}

					asyHata = "PosterVirtualPath";
					nodelist = fstElmnt.getElementsByTagName(asyHata);
					nodelist = ((Element) nodelist.item(0)).getChildNodes();
					if (nodelist.item(0) != null) {
						// Spaces are escaped so the path can be loaded as a URL, e.g. "a b.jpg"
						// becomes "a%20b.jpg".
						objProduct.PosterVirtualPath = nodelist.item(0)
								.getNodeValue().toString().replace(" ", "%20");
					}

					asyHata = "HasChild";
					nodelist = fstElmnt.getElementsByTagName(asyHata);
					nodelist = ((Element) nodelist.item(0)).getChildNodes();
					if (nodelist.item(0) != null) {
						// Only the exact text "1" counts as having children; "0", "true" or
						// anything else gives false.
						objProduct.HasChild = nodelist.item(0).getNodeValue()
								.toString().equals("1") ? true : false;
					}

					asyHata = "fileurl";
					nodelist = fstElmnt.getElementsByTagName(asyHata);
					nodelist = ((Element) nodelist.item(0)).getChildNodes();
					if (nodelist.item(0) != null) {
						objProduct.FileUrl = nodelist.item(0).getNodeValue()
								.toString();
					}

					lProducts.add(objProduct);
				}

			} catch (Exception ex) {
				// Network and parse failures both land here with the tag and row index in the
				// message; returning 0 leaves the partly filled list unused.
				Utils.handleFragmentError((Activity) activity, ex,
						"AdapterSubCategoriesOfExternalContent " + asyHata
								+ "  " + String.valueOf(asySay));
				return 0;
			}

			return 1;
		}

		protected void onPostExecute(Integer result) {
			try {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Dismisses the dialog opened in doInBackground whether or not navigation
						// follows.
						dialog.dismiss();
					}
				});

				// Navigates only on success with at least one product; an empty category just
				// closes the dialog and leaves this screen in place.
				if (result == 1 && lProducts != null && lProducts.size() > 0) {
					cParameters.SharedSelectedProductVidivodo = lProducts;

					Intent intent = new Intent(activity,
							ActProductListOfExternalContent.class);
					intent.putExtra("kanaltip", channelName);
					intent.putExtra("kanalid", channelId);
					
					// CategoryName is the tapped row's name held by the task, while
					// ParentCategoryName below takes the adapter's static categoryName.
					intent.putExtra("CategoryName", categoryName);
					
					// Carries channelId, the same value as kanalid, as the String the list reads.
					intent.putExtra("ParentCategoryId", String.valueOf(channelId));
					
					intent.putExtra("ParentCategoryName", AdapterSubCategoriesOfExternalContent.categoryName);
					
					
					activity.startActivity(intent);
					// Closes the current screen after starting the next one, so it is not left on
					// the back stack.
					activity.finish();
				}

			} catch (Exception ex) {
				Utils.handleFragmentError((Activity) activity, ex,
						"AdapterCategoriesOfExternalContent");
			}

			super.onPostExecute(result);
		}
 
	}
}
