/*
 * Shows one of four tab pages for the product held in cParameters.objProductDetail, picked by the
 * "id" argument: "pd1" details and rating, "pd2" comments, "pd3" a paged list of other selected
 * products, "pd4" bookmarks. The network calls run in AsyncTask subclasses that build a query URL
 * from cParameters.root() and cParameters.URL, parse the XML reply's "item" elements with DOM,
 * store the values in fields and update views in onPostExecute. The rating update and the comment
 * insert each end by starting the matching fetch again. The static fields act, id, _sLst,
 * _sAdbComments, _grd and _bookmarkAdapter are shared by every instance, so notifyList and
 * refreshBookmark act on whichever page last set them. The product page loads items in pages on a
 * worker thread (loadMoreListItems) and hands them to the UI thread through returnRes.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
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

public class SwipeyTabFragmentProductDetails extends Fragment {
	/**
	 * Puts id in the arguments bundle, where onCreateView reads it back. act is static, so each
	 * call replaces the activity for every instance; onCreateView assigns it again from
	 * getActivity().
	 */
	public static Fragment newInstance(String id, Activity _act) {
		SwipeyTabFragmentProductDetails f = new SwipeyTabFragmentProductDetails();
		Bundle b = new Bundle();
		b.putString("id", id);
		f.setArguments(b);
		act = _act;
		return f;
	}
	/**
	 * Static and reassigned by each onCreateView, so it holds the page id of the view created
	 * last; onCreateView branches on it right after assigning it.
	 */
	static String id;
	String wowzaCode = "";
	String playerTip = "";
	/**
	 * Used as the Context by every task, dialog and adapter here; it is null until newInstance or
	 * onCreateView has run.
	 */
	static Activity act = null;
	String serverResponsePhrase;
	ListView lst;
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5,
			imageView6, imageView7, imageView8;
	ImageView btnSendMessage;
	TextView fragment_productdetails_detay_Title,
			fragment_productdetails_detay_Synopsis,
			fragment_productdetails_detay_Ulke,
			fragment_productdetails_detay_Tur,
			fragment_productdetails_detay_Dk,
			fragment_productdetails_detay_Fiyat,
			fragment_productdetails_detay_Gun,
			fragment_productdetails_detay_Cast,
			fragment_productdetails_detay_txtPuan,
			fragment_productdetails_detay_txtOrtalama;
	LinearLayout fragment_productdetails_detay_LnRating,
			linearLayoutExtraDetails, linearLayoutImdb, linearLayoutPuan,
			fragment_productdetails_detay_lnrPuan, actproductlist_ln;
	RatingBar fragment_productdetails_detay_ratingBar;
	cBoughtProduct SelectedBoughtProduct;

	String sResponse;
	cProduct objProduct;
	AdapterCategories adbCategories;
	Object adbProducts;
	ArrayList<cProduct> lProducts = new ArrayList<>();
	Boolean isBought = false, isPromotional = false;
	static ListView _sLst;
	GridView grd;
	static GridView _grd;
	ProgressBar fragment_bookmark_progress;
	String RetVal = "", RetText = "";
	cComment objComment;
	static AdapterComments _sAdbComments;
	AdapterComments adbComments;
	ArrayList<cComment> lComments = new ArrayList<>();
	/**
	 * asyHata holds the tag name being read and asySay the item index, so a catch block's log line
	 * shows where parsing stopped. All four are static and shared by every task in every instance.
	 */
	static String asyHata, asyUrl, Retval, Rettext;
	/**
	 * rateCount and userRate are filled by asynGetRating; a userRate of 0 is shown as "not rated".
	 */
	int asySay, rateCount = 0, userRate = 0;
	static AdapterBookmark _bookmarkAdapter;
	AdapterBookmark bookmarkAdapter;
	/**
	 * Average rating from the last asynGetRating run; onPostExecute writes it into the rating bar.
	 */
	float rating = 0;
	AlertDialog.Builder builder;
	AlertDialog alert;
	asycBookmarkOperation objAsycBookmarkOperation;
	String bytesSent, httpPath;

	/**
	 * Fetches GetFilmRating for the current product and user and keeps rating, rateCount and
	 * userRate in fields. When there are several items, the last one wins. onPostExecute shows the
	 * fields whether or not the fetch succeeded, so after a failure the previous values (initially
	 * 0) stay on screen.
	 */
	private class asynGetRating extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				act.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

				// Create URL
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				// encodedAuthority takes the host string as given and does not encode it again.
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				// This "id" query parameter picks the server operation; it is unrelated to the
				// fragment's id field.
				uri.appendQueryParameter("id", "GetFilmRating");
				uri.appendQueryParameter("FilmID",
						String.valueOf(cParameters.objProductDetail.ProductID));
				uri.appendQueryParameter("UserID",
						String.valueOf(cUser.getUserID()));
				// appendQueryParameter percent-encodes each value, so a value such as "a b&c" goes
				// out as a%20b%26c.
				URL url = new URL(uri.toString());

				// Get XML

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// openStream blocks until the reply arrives, which is why this runs in
				// doInBackground and not on the UI thread.
				Document doc = db.parse(new InputSource(url.openStream()));
				// normalize merges adjacent text nodes, so item(0) of an element's child nodes
				// holds its whole text below.
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("item");

				asyUrl = url.toString();

				// iterate the items
				for (int i = 0; i < nodeList.getLength(); i++) {
					objComment = new cComment();
					asySay = i;
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					asyHata = "rating";
					// If the item has no <rating> element, nameElement is null and the next line
					// throws; the catch then logs the tag name held in asyHata and returns 0.
					Element nameElement = (Element) fstElmnt
							.getElementsByTagName("rating").item(0);
					NodeList nodelist = nameElement.getChildNodes();

					// An empty element such as <rating/> has no child node, so the field keeps its
					// earlier value.
					if (nodelist.item(0) != null)
						rating = Float.valueOf(nodelist.item(0).getNodeValue()
								.toString());

					asyHata = "rate";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"rateCount").item(0);
					nodelist = nameElement.getChildNodes();

					if (nodelist.item(0) != null)
						rateCount = Integer.valueOf(nodelist.item(0)
								.getNodeValue().toString());

					asyHata = "userRate";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"userRate").item(0);
					nodelist = nameElement.getChildNodes();

					if (nodelist.item(0) != null)
						userRate = Integer.valueOf(nodelist.item(0)
								.getNodeValue().toString());
				}

			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails asynGetRating doInBackground - "
								+ asySay + ".  <" + asyHata + ">    " + asyUrl
								+ "   : " + e.toString());
				return 0;
			}
			return 1;
		}

		/**
		 * Runs on the UI thread and ignores result. For example, rating 3.5 and rateCount 12 give
		 * "3.5 / 12 kişi puan verdi.", and userRate 0 shows R.string.RateNot.
		 */
		protected void onPostExecute(Integer result) {
			try {
				fragment_productdetails_detay_ratingBar.setRating(rating);

				if (userRate != 0)
					fragment_productdetails_detay_txtPuan.setText(String
							.valueOf(userRate));
				else
					fragment_productdetails_detay_txtPuan
							.setText(getResources().getString(R.string.RateNot));

				fragment_productdetails_detay_txtOrtalama.setText(String
						.valueOf(rating) + " / " + String.valueOf(rateCount)
						+ " kişi puan verdi.");
			} catch (Exception e) {
				android.util.Log
						.v("hata",
								"SwipeyTabFragmentProductDetails asynGetRating onPostExecute  : "
										+ e.toString());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends arg0[0] as the user's rating for the current product and stores the reply's Retval and
	 * RetText in the static fields. onPostExecute then fetches the rating again, whatever the
	 * result, so the bar shows what the server now holds.
	 */
	private class asynInsertUpdateRating extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				act.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

				// Create URL
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "UpdateRating");
				uri.appendQueryParameter("UserID",
						String.valueOf(cUser.getUserID()));
				uri.appendQueryParameter("FilmID",
						String.valueOf(cParameters.objProductDetail.ProductID));
				// The rating listener passes only the first character of the float string, for
				// example "4" for 4.0.
				uri.appendQueryParameter("Rating", arg0[0]);
				URL url = new URL(uri.toString());

				// Get XML

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("item");

				asyUrl = url.toString();

				// iterate the items
				for (int i = 0; i < nodeList.getLength(); i++) {
					objComment = new cComment();
					asySay = i;
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					asyHata = "Retval";
					Element nameElement = (Element) fstElmnt
							.getElementsByTagName("Retval").item(0);
					NodeList nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						Retval = nodelist.item(0).getNodeValue().toString();

					asyHata = "RetText";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"RetText").item(0);
					nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						Rettext = nodelist.item(0).getNodeValue().toString();
				}

			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails asynInsertUpdateRating doInBackground - "
								+ asySay + ".  <" + asyHata + ">    " + asyUrl
								+ "   : " + e.toString());
				return 0;
			}
			return 1;
		}

		protected void onPostExecute(Integer result) {
			try {
				// Refreshes the bar, the user's score and the average after the write.
				new asynGetRating().execute();
			} catch (Exception e) {
				android.util.Log
						.v("hata",
								"SwipeyTabFragmentProductDetails asynInsertUpdateRating onPostExecute  : "
										+ e.toString());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Replaces lComments with one cComment per item from GetComments for the current product. If
	 * parsing fails partway, the list keeps the items read so far, and onPostExecute still shows
	 * them.
	 */
	private class asynGetComments extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				act.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

				// A new list is assigned instead of clearing the old one, so the adapter from an
				// earlier run keeps its own list until onPostExecute replaces that adapter.
				lComments = new ArrayList<>();

				// Create URL
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "GetComments");
				uri.appendQueryParameter("FilmID",
						String.valueOf(cParameters.objProductDetail.ProductID));
				URL url = new URL(uri.toString());

				// Get XML

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("item");

				asyUrl = url.toString();

				// iterate the items
				for (int i = 0; i < nodeList.getLength(); i++) {
					objComment = new cComment();
					asySay = i;
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					asyHata = "ID";
					Element nameElement = (Element) fstElmnt
							.getElementsByTagName("ID").item(0);
					NodeList nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						objComment.ID = nodelist.item(0).getNodeValue()
								.toString();

					asyHata = "UserID";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"UserID").item(0);
					nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						objComment.UserID = nodelist.item(0).getNodeValue()
								.toString();

					asyHata = "FilmID";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"FilmID").item(0);
					nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						objComment.FilmID = nodelist.item(0).getNodeValue()
								.toString();

					asyHata = "Comment";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"Comment").item(0);
					nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						objComment.Comment = nodelist.item(0).getNodeValue()
								.toString();

					asyHata = "UserName";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"UserName").item(0);
					nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						objComment.UserName = nodelist.item(0).getNodeValue()
								.toString();

					asyHata = "CreateDate";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"CreateDate").item(0);
					nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						objComment.CreateDate = nodelist.item(0).getNodeValue()
								.toString();

					// An item is added only after all six tags have been read; an item missing any
					// of them throws first and stops the loop.
					lComments.add(objComment);
				}

			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails asynGetComments doInBackground - "
								+ asySay + ".  <" + asyHata + ">    " + asyUrl
								+ "   : " + e.toString());
				return 0;
			}
			return 1;
		}

		protected void onPostExecute(Integer result) {
			try {
				// lst is the list view of the "pd2" page; a fresh adapter is built over the newly
				// filled list on each run.
				adbComments = new AdapterComments(act, 0, lComments);
				lst.setAdapter(adbComments);
				adbComments.notifyDataSetChanged();
			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails asynGetComments onPostExecute  : "
								+ e.toString());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts the comment text in arg0[0] together with the user's ID and name, and reads Retval and
	 * RetText from the reply. onPostExecute then reloads the comments, so the new one appears as
	 * the server returns it.
	 */
	private class asynAddComments extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				act.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

				// The list built here is replaced when asynGetComments starts, so the empty
				// cComment entries added below are never shown.
				lComments = new ArrayList<>();

				// Create URL
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "InsertComments");
				uri.appendQueryParameter("UserID",
						String.valueOf(cUser.getUserID()));
				uri.appendQueryParameter("FilmID",
						String.valueOf(cParameters.objProductDetail.ProductID));
				uri.appendQueryParameter("Comment", arg0[0]);
				uri.appendQueryParameter("UserName", cUser.getUserName());
				URL url = new URL(uri.toString());

				// Get XML

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("item");

				asyUrl = url.toString();

				// iterate the items
				for (int i = 0; i < nodeList.getLength(); i++) {
					objComment = new cComment();
					asySay = i;
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					asyHata = "Retval";
					Element nameElement = (Element) fstElmnt
							.getElementsByTagName("Retval").item(0);
					NodeList nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						Retval = nodelist.item(0).getNodeValue().toString();

					asyHata = "RetText";
					nameElement = (Element) fstElmnt.getElementsByTagName(
							"RetText").item(0);
					nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						Rettext = nodelist.item(0).getNodeValue().toString();

					lComments.add(objComment);
				}

			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails asynAddComments doInBackground - "
								+ asySay + ".  <" + asyHata + ">    " + asyUrl
								+ "   : " + e.toString());
				return 0;
			}
			return 1;
		}

		protected void onPostExecute(Integer result) {
			try {
				new asynGetComments().execute();
			} catch (Exception e) {
				android.util.Log
						.v("hata",
								"SwipeyTabFragmentProductDetails asynAddComments onPostExecute  : "
										+ e.toString());
			}
			super.onPostExecute(result);
		}
	}

	EditText txtComment;

	/**
	 * Inflates and wires one of four layouts, chosen by id. Each branch catches and logs its own
	 * exceptions, so a failure can leave a partly wired view. An id other than pd1 to pd4 returns
	 * null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = null;
		// A fragment the system recreates (rotation) does not come through newInstance.
		act = getActivity();

		id = getArguments().getString("id");

		if (id.equals("pd1")) {
			try {
				// Inflating with a null parent means the layout's root parameters are not resolved
				// against container.
				root = (ViewGroup) inflater.inflate(
						R.layout.fragment_productdetails_detay, null);

				linearLayoutPuan = (LinearLayout) root
						.findViewById(R.id.linearlayoutPuan);
				linearLayoutExtraDetails = (LinearLayout) root
						.findViewById(R.id.linearlayoutExtraDetails);
				linearLayoutImdb = (LinearLayout) root
						.findViewById(R.id.linearLayoutImdb);
				fragment_productdetails_detay_lnrPuan = (LinearLayout) root
						.findViewById(R.id.fragment_productdetails_detay_lnrPuan);
				fragment_productdetails_detay_Title = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_Title);
				fragment_productdetails_detay_Dk = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_Dk);
				fragment_productdetails_detay_Ulke = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_Ulke);
				fragment_productdetails_detay_Tur = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_Tur);
				fragment_productdetails_detay_Fiyat = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_Fiyat);
				fragment_productdetails_detay_Gun = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_Gun);
				fragment_productdetails_detay_Cast = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_Cast);
				fragment_productdetails_detay_Synopsis = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_Synopsis);
				fragment_productdetails_detay_txtPuan = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_txtPuan);
				fragment_productdetails_detay_txtOrtalama = (TextView) root
						.findViewById(R.id.fragment_productdetails_detay_txtOrtalama);
				fragment_productdetails_detay_LnRating = (LinearLayout) root
						.findViewById(R.id.fragment_productdetails_detay_LnRating);
				fragment_productdetails_detay_ratingBar = (RatingBar) root
						.findViewById(R.id.fragment_productdetails_detay_ratingBar);

				cProductDetail oPD = cParameters.objProductDetail;

				fragment_productdetails_detay_Title.setText(oPD.TitleOriginal);
				fragment_productdetails_detay_Synopsis
						.setText(oPD.PlotSummary);
				// A non-null channel adds the " saniye" suffix to Duration and, below, picks the
				// reduced layout without details, price or IMDb stars.
				fragment_productdetails_detay_Dk.setText(String
						.valueOf(oPD.Duration)
						+ (oPD.channel != null ? " saniye" : ""));

				if (oPD.channel == null) {
					fragment_productdetails_detay_Ulke.setText(oPD.Countries);
					fragment_productdetails_detay_Tur.setText(oPD.Genres);
					// Gun and Cast briefly get the title here; the price branches and the cast
					// text below overwrite both.
					fragment_productdetails_detay_Gun
							.setText(oPD.TitleOriginal);
					fragment_productdetails_detay_Cast
							.setText(oPD.TitleOriginal);

					// The comma is swapped for a dot before parsing and the value is rounded:
					// "7,6" becomes 7.6, then 8, giving 8 filled and 2 empty icons.
					calculateRatings(fragment_productdetails_detay_LnRating,
							Integer.valueOf(String.valueOf(Math.round(Double
									.parseDouble(oPD.IMDbRating.replace(",",
											"."))))));

					// Walks the whole list without breaking, so if several entries match, the last
					// one becomes SelectedBoughtProduct.
					for (cBoughtProduct b : cParameters.SharedBoughtProductList)
						if (oPD.ProductID.equals(b.ProductID)) {
							isBought = true;
							SelectedBoughtProduct = b;
						}

					// There are three cases. A bought product shows its price and EndDate.
					// Otherwise any price other than the exact string "0,00" shows the price and
					// cSettings.FilmDays. The "0,00" case hides both fields.
					if (isBought) {
						fragment_productdetails_detay_Fiyat
								.setText(String.valueOf(oPD.Price) + " TL.");
						fragment_productdetails_detay_Gun
								.setText(String
										.valueOf(SelectedBoughtProduct.EndDate)
										+ " kadar izlenebilir..");
					} else if (!oPD.Price.equals("0,00")) {
						fragment_productdetails_detay_Fiyat
								.setText(String.valueOf(oPD.Price) + " TL.");
						fragment_productdetails_detay_Gun
								.setText(String.valueOf(cSettings.FilmDays)
										+ " gün izlenebilir.");
					} else {
						fragment_productdetails_detay_Fiyat.setText("");
						fragment_productdetails_detay_Gun.setText("");

						fragment_productdetails_detay_Fiyat
								.setVisibility(View.GONE);
						fragment_productdetails_detay_Gun
								.setVisibility(View.GONE);
					}

					// Groups consecutive people with the same JobTitle under one heading. For
					// example, Director A B, then Actor C D as X, then Actor E F give "Director\nA
					// B \n\nActor\nC D (X),E F ". A job title that comes back later starts a new
					// heading.
					String JobTitle = "";
					int say = 0;

					String s = "";
					for (cPerson p : oPD.CastNCrew) {
						// The blank line goes only between groups; say is 0 before the first
						// person, so nothing is added there.
						if (say != 0 & !JobTitle.equals(p.JobTitle)) {
							s += "\n\n";
							say = 0;
						}

						if (!JobTitle.equals(p.JobTitle)) {
							s += p.JobTitle;
							s += "\n";

							s += p.GivenName + " " + p.FamilyName + " ";
						} else {
							s += ",";
							s += p.GivenName + " " + p.FamilyName + " ";
						}

						if (p.CharacterName != null
								&& !p.CharacterName.equals(""))
							s += "(" + p.CharacterName + ")";

						JobTitle = p.JobTitle;
						say++;
					}

					fragment_productdetails_detay_Cast.setText(s);
					// The scoring panel is shown only to a logged-in user, that is, when getUserID
					// is not 0.
					if (cUser.getUserID() != 0)
						fragment_productdetails_detay_lnrPuan
								.setVisibility(View.VISIBLE);
					else
						fragment_productdetails_detay_lnrPuan
								.setVisibility(View.GONE);

					new asynGetRating().execute();

					// A change the user makes asks for confirmation or a login. A change made by
					// code, which reports fromUser false, starts another rating fetch.
					fragment_productdetails_detay_ratingBar
							.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

								@Override
								public void onRatingChanged(RatingBar ratingBar,
										final float rating, boolean fromUser) {
									if (fromUser) {
										if (cUser.getUserID() != 0) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													act);
											builder.setMessage("Puan verilsin mi ?")
													.setCancelable(false)
													.setPositiveButton(
															"Tamam",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	// substring(0, 1) keeps the integer digit, so a
																	// choice of 3.5 stars is sent as "3".
																	new asynInsertUpdateRating()
																			.execute(String
																					.valueOf(
																							rating)
																					.substring(
																							0, 1));
																}
															})
													.setNegativeButton(
															"Şimdi Değil",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	// Declining fetches the server value again, which
																	// replaces the stars the user has not confirmed.
																	new asynGetRating()
																			.execute();
																	dialog.cancel();
																}
															});
											AlertDialog alert = builder.create();
											alert.show();

										} else {
											// A guest's change is undone by a refetch, and the
											// login dialog opens.
											new asynGetRating().execute();
											Intent intent = new Intent(act,
													Dialog_Login.class);
											startActivity(intent);
										}
									} else
										new asynGetRating().execute();
								}
							});

				} else {
					linearLayoutPuan.setVisibility(LinearLayout.GONE);
					linearLayoutExtraDetails.setVisibility(LinearLayout.GONE);
					linearLayoutImdb.setVisibility(LinearLayout.GONE);
					// Here IMDbRating goes to Float.valueOf unchanged, so a comma decimal throws,
					// and the catch below logs it.
					fragment_productdetails_detay_ratingBar.setRating(Float
							.valueOf(oPD.IMDbRating));
				}
			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails ID PD1 "
								+ e.toString());
			}
		} else if (id.equals("pd2")) {
			try {
				root = (ViewGroup) inflater.inflate(R.layout.fragment_comment,
						null);

				lst = (ListView) root
						.findViewById(R.id.fragment_comment_list);
				txtComment = (EditText) root
						.findViewById(R.id.fragment_comment_txtComment);

				txtComment.clearFocus();
				
				// adbComments may still be null at this point; notifyList builds its own adapter,
				// so only _sLst has to be set before notifyList is called.
				_sAdbComments = adbComments;
				_sLst = lst;

				InputMethodManager imm = (InputMethodManager) act
						.getSystemService(act.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtComment.getWindowToken(), 0);

				// Guests can read comments but get no input box.
				if (cUser.getUserID() == 0)
					txtComment.setVisibility(View.GONE);

				new asynGetComments().execute();

				txtComment
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean handled = false;
								// Only the Done action is handled, and it is consumed even when
								// the box is empty. The text is passed to execute before the box
								// is cleared.
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									if (!txtComment.getText().toString()
											.equals("")) {
										new asynAddComments()
												.execute(txtComment.getText()
														.toString());
										txtComment.setText("");
										InputMethodManager imm = (InputMethodManager) act
												.getSystemService(act.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												txtComment.getWindowToken(), 0);
									}
									handled = true;
								}
								return handled;
							}
						});
			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails ID PD2 "
								+ e.toString());
			}
		} else if (id.equals("pd3")) {
			try {
				root = (ViewGroup) inflater.inflate(
						R.layout.fragment_categories, null);
				lst = (ListView) root.findViewById(R.id.listView1);
				actproductlist_ln = (LinearLayout) root
						.findViewById(R.id.actproductlist_ln);
				// clone gives a shallow copy, so removing entries leaves
				// cParameters.SharedSelectedProducts unchanged while the cProduct objects stay
				// shared.
				copySharedSelectedProducts = new ArrayList<>();

				actproductlist_ln.setVisibility(View.GONE);

				copySharedSelectedProducts = (ArrayList<cProduct>) cParameters.SharedSelectedProducts
						.clone();

				// Removes the product being viewed, matched by ProductID, so the list offers only
				// other products.
				for (int i = 0; i < copySharedSelectedProducts.size(); i++)
					if (copySharedSelectedProducts.get(i).ProductID
							.equals(cParameters.objProductDetail.ProductID)) {
						cProduct c = copySharedSelectedProducts.get(i);
						copySharedSelectedProducts.remove(c);
					}

				// This adapter starts over the still-empty myListItems; returnRes installs a new
				// adapter after each page is loaded.
				if (cParameters.objProductDetail.channel != null) {
					adbProducts = new AdapterProductsOfExternalContent(act, 0,
							myListItems);
					lst.setAdapter((AdapterProductsOfExternalContent) adbProducts);
				} else {
					adbProducts = new AdapterProducts(act, 0, myListItems);
					lst.setAdapter((AdapterProducts) adbProducts);
				}

				myListItems = new ArrayList<cProduct>();

				// Starts the next page when the last row is on screen, no load is running, and a
				// scroll state has been reported since the last page. returnRes resets
				// iScrollState to -1, so onScroll calls made while laying out a new page do not
				// start a load by themselves.
				lst.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						iScrollState = scrollState;
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// myLastVisibleItem
						final int lastInScreen = firstVisibleItem
								+ visibleItemCount;

						totalItemCountOnList = totalItemCount;
						visibleItemCountOnList = visibleItemCount;
						listSize = myListItems.size();
						if ((lastInScreen == totalItemCount) && !(loadingMore)
								&& iScrollState != -1) {
							// Loads only while the copy holds more products than are already
							// shown.
							if (copySharedSelectedProducts.size() > myListItems
									.size()) {
								actproductlist_ln.setVisibility(View.VISIBLE);
								loadingMore = true;
								Thread thread = new Thread(null,
										loadMoreListItems);
								thread.start();
							}
						}
					}
				});

				// Loads the first page at once, without waiting for a scroll.
				Thread thread = new Thread(null, loadMoreListItems);
				thread.start();
			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails ID PD3 "
								+ e.toString());
			}
		} else if (id.equals("pd4")) {
			try {
				root = (ViewGroup) inflater.inflate(
						R.layout.fragment_bookmark, null);
				grd = (GridView) root.findViewById(R.id.fragment_bookmark_grid);
				fragment_bookmark_progress = (ProgressBar) root
						.findViewById(R.id.fragment_bookmark_progress);

				_grd = grd;
				_bookmarkAdapter = bookmarkAdapter;

				objAsycBookmarkOperation = new asycBookmarkOperation(
						(Activity) act, fragment_bookmark_progress, false);

				objAsycBookmarkOperation.runAsynGetBookmark(
						String.valueOf(cUser.getUserID()),
						String.valueOf(cParameters.objProductDetail.ProductItemID));

			} catch (Exception e) {
				android.util.Log.v("hata",
						"SwipeyTabFragmentProductDetails ID PD4  "
								+ e.toString());
			}
		}

		return root;
	}

	/**
	 * Always adds 10 icons of 20 by 20 pixels: rating1 filled (imdb_rate2) and the rest empty
	 * (imdb_rate1). For example, 8 gives 8 filled and 2 empty. A value of 0 hides the layout, and
	 * a value above 10 adds only filled icons.
	 */
	private void calculateRatings(LinearLayout ln, int rating1) {
		try {
			if (rating1 == 0)
				ln.setVisibility(View.GONE);

			for (int i = 0; i < rating1; i++) {
				final ImageView img = new ImageView(act);
				img.setBackgroundResource(R.drawable.imdb_rate2);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(20, 20);
				img.setLayoutParams(lp);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				ln.addView(img);
			}

			for (int i = rating1; i < 10; i++) {
				final ImageView img = new ImageView(act);
				img.setBackgroundResource(R.drawable.imdb_rate1);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(20, 20);
				img.setLayoutParams(lp);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				ln.addView(img);
			}
		} catch (Exception e) {
			android.util.Log.v("hata",
					"SwipeyTabFragmentProductDetails calculateRatings "
							+ e.toString());
		}
	}

	/**
	 * Static, so it can be called without an instance; it needs a "pd2" view created first,
	 * because it sets the adapter on _sLst.
	 */
	public static void notifyList(ArrayList<cComment> _lComments) {
		_sAdbComments = new AdapterComments(act, 0, _lComments);
		_sLst.setAdapter(_sAdbComments);
		_sAdbComments.notifyDataSetChanged();
	}

	/**
	 * Needs a "pd4" view created first, because _grd is set only there; it shows
	 * cParameters.SharedBookmark in that grid.
	 */
	public static void refreshBookmark() {
		_bookmarkAdapter = new AdapterBookmark(act, 0, cParameters.SharedBookmark);
		_grd.setAdapter(_bookmarkAdapter);
		_bookmarkAdapter.notifyDataSetChanged();
	}

	/**
	 * -1 means no scroll state has been reported since the last page was shown.
	 */
	int iScrollState = -1;
	boolean loadingMore = false;
	ArrayList<cProduct> copySharedSelectedProducts;
	ArrayList<cProduct> myListItems = new ArrayList<cProduct>();
	ProgressDialog dialog;

	/**
	 * Runs on a worker thread. Each pass adds at most itemsPerPage products, taken in order from
	 * the copy by the index myListItems.size(), so 60 products arrive in pages of 25, 25 and 10.
	 * It then posts returnRes to the UI thread.
	 */
	private Runnable loadMoreListItems = new Runnable() {
		public void run() {
			try {
				loadingMore = true;
				for (int i = 0; i < itemsPerPage; i++)
					try {
						if (copySharedSelectedProducts.size() > myListItems
								.size())
							myListItems.add(copySharedSelectedProducts.get(myListItems
									.size()));
					} catch (Exception e) {
						// A failed item is handed to Utils.handleActivityError, and the loop goes
						// on with the next index.
						Utils.handleActivityError((Activity) act, e);
					}
				act.runOnUiThread(returnRes);
			} catch (Exception e) {
				Utils.handleActivityError((Activity) act, e);
			}
		}
	};

	/**
	 * listSize is the item count read in onScroll just before a load starts; returnRes uses it to
	 * place the list.
	 */
	int listSize = 0, itemsPerPage = 25;
	// Used to know which is the last item of the visible list
	int visibleItemCountOnList = 0, totalItemCountOnList = 0;
	// Used to check if it's the first time user load the list
	Boolean isFirstLoad = true;

	/**
	 * Runs on the UI thread after each page. The first page scrolls to
	 * cParameters.LastListRowPosition. Later pages scroll to listSize - (visibleItemCountOnList -
	 * 1); for example, 25 items with 6 visible select row 20. The loading row is hidden and
	 * loadingMore is cleared only at the end, so no new load can start while this is running.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			try {
				// Set the adapter to the list view, on a copy of the items: the
				// next load's thread adds to myListItems while this one is shown

				if (cParameters.objProductDetail.channel != null) // this is
																	// external
																	// content
				{
					adbProducts = new AdapterProductsOfExternalContent(act, 0,
							new ArrayList<cProduct>(myListItems));
					lst.setAdapter((AdapterProductsOfExternalContent) adbProducts);
				} else {
					adbProducts = new AdapterProducts(act, 0, new ArrayList<cProduct>(myListItems));
					lst.setAdapter((AdapterProducts) adbProducts);
				}

				// Makes the next load wait for a real scroll state, as the scroll listener checks.
				iScrollState = -1;

				// Move the list to the first visible row of the last page
				// If it's last load of listview, Move to last position of
				// listview.
				if (isFirstLoad) {
					lst.setSelection(cParameters.LastListRowPosition);
					isFirstLoad = false;
				} else
					lst.setSelection(listSize
							- (visibleItemCountOnList - 1));

				actproductlist_ln.setVisibility(View.GONE);

				loadingMore = false;
			} catch (Exception e) {
				Utils.handleActivityError((Activity) act, e);
			}
		}
	};
}
