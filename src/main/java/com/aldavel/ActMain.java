/*
 * Builds the main menu screen. onCreate shows a loading dialog, fills five fixed tab keys and
 * titles, wires the search and settings buttons, and starts a chain of background tasks.
 * asynGetCategories loads the category list unless cParameters already holds one, then starts
 * asynGetVitrin. That task's onPostExecute attaches the two pager adapters and dismisses the
 * static progress dialog. Downloaded lists are published as static fields in cParameters, so later
 * visits to this screen reuse them instead of downloading again. The back key closes the dialog
 * first, then the search bar, then asks before finishing.
 */
package com.aldavel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldavel.wizard.Welcome;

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
 * Main menü ekranını kontrol eden class sayfası. Master child view pager, category listesinin chache mekanizması yönetilir..
 */
public class ActMain extends BaseFragmentActivity {

	/**
	 * Shows one fragment per entry in ID. It gets its adapter only in asynGetVitrin.onPostExecute,
	 * after both downloads have ended.
	 */
	private ViewPager mViewPager;
	/**
	 * Its labels come from adapterMenu and therefore from TITLES. It follows mViewPager by
	 * listening to its page changes.
	 */
	private SwipeyTabs mTabs;
	/**
	 * Holds the fragment most recently built by SwipeyTabsPagerAdapterMenu.getItem. It is reset to
	 * null before each build, so a failed build returns null.
	 */
	Fragment f;
	SwipeyTabsPagerAdapterMenu adapterMenu;
	SwipeyTabsPagerAdapter adapter;
	/**
	 * Static so the nested tasks, onKeyDown and onDestroy all reach the same dialog. Each
	 * ProgressDialog.show call replaces the previous reference, and onDestroy dismisses it and
	 * sets it to null.
	 */
	private static ProgressDialog progressDialog;
	String Retval, Rettext;
	/**
	 * Scratch object for the category parsing loops. A new instance is created for every XML
	 * element, so each list entry is a distinct object.
	 */
	cCategories objCategories;
	/**
	 * Filled by asynGetCategories and then assigned to cParameters.SharedCategories, so the shared
	 * cache and this list become the same object.
	 */
	ArrayList<cCategories> lCategories = new ArrayList<cCategories>();
	cShowRoom objShowRoom;
	/**
	 * Filled by asynGetVitrin and assigned to cParameters.SharedShowRoom in the same way.
	 */
	private ArrayList<cShowRoom> lShowRoom = new ArrayList<cShowRoom>();
	int CategoryId;
	/**
	 * Page keys for the default pager, which sizes itself from this list. The tab strip sizes
	 * itself from TITLES, so both lists are filled in step.
	 */
	ArrayList<String> ID = new ArrayList<String>();
	/**
	 * Tab labels. The menu adapter also passes each label to SwipeyTabFragment.newInstance as the
	 * fragment key.
	 */
	ArrayList<String> TITLES = new ArrayList<String>();

