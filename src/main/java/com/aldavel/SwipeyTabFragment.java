/*
 * Builds one of five swipeable tab pages, chosen by the "id" argument, and turns taps on its tiles
 * into HTTP requests for XML that background tasks parse before opening the next activity.
 * onCreateView inflates the page for ids "1" to "5" and wires click listeners, and each listener
 * starts one of four AsyncTask subclasses with a category, product or channel id. Each task builds
 * a query against cParameters.root() and cParameters.URL and parses the reply with DOM into
 * fragment fields such as lCategories, lProducts or objProductDetail. On the main thread it then
 * publishes the result through static fields of cParameters, starts the next activity and finishes
 * the current one. The shared progress dialog field is opened by the task that starts a chain and
 * dismissed by the task that ends it, and isProductList, set by the listener before a task runs,
 * decides where asynGetProducts and asynGetProductsVidiVodo navigate.
 */
package com.aldavel;

import com.aldavel.entity.AppState;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldavel.custom.entity.Channel;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SwipeyTabFragment extends Fragment {
	/**
	 * Latest instance made by newInstance; each call replaces it.
	 */
	static SwipeyTabFragment f;
	/**
	 * Activity used by every task for dialogs, runOnUiThread and navigation. It is written by
	 * newInstance and again by onCreateView, and being static it is shared by all instances.
	 */
	static FragmentActivity act;

	/**
	 * Static, so the eight showroom tiles and their captions point at the views of whichever
	 * instance inflated the showroom page last.
	 */
	static ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
	static TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8;
	Animation image_animation;

	ListView lst;

	/**
	 * Page selector copied from the arguments; static, so it holds the id of the most recent
	 * onCreateView across all instances.
	 */
	static String id;
	/**
	 * Filled by asynGetProductCategories and handed, as the same list object, to
	 * cParameters.SharedSelectedCategoriesProduct.
	 */
	ArrayList<cCategories> lCategories = new ArrayList<cCategories>();
	AdapterCategories adbCategories;
	AdapterCategoriesProducts adbCategoriesProducts;
	AdapterProducts adbProducts;
	/**
	 * asyUrl, asyHata and asySay feed the failure log: the request URL, the XML tag being read and
	 * the index of the element being parsed.
	 */
	static String asyUrl;
	static String asyHata;
	int asySay;
	/**
	 * One progress dialog shared by all tasks. A chain that starts in asynGetProductDetails relies
	 * on asynGetProducts dismissing this same dialog.
	 */
	ProgressDialog dialog;
	cCategories objCategories;

	LinearLayout actproductlist_ln;
	ProgressBar progressBar;
	cProduct objProduct;

	/**
	 * Rebuilt by each asynGetProductDetails run and passed on through
	 * cParameters.objProductDetail.
	 */
	cProductDetail objProductDetail = null;
	/**
	 * These lists are cleared at the start of each detail parse and then stored on the detail
	 * object itself, not as copies.
	 */
	ArrayList<cFile> lFile = new ArrayList<cFile>();
	ArrayList<cFile> lTrailer = new ArrayList<cFile>();
	ArrayList<cPerson> lCastNCrew = new ArrayList<cPerson>();
	ArrayList<cStudio> lStudio = new ArrayList<cStudio>();
	cFile objTrailer = null;
	cFile objFile = null;

	cPerson objPerson = null;
	cStudio objStudio = null;

	ArrayList<cProduct> lProducts = new ArrayList<cProduct>();
	/**
	 * True when the tapped tile should open a list screen. False routes asynGetProducts to the
	 * detail screen and stops it from opening its own dialog.
	 */
	Boolean isProductList = false;

	static Bitmap btnImage;

	Calendar d = Calendar.getInstance();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the key "tab"; it is null if state is saved before onCreateView has chosen a
		// page.
		outState.putString("tab", FragmentName);
		super.onSaveInstanceState(outState);
	}

	String FragmentName = null;

	/**
	 * Static tile views for pages "4", "3" and "5", reassigned whenever those pages are inflated.
	 */
	static ImageView fragment_odeizle_ImageView01;
	static ImageView fragment_odeizle_ImageView02;
	static ImageView fragment_hemenizle_ImageView01;
	static ImageView fragment_hemenizle_ImageView02;
	static ImageView fragment_hemenizle_ImageView03;
	static ImageView fragment_kanallar_ImageView01;
	static ImageView fragment_kanallar_ImageView03;
	static ImageView fragment_kanallar_trt;

	/**
	 * Creates a page whose layout onCreateView picks later from the id stored here; "1" to "5" are
	 * handled and any other id yields a null view. It also writes the activity into the static act
	 * and the instance into f, so the most recent call wins for all instances. On failure it
	 * reports through Utils and returns null.
	 */
	public static Fragment newInstance(String id, FragmentActivity _act) {
		f = new SwipeyTabFragment();
		try {

			Bundle b = new Bundle();
			b.putString("id", id);
			f.setArguments(b);
			act = _act;
			return f;
		} catch (Exception e) {
			Utils.handleActivityError(_act, e);
			return null;
		}
	}

	/**
	 * Only asks the runtime for a garbage collection; it touches no image or view. Failures are
	 * reported through Utils.handleFragmentError with the static act.
	 */
	public static void clearImage() {
		try {
			System.gc();
		} catch (Exception e) {
			Utils.handleFragmentError(act, e, "Clear Image");
		}
	}

	/**
	 * Inflates the page that matches the id argument and wires its tiles. Each page has its own
	 * try block, so an error inside one still returns the already inflated root with the remaining
	 * tiles left unwired. An error before inflation, such as missing arguments, returns null, and
	 * so does any id outside "1" to "5".
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = null;
		try {
			// A fragment that the system recreates (rotation, restore) did not come through newInstance.
			act = getActivity();
			// getArguments is null for a fragment created without arguments; the resulting
			// NullPointerException lands in the outer catch and the method returns null.
			id = getArguments().getString("id");

			if (id.equals("1")) {
				try {
					// Categories page. The list shows cParameters.SharedCategories, which must
					// already be loaded, and the product list container and spinner are hidden so
					// only the list is visible.
					FragmentName = "fragment_categories";
					root = (ViewGroup) inflater.inflate(R.layout.fragment_categories, container, false);

					adbCategories = new AdapterCategories(act, 1, cParameters.SharedCategories);

					lst = (ListView) root.findViewById(R.id.listView1);

					actproductlist_ln = (LinearLayout) root.findViewById(R.id.actproductlist_ln);
					progressBar = (ProgressBar) root.findViewById(R.id.progressBar1);
					actproductlist_ln.setVisibility(View.GONE);

					lst.setAdapter(adbCategories);

					progressBar.setVisibility(View.GONE);

				} catch (Exception e) {
					Utils.handleFragmentError(act, e, "SwipeyTabFragment id : 1");
				}
			} else if (id.equals("2")) {
				try {
					// Showroom page: eight image tiles with captions, all fed from
					// cParameters.SharedShowRoom.
					FragmentName = "fragment_showroom";
					root = (ViewGroup) inflater.inflate(R.layout.fragment_showroom, container, false);

					image_animation = AnimationUtils.loadAnimation(act, R.anim.image_animation);

					String path;
					// Images are requested at a size picked by screen width. At 480 px or less,
					// large tiles get 320x160 and small ones 224x112; wider screens double both,
					// so a 720 px screen asks for 640x320 and 448x224. Every size keeps a 2:1
					// ratio.
					int imageBigWidth = (cParameters.getDevice().screenWidth <= 480) ? 320 : 640;
					int imageBigHeight = (cParameters.getDevice().screenWidth <= 480) ? 160 : 320;

					int imageSmallWidth = (cParameters.getDevice().screenWidth <= 480) ? 224 : 448;
					int imageSmallHeight = (cParameters.getDevice().screenWidth <= 480) ? 112 : 224;

					// Tiles 1 and 6 to 8 use the large size and tiles 2 to 5 the small one.
					imageView1 = (ImageView) root.findViewById(R.id.imageView1);
					imageView2 = (ImageView) root.findViewById(R.id.imageView2);
					imageView3 = (ImageView) root.findViewById(R.id.imageView3);
					imageView4 = (ImageView) root.findViewById(R.id.imageView4);
					imageView5 = (ImageView) root.findViewById(R.id.imageView5);
					imageView6 = (ImageView) root.findViewById(R.id.imageView6);
					imageView7 = (ImageView) root.findViewById(R.id.imageView7);
					imageView8 = (ImageView) root.findViewById(R.id.imageView8);

					textView1 = (TextView) root.findViewById(R.id.textView1);
					textView2 = (TextView) root.findViewById(R.id.textView2);
					textView3 = (TextView) root.findViewById(R.id.textView3);
					textView4 = (TextView) root.findViewById(R.id.textView4);
					textView5 = (TextView) root.findViewById(R.id.textView5);
					textView6 = (TextView) root.findViewById(R.id.textView6);
					textView7 = (TextView) root.findViewById(R.id.textView7);
					textView8 = (TextView) root.findViewById(R.id.textView8);

					// The resizer URL carries the source image, target size and project name as
					// query parameters, e.g. w=640&h=320 for a large tile on a wide screen.
					// SharedShowRoom needs at least eight entries. With fewer, get throws, the
					// catch below reports it, and the page keeps only the tiles filled before the
					// missing index.
					path = AppState.imageResizerUrl + "?src=" + cParameters.SharedShowRoom.get(0).ImageUrl + "&w=" + imageBigWidth + "&h=" + imageBigHeight + "&proje=SSCAndroid";
					imageView1.setTag(path);
					cParameters.ImageLoader.displayImage(path, imageView1, cParameters.options2);

					textView1.setText(cParameters.SharedShowRoom.get(0).Desc);
					// Only Type 2 starts any work: it passes ClickUrl as the product id to
					// asynGetProductDetails. The entry is read again at tap time, so the click
					// follows whatever SharedShowRoom holds then.
					imageView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// False here makes the later asynGetProducts step open the detail
							// screen instead of a list.
							isProductList = false;
							if (cParameters.SharedShowRoom.get(0).Type == 1) {
								// category
							} else if (cParameters.SharedShowRoom.get(0).Type == 2) {
								// film
								new asynGetProductDetails().execute(String.valueOf(cParameters.SharedShowRoom.get(0).ClickUrl));
							} else if (cParameters.SharedShowRoom.get(0).Type == 3) {
								// alisveris, web url

							} else if (cParameters.SharedShowRoom.get(0).Type == 4) {
								// genislet
							} else if (cParameters.SharedShowRoom.get(0).Type == 5) {
								// filmkapa
							}
						}
					});

					path = AppState.imageResizerUrl + "?src=" + cParameters.SharedShowRoom.get(1).ImageUrl + "&w=" + imageSmallWidth + "&h=" + imageSmallHeight + "&proje=SSCAndroid";
					imageView2.setTag(path);
					cParameters.ImageLoader.displayImage(path, imageView2, cParameters.options2);

					textView2.setText(cParameters.SharedShowRoom.get(1).Desc);
					// Same dispatch as the first tile, for entry 1.
					imageView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = false;
							if (cParameters.SharedShowRoom.get(1).Type == 1) {
								// category

							} else if (cParameters.SharedShowRoom.get(1).Type == 2) {
								// e skiyebilir film
								new asynGetProductDetails().execute(String.valueOf(cParameters.SharedShowRoom.get(1).ClickUrl));
							} else if (cParameters.SharedShowRoom.get(1).Type == 3) {
								// alisveris, web url

							} else if (cParameters.SharedShowRoom.get(1).Type == 4) {
								// genislet
							} else if (cParameters.SharedShowRoom.get(1).Type == 5) {
								// filmkapa
							}
						}
					});

					path = AppState.imageResizerUrl + "?src=" + cParameters.SharedShowRoom.get(2).ImageUrl + "&w=" + imageSmallWidth + "&h=" + imageSmallHeight + "&proje=SSCAndroid";
					imageView3.setTag(path);
					cParameters.ImageLoader.displayImage(path, imageView3, cParameters.options2);

					textView3.setText(cParameters.SharedShowRoom.get(2).Desc);
					// Same dispatch for entry 2; this tile has no Type 5 branch.
					imageView3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = false;
							if (cParameters.SharedShowRoom.get(2).Type == 1) {
								// category
							} else if (cParameters.SharedShowRoom.get(2).Type == 2) {
								// e skiyebilir film
								new asynGetProductDetails().execute(String.valueOf(cParameters.SharedShowRoom.get(2).ClickUrl));
							} else if (cParameters.SharedShowRoom.get(2).Type == 3) {
								// alisveris, web url

							} else if (cParameters.SharedShowRoom.get(2).Type == 4) {
								// genislet
							}
						}
					});

					path = AppState.imageResizerUrl + "?src=" + cParameters.SharedShowRoom.get(3).ImageUrl + "&w=" + imageSmallWidth + "&h=" + imageSmallHeight + "&proje=SSCAndroid";
					imageView4.setTag(path);
					cParameters.ImageLoader.displayImage(path, imageView4, cParameters.options2);

					textView4.setText(cParameters.SharedShowRoom.get(3).Desc);
					// Same dispatch for entry 3.
					imageView4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = false;
							if (cParameters.SharedShowRoom.get(3).Type == 1) {
								// category
							} else if (cParameters.SharedShowRoom.get(3).Type == 2) {
								// e skiyebilir film
								new asynGetProductDetails().execute(String.valueOf(cParameters.SharedShowRoom.get(3).ClickUrl));
							} else if (cParameters.SharedShowRoom.get(3).Type == 3) {
								// alisveris, web url

							} else if (cParameters.SharedShowRoom.get(3).Type == 4) {
								// genislet
							}
						}
					});

					path = AppState.imageResizerUrl + "?src=" + cParameters.SharedShowRoom.get(4).ImageUrl + "&w=" + imageSmallWidth + "&h=" + imageSmallHeight + "&proje=SSCAndroid";
					imageView5.setTag(path);
					cParameters.ImageLoader.displayImage(path, imageView5, cParameters.options2);

					textView5.setText(cParameters.SharedShowRoom.get(4).Desc);
					// Same dispatch for entry 4.
					imageView5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = false;
							if (cParameters.SharedShowRoom.get(4).Type == 1) {
								// category
							} else if (cParameters.SharedShowRoom.get(4).Type == 2) {
								// e skiyebilir film
								new asynGetProductDetails().execute(String.valueOf(cParameters.SharedShowRoom.get(4).ClickUrl));
							} else if (cParameters.SharedShowRoom.get(4).Type == 3) {
								// alisveris, web url

							} else if (cParameters.SharedShowRoom.get(4).Type == 4) {
								// genislet
							}
						}
					});

					path = AppState.imageResizerUrl + "?src=" + cParameters.SharedShowRoom.get(5).ImageUrl + "&w=" + imageBigWidth + "&h=" + imageBigHeight + "&proje=SSCAndroid";
					imageView6.setTag(path);
					cParameters.ImageLoader.displayImage(path, imageView6, cParameters.options2);

					textView6.setText(cParameters.SharedShowRoom.get(5).Desc);
					// Same dispatch for entry 5.
					imageView6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = false;
							if (cParameters.SharedShowRoom.get(5).Type == 1) {
								// category
							} else if (cParameters.SharedShowRoom.get(5).Type == 2) {
								// e skiyebilir film
								new asynGetProductDetails().execute(String.valueOf(cParameters.SharedShowRoom.get(5).ClickUrl));
							} else if (cParameters.SharedShowRoom.get(5).Type == 3) {
								// alisveris, web url

							} else if (cParameters.SharedShowRoom.get(5).Type == 4) {
								// genislet
							} else if (cParameters.SharedShowRoom.get(5).Type == 5) {
								// filmkapa
							}
						}
					});

					path = AppState.imageResizerUrl + "?src=" + cParameters.SharedShowRoom.get(6).ImageUrl + "&w=" + imageBigWidth + "&h=" + imageBigHeight + "&proje=SSCAndroid";
					imageView7.setTag(path);
					cParameters.ImageLoader.displayImage(path, imageView7, cParameters.options2);

					textView7.setText(cParameters.SharedShowRoom.get(6).Desc);
					// Same dispatch for entry 6.
					imageView7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = false;
							if (cParameters.SharedShowRoom.get(6).Type == 1) {
								// category
							} else if (cParameters.SharedShowRoom.get(6).Type == 2) {
								// e skiyebilir film
								new asynGetProductDetails().execute(String.valueOf(cParameters.SharedShowRoom.get(6).ClickUrl));
							} else if (cParameters.SharedShowRoom.get(6).Type == 3) {
								// alisveris, web url

							} else if (cParameters.SharedShowRoom.get(6).Type == 4) {
								// genislet
							} else if (cParameters.SharedShowRoom.get(6).Type == 5) {
								// filmkapa
							}
						}
					});

					path = AppState.imageResizerUrl + "?src=" + cParameters.SharedShowRoom.get(7).ImageUrl + "&w=" + imageBigWidth + "&h=" + imageBigHeight + "&proje=SSCAndroid";
					imageView8.setTag(path);
					cParameters.ImageLoader.displayImage(path, imageView8, cParameters.options2);

					textView8.setText(cParameters.SharedShowRoom.get(7).Desc);
					// Same dispatch for entry 7.
					imageView8.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = false;
							if (cParameters.SharedShowRoom.get(7).Type == 1) {
								// category
							} else if (cParameters.SharedShowRoom.get(7).Type == 2) {
								// e skiyebilir film
								new asynGetProductDetails().execute(String.valueOf(cParameters.SharedShowRoom.get(7).ClickUrl));
							} else if (cParameters.SharedShowRoom.get(7).Type == 3) {
								// alisveris, web url

							} else if (cParameters.SharedShowRoom.get(7).Type == 4) {
								// genislet
							} else if (cParameters.SharedShowRoom.get(7).Type == 5) {
								// filmkapa
							}
						}
					});

				} catch (Exception e) {
					Utils.handleFragmentError(act, e, "SwipeyTabFragment id : 2");
				}
			} else if (id.equals("3")) {
				try {
					// Page with three tiles: one opens a product list directly and two go through
					// the category screen.
					FragmentName = "fragment_hemenizle";
					root = (ViewGroup) inflater.inflate(R.layout.fragment_hemenizle, container, false);

					fragment_hemenizle_ImageView01 = (ImageView) root.findViewById(R.id.fragment_hemenizle_ImageView01);
					fragment_hemenizle_ImageView02 = (ImageView) root.findViewById(R.id.fragment_hemenizle_ImageView02);
					fragment_hemenizle_ImageView03 = (ImageView) root.findViewById(R.id.fragment_hemenizle_ImageView03);

					// Opens the product list of category 20 directly, showing its own dialog
					// because isProductList is true.
					fragment_hemenizle_ImageView02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = true;
							new asynGetProducts().execute("20");
						}
					});
					// Category 21 goes through the category screen instead of the product list.
					// isProductList is set here although asynGetProductCategories does not read
					// it.
					fragment_hemenizle_ImageView03.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = true;
							new asynGetProductCategories().execute("21");
						}
					});

					// This listener leaves isProductList unchanged; asynGetProductCategories works
					// the same either way.
					fragment_hemenizle_ImageView01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new asynGetProductCategories().execute("30");
						}
					});

				} catch (Exception e) {
					Utils.handleFragmentError(act, e, "SwipeyTabFragment id : 3");
				}
			} else if (id.equals("4")) {
				try {
					// Both tiles open product lists, for categories 26 and 27.
					FragmentName = "fragment_odeizle";
					root = (ViewGroup) inflater.inflate(R.layout.fragment_odeizle, container, false);

					fragment_odeizle_ImageView01 = (ImageView) root.findViewById(R.id.fragment_odeizle_ImageView01);
					fragment_odeizle_ImageView02 = (ImageView) root.findViewById(R.id.fragment_odeizle_ImageView02);

					fragment_odeizle_ImageView01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = true;
							new asynGetProducts().execute("26");
						}
					});
					fragment_odeizle_ImageView02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = true;
							new asynGetProducts().execute("27");
						}
					});
				} catch (Exception e) {
					Utils.handleFragmentError(act, e, "SwipeyTabFragment id : 5");
				}
			} else if (id.equals("5")) {
				try {
					// Tile 01 opens category 52 through the category screen. The other two load an
					// external channel, passing its name and numeric id as strings to
					// asynGetProductsVidiVodo.
					FragmentName = "fragment_kanallar";
					root = (ViewGroup) inflater.inflate(R.layout.fragment_kanallar, container, false);

					fragment_kanallar_ImageView01 = (ImageView) root.findViewById(R.id.fragment_kanallar_ImageView01);
					fragment_kanallar_ImageView03 = (ImageView) root.findViewById(R.id.fragment_kanallar_ImageView03);
					fragment_kanallar_trt = (ImageView) root.findViewById(R.id.fragment_kanallar_trt);

					fragment_kanallar_ImageView01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = true;
							new asynGetProductCategories().execute("52");
						}
					});

					fragment_kanallar_ImageView03.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = true;
							// Channel id 0 makes the task read category tags and return 0 on
							// success.
							new asynGetProductsVidiVodo().execute("vidivodo", "0");
						}
					});

					fragment_kanallar_trt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isProductList = true;
							// Channel id 1 makes the task read product tags, and the name "trt"
							// becomes the kanaltip extra of the next screen.
							new asynGetProductsVidiVodo().execute("trt", "1");
						}
					});
				} catch (Exception e) {
					Utils.handleFragmentError(act, e, "SwipeyTabFragment id : 4");
				}
			}
		} catch (Exception e) {
			Utils.handleFragmentError(act, e, "SwipeyTabFragment");
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Loads the subcategories of the category id in params[0] and opens ActProductListCategories
	 * with them. It returns 1 on success and 0 on any exception; on 0 the dialog closes and the
	 * screen stays.
	 */
	private class asynGetProductCategories extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// The dialog has to be created on the main thread, so it is posted from the
				// background thread before the request starts.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog = ProgressDialog.show(act, "", "Lütfen bekleyin...", true);
						dialog.show();
					}
				});

				// Cleared before the request. A run that fails partway leaves a partly filled
				// list, but onPostExecute does not publish it.
				lCategories.clear();
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				// For the 21 tile the query reads id=GetProductCategories&categoryid=21.
				uri.appendQueryParameter("id", "GetProductCategories");
				uri.appendQueryParameter("categoryid", params[0]);

				URL url = new URL(uri.toString());

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// openStream performs the HTTP GET on this background thread. Any network or XML
				// error jumps to the catch and makes the task return 0.
				Document doc = db.parse(new InputSource(url.openStream()));
				// normalize merges adjacent text nodes, so the first child of each field element
				// holds its whole text.
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("ProductCategory");
				// Recorded after the parse, so only failures inside the loop log this request's
				// URL.
				asyUrl = url.toString();
				for (int i = 0; i < nodeList.getLength(); i++) {
					objCategories = new cCategories();
					asySay = i;

					Node node = nodeList.item(i);

					Element fstElmnt = (Element) node;

					// Each field follows the same steps: take the first descendant with the tag,
					// then read that element's first child as text. A missing tag makes element
					// null and getChildNodes throw, which abandons the whole list. An empty tag
					// such as <CategoryName/> has no child, so the field is left at its default.
					asyHata = "ProductCategoryID";
					NodeList nodelist = fstElmnt.getElementsByTagName("ProductCategoryID");
					Element element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					// parseInt throws on non-numeric text, which also ends the task with 0.
					if (nodelist.item(0) != null)
						objCategories.ProductCategoryID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());

					asyHata = "TopCategoryID";
					nodelist = fstElmnt.getElementsByTagName("TopCategoryID");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objCategories.TopCategoryID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());

					asyHata = "CategoryName";
					nodelist = fstElmnt.getElementsByTagName("CategoryName");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objCategories.CategoryName = nodelist.item(0).getNodeValue().toString();

					asyHata = "Images";
					// Images are looked up across the whole document and paired by position, so
					// the i-th Image element goes with the i-th ProductCategory. If there are
					// fewer Image elements, item(i) is null, the inner try catches the resulting
					// exception and Images stays unset for that category.
					NodeList nodeListImage = doc.getElementsByTagName("Image");
					Node nodeImage = nodeListImage.item(i);

					Element fstElmntImage = (Element) nodeImage;

					NodeList nodelistImage;
					Element elementImage;
					try {
						nodelistImage = fstElmntImage.getElementsByTagName("VirtualPath");
						elementImage = (Element) nodelistImage.item(0);
						nodelistImage = elementImage.getChildNodes();
						if (nodelistImage.item(0) != null)
							objCategories.Images = nodelistImage.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					lCategories.add(objCategories);
				}
				return 1;
			} catch (Exception e) {

				// The log line names the element index, the tag being read and the URL, e.g. "3.
				// <CategoryName>" for a failure on the fourth category.
				Log.v("hata", "SwipeyTabFragment asynGetProductCategories doInBackground - " + asySay + ".  <" + asyHata + ">    " + asyUrl + "   : " + e.toString());
				return 0;
			}
		}

		/**
		 * Runs on the main thread. The dialog is dismissed before the result is checked, so a
		 * failure does not leave it open.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				dialog.dismiss();
				if (result != 1) return; // the categories did not load: stay on this screen
				// The shared field receives lCategories itself, not a copy, so a later run of this
				// task on the same fragment clears what it points to.
				cParameters.SharedSelectedCategoriesProduct = lCategories;
				Intent intent = new Intent(act, ActProductListCategories.class);
				intent.putExtra("kanaltip", "normal");
				act.startActivity(intent);
				// The hosting activity is finished once the next one has been started.
				act.finish();
			} catch (Exception e) {
				Log.v("hata", "SwipeyTabFragment asynGetProductCategories onPostExecute : " + e.toString());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the full record for the product id in params[0]. On success it chains into
	 * asynGetProducts for the product's category while isProductList is still false, and that
	 * chain ends on ActProductDetail. The dialog opened here stays up through the second task and
	 * is dismissed there; only a failure here dismisses it directly.
	 */
	private class asynGetProductDetails extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			try {

				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An exception while showing the dialog is ignored here and the request
						// still goes ahead.
						try {
							dialog = ProgressDialog.show(act, "", "Lütfen bekleyin...", true);
							dialog.show();
						} catch (Exception e) {
						}
					}
				});

				// A fresh object each run; the previous one stays in cParameters.objProductDetail
				// until onPostExecute replaces it.
				objProductDetail = new cProductDetail();

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "GetProductDetails");
				uri.appendQueryParameter("ProductID", params[0]);

				URL url = new URL(uri.toString());

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Product");
				// The id comes from the request, not from the XML, so it is set even when the
				// reply holds no Product element.
				objProductDetail.ProductID = params[0];
				// If the reply holds several Product elements, each pass overwrites the same
				// detail fields, so the last one wins.
				for (int i = 0; i < nodeList.getLength(); i++) {

					Node node = nodeList.item(i);

					Element fstElmnt = (Element) node;

					// ProductCategoryID is required here because its lookup sits outside any inner
					// try: a missing tag ends the task with 0. Each later field has its own try,
					// so a missing or malformed value only leaves that field unset.
					NodeList nodelist = fstElmnt.getElementsByTagName("ProductCategoryID");
					Element element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					try {
						if (nodelist.item(0) != null) {
							if (nodelist.item(0).getNodeValue() != null) {
								objProductDetail.ProductCategoryID = nodelist.item(0).getNodeValue().toString();
							}
						}
					} catch (Exception e) {
					}

					// Spaces become %20 so the path can sit inside a URL, e.g. "a b.jpg" becomes
					// "a%20b.jpg". A missing tag fails on getChildNodes inside the try, so the
					// poster is optional.
					nodelist = fstElmnt.getElementsByTagName("PosterVirtualPath");
					element = (Element) nodelist.item(0);
					try {
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.PosterVirtualPath = nodelist.item(0).getNodeValue().toString().replace(" ", "%20");
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("Price");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.Price = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("CurrencyName");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.CurrencyName = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("IMDbRating");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.IMDbRating = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						// Boolean.parseBoolean yields true only for "true" in any letter case; any
						// other text, including "1", gives false.
						nodelist = fstElmnt.getElementsByTagName("IsShowcaseItem");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.IsShowcaseItem = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("ProductItemID");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.ProductItemID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("ProductGroupID");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.ProductGroupID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("TitleOriginal");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.TitleOriginal = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("TitleTurkish");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.TitleTurkish = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("PlotSummary");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.PlotSummary = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("IsDubbed");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.IsDubbed = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("IsSubtitled");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.IsSubtitled = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("IsTrailer");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.IsTrailer = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("Duration");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.Duration = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("ReleaseDate");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.ReleaseDate = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("ReleaseDate");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.ReleaseDate = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("Countries");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.Countries = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("Genres");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.Genres = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("StudiosPlainText");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.StudiosPlainText = nodelist.item(0).getNodeValue().toString();
					} catch (Exception e) {
					}

					try {
						nodelist = fstElmnt.getElementsByTagName("HasSubProductItems");
						element = (Element) nodelist.item(0);
						nodelist = element.getChildNodes();
						if (nodelist.item(0) != null)
							objProductDetail.HasSubProductItems = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
					} catch (Exception e) {
					}

					// Studios, people, files and trailers are taken from the whole document, not
					// from the current Product element, so every pass rebuilds the same lists.
					// Each list is cleared, refilled and then stored on the detail by reference.
					NodeList nodeListStudios = doc.getElementsByTagName("Studio");
					lStudio.clear();
					for (int iStudio = 0; iStudio < nodeListStudios.getLength(); iStudio++) {
						objStudio = new cStudio();

						Node nodeStudio = nodeListStudios.item(iStudio);

						Element fstElmntStudio = (Element) nodeStudio;

						NodeList nodelistStudio;
						Element elementStudio;

						try {
							nodelistStudio = fstElmntStudio.getElementsByTagName("StudioID");
							elementStudio = (Element) nodelistStudio.item(0);
							nodelistStudio = elementStudio.getChildNodes();
							if (nodelistStudio.item(0) != null)
								objStudio.StudioID = Integer.parseInt(nodelistStudio.item(0).getNodeValue().toString());
						} catch (Exception e) {
						}

						try {
							nodelistStudio = fstElmntStudio.getElementsByTagName("StudioName");
							elementStudio = (Element) nodelistStudio.item(0);
							nodelistStudio = elementStudio.getChildNodes();
							if (nodelistStudio.item(0) != null)
								objStudio.StudioName = nodelistStudio.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						lStudio.add(objStudio);
					}

					objProductDetail.Studios = lStudio;

					// Each Person becomes one cPerson. IsStarring uses Boolean.valueOf, which
					// follows the same "true" rule as parseBoolean.
					NodeList nodeListCastNCrew = doc.getElementsByTagName("Person");
					lCastNCrew.clear();
					for (int iCastNCrew = 0; iCastNCrew < nodeListCastNCrew.getLength(); iCastNCrew++) {
						objPerson = new cPerson();

						Node nodeCastNCrew = nodeListCastNCrew.item(iCastNCrew);

						Element fstElmntCastNCrew = (Element) nodeCastNCrew;

						NodeList nodelistCastNCrew;
						Element elementCastNCrew;

						try {
							nodelistCastNCrew = fstElmntCastNCrew.getElementsByTagName("NameID");
							elementCastNCrew = (Element) nodelistCastNCrew.item(0);
							nodelistCastNCrew = elementCastNCrew.getChildNodes();
							if (nodelistCastNCrew.item(0) != null)
								objPerson.NameID = Integer.parseInt(nodelistCastNCrew.item(0).getNodeValue().toString());
						} catch (Exception e) {
						}

						try {
							nodelistCastNCrew = fstElmntCastNCrew.getElementsByTagName("GivenName");
							elementCastNCrew = (Element) nodelistCastNCrew.item(0);
							nodelistCastNCrew = elementCastNCrew.getChildNodes();
							if (nodelistCastNCrew.item(0) != null)
								objPerson.GivenName = nodelistCastNCrew.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						try {
							nodelistCastNCrew = fstElmntCastNCrew.getElementsByTagName("MiddleName");
							elementCastNCrew = (Element) nodelistCastNCrew.item(0);
							nodelistCastNCrew = elementCastNCrew.getChildNodes();
							if (nodelistCastNCrew.item(0) != null)
								objPerson.MiddleName = nodelistCastNCrew.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						try {
							nodelistCastNCrew = fstElmntCastNCrew.getElementsByTagName("FamilyName");
							elementCastNCrew = (Element) nodelistCastNCrew.item(0);
							nodelistCastNCrew = elementCastNCrew.getChildNodes();
							if (nodelistCastNCrew.item(0) != null)
								objPerson.FamilyName = nodelistCastNCrew.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						try {
							nodelistCastNCrew = fstElmntCastNCrew.getElementsByTagName("JobTitleID");
							elementCastNCrew = (Element) nodelistCastNCrew.item(0);
							nodelistCastNCrew = elementCastNCrew.getChildNodes();
							if (nodelistCastNCrew.item(0) != null)
								objPerson.JobTitleID = Integer.parseInt(nodelistCastNCrew.item(0).getNodeValue().toString());
						} catch (Exception e) {
						}

						try {
							nodelistCastNCrew = fstElmntCastNCrew.getElementsByTagName("JobTitle");
							elementCastNCrew = (Element) nodelistCastNCrew.item(0);
							nodelistCastNCrew = elementCastNCrew.getChildNodes();
							if (nodelistCastNCrew.item(0) != null)
								objPerson.JobTitle = nodelistCastNCrew.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						try {
							nodelistCastNCrew = fstElmntCastNCrew.getElementsByTagName("CharacterName");
							elementCastNCrew = (Element) nodelistCastNCrew.item(0);
							nodelistCastNCrew = elementCastNCrew.getChildNodes();
							if (nodelistCastNCrew.item(0) != null)
								objPerson.CharacterName = nodelistCastNCrew.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						try {
							nodelistCastNCrew = fstElmntCastNCrew.getElementsByTagName("IsStarring");
							elementCastNCrew = (Element) nodelistCastNCrew.item(0);
							nodelistCastNCrew = elementCastNCrew.getChildNodes();
							if (nodelistCastNCrew.item(0) != null)
								objPerson.IsStarring = Boolean.valueOf(nodelistCastNCrew.item(0).getNodeValue().toString());
						} catch (Exception e) {
						}

						lCastNCrew.add(objPerson);
					}

					objProductDetail.CastNCrew = lCastNCrew;

					// Every element named File anywhere in the reply becomes one entry, with
					// fields left unset when their tags are missing.
					NodeList nodeListFile = doc.getElementsByTagName("File");
					lFile.clear();
					for (int iFile = 0; iFile < nodeListFile.getLength(); iFile++) {
						objFile = new cFile();

						Node nodeFile = nodeListFile.item(iFile);

						Element fstElmntFile = (Element) nodeFile;

						NodeList nodelistFile;
						Element elementFile;

						try {
							nodelistFile = fstElmntFile.getElementsByTagName("FileFeatureID");
							elementFile = (Element) nodelistFile.item(0);
							nodelistFile = elementFile.getChildNodes();
							if (nodelistFile.item(0) != null)
								objFile.FileFeatureID = Integer.parseInt(nodelistFile.item(0).getNodeValue().toString());
						} catch (Exception e) {
						}

						try {
							nodelistFile = fstElmntFile.getElementsByTagName("FileFeatureDescription");
							elementFile = (Element) nodelistFile.item(0);
							nodelistFile = elementFile.getChildNodes();
							if (nodelistFile.item(0) != null)
								objFile.FileFeatureDescription = nodelistFile.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						try {
							nodelistFile = fstElmntFile.getElementsByTagName("VirtualPath");
							elementFile = (Element) nodelistFile.item(0);
							nodelistFile = elementFile.getChildNodes();
							if (nodelistFile.item(0) != null)
								objFile.VirtualPath = nodelistFile.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						lFile.add(objFile);
					}

					objProductDetail.Files = lFile;

					// Each Trailers element is read as one file, taking the first FileFeatureID,
					// FileFeatureDescription and VirtualPath beneath it.
					NodeList nodeListTrailer = doc.getElementsByTagName("Trailers");
					lTrailer.clear();
					for (int iTrailer = 0; iTrailer < nodeListTrailer.getLength(); iTrailer++) {
						objTrailer = new cFile();

						Node nodeTrailer = nodeListTrailer.item(iTrailer);

						Element fstElmntTrailer = (Element) nodeTrailer;

						NodeList nodelistTrailer;
						Element elementTrailer;

						try {
							nodelistTrailer = fstElmntTrailer.getElementsByTagName("FileFeatureID");
							elementTrailer = (Element) nodelistTrailer.item(0);
							nodelistTrailer = elementTrailer.getChildNodes();
							if (nodelistTrailer.item(0) != null)
								objTrailer.FileFeatureID = Integer.parseInt(nodelistTrailer.item(0).getNodeValue().toString());
						} catch (Exception e) {
						}

						try {
							nodelistTrailer = fstElmntTrailer.getElementsByTagName("FileFeatureDescription");
							elementTrailer = (Element) nodelistTrailer.item(0);
							nodelistTrailer = elementTrailer.getChildNodes();
							if (nodelistTrailer.item(0) != null)
								objTrailer.FileFeatureDescription = nodelistTrailer.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						try {
							nodelistTrailer = fstElmntTrailer.getElementsByTagName("VirtualPath");
							elementTrailer = (Element) nodelistTrailer.item(0);
							nodelistTrailer = elementTrailer.getChildNodes();
							if (nodelistTrailer.item(0) != null)
								objTrailer.VirtualPath = nodelistTrailer.item(0).getNodeValue().toString();
						} catch (Exception e) {
						}

						lTrailer.add(objTrailer);
					}

					objProductDetail.Trailers = lTrailer;
				}
				return 1;
			} catch (Exception e) {
				// Any exception outside the per-field tries, such as a network or parse error, is
				// logged and turns into 0.
				Log.v("hata", "SwipeyTabFragment asynGetProductDetails doInBackground  : " + e.toString());
				return 0;
			}
		}

		/**
		 * On success it publishes the detail and the current activity through cParameters, then
		 * starts asynGetProducts with the product's category id. The dialog is left open for that
		 * task to close.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (result != 1) { // the detail did not load: close its dialog and stay on this screen
					dialog.dismiss();
					return;
				}
				cParameters.objProductDetail = objProductDetail;
				cParameters.ActivityBeforeDetail = act;
				// isProductList is still false from the tile's listener, so asynGetProducts opens
				// no second dialog and navigates to ActProductDetail.
				new asynGetProducts().execute(String.valueOf(objProductDetail.ProductCategoryID));

			} catch (Exception e) {
				Log.v("hata", "SwipeyTabFragment asynGetProductDetails onPostExecute  : " + e.toString());
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the products of category params[0] into lProducts and publishes them as
	 * cParameters.SharedSelectedProducts. List tiles reach it with isProductList true: it shows
	 * its own dialog and opens ActProductList. asynGetProductDetails reaches it with isProductList
	 * false: it reuses that task's dialog and opens ActProductDetail.
	 */
	private class asynGetProducts extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			try {
				// When false, the dialog opened by asynGetProductDetails is still showing and the
				// dialog field still points to it.
				if (isProductList) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog = ProgressDialog.show(act, "", "Lütfen bekleyin...", true);
							dialog.show();
						}
					});
				}

				lProducts.clear();
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "GetProducts");
				// For the 26 tile the query reads id=GetProducts&ProductCategoryID=26.
				uri.appendQueryParameter("ProductCategoryID", params[0]);

				URL url = new URL(uri.toString());

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Product");
				asyUrl = url.toString();
				for (int i = 0; i < nodeList.getLength(); i++) {
					objProduct = new cProduct();
					asySay = i;

					Node node = nodeList.item(i);

					Element fstElmnt = (Element) node;

					// Every field here is required. Any missing tag, or a non-numeric ProviderID,
					// throws out of the loop and the task returns 0 with nothing logged. For
					// example, one Product without a Duration element discards the whole list,
					// while an empty <Duration/> only leaves that field unset.
					asyHata = "ProductID";
					NodeList nodelist = fstElmnt.getElementsByTagName("ProductID");
					Element element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductID = nodelist.item(0).getNodeValue().toString();

					asyHata = "ProviderID";
					nodelist = fstElmnt.getElementsByTagName("ProviderID");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProviderID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());

					asyHata = "ProductCategoryID";
					nodelist = fstElmnt.getElementsByTagName("ProductCategoryID");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductCategoryID = nodelist.item(0).getNodeValue().toString();

					asyHata = "ProductCategoryName";
					nodelist = fstElmnt.getElementsByTagName("ProductCategoryName");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductCategoryName = nodelist.item(0).getNodeValue().toString();

					asyHata = "ProductName";
					nodelist = fstElmnt.getElementsByTagName("ProductName");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductName = nodelist.item(0).getNodeValue().toString();

					asyHata = "PosterVirtualPath";
					nodelist = fstElmnt.getElementsByTagName("PosterVirtualPath");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.PosterVirtualPath = nodelist.item(0).getNodeValue().toString().replace(" ", "%20");

					asyHata = "Price";
					nodelist = fstElmnt.getElementsByTagName("Price");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.Price = nodelist.item(0).getNodeValue().toString();

					asyHata = "CurrencyName";
					nodelist = fstElmnt.getElementsByTagName("CurrencyName");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.CurrencyName = nodelist.item(0).getNodeValue().toString();

					asyHata = "IsShowcaseItem";
					nodelist = fstElmnt.getElementsByTagName("IsShowcaseItem");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.IsShowcaseItem = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());

					asyHata = "IMDbRating";
					nodelist = fstElmnt.getElementsByTagName("IMDbRating");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.IMDbRating = nodelist.item(0).getNodeValue().toString();

					asyHata = "Genres";
					nodelist = fstElmnt.getElementsByTagName("Genres");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.Genres = nodelist.item(0).getNodeValue().toString();

					asyHata = "Duration";
					nodelist = fstElmnt.getElementsByTagName("Duration");
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.Duration = nodelist.item(0).getNodeValue().toString();

					lProducts.add(objProduct);
				}
				return 1;
			} catch (Exception e) {
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {

				// onPostExecute already runs on the main thread, so runOnUiThread performs the
				// dismissal at once. It happens whatever the result and closes either this task's
				// dialog or the one handed over by asynGetProductDetails.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
				if (result != 1) return; // the films did not load: stay on this screen

				// The shared field receives lProducts itself, which asynGetProductsVidiVodo also
				// clears and refills.
				cParameters.SharedSelectedProducts = lProducts;
				// Both branches record act as the screen before the product list. The detail
				// branch relies on cParameters.objProductDetail being set before this task
				// started.
				if (isProductList) {
					cParameters.ActivityBeforeProductList = act;
					Intent intent = new Intent(act, ActProductList.class);
					intent.putExtra("kanaltip", "normal");
					act.startActivity(intent);
					act.finish();
				} else {
					cParameters.ActivityBeforeProductList = act;
					Intent intent = new Intent(act, ActProductDetail.class);
					act.startActivity(intent);
					act.finish();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the entries of an external channel. params[0] is the channel name and params[1] its
	 * numeric id. The result is the channel id on success and -1 on failure, so the ids 0 and 1
	 * used by the listeners both pass the check in onPostExecute.
	 */
	private class asynGetProductsVidiVodo extends AsyncTask<String, Void, Integer> {

		String channelName;
		int channelId;

		@Override
		protected Integer doInBackground(String... params) {
			channelName = params[0];
			// Parsed outside the try, so a non-numeric id throws on the background thread instead
			// of returning -1.
			channelId = Integer.parseInt(params[1]);

			try {
				if (isProductList) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog = ProgressDialog.show(act, "", getString(R.string.pleaseWait), true);
							dialog.show();
						}
					});
				}

				lProducts.clear();
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "GetCategoriesVidivodo");
				// The request sends only the numeric id; the name travels only to the next screen.
				uri.appendQueryParameter("ProductCategoryID", channelId + "");

				URL url = new URL(uri.toString());

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				// Entries arrive as Table1 elements, and each one is stored as a cProduct tagged
				// with the channel.
				NodeList nodeList = doc.getElementsByTagName("Table1");
				asyUrl = url.toString();
				for (int i = 0; i < nodeList.getLength(); i++) {
					objProduct = new cProduct();
					asySay = i;
					objProduct.channel = new Channel(channelId, channelName);

					Node node = nodeList.item(i);

					Element fstElmnt = (Element) node;

					// channel 0 returns categories, other channels return products
					asyHata = channelId == 0 ? "ProductCategoryID" : "ProductID";
					// On any channel the id and name land in ProductCategoryID and
					// ProductCategoryName, so the next screen reads the same fields for categories
					// and products. A missing tag throws and the task returns -1.
					NodeList nodelist = fstElmnt.getElementsByTagName(asyHata);
					Element element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductCategoryID = nodelist.item(0).getNodeValue().toString();

					asyHata = channelId == 0 ? "CategoryName" : "ProductName";
					nodelist = fstElmnt.getElementsByTagName(asyHata);
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductCategoryName = nodelist.item(0).getNodeValue().toString();

					// Spaces in the path become %20, as in the other tasks.
					asyHata = channelId == 0 ? "VirtualPath" : "PosterVirtualPath";
					nodelist = fstElmnt.getElementsByTagName(asyHata);
					element = (Element) nodelist.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.PosterVirtualPath = nodelist.item(0).getNodeValue().toString().replace(" ", "%20");

					lProducts.add(objProduct);
				}
			} catch (Exception e) {
				return -1;
			}
			// Returning the channel id lets onPostExecute tell success, 0 or 1 from the listeners,
			// apart from the -1 failure value.
			return channelId;
		}

		/**
		 * Closes the dialog, then publishes lProducts, the same list object, as
		 * cParameters.SharedSelectedCategoriesVidivodo. It opens ActCategoriesOfExternalContent
		 * with the channel's name and id as kanaltip and kanalid. Both listeners set isProductList
		 * to true before starting the task, so they take the first branch.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
				if (result < 0) return; // the channel did not load: stay on this screen

				cParameters.SharedSelectedCategoriesVidivodo = lProducts;
				if (isProductList) {
					Intent intent = new Intent(act, ActCategoriesOfExternalContent.class);
					intent.putExtra("kanaltip", channelName);
					intent.putExtra("kanalid", channelId);
					act.startActivity(intent);
					act.finish();
				} else {
					Intent intent = new Intent(act, ActProductDetail.class);
					act.startActivity(intent);
					act.finish();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