	/**
	 * The theme is set before super.onCreate, and requestWindowFeature runs before setContentView,
	 * because the platform reads both when it creates the window. Any exception in this method
	 * ends the remaining setup without a message.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* Activity için set edilen bütün temalar */
		try{
			// Resets the remembered list scroll position each time this screen is created.
			cParameters.LastListRowPosition = 0;
			Utils.onActivityCreateSetTheme(this);
			super.onCreate(savedInstanceState);
			/*
			 * Yükleniyor alert'i basılır.. Alert cache metodlarının çalismasına
			 * göre veya manuel olarak kapatılabilir
			 */
			progressDialog = ProgressDialog.show(this, "",
					getResources().getString(R.string.loadingContentList),
					false);
			/* Tracker işlemleri */
			setTracker("Main Menu");
			/* Ana butonlar için oluşturularak tab toplantıları hazırlanır */
			ID.add("1");
			// Keys "1" to "5" pair by index with the five titles added next. For example, position
			// 0 gives key "1" and the first title.
			ID.add("2");
			ID.add("3");
			ID.add("4");
			ID.add("5");

			// Titles are added in the same order as the keys. Tab position 2 therefore shows the
			// third title while the default pager builds the page for key "3".
			TITLES.add(getResources().getString(R.string.ActMain_Kategoriler));
			TITLES.add(getResources().getString(R.string.ActMain_Vitrin));
			TITLES.add(getResources().getString(R.string.ActMain_HemenIzle));
			TITLES.add(getResources().getString(R.string.ActMain_OdeIzle));
			TITLES.add(getResources().getString(R.string.ActMain_Kanallar));
			/*
			 * Title bar'da ekstra bir text gerekmediğinden title bar devre dışı
			 * bırakılır
			 */
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Hides the status bar. Like the no-title request, this is done before the content
			// view is set.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The layout must be in place before any findViewById call below.
			setContentView(R.layout.actmain);

			/* Kampanya hakkı olan cihazda kampanya mesajı bir defa gösterilir */
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The promotion shows only while the device has remaining days above zero and the
			// shown flag is still 0. The dialog cannot be cancelled, so the flag changes only when
			// its button is pressed. Until then, every new creation of this screen shows the
			// message again.
			if (cParameters.getDevice().filmRemainingDays > 0
					& cParameters.isCampaingShown == 0) {
				builder.setCancelable(false);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("Samsung Sinema");
				// Every "!!!" in the device's template text is replaced with the day count. For
				// example, a template containing "!!!" with 7 remaining days shows "7" in its
				// place. String.valueOf turns a null template into the text "null".
				builder.setMessage(String.valueOf(cParameters.getDevice().promotionFilmModelNoDesc)
						.replace("!!!", String.valueOf(cParameters.getDevice().filmRemainingDays)));
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("Tamam",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Recorded in the shared parameters, so later creations of this
								// screen skip the promotion.
								cParameters.isCampaingShown = 1;
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}

			/* Views definitions */
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			mTabs = (SwipeyTabs) findViewById(R.id.swipeytabs);

			// Both adapters use the support fragment manager. They are created now, but the views
			// receive them only after the category and showcase tasks finish.
			adapter = new SwipeyTabsPagerAdapter(ActMain.this,
					getSupportFragmentManager());
			adapterMenu = new SwipeyTabsPagerAdapterMenu(ActMain.this,
					getSupportFragmentManager());

			/* Kategoriler yükleme async task çağırılır */
			new asynGetCategories().execute();

			actmain_txtara = (AutoCompleteTextView) findViewById(R.id.actmain_txtara);
			actmain_btnSearch = (ImageView) findViewById(R.id.actmain_btnSearch);
			actmain_btnSettings = (ImageView) findViewById(R.id.actmain_btnSettings);
			actmain_linearara = (LinearLayout) findViewById(R.id.actmain_linearara);
			// Static copies let the static closeLinearAra reach the search views without an
			// instance. They point at the views of the most recently created ActMain.
			_sActmain_linearara = actmain_linearara;
			_sActmain_txtara = actmain_txtara;

			// The search bar starts hidden, which matches isSearchOpen starting as false.
			actmain_linearara.setVisibility(View.GONE);

			/*Search Button Action Handler*/
			actmain_btnSearch.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Each tap toggles the bar: a hidden bar opens and a visible bar closes.
					if (actmain_linearara.getVisibility() == View.GONE) {
						progressDialog = ProgressDialog.show(ActMain.this, "",
								getResources().getString(
										R.string.loadingContentList), false);
						// Made cancelable so the back key can dismiss it while the product
						// download runs.
						progressDialog.setCancelable(true);
						// If suggestions were already downloaded, the dialog just shown is
						// dismissed at once and the cached list fills the adapter. Otherwise, the
						// download task opens the bar in its onPostExecute. "0" is passed as the
						// category filter.
						if (cParameters.SharedSelectedProductsAutoComplete
								.size() > 0) {
							progressDialog.dismiss();
							myAdapter = new AutoCompleteAdapter(ActMain.this,cParameters.SharedSelectedProductsAutoComplete);
							actmain_txtara.setAdapter(myAdapter);
							actmain_linearara.setVisibility(View.VISIBLE);
							isSearchOpen = true;
						} else
							new asynGetProductsForSearch().execute("0");
					} else {
						actmain_linearara.setVisibility(View.GONE);
						isSearchOpen = false;
					}
				}
			});

			//Settings Button Action Handler
			actmain_btnSettings.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Both branches record this activity in cParameters and open settings. A
					// logged-in user (non-zero ID) also finishes this screen, while a guest keeps
					// it on the back stack.
					if (cUser.getUserID() != 0){ /* Login olmuş kullanıcı */
						cParameters.ActivityBeforeSetting = ActMain.this;
						Intent intent = new Intent(ActMain.this,ActSettings.class);
						startActivity(intent);
						finish();
					} else { /* Login olmamış kullanıcı */
						cParameters.ActivityBeforeSetting = ActMain.this;
						Intent intent = new Intent(ActMain.this,ActSettings.class);
						startActivity(intent);
					}
				}
			});

			/*
			 * Eğer daha önceden login başarı sağlamamış ise Wizard ekranları
			 * gösterilir
			 */
			if (!Utils.isUserLoggedIn(getApplicationContext())
					&& cUser.isWizardShowedOnce == false) { /*
															 * Wizard Activity
															 * çağırılır
															 */
				Intent intent = new Intent(this, Welcome.class);
				// The wizard opens on top only when no login is stored and the wizard has not been
				// shown yet. This screen keeps loading behind it.
				startActivity(intent);
			}

			/* Login olmuş kullanıcı için */
			if (cUser.getUserID() != 0) {
				/*
				 * User'ın aktif cihazını getiren thread asynGetActiveDevice
				 * sınıfını çağırır
				 */
				new Utils.asynGetActiveDevice().execute(String.valueOf(cUser.getUserID()));
			}

			/* Pager view durumu save edilir. */
			mViewPager.onSaveInstanceState();

			/*Cihaz telefon entegrasyonu kontolleri için*/
			new CheckActivateTelephoneNo().execute();
		}catch(Exception e){}
	}

	/**
	 * Asks the server whether the user's phone number is activated and stores the value through
	 * cUser.setIsMSISDNActivated. It returns 1 on success, or 0 after handing any exception to
	 * Utils.handleFragmentError. There is no onPostExecute, so the return value is not used.
	 */
	private class CheckActivateTelephoneNo extends
			AsyncTask<String, Void, Integer> {

		/**
		 * Telefon numarasının aktivasyon durumunu sunucudan okur.
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected Integer doInBackground(String... msg) {

			try {
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
				// The request uses the http scheme, takes the host from cParameters.root() as
				// already encoded, and takes the path from cParameters.URL. It adds
				// id=CheckActivateTelephoneNo and userID as encoded query parameters.
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "CheckActivateTelephoneNo");
				uri.appendQueryParameter("userID", String.valueOf(cUser.getUserID()));

				/* Sunucu adresine bağlanılır ve büyük bir string çekilir */
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// The XML is parsed directly from the connection stream on the background thread.
				// Network or parse errors go to the catch block.
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Item");
				// Every Item element is read. When there are several, each one overwrites the
				// stored value, so the last one wins.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element element = null;
					NodeList nodelist = null;
					element = (Element) fstElmnt.getElementsByTagName("result")
							.item(0);
					nodelist = element.getChildNodes();
					// An empty result element has no text child, so the stored value stays as it
					// was. Non-numeric text throws NumberFormatException, and a missing result
					// element makes item(0) null. In both cases the task returns 0.
					if (nodelist.item(0) != null) {
						cUser.setIsMSISDNActivated((Integer.parseInt(nodelist
								.item(0).getNodeValue().toString())));
					}
				}

			} catch (Exception e) {
				Utils.handleFragmentError(ActMain.this, e, getClass().getName());
				return 0;
			}

			return 1;
		}
	}


	
	/**
	 * Default pager adaptörü implementasyonrası
	 */
	private class SwipeyTabsPagerAdapter extends FragmentPagerAdapter {

		private final Context mContext;

		public SwipeyTabsPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			mContext = context;
		}

		/**
		 * Builds the page for a position from its ID key; for example, position 1 gives key "2".
		 * FragmentPagerAdapter keeps created fragments in the manager, so this runs only when no
		 * fragment exists yet for that position.
		 */
		public Fragment getItem(int position) {
			return SwipeyTabFragment.newInstance(ID.get(position), ActMain.this);
		}

		public int getCount() {
			// The page count comes from ID, while the tab strip counts TITLES.
			return ID.size();
		}
	}

	/**
	 * Primary Stage - Pager adaptörü implementasyonlu class
	 */
	private class SwipeyTabsPagerAdapterMenu extends FragmentPagerAdapter
			implements SwipeyTabsAdapter {

		private final Context mContext;

		public SwipeyTabsPagerAdapterMenu(Context context,
				FragmentManager fm) {
			super(fm);
			mContext = context;
		}

		public Fragment getItem(int position) {
			// Any exception while building is discarded and null is returned. The result is also
			// left in the shared field f.
			f = null;
			try {
				// Unlike the default adapter, this one keys the fragment by its title text rather
				// than by ID.
				f = SwipeyTabFragment.newInstance(TITLES.get(position),
						ActMain.this);
			} catch (Exception e) {

			}

			return f;
		}

		public int getCount() {
			return TITLES.size();
		}

		/**
		 * Inflates one label per title without attaching it to root. Tapping a label moves the
		 * pager to that same position.
		 */
		public TextView getTab(final int position, SwipeyTabs root) {
			TextView view = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.swipey_tab_indicator, root, false);
			view.setText(TITLES.get(position));
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			return view;
		}
	}

	/**
	 * Ekranda gösterilecek, Master TABS container'ın doldurulması işlemi. Url
	 * sunucusu ayrı tutulmuştur.
	 * <p>
	 * Tek bir node olarak okutulan Url içerisindeki Attribute'lar hem değişken
	 * değer olarak kullanılmakta hem de bağımsız node...
	 */
	private class asynGetCategories extends AsyncTask<String, Void, Integer> {

		/**
		 * Kategori listesini sunucudan okur ve bellekte saklar.
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected Integer doInBackground(String... msg) {

			// After the first successful load, the shared cache is non-empty, so no request is
			// made and this instance's lCategories stays empty. The task still returns 1, so the
			// showcase load follows.
			try {
				/* Eğer bellekte bu data var ise direkt olarak kullanılır. */
				if (cParameters.SharedCategories.size() > 0) {
					return 1;
				}
				// Dialog calls must run on the main thread. This shows the dialog again if the
				// user has dismissed it.
				runOnUiThread(new Runnable() {
					public void run() {
						if (!progressDialog.isShowing())
							progressDialog.show();
					}
				});
				// Starts from an empty list, so running this task again on the same activity does
				// not stack duplicate entries.
				lCategories.clear();
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				// Categories come from a fixed XML file path, not from the cParameters.URL service
				// used by the other tasks.
				uri.path("android/categories.v.12.xml");

				/* Sunucu adresine bağlanılır ve büyük bir string çekilir */
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("ProductCategory");
				// Each ProductCategory element becomes one cCategories. Missing child text leaves
				// that field at its default. A missing child element makes item(0) null, and the
				// resulting exception ends the whole load with 0.
				for (int i = 0; i < nodeList.getLength(); i++) {
					/* Kategori sınıfından yeni bir obje üretilir */
					objCategories = new cCategories();
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element element = null;
					NodeList nodelist = null;
					element = (Element) fstElmnt.getElementsByTagName(
							"ProductCategoryID").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.ProductCategoryID = Integer
								.parseInt(nodelist.item(0).getNodeValue()
										.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"TopCategoryID").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.TopCategoryID = Integer
								.parseInt(nodelist.item(0).getNodeValue()
										.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"CategoryName").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.CategoryName = nodelist.item(0)
								.getNodeValue().toString();
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"HasSubCategories").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						// parseBoolean gives true only for "true" in any letter case. Any other
						// text, such as "1", gives false.
						objCategories.HasSubCategories = Boolean
								.parseBoolean(nodelist.item(0).getNodeValue()
										.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"IsSeriesCategory").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.IsSeriesCategory = Boolean
								.parseBoolean(nodelist.item(0).getNodeValue()
										.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"IsShowcaseItem").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.IsShowcaseItem = Boolean
								.parseBoolean(nodelist.item(0).getNodeValue()
										.toString());
					}

					/* Çekilen datadan sonra liste nesneye basılır. */
					lCategories.add(objCategories);
				}

				// Published only after every element is parsed. If parsing fails part way, the
				// shared cache stays empty and the next creation of this screen downloads again.
				cParameters.SharedCategories = lCategories;
				/*
				 * Eğer bilinen bir hata yok ise 1 değeri döndürülerek, devam
				 * edilir..
				 */

			} catch (Exception e) {
				// Failure is reported as 0, but onPostExecute ignores the result and still starts
				// the showcase load.
				return 0;
			}

			return 1;
		}

		/**
		 * Yükleme sonunda vitrin verisini yükleyen task başlatılır.
		 * 
		 * @see android.os.AsyncTask#onPostExecute(Result)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Chains the showcase load, with category "0", after the categories. The pager is
				// built only when this second task ends, so both downloads have finished or failed
				// first.
				new asynGetVitrin().execute("0");
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads showcase items for the category given as the first argument. On completion, it
	 * attaches both adapters and hides the dialog.
	 */
	private class asynGetVitrin extends AsyncTask<String, Void, Integer> {

		protected Integer doInBackground(String... ParentCategory) {
			try {
				/* Eğer data daha önceden çekilmiş ise direkt olarak kullanılır */
				if (cParameters.SharedShowRoom.size() > 0) { // Bellekte bulunan
																// veri
					return 1;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (!progressDialog.isShowing())
							progressDialog.show();
					}
				});
				lShowRoom.clear();
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				// The query becomes id=getFeatured plus CategoryID set to the argument, which is
				// "0" when started from asynGetCategories.
				uri.appendQueryParameter("id", "getFeatured");

				uri.appendQueryParameter("CategoryID", ParentCategory[0]);
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				// Tag names are case-sensitive, so only lower-case item elements are read here.
				NodeList nodeList = doc.getElementsByTagName("item");
				for (int i = 0; i < nodeList.getLength(); i++) {
					objShowRoom = new cShowRoom();
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element element = null;
					NodeList nodelist = null;

					element = (Element) fstElmnt.getElementsByTagName(
							"CategoryID").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objShowRoom.setCategoryID(Integer.parseInt(nodelist
								.item(0).getNodeValue().toString()));
					}

					element = (Element) fstElmnt.getElementsByTagName("Type")
							.item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objShowRoom.setType(Integer.parseInt(nodelist.item(0)
								.getNodeValue().toString()));
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"ImageUrl").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objShowRoom.setImageUrl(nodelist.item(0).getNodeValue()
								.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"ClickUrl").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objShowRoom.setClickUrl(nodelist.item(0).getNodeValue()
								.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"description").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objShowRoom.setDesc(nodelist.item(0).getNodeValue()
								.toString());
					}

					lShowRoom.add(objShowRoom);
				}
				// Published only when every element parsed. When the cache was already filled, the
				// early return skips this and lShowRoom stays empty.
				cParameters.SharedShowRoom = lShowRoom;
			} catch (Exception e) {
				return 0;
			}
			return 1;
		}

		/**
		 * Adaptörler doldurulur ve ara listede bulunan idleri uygun pozisyona
		 * oturtmak için set edilir.
		 * 
		 * @see android.os.AsyncTask#onPostExecute(Result)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Runs whether doInBackground returned 0 or 1, so the pager appears even if a
				// download failed.
				mTabs.setAdapter(adapterMenu);
				mViewPager.setAdapter(adapter);
				// The tab strip listens to page swipes, so its highlighted label follows the
				// pager.
				mViewPager.setOnPageChangeListener(mTabs);
				// Restores the tab remembered in cParameters.lastTabPosition on both the strip and
				// the pager. For example, a value of 2 selects the third title.
				mTabs.onPageSelected(cParameters.lastTabPosition);
				mViewPager.setCurrentItem(cParameters.lastTabPosition);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Requests root categories (categoryid "0") from the service and appends each one's ID and
	 * name to ID and TITLES. Pages and tabs therefore grow by one entry per category.
	 */
	private class asynGetMainCategories extends
			AsyncTask<String, Void, Integer> {

		/**
		 * Ana kategorileri sunucudan okur ve tab listelerine ekler.
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected Integer doInBackground(String... msg) {

			try {
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "GetProductCategories");

				uri.appendQueryParameter("categoryid", "0");
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("ProductCategory");
				for (int i = 0; i < nodeList.getLength(); i++) {
					/* Kategori sınıfından yeni bir obje üretilir */
					objCategories = new cCategories();
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element element = null;
					NodeList nodelist = null;
					element = (Element) fstElmnt.getElementsByTagName(
							"ProductCategoryID").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.ProductCategoryID = Integer
								.parseInt(nodelist.item(0).getNodeValue()
										.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"TopCategoryID").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.TopCategoryID = Integer
								.parseInt(nodelist.item(0).getNodeValue()
										.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"CategoryName").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.CategoryName = nodelist.item(0)
								.getNodeValue().toString();
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"HasSubCategories").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.HasSubCategories = Boolean
								.parseBoolean(nodelist.item(0).getNodeValue()
										.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"IsSeriesCategory").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.IsSeriesCategory = Boolean
								.parseBoolean(nodelist.item(0).getNodeValue()
										.toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"IsShowcaseItem").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objCategories.IsShowcaseItem = Boolean
								.parseBoolean(nodelist.item(0).getNodeValue()
										.toString());
					}
					
					// Adding to both lists in the same step keeps index i of each pointing at the
					// same category. For example, category 12 adds key "12" at the same index as
					// its name.
					ID.add(String.valueOf(objCategories.ProductCategoryID));
					TITLES.add(objCategories.CategoryName);
	
				}



			} catch (Exception e) {
				return 0;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Set in onCreate from the instance views, so they refer to the latest ActMain.
	 */
	static LinearLayout _sActmain_linearara;
	static AutoCompleteTextView _sActmain_txtara;
	Boolean isSearchOpen = false;

	/**
	 * Static, so other classes can hide the search bar and clear its text without an ActMain
	 * reference. It throws NullPointerException if onCreate has not stored the views yet.
	 */
	public static void closeLinearAra() {
		_sActmain_linearara.setVisibility(View.GONE);
		_sActmain_txtara.setText("");

	}

	AutoCompleteTextView actmain_txtara;
	ImageView actmain_btnSearch;
	ImageView actmain_btnSettings;
	LinearLayout actmain_linearara;
	TextWatcher textWatcher;
	cProductAutoComplate objProduct;
	/**
	 * Filled by asynGetProductsForSearch and then published as
	 * cParameters.SharedSelectedProductsAutoComplete, so both names refer to the same list.
	 */
	ArrayList<cProductAutoComplate> lProducts = new ArrayList<cProductAutoComplate>();
	AutoCompleteAdapter myAdapter;

	/**
	 * Downloads the product list for the given category, publishes it as the shared suggestion
	 * list, and opens the search bar with it.
	 */
	private class asynGetProductsForSearch extends
			AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... CatID) {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						if (!progressDialog.isShowing())
							progressDialog.show();
					}
				});
				// Cleared first, because this list may already be the shared suggestion list from
				// an earlier run.
				lProducts.clear();
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "GetProducts");
				// The first argument becomes the ProductCategoryID filter. The search button
				// always passes "0".
				uri.appendQueryParameter("ProductCategoryID", CatID[0]);
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Product");

				for (int i = 0; i < nodeList.getLength(); i++) {
					objProduct = new cProductAutoComplate();

					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					Element element = null;
					NodeList nodelist = null;

					element = (Element) fstElmnt.getElementsByTagName(
							"ProductID").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objProduct.ProductID = Integer.parseInt(nodelist
								.item(0).getNodeValue().toString());
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"ProductCategoryID").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						// Kept as text, unlike ProductID, which is parsed to an int.
						objProduct.ProductCategoryID = nodelist.item(0)
								.getNodeValue().toString();
					}

					element = (Element) fstElmnt.getElementsByTagName(
							"ProductName").item(0);
					nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objProduct.ProductName = nodelist.item(0)
								.getNodeValue().toString();
					}

					lProducts.add(objProduct);
				}
			} catch (Exception e) {
				Utils.handleFragmentError(ActMain.this, e, getClass().getName());
				return 0;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			try {
				progressDialog.dismiss();
				// Published whatever doInBackground returned. The search button tests only size()
				// > 0, so an empty list makes the next tap download again, while a non-empty list
				// is reused from then on.
				cParameters.SharedSelectedProductsAutoComplete = lProducts;
				myAdapter = new AutoCompleteAdapter(ActMain.this,
						cParameters.SharedSelectedProductsAutoComplete);
				actmain_txtara.setAdapter(myAdapter);
				actmain_linearara.setVisibility(View.VISIBLE);
				isSearchOpen = true;
			} catch (Exception ex) {
				Utils.handleFragmentError(ActMain.this, ex, getClass().getName());
			}

			// Also reached when the try block threw. The null check covers a dialog already
			// cleared by onDestroy.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Handles the back key in three stages. A visible loading dialog is dismissed first; otherwise
	 * an open search bar is hidden; otherwise a non-cancelable dialog asks before finishing.
	 * Returning true consumes the key, so the default back action never runs, and other keys go to
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			/* Eğer ekranda progress dialog var ise ve bundan çıkmak istiyorsa */
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			} else {
				if (isSearchOpen == true) {
					actmain_linearara.setVisibility(View.GONE);
					isSearchOpen = false;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(R.string.exit));
					builder.setMessage(
							getResources().getString(R.string.cikmakistediginize))
							.setCancelable(false)
							.setPositiveButton("Eminim",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											/* Uygulamadan çıkışı sağlar */
											ActMain.this.finish();
										}
									})
							.setNegativeButton("Vazgeç",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismisses and drops the static dialog so it does not outlive this window. The null
		// checks in onKeyDown and asynGetProductsForSearch then treat it as absent.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Clears images held by SwipeyTabFragment before the activity is torn down.
		SwipeyTabFragment.clearImage();
		super.onDestroy();
	}

	/**
	 * The platform calls this instead of recreating the activity only for configuration changes
	 * the manifest declares as handled. It requests garbage collection and clears the fragment
	 * images before passing the change on.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		System.gc();
		SwipeyTabFragment.clearImage();
		super.onConfigurationChanged(newConfig);
	}
}
