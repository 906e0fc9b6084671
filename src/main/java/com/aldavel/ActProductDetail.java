/*
 * Shows one product's detail screen: a video area drawn by a MediaPlayer on a SurfaceView,
 * swipeable tabs, a search box, bookmarking and Facebook/Twitter sharing. A play request goes from
 * the language buttons' listener to CalculateButtons, which checks login, device activation and
 * purchase. It then runs CheckActivateTelephoneNo and asynGetAdvertisement before reaching
 * playVideo, which launches an ad, an outside viewer, ActPlayer or the embedded player. A 500 ms
 * timer polls the player on the UI thread to drive the seek bar, time labels, button enabling,
 * control auto-hide and pending bookmark seeks. State is shared through cParameters statics and
 * the static GotoBookmark flags, which doCleanUp resets.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.facebook.BaseRequestListener;
import com.demo.facebook.DialogError;
import com.demo.facebook.Facebook;
import com.demo.facebook.FacebookError;
import com.demo.facebook.SessionEvents;
import com.demo.facebook.Util;
import com.aldavel.custom.entity.Advertisement;
import com.aldavel.httpUtils.Service;
import com.twitter.android.TwitterApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The activity is itself the MediaPlayer's completion, prepared, size and buffering listener and
 * the surface holder callback, so playVideo can register this for each new player.
 */
public class ActProductDetail extends BaseFragmentActivity implements OnCompletionListener, OnPreparedListener, OnVideoSizeChangedListener, OnBufferingUpdateListener, SurfaceHolder.Callback {

	private static final String TAG = "MediaPlayerDemo";
	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult.
	 */
	private static final int SHOW_LOGIN = 0;
	private static final int SHOW_EXTERNAL_PLAYER = 1;
	private static final int SHOW_ADVERTISEMENT = 2;
	/**
	 * Video size as reported by onVideoSizeChanged; zero means unknown, and setVideoSize only
	 * rescales the surface when both are positive.
	 */
	int mVideoWidth;
	int mVideoHeight;
	private MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private String path;
	SeekBar seekBar;
	Button btnPlay, btnPause;
	ProgressBar videoProgress;
	TextView txtCurrentTime, txtDuration;
	LinearLayout lnControl;
	LinearLayout lnrDil;
	String bytesSent;
	AlertDialog.Builder builder;
	AlertDialog alert;
	Utils objUtils;
	String httpPath;
	String serverResponsePhrase;
	int serverStatusCode;
	String sResponse;
	/**
	 * Zero selects the in-app playback branches of playVideo and calculateUrl; any other value
	 * hands the URL to an outside viewer chosen by MIME type. CheckActivateTelephoneNo sets it to
	 * 0 before playback.
	 */
	int playerTip;
	ProgressDialog dialog;
	Button btnOrjinal;
	Button btnAltyazili;
	/**
	 * Static so one loading dialog is shared by the search button, CheckActivateTelephoneNo and
	 * asynGetAdvertisement, each of which dismisses whatever instance is showing.
	 */
	private static ProgressDialog progressDialog;
	ImageView actproductdetails_btnSearch;
	ImageView actproductdetails_btnSettings;
	ImageView actproductdetails_btnSocialShare;
	ImageView actproductdetails_addbookmark;
	ImageView actproductdetails_changeorientation;
	/**
	 * Mirrors the system auto-rotate setting read in onCreate; while it is on, the manual
	 * orientation toggle is never shown.
	 */
	Boolean isAutoRotateSettingOn = false;
	AutoCompleteTextView actproductdetails_txtara;
	LinearLayout actproductdetails_lnVideoWrap;
	LinearLayout actproductdetails_linearara;
	TextWatcher textWatcher;
	LinearLayout actproductdetails_header;

	/**
	 * Parallel lists: the page adapter reads ID and the tab strip reads TITLES by the same
	 * position, so both must be filled in the same order and to the same size.
	 */
	ArrayList<String> ID = new ArrayList<String>();
	ArrayList<String> TITLES = new ArrayList<String>();

	private ViewPager mViewPager;
	private SwipeyTabs mTabs;
	SwipeyTabsPagerAdapter adapter;
	SwipeyTabsPagerAdapterMenu adapterMenu;

	ArrayList<Advertisement> lAdvertisement = new ArrayList<Advertisement>();
	/**
	 * 1 when asynGetAdvertisement found at least one ad. playVideo shows the ad first only when
	 * this is 1 and the product is free; onActivityResult sets it to 0 so the next playVideo call
	 * goes straight to the video.
	 */
	int reklamVar;

	cProductDetail objProductDetail = null;
	static Activity _activity;

	/**
	 * True on API level 10 or lower, where playback uses the rtsp URL in ActPlayer instead of the
	 * embedded player with an HLS playlist.
	 */
	Boolean isGingerBreadOrLower = false;
	/**
	 * Changed only in onConfigurationChanged; it starts false even if the activity opens in
	 * landscape.
	 */
	Boolean isLandscape = false;
	int screenWidth;
	int screenHeight;

	RelativeLayout relativeLayout1;

	ArrayList mSelectedItems;

	// otomatik tamamlama için gerekli
	cProductAutoComplate objProduct;
	ArrayList<cProductAutoComplate> lProducts = new ArrayList<cProductAutoComplate>();
	AutoCompleteAdapter myAdapter;

	private boolean mIsVideoReadyToBePlayed = false;

	String wowzaCode = "";
	cBoughtProduct SelectedBoughtProduct;
	String RetVal = "";
	String RetText = "";
	Boolean isBought = false;
	Boolean isPromotional = false;
	Boolean isSearchOpen = false;
	Boolean isVideoPlayed = false;
	Boolean islanguageChanged = false;
	/**
	 * Taps on the video surface: 1 means controls are showing and the timer counts toward
	 * auto-hide, 2 hides them and resets to 0.
	 */
	int toucScreenCount = 0;
	/**
	 * Timer ticks counted while toucScreenCount is 1; at 5 ticks of 500 ms (about 2.5 s) the
	 * controls hide.
	 */
	int timerCount = 0;
	/**
	 * Player position at the previous tick while playing; the timer compares against it to tell
	 * flowing playback from a stall.
	 */
	private long lastPositionOfVideo = 0;
	long duration = 0;
	/**
	 * Resume position in ms saved by onPause, the language switch and onCompletion; btnPlay copies
	 * it into GotoBookmarkTime when no player exists.
	 */
	int currentTime = 0;
	/**
	 * Set to 1 by CalculateButtons when this device is in the shared active-device list; nothing
	 * in this class sets it back to 0.
	 */
	int isDeviceIdActive = 0;
	Advertisement advertisement = null;

	/**
	 * Feature ID of the file last chosen: 1 for the btnOrjinal file, 2 for the btnAltyazili file,
	 * 0 before any choice. The timer keeps the button of the active feature disabled.
	 */
	private int activeVideoFeatureId = 0;
	String deviceModelName = "";

	int waitToEnableButton = 2000;

	/**
	 * Static bookmark requests read by Timer_Tick: GotoBookmark asks for a single seek to
	 * GotoBookmarkTime once the player reports a position above 0, and GotoBookmarkPlayVideo asks
	 * for playback to be started first if it has not begun. Being static they are shared by every
	 * instance, which is why doCleanUp clears them.
	 */
	static Boolean GotoBookmark = false;
	static Boolean GotoBookmarkPlayVideo = false;
	static int GotoBookmarkTime = 0;
	Timer myTimer = null;
	Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be applied before super.onCreate and setContentView for it to affect
		// the inflated views.
		Utils.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard from opening on entry even though the layout contains the search
		// text field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Two requests in a row; the later SENSOR request is the one left in force, so rotation
		// follows the device.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		try {
			
			cParameters.mTwitter = new TwitterApp(this,"YOUR_TWITTER_CONSUMER_KEY","YOUR_TWITTER_CONSUMER_SECRET");

			// requestWindowFeature must run before setContentView, otherwise the platform throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.actproductdetail);
			objUtils = new Utils();
			objProductDetail = cParameters.objProductDetail;

			deviceModelName = Utils.getDeviceModel();

			// LastVideoPosition is written by onPause as "productId~millis". When it holds this
			// product's ID, removing the "ID~" prefix leaves the time, for example "57~123000"
			// gives 123000. Only the time is set here; GotoBookmark stays false.
			if (cParameters.LastVideoPosition != null) {
				if (cParameters.LastVideoPosition.indexOf(objProductDetail.ProductID + "~") >= 0) {
					GotoBookmarkTime = Integer.valueOf(cParameters.LastVideoPosition.replaceAll(objProductDetail.ProductID + "~", ""));
				}
			}

			// ACCELEROMETER_ROTATION is 1 when auto-rotate is on; 0 is the default when the
			// setting cannot be read.
			isGingerBreadOrLower = cParameters.getDevice().apiLevel <= Build.VERSION_CODES.GINGERBREAD_MR1;
			isAutoRotateSettingOn = (Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0) == 1) ? true : false;

			setTracker(objProductDetail.TitleOriginal);

			// Screen width feeds setVideoSize, which scales the surface to full width;
			// onConfigurationChanged refreshes both values.
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();

			// Channel products get only the pd1 and pd3 pages; other products get four. For a
			// channel product ID becomes [pd1, pd3] and TITLES gets the two matching labels,
			// keeping the lists aligned.
			ID.add("pd1");
			if(objProductDetail.channel == null)
				ID.add("pd2");
			ID.add("pd3");
			if(objProductDetail.channel == null)
				ID.add("pd4");

			TITLES.add("Detaylar");
			if(objProductDetail.channel == null)
				TITLES.add("Yorumlar");
			TITLES.add("Benzer Videolar");
			if(objProductDetail.channel == null)
				TITLES.add("Yer İmleri");

			relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
			actproductdetails_linearara = (LinearLayout) findViewById(R.id.actproductdetails_linearara);
			actproductdetails_btnSearch = (ImageView) findViewById(R.id.actproductdetails_btnSearch);
			actproductdetails_btnSettings = (ImageView) findViewById(R.id.actproductdetails_btnSettings);
			actproductdetails_btnSocialShare = (ImageView) findViewById(R.id.actproductdetails_btnSocialShare);
			actproductdetails_addbookmark = (ImageView) findViewById(R.id.actproductdetails_addbookmark);
			actproductdetails_changeorientation = (ImageView) findViewById(R.id.actproductdetails_changeorientation);
			actproductdetails_txtara = (AutoCompleteTextView) findViewById(R.id.actproductdetails_txtara);
			actproductdetails_lnVideoWrap = (LinearLayout) findViewById(R.id.actproductdetails_lnVideoWrap);

			mViewPager = (ViewPager) findViewById(R.id.actproductdetails_viewpager);
			mTabs = (SwipeyTabs) findViewById(R.id.actproductdetails_swipeytabs);

			// Both adapters use the same FragmentManager: adapterMenu builds the tab strip and
			// adapter builds the pages. Setting mTabs as the page change listener makes swiping
			// the pager move the tab strip.
			adapter = new SwipeyTabsPagerAdapter(this, getSupportFragmentManager());
			adapterMenu = new SwipeyTabsPagerAdapterMenu(this, getSupportFragmentManager());

			mTabs.setAdapter(adapterMenu);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener( mTabs );
			mViewPager.setCurrentItem(0);

			mPreview = (SurfaceView) findViewById(R.id.surface);
			seekBar = (SeekBar) findViewById(R.id.seekBar);
			btnPlay = (Button) findViewById(R.id.btnPlay);
			btnPause = (Button) findViewById(R.id.btnPause);
			videoProgress = (ProgressBar) findViewById(R.id.videoProgress);
			txtCurrentTime = (TextView) findViewById(R.id.txtCurrentTime);
			txtDuration = (TextView) findViewById(R.id.txtDuration);
			lnrDil = (LinearLayout) findViewById(R.id.lnrDil);
			btnOrjinal = (Button) findViewById(R.id.btnOrjinal);
			btnAltyazili = (Button) findViewById(R.id.btnAltyazili);
			lnControl = (LinearLayout) findViewById(R.id.lnControl);
			_activity = this;
			actproductdetails_header = (LinearLayout) findViewById(R.id.actproductdetails_header);

			actproductdetails_linearara.setVisibility(View.GONE);

			// All three callbacks are empty; suggestion filtering comes from the adapter later set
			// on the field.
			actproductdetails_txtara.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			actproductdetails_btnSearch.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The first tap opens the search bar. A cached product list in cParameters is
					// used at once; otherwise category "0" is fetched and asynGetProductsForSearch
					// shows the bar when done. The progress dialog is created here because that
					// task expects it to exist.
					if (actproductdetails_linearara.getVisibility() == View.GONE) {
						progressDialog = ProgressDialog.show(ActProductDetail.this, "", getResources().getString(R.string.loadingContentList));
						progressDialog.setCancelable(true);

						if (cParameters.SharedSelectedProductsAutoComplete.size() > 0) {
							progressDialog.dismiss();
							myAdapter = new AutoCompleteAdapter(ActProductDetail.this, cParameters.SharedSelectedProductsAutoComplete);
							actproductdetails_txtara.setAdapter(myAdapter);
							actproductdetails_linearara.setVisibility(View.VISIBLE);
							isSearchOpen = true;
						} else
							new asynGetProductsForSearch().execute("0");
					} else {
						actproductdetails_linearara.setVisibility(View.GONE);
						isSearchOpen = false;
					}
				}
			});

			actproductdetails_btnSocialShare.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A new list per dialog holding the indexes of checked items.
					mSelectedItems = new ArrayList();
					AlertDialog.Builder builder = new AlertDialog.Builder(ActProductDetail.this);
					builder.setTitle("Paylaş")
					.setMultiChoiceItems(R.array.socialshareitems, null, new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							// Removal goes through Integer.valueOf so List.remove(Object) is
							// called; a bare int would pick remove(int index) and drop the wrong
							// entry.
							if (isChecked) 	mSelectedItems.add(which);
							else if (mSelectedItems.contains(which)) mSelectedItems.remove(Integer.valueOf(which));
						}
					})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Index 0 starts Facebook login, and LoginDialogListener shares after
							// it succeeds. Index 1 shares on Twitter at once when already
							// authorized or holding a token; otherwise it authorizes, and
							// mTwLoginDialogListener posts when that completes.
							for (Object value : mSelectedItems) {
								if (((Integer) value).intValue() == 0) {
									try {
										cParameters.mFacebook.authorize(ActProductDetail.this, cParameters.PERMISSIONS, -1, new LoginDialogListener());
									} catch (Exception e) {
										Utils.handleActivityError(ActProductDetail.this, e);
									}
								} else if (((Integer) value).intValue() == 1) {
									// The channel name is passed so the model-name task can start
									// the right share once the readable device name is known.
									if(cParameters.isTwitterAuthorized)									
										new asyncGetDeviceModelsHumanReadableVersion().execute("twitter");
									else if(cParameters.mTwitter.hasAccessToken())
										new asyncGetDeviceModelsHumanReadableVersion().execute("twitter");
									else {
										cParameters.mTwitter.setListener(mTwLoginDialogListener);
										cParameters.mTwitter.authorize();
									}
								}
							}
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

			actproductdetails_btnSettings.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Stored so the settings screen can return to this activity; this one finishes
					// because the settings screen takes over.
					cParameters.ActivityBeforeSetting = ActProductDetail.this;
					Intent intent = new Intent(ActProductDetail.this, ActSettings.class);
					startActivity(intent);
					finish();
				}
			});

			// Starting state: no spinner and no pause button. isVideoPlayed is false at this
			// point, so the play button also starts hidden.
			videoProgress.setVisibility(View.GONE);

			btnPause.setVisibility(View.GONE);
			if (!isVideoPlayed) btnPlay.setVisibility(View.GONE);

			// With a live player, play just resumes it. With none, for example after onPause
			// released it at 95000 ms, the saved currentTime becomes the bookmark. The next timer
			// tick clicks a language button to rebuild the player and seeks to 95000 once playback
			// reports progress.
			btnPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnPlay.setVisibility(View.GONE);
					videoProgress.setVisibility(View.GONE);
					lnControl.setVisibility(View.GONE);
					actproductdetails_addbookmark.setVisibility(View.GONE);			
					actproductdetails_changeorientation.setVisibility(View.GONE);			
					lnrDil.setVisibility(View.GONE);			

					if (mMediaPlayer != null) {
						mMediaPlayer.start();
					} else {
						Log.d("mua", "btnPlay currentTime : "+currentTime);
						GotoBookmarkTime = currentTime;
						GotoBookmark = true;			
						GotoBookmarkPlayVideo = true;			
					}
					// Resets the tap count so the next surface tap shows the controls again
					// instead of hiding them.
					toucScreenCount = 0;
				}
			});

			// Acts only while playing. Pausing shows play, bookmark and, when auto-rotate is off,
			// the orientation toggle.
			btnPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
						videoProgress.setVisibility(View.GONE);
						actproductdetails_addbookmark.setVisibility(View.VISIBLE);			
						if(!isAutoRotateSettingOn)
							actproductdetails_changeorientation.setVisibility(View.VISIBLE);		
						btnPlay.setVisibility(View.VISIBLE);
						btnPause.setVisibility(View.GONE);
					}
				}
			});

			// DUBBED
			btnOrjinal.setTag("1");
			// The tags "1" and "2" are the FileFeatureID values both buttons share one listener
			// class for; it parses the tag to pick the file.
			btnOrjinal.setOnClickListener(new ButtonDubbedAndSubtitledOnclickListener());
			// SUBTITLED
			btnAltyazili.setTag("2");
			btnAltyazili.setOnClickListener(new ButtonDubbedAndSubtitledOnclickListener());
			
			// Channel products relabel the first button as a plain play button, since they have no
			// pd2/pd4 pages and play through an outside viewer.
			if(objProductDetail.channel != null) {
				btnOrjinal.setText("Oynat");
			}

			// On API 14 and up in landscape, every tap hides the navigation bar again. A first tap
			// shows controls; the bookmark button appears only if a language button is enabled and
			// pause only while playing with no spinner. A second tap hides the controls of a
			// playing video and resets the count, but only when a player exists.
			mPreview.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						toucScreenCount++;

						if (cParameters.getDevice().apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && isLandscape) {
							getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
						}

						if (toucScreenCount == 2) {
							if (mMediaPlayer != null) {
								if (mMediaPlayer.isPlaying()) {
									videoProgress.setVisibility(View.GONE);
									btnPause.setVisibility(View.GONE);
									lnControl.setVisibility(View.GONE);
									lnrDil.setVisibility(View.GONE);			
									actproductdetails_addbookmark.setVisibility(View.GONE);			
									actproductdetails_changeorientation.setVisibility(View.GONE);			
								}
								toucScreenCount = 0;
							}
						} else {
							if (mMediaPlayer != null) {
								actproductdetails_addbookmark.setVisibility(btnAltyazili.isEnabled() || btnOrjinal.isEnabled() ? View.VISIBLE: View.GONE);			
								
								if (mMediaPlayer.isPlaying()) {
									if (videoProgress.getVisibility() == View.GONE) btnPause.setVisibility(View.VISIBLE);		
									if(!isAutoRotateSettingOn)
										actproductdetails_changeorientation.setVisibility(View.VISIBLE);		
								}
							}
							lnControl.setVisibility(View.VISIBLE);
							lnrDil.setVisibility(View.VISIBLE);			
						}
					} catch (Exception ex) {
					}
				}
			});

			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					try {
						// Lifting the finger sets the count to 1 so the timer hides the controls
						// about 2.5 s later.
						toucScreenCount = 1;
					} catch (Exception ex) {
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// Only user drags act. The seek bar max is the duration in ms, so progress is a
				// position in ms passed straight to seekTo. The label shows the position read just
				// before the seek. A paused player is started again after seeking.
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (mMediaPlayer != null) {
						if (fromUser == true) {

							videoProgress.setVisibility(View.VISIBLE);
							btnPlay.setVisibility(View.GONE);
							btnPause.setVisibility(View.GONE);

							long millis = mMediaPlayer.getCurrentPosition();
							TimeZone tz = TimeZone.getTimeZone("GMT");
							SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
							df.setTimeZone(tz);
							String time = df.format(new Date(millis));

							txtCurrentTime.setText(time);
							mMediaPlayer.seekTo(progress);

							if (!mMediaPlayer.isPlaying()) {
								btnPlay.setVisibility(View.GONE);
								videoProgress.setVisibility(View.GONE);
								lnControl.setVisibility(View.GONE);
								actproductdetails_addbookmark.setVisibility(View.GONE);			
								actproductdetails_changeorientation.setVisibility(View.GONE);			
								lnrDil.setVisibility(View.GONE);			
								mMediaPlayer.start();
								toucScreenCount = 0;
							}

							toucScreenCount = 0;
						}
					}
				}
			});

			// onPrepared hands this holder to the player with setDisplay; surfaceCreated replaces
			// it with the holder of the live surface.
			holder = mPreview.getHolder();
			holder.addCallback(this);

			// Each language button is shown only if the product has a file with its feature ID; a
			// product with only feature 2 files shows just btnAltyazili.
			btnOrjinal.setVisibility(View.GONE);
			btnAltyazili.setVisibility(View.GONE);

			for (cFile f : objProductDetail.Files) {
				if (f.FileFeatureID == 1) btnOrjinal.setVisibility(View.VISIBLE);
				if (f.FileFeatureID == 2) btnAltyazili.setVisibility(View.VISIBLE);
			}

			// Loads the device's promotion rights now so isPromotional is known when a play
			// request reaches CalculateButtons and asynGetAdvertisement.
			new asynGetFilmRights().execute();
			
			// The task starts at once and repeats every 500 ms on the Timer's own thread;
			// TimerMethod moves each tick to the UI thread because it touches views and the
			// player. onDestroy cancels it.
			myTimer = new Timer();
			myTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					TimerMethod();
				}
			}, 0, 500);

			// Stores the current position in ms as text in cParameters.BookmarkTime, then loads
			// the emotion list; asyncGetEmotions opens the bookmark dialog if any emotions arrive.
			actproductdetails_addbookmark.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(mMediaPlayer != null) {
						long millis = mMediaPlayer.getCurrentPosition();				
						cParameters.BookmarkTime = String.valueOf(millis);
						new asyncGetEmotions().execute();
					}
				}
			});

			if(isAutoRotateSettingOn) actproductdetails_changeorientation.setVisibility(View.GONE);
			// Flips between portrait and landscape based on the configuration in force at the time
			// of the tap.
			actproductdetails_changeorientation.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int currentOrientation = getResources().getConfiguration().orientation;
					setRequestedOrientation(currentOrientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			});
			
			// Video size is still zero here, so only the wrapper layout weight is set.
			setVideoSize();
		} catch (Exception e) {

		}
	}

	private void TimerMethod() {
		// Timer callbacks run off the UI thread, and views may only be changed on it.
		runOnUiThread(Timer_Tick);
	}

	/**
	 * Runs every 500 ms on the UI thread. It handles pending bookmark seeks and
	 * post-language-switch seeks, then, while a player exists, enables buttons based on progress,
	 * refreshes the time labels and seek bar, and auto-hides the controls.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
				try {						
					// A seek is only done once the player reports a position above 0, since
					// seeking before playback starts is not attempted. The seek flag is cleared
					// after one seek.
					if (GotoBookmark) {						
						if (mMediaPlayer != null && mMediaPlayer.getCurrentPosition() > 0) {
							mMediaPlayer.seekTo(GotoBookmarkTime);							
							GotoBookmark = false;	
						} else {
							// The play flag is cleared after one attempt. With no player, a click
							// is sent to btnOrjinal if it is visible and the active feature is not
							// 2, otherwise to btnAltyazili, so the same language is rebuilt.
							if(GotoBookmarkPlayVideo) {
								if (mMediaPlayer != null) playVideo();
								else (btnOrjinal.getVisibility() == View.VISIBLE && activeVideoFeatureId != 2 ? btnOrjinal : btnAltyazili).performClick();
								GotoBookmarkPlayVideo = false;
							}
						}
					}
					
					// After a language switch the new player's first positive position triggers
					// the seek to the saved time, skipped when that time is 0. Clearing the flag
					// ends the switching state that keeps both buttons disabled below.
					if(islanguageChanged) {
						if (mMediaPlayer != null && mMediaPlayer.getCurrentPosition() > 0) {
							if(GotoBookmarkTime>0) mMediaPlayer.seekTo(GotoBookmarkTime);							
							islanguageChanged = false;
						}
					}
					
					if (mMediaPlayer != null) {
							// The same position read twice: as a long for the delta arithmetic and
							// as an int for SeekBar.setProgress.
							long millis = mMediaPlayer.getCurrentPosition();	
							int millis2 = mMediaPlayer.getCurrentPosition();
							
							// konum bir zamanlayici adiminda (500 ms) kadar ilerlediyse video akiyor
							if(millis - lastPositionOfVideo > 350 && millis - lastPositionOfVideo < 650) {
								btnOrjinal.setEnabled(mMediaPlayer.isPlaying() && activeVideoFeatureId != 1);
								btnAltyazili.setEnabled(mMediaPlayer.isPlaying() && activeVideoFeatureId != 2);
								videoProgress.setVisibility(View.GONE);
							} else {
								// Paused, seeking or stalled. During a language switch both
								// buttons stay disabled and bookmarking is hidden; otherwise the
								// other language is enabled only when not playing. The spinner
								// shows while the player says it plays but the position has not
								// moved, for example 10000 at two ticks in a row.
								if(islanguageChanged) {
									btnOrjinal.setEnabled(false);
									btnAltyazili.setEnabled(false);				
									actproductdetails_addbookmark.setVisibility(View.GONE);		
								} else {
									btnOrjinal.setEnabled(!mMediaPlayer.isPlaying() && activeVideoFeatureId != 1);
									btnAltyazili.setEnabled(!mMediaPlayer.isPlaying() && activeVideoFeatureId != 2);
								}
								videoProgress.setVisibility(mMediaPlayer.isPlaying() ? View.VISIBLE : View.GONE);
							} 
							
							if(mMediaPlayer.isPlaying()) {									
								// Updated only while playing. After a pause, the first tick after
								// resuming sees a large delta and takes the stalled branch once.
								lastPositionOfVideo = millis;
							}
							
							// Formatting in GMT keeps the local time zone offset out of the hours,
							// so 3723000 ms shows as 01:02:03.
							TimeZone tz = TimeZone.getTimeZone("GMT");
							SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
							df.setTimeZone(tz);
							String time = df.format(new Date(millis));
							txtCurrentTime.setText(time);

							seekBar.setProgress(millis2);
							int duration = mMediaPlayer.getDuration();
							// The field keeps the largest duration seen; the local duration just
							// above shadows it and drives the label and seek bar max.
							if (ActProductDetail.this.duration < mMediaPlayer.getDuration()) {
								ActProductDetail.this.duration = mMediaPlayer.getDuration();
							}
							time = df.format(new Date(duration));
							txtDuration.setText(time);
							// Setting the max to the duration in ms keeps seek bar progress equal
							// to the playback position in ms.
							seekBar.setMax(duration);

							// Auto-hide runs only after a single tap or a finished seek-bar drag
							// has set the count to 1.
							if (toucScreenCount == 1) {
								timerCount++;
								if (timerCount == 5) {
									videoProgress.setVisibility(View.GONE);
									btnPause.setVisibility(View.GONE);
									lnControl.setVisibility(View.GONE);
									lnrDil.setVisibility(View.GONE);			
									actproductdetails_addbookmark.setVisibility(View.GONE);			
									actproductdetails_changeorientation.setVisibility(View.GONE);			
									toucScreenCount = 0;
									timerCount = 0;
								}
							}
						}
				} catch (Exception e) {

				}
		}
	};

	/**
	 * Gate before any playback. A logged-out user (ID 0) gets the login screen. A logged-in user
	 * on an unregistered device is asked to register it. On a registered device the product plays
	 * only if it is free, bought or promotional. Any path that stops here re-enables the language
	 * buttons that the click listener disabled.
	 */
	private void CalculateButtons() {
		if (cUser.getUserID() != 0) {
			// Compares each active device ID with this device's ID as text and stops at the first
			// match.
			for (cActiveDevice c : cParameters.SharedActiveDevice) {
				if (c.DeviceId.equals(String.valueOf(cParameters.getDevice().deviceId))) {
					isDeviceIdActive = 1;
					break;
				}
			}

			// Remembers the matching bought product; isBought is never cleared, so it stays true
			// for this activity.
			for (cBoughtProduct b : cParameters.SharedBoughtProductList) {
				if (objProductDetail.ProductID.equals(b.ProductID)) {
					isBought = true;
					SelectedBoughtProduct = b;
					break;
				}
			}

			if (isDeviceIdActive == 1) {

				// A null Price or the exact text "0,00" counts as free. Free, bought or
				// promotional products go on to the MSISDN check, which continues to ads and
				// playback.
				if (objProductDetail.Price == null || objProductDetail.Price.equals("0,00") || isBought || isPromotional) {
					try {
						new CheckActivateTelephoneNo().execute();
					} catch (Exception ex) {}
				}
				else {
					try {
						// Paid and not owned: opens the purchase choice screen as a single
						// purchase, not a subscription.
						Intent intent = new Intent(ActProductDetail.this, Dialog_ChooseBuy.class);					
						cParameters.isSubscribe = false;
						startActivity(intent);
						
						btnAltyazili.setEnabled(true);
						btnOrjinal.setEnabled(true);
						
					} catch (Exception ex) {}
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Bu içeriği görüntüleyebilmek için cihazınızı yetkilendirmeniz gerekli, bu işlemi şimdi yapmak ister misiniz? ")
				.setCancelable(false)
				.setPositiveButton(
						"Tamam",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Intent intent = new Intent(
										ActProductDetail.this,
										ActDeviceActivationMain.class);
								startActivity(intent);
								finish();
							}
						})
						.setNegativeButton(
								"İptal",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
										btnAltyazili.setEnabled(true);
										btnOrjinal.setEnabled(true);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			Intent intent = new Intent(ActProductDetail.this, Dialog_Login.class);
			startActivityForResult(intent, SHOW_LOGIN);
			btnAltyazili.setEnabled(true);
			btnOrjinal.setEnabled(true);
		}
	}

	/**
	 * Stores the raw URL in LastVideoPath and returns the playable form. Because the stored value
	 * stays raw, repeated playVideo calls never append the suffix twice. On API 10 or lower with
	 * playerTip 0 the rtsp URL is kept. Otherwise every "rtsp" becomes "http" and "/playlist.m3u8"
	 * is added, so a URL ending in /v becomes an http one ending in /v/playlist.m3u8.
	 */
	private String calculateUrl(String url, int playerTip) {
		cParameters.LastVideoPath = url;
		return playerTip == 0 ? (isGingerBreadOrLower ? url : url.replace("rtsp", "http") + "/playlist.m3u8") : url.replace("rtsp", "http") + "/playlist.m3u8";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SHOW_EXTERNAL_PLAYER:
			// The external player returns playerClosed "true" when closed; then portrait is
			// forced. The buttons are re-enabled in every case because playback there has ended.
			if (resultCode == RESULT_OK) {
				String playerClosed = data.getStringExtra("playerClosed");
				if ("true".equals(playerClosed)) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}	
			btnAltyazili.setEnabled(true);
			btnOrjinal.setEnabled(true);
			break;
		case SHOW_LOGIN:

			break;
		case SHOW_ADVERTISEMENT:
			// Seconds watched is read first and later sent with the ad log.
			String secondsWatched = data.getStringExtra("secondsWatched");

			// Finishing or backing out of the ad clears reklamVar so playVideo goes to the video.
			// RESULT_FIRST_USER ends without playing and restores orientation and the buttons.
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				reklamVar = 0;
				playVideo();
			} else if (resultCode == RESULT_FIRST_USER) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

				btnAltyazili.setEnabled(true);
				btnOrjinal.setEnabled(true);
			}

			String status = String.valueOf(advertisement.getStatus());
			if (status.equals("1") || status.equals("2") || status.equals("3") || status.equals("4") || status.equals("5")) {

			} else {
				status += " : UNKNOWN";
			}
			// The ad log is sent for every ad result, using the advertisement chosen in
			// asynGetAdvertisement.
			new asyncLogAdvertisement().execute(secondsWatched);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Chooses how to play cParameters.LastVideoPath. With playerTip 0: a free product with an ad
	 * shows the ad first. A channel product pings its tracker and opens its first file in any
	 * video viewer. API 10 or lower uses ActPlayer. Newer devices build the embedded player. Any
	 * other playerTip opens the converted URL in an outside viewer chosen by file extension.
	 */
	private void playVideo() {
		try {
			path = calculateUrl(cParameters.LastVideoPath, playerTip);
			
			if (playerTip == 0) {
				if (reklamVar == 1 && (objProductDetail.Price == null || objProductDetail.Price.equals("0,00"))) {
					Intent intent = new Intent(this, ActAdvertisement.class);
					startActivityForResult(intent, SHOW_ADVERTISEMENT);
				}
				else
				{
					if(objProductDetail.channel != null) {
						if(objProductDetail.tracker != null && objProductDetail.tracker.length() > 0) {
							new asyncVidivodoTracker().execute();
						}
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(cParameters.objProductDetail.Files.get(0).VirtualPath), "video/*");
						startActivity(intent);
					} else {
						if (isGingerBreadOrLower) {
							Intent intent = new Intent(this, ActPlayer.class);
							intent.putExtra("videoPath", path);
							startActivityForResult(intent, SHOW_EXTERNAL_PLAYER);
						} else {
							// A new player on each call; the language switch and onCompletion
							// release the previous one before calling here.
							mMediaPlayer = new MediaPlayer();
							mMediaPlayer.setDataSource(path);
							mMediaPlayer.setOnBufferingUpdateListener(this);
							mMediaPlayer.setScreenOnWhilePlaying(true);
							mMediaPlayer.setOnCompletionListener(this);
							mMediaPlayer.setOnPreparedListener(this);
							mMediaPlayer.setOnVideoSizeChangedListener(this);
							mMediaPlayer.setScreenOnWhilePlaying(true);
							// Returning false makes the platform call onCompletion after an error,
							// and onCompletion restarts from the last position when more than 2 s
							// remained.
							mMediaPlayer.setOnErrorListener(new OnErrorListener() {							
								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									return false;
								}
							});
							// Preparation runs asynchronously; onPrepared attaches the surface and
							// starts playback.
							mMediaPlayer.prepareAsync();
						}						
					}
				} 
			} else {
				String extension = MimeTypeMap.getFileExtensionFromUrl(path);
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(path), mimeType);
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.d("mua", "playVideo error: " + e.getMessage(), e);
		}
	}

	/**
	 * Shared by both language buttons. It disables both to block repeated taps, then stores the
	 * VirtualPath of the first file whose FileFeatureID matches the tag. On API 10 or lower it
	 * always runs the access checks. Newer devices with a live player switch language directly
	 * without repeating the checks; without one the checks run.
	 */
	public class ButtonDubbedAndSubtitledOnclickListener implements OnClickListener {
		public void onClick(View v) {			
			btnOrjinal.setEnabled(false);
			btnAltyazili.setEnabled(false);		
			waitToEnableButton = 2000;
			
			try {				
				int sendersFeatureId = Integer.parseInt(((Button) v).getTag().toString());
				
				activeVideoFeatureId = sendersFeatureId;
				
				for (cFile f : objProductDetail.Files) {
					if(f.FileFeatureID == sendersFeatureId) {
						cParameters.LastVideoPath = f.VirtualPath;
						break;
					}
				}
				
				if (isGingerBreadOrLower) 
					CalculateButtons();				
				else {	
					islanguageChanged = true;
					if(mMediaPlayer != null) {
						// doCleanUp zeroes GotoBookmarkTime, so it must run before the position is
						// saved here; the other order would lose the resume point.
						doCleanUp();
						currentTime = GotoBookmarkTime = mMediaPlayer.getCurrentPosition();		
						Log.d("mua", "btnDubbed currentTime : "+currentTime);
						btnPlay.setVisibility(View.GONE);
						btnPause.setVisibility(View.GONE);
						lnControl.setVisibility(View.GONE);
						lnrDil.setVisibility(View.GONE);			
						videoProgress.setVisibility(View.VISIBLE);
						
						// The old player is released before playVideo builds the new one, and
						// islanguageChanged makes the timer seek to the saved time once it plays.
						releaseMediaPlayer();
						playVideo();
					} else {
						CalculateButtons();				
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.getStackTrace().toString());				
			}
		}
	}

	/**
	 * For non-channel products, asks the server whether the user's phone number is activated,
	 * using the text of the first result element under each Item. The background result is not
	 * read by onPostExecute. Channel products skip the request and go straight on.
	 */
	private class CheckActivateTelephoneNo extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			try {

				// The loading dialog is created on the UI thread; any dialog already showing is
				// dismissed first so only one stays on screen.
				ActProductDetail.this.runOnUiThread(new Runnable() {
					public void run() {
						if (progressDialog != null)	if (progressDialog.isShowing())	progressDialog.dismiss();
						progressDialog = ProgressDialog.show(ActProductDetail.this, "", getResources().getString(R.string.loading));
					}
				});

				if(objProductDetail.channel == null) {
					Uri.Builder uri = new Uri.Builder();
					uri.scheme("http");
					uri.encodedAuthority(cParameters.root());
					uri.path(cParameters.URL);
					uri.appendQueryParameter("id", "CheckActivateTelephoneNo");
					uri.appendQueryParameter("userID", String.valueOf(cUser.getUserID()));

					URL url = new URL(uri.toString());
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(new InputSource(url.openStream()));
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc.getElementsByTagName("Item");

					for (int i = 0; i < nodeList.getLength(); i++) {
						Node node = nodeList.item(i);
						Element fstElmnt = (Element) node;

						// result -- Aktivasyon
						Element element = (Element) fstElmnt.getElementsByTagName("result").item(0);
						NodeList nodelist = element.getChildNodes();
						if (nodelist.item(0) != null) cUser.setIsMSISDNActivated(Integer.parseInt(nodelist.item(0).getNodeValue().toString()));						
					}
				} else {
					return 1;
				}

			}catch (Exception e) {
				Utils.handleFragmentError(ActProductDetail.this, e, this.getClass().getName());
				return 0;
			}

			return 1;
		}

		/**
		 * Continues to ad loading with playerTip 0 when the user ID equals the fixed value
		 * compared here or the activation flag is 1. Otherwise it offers the account edit screen
		 * or a later reminder, re-enabling the buttons in both cases.
		 */
		protected void onPostExecute(Integer result) {
			try {
				if(cUser.getUserID() == 281082 || cUser.getIsMSISDNActivated() == 1) {
					playerTip = 0;
					new asynGetAdvertisement().execute();
				}
				else {
					if (progressDialog != null) if (progressDialog.isShowing()) progressDialog.dismiss();

					AlertDialog.Builder builder = new AlertDialog.Builder(ActProductDetail.this);
					builder.setCancelable(false);
					builder.setTitle("");
					builder.setMessage("Bu içeriği görüntüleyebilmeniz için, Samsung Sinema hesabınızı aktive etmeniz gerekmektedir.\n\nHesap aktivasyonu işleminizi hemen gerçekleştirmek ister misiniz?");
					builder.setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {		
							cParameters.ActivityBeforeSetting = ActProductDetail.this;
							Intent intent = new Intent(ActProductDetail.this, ActEditUserInfo.class);
							startActivity(intent);
							dialog.dismiss();		
							
							btnAltyazili.setEnabled(true);
							btnOrjinal.setEnabled(true);
						}
					});
					builder.setNegativeButton("Daha sonra...", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();						
							btnAltyazili.setEnabled(true);
							btnOrjinal.setEnabled(true);
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (Exception e) { }
			super.onPostExecute(result);
		}
	}
	
	/*******************   REKLAM KISMI  *********************/
	
	private class asynGetAdvertisement extends AsyncTask<String, Void, Integer> {
		/**
		 * Clears earlier ads, then for non-channel products requests signed ad data and builds one
		 * Advertisement per adv element. ContentID, ContentUrl, SkipTime, PlatformID and
		 * CreateDate must be present or the loop stops with 0, keeping ads parsed so far. ClickUrl
		 * may be missing. A SessionID that fails to parse is stored as -1. Channel products get an
		 * empty list.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			try {
				lAdvertisement.clear();

				if(objProductDetail.channel == null) {

					HashMap<String, String> hashMap = new HashMap<String, String>(); 
					hashMap.put("type", "GetAdv");
					hashMap.put("userId", String.valueOf(cUser.getUserID()));
					hashMap.put("productId", objProductDetail.ProductID);
					hashMap.put("platformId", "2");
					hashMap.put("projectId", "1");
					// The signature is computed from the entries already in the map, so "auth"
					// must be the last key added.
					hashMap.put("auth", Utils.calculateSignature(hashMap));

					Document doc = Service.getResponse(hashMap, Service.Type.advertisement);

					NodeList nodeList = doc.getElementsByTagName("adv");

					for (int i = 0; i < nodeList.getLength(); i++) {
						Advertisement advertisement = new Advertisement();

						Element elementAdvertisement = (Element) nodeList.item(i);

						NodeList subNodelist = elementAdvertisement.getElementsByTagName("ContentID").item(0).getChildNodes();
						if (subNodelist.item(0) != null) advertisement.setContentId(Integer.parseInt(subNodelist.item(0).getNodeValue().toString()));
						subNodelist = elementAdvertisement.getElementsByTagName("ContentUrl").item(0).getChildNodes();
						if (subNodelist.item(0) != null) advertisement.setContentUrl(subNodelist.item(0).getNodeValue().toString());
						if (elementAdvertisement.getElementsByTagName("ClickUrl").item(0) != null) {
							subNodelist = elementAdvertisement.getElementsByTagName("ClickUrl").item(0).getChildNodes();
							if (subNodelist.item(0) != null) advertisement.setClickUrl(subNodelist.item(0).getNodeValue().toString());
						}
						subNodelist = elementAdvertisement.getElementsByTagName("SkipTime").item(0).getChildNodes();
						if (subNodelist.item(0) != null) advertisement.setSkipTime(Integer.parseInt(subNodelist.item(0).getNodeValue().toString()));
						subNodelist = elementAdvertisement.getElementsByTagName("PlatformID").item(0).getChildNodes();
						if (subNodelist.item(0) != null) advertisement.setPlatformId(Integer.parseInt(subNodelist.item(0).getNodeValue().toString()));
						subNodelist = elementAdvertisement.getElementsByTagName("CreateDate").item(0).getChildNodes();
						if (subNodelist.item(0) != null) {
							// CreateDate is parsed in the device's default time zone in the format
							// yyyy-MM-dd'T'HH:mm:ss.
							DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							advertisement.setCreateDate(dateFormat.parse(subNodelist.item(0).getNodeValue().toString()));
						}

						try {
							subNodelist = elementAdvertisement.getElementsByTagName("SessionID").item(0).getChildNodes();
							if (subNodelist.getLength() > 0) {
								if (subNodelist.item(0) != null) {
									advertisement.setSessionId(Integer.parseInt(subNodelist.item(0).getNodeValue().toString()));
								}
							}
						} catch (Exception ex) {
							advertisement.setSessionId(-1);
						}

						lAdvertisement.add(advertisement);
					}
				} else {
					return 1;
				}
			} catch (Exception e) {
				Log.d("mua", getClass().getSimpleName() + " doInBackground  : " + e.toString());
				return 0;
			}
			return 1;
		}

		
		/**
		 * Runs whatever the background result was. It closes open dialogs, sets reklamVar from the
		 * list and picks the first ad for logging. Without ads on newer devices, non-channel
		 * products show the spinner while the embedded player prepares, and channel products get
		 * their buttons back. A paid, unowned, promotional product records a free purchase.
		 * playVideo is always called last.
		 */
		protected void onPostExecute(Integer result) {
			try {
				if (alert != null) alert.dismiss();
				if (dialog != null) dialog.dismiss();
				if (progressDialog != null) if (progressDialog.isShowing()) progressDialog.dismiss();

				reklamVar = lAdvertisement.size() > 0 ? 1 : 0;
				cParameters.SharedAdvertisement = lAdvertisement;
				advertisement = reklamVar == 1 ? cParameters.SharedAdvertisement.get(0) : null;

				// reklam yoksa
				if (reklamVar == 0 && !isGingerBreadOrLower) {
					if(objProductDetail.channel == null) {
						videoProgress.setVisibility(View.VISIBLE);
						btnPlay.setVisibility(View.GONE);
						lnControl.setVisibility(View.GONE);
						lnrDil.setVisibility(View.GONE);			
					} else {
						btnOrjinal.setEnabled(true);
						btnAltyazili.setEnabled(true);
					}
				}
				
				if (objProductDetail.Price != null && !objProductDetail.Price.equals("0,00") && !isBought) {
					if (isPromotional) {
						// Argument order must match the params indexes in asynBuy: user, product,
						// device name, application ID, device ID and promotion ID.
						new asynBuy().execute(String.valueOf(cUser.getUserID()), objProductDetail.ProductID, "Android","12", String.valueOf(cParameters.getDevice().deviceId), String.valueOf(cParameters.getDevice().filmPromotionId));
					}
				}
				
				playVideo();
			} catch (Exception e) {
				Log.d("mua", getClass().getSimpleName() + " onPostExecute  : " + e.toString());
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Records a zero-price purchase: card fields are sent empty and Price is "0". The last item's
	 * RetVal and RetText are kept in the activity's fields. When RetVal is "1", the bought-films
	 * list is reloaded so later checks see this product as owned.
	 */
	private class asynBuy extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {

				ActProductDetail.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("https");
				uri.encodedAuthority(cParameters.root());
				uri.path("android/sfc.aspx");
				uri.appendQueryParameter("id", "PayPerView");
				uri.appendQueryParameter("KartTipi", "");
				uri.appendQueryParameter("KartIsim", "");
				uri.appendQueryParameter("KartNumarasi", "");
				uri.appendQueryParameter("GuvKod", "");
				uri.appendQueryParameter("Ay", "");
				uri.appendQueryParameter("Yil", "");
				uri.appendQueryParameter("UserID", params[0]);
				uri.appendQueryParameter("FilmID", params[1]);
				uri.appendQueryParameter("DeviceName", params[2]);
				uri.appendQueryParameter("ApplicationID", params[3]);
				uri.appendQueryParameter("AndroidDeviceID", params[4]);
				uri.appendQueryParameter("FreeModelNoID", params[5]);
				uri.appendQueryParameter("Price", "0");

				URL ur = new URL(com.aldavel.network.ServiceHost.url(uri.toString()));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(ur.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("item");

				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;

					// RetVal
					Element Id = (Element) fstElmnt.getElementsByTagName("RetVal").item(0);
					NodeList nodelist = Id.getChildNodes();
					if (nodelist.item(0) != null) RetVal = nodelist.item(0).getNodeValue().toString();

					// RetText
					Element RetTextElement = (Element) fstElmnt.getElementsByTagName("RetText").item(0);
					nodelist = RetTextElement.getChildNodes();
					if (nodelist.item(0) != null) RetText = nodelist.item(0).getNodeValue().toString();
				}

			} catch (Exception e) {
				return 0;
			}

			return 1;
		}

		protected void onPostExecute(Integer result) {
			try {
				if (RetVal.equals("1")) {
					new Utils.asynGetBoughtFilms().execute(String.valueOf(cUser.getUserID()));			
				}
			} catch (Exception e) {
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Reports the chosen ad's session, status and the seconds watched from the ad screen, signed
	 * like the ad request; the response is not read.
	 */
	private class asyncLogAdvertisement extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			try {
				HashMap<String, String> hashMap = new HashMap<String, String>(); 
				hashMap.put("type", "LogAdv");
				hashMap.put("SessionID", String.valueOf(advertisement.getSessionId()));
				hashMap.put("statusId", String.valueOf(advertisement.getStatus()));
				hashMap.put("time", params[0]);				
				hashMap.put("auth", Utils.calculateSignature(hashMap));

				Service.getResponse(hashMap, Service.Type.advertisement);
			} catch (Exception e) {
				Log.d("mua", getClass().getSimpleName() + " doInBackground  : " + e.toString());
				return 0;
			}

			return 1;
		}
	}
	
	/**
	 * Registers a view by opening the product's tracker URL; nothing is read from the stream. With
	 * no tracker URL it returns -1 without a request.
	 */
	private class asyncVidivodoTracker extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			try {
				if(objProductDetail.tracker != null && objProductDetail.tracker.length() > 0) {
					URL url = new URL(objProductDetail.tracker);
					InputStream is = url.openStream();
				} else return -1;
			}catch (Exception e){				
				Log.d("mua", getClass().getSimpleName() + " doInBackground  : " + e.toString());
				return 0;
			}			
			return 1;
		}
	}

	/**
	 * Asks for the promotion days left for this device's ID, IMEI and model, and stores them on
	 * the device object. A value that fails to parse leaves the previous one. onPostExecute marks
	 * the product promotional when days remain.
	 */
	private class asynGetFilmRights extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {

				ActProductDetail.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path("android/sfc.aspx");
				uri.appendQueryParameter("id", "GetPromotionFilmRights");
				uri.appendQueryParameter("DeviceID", String.valueOf(cParameters.getDevice().deviceId));
				uri.appendQueryParameter("Imei", cParameters.getDevice().imei);
				uri.appendQueryParameter("ModelNo", cParameters.getDevice().modelNo);

				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("Item");

				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;

					// ImeiFilmRemainingDays
					Element element = (Element) fstElmnt.getElementsByTagName("ImeiFilmRemainingDays").item(0);
					NodeList nodelist = element.getChildNodes();
					if (nodeList.getLength() > 0) {
						try {
							cParameters.getDevice().filmRemainingDays = Integer.valueOf(nodelist.item(0).getNodeValue().toString());
						} catch (Exception e) {}
					}
				}

			} catch (Exception e) {
				return 0;
			}

			return 1;
		}

		protected void onPostExecute(Integer result) {
			try {
				if (cParameters.getDevice().filmRemainingDays > 0) {
					isPromotional = true;
				}
			} catch (Exception e) {
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Shows the spinner while less than 100 percent of the stream is buffered.
	 */
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		if (percent < 100)
			videoProgress.setVisibility(View.VISIBLE);
		else
			videoProgress.setVisibility(View.GONE);
	}

	/**
	 * Also reached after a player error, because the error listener returns false. A position of 0
	 * is ignored. Otherwise the player is released and, if more than 2 s remained, playback
	 * restarts and the timer seeks back. For example, stopping at 1200000 of 5400000 ms resumes at
	 * 1200000. Ending within the last 2 s reruns the access checks, which lead back to playVideo.
	 */
	public void onCompletion(MediaPlayer arg0) {		
		if(mMediaPlayer != null) {
			duration = mMediaPlayer.getDuration();
			currentTime = mMediaPlayer.getCurrentPosition();
		
			if(currentTime == 0 ) {
				
			}
			else {
				releaseMediaPlayer();
				// doCleanUp runs before the bookmark flags are set, since it clears them.
				doCleanUp();			
				isVideoPlayed = false;
	
	
				if( currentTime > 0 && (currentTime + 2000 < duration)) {					
					Log.d("mua", "onCompletion currentTime : "+currentTime);
					GotoBookmarkTime = currentTime;
					GotoBookmark = true;			
					GotoBookmarkPlayVideo = true;			
					playVideo();
				} else {
					CalculateButtons();
				}
			}
		}
	}

	
	/**
	 * A size of 0 means the size is not known yet and is skipped so setVideoSize keeps its last
	 * values.
	 */
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (width == 0 || height == 0) {
			return;
		}
		mVideoWidth = width;
		mVideoHeight = height;

		setVideoSize();

		if (mMediaPlayer.isPlaying())
			videoProgress.setVisibility(View.GONE);
	}

	/**
	 * Fits the surface to full screen width and keeps the video's aspect. For example, 1280x720 on
	 * a 1080-pixel-wide screen gives a height of 607. The wrapper gets weight 1 in portrait and 0
	 * in landscape.
	 */
	private void setVideoSize()	{
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
			lp.width = screenWidth;
			lp.height = (int) ((float) mVideoHeight / (float) mVideoWidth * screenWidth);
			mPreview.setLayoutParams(lp);
		}
		
		actproductdetails_lnVideoWrap.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, isLandscape ? 0 : 1));
	}

	/**
	 * Attaches the saved holder before starting so frames have a surface. The spinner stays until
	 * the timer sees the position advance, and the overlay controls are hidden.
	 */
	public void onPrepared(MediaPlayer mediaplayer) {
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed) {
			try {
			   
				videoProgress.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
				lnControl.setVisibility(View.GONE);
				lnrDil.setVisibility(View.GONE);			
				actproductdetails_addbookmark.setVisibility(View.GONE);			
				actproductdetails_changeorientation.setVisibility(View.GONE);			
				
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.start();				
			} catch (Exception e) {}
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
			int k) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	/**
	 * Keeps the holder of the newly created surface for the next setDisplay call in onPrepared.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
	}

	/**
	 * The player does not survive backgrounding. The position is saved as "productId~millis" for
	 * onCreate and in currentTime for btnPlay, the player is released, and the controls with the
	 * play button are shown so the user can resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mMediaPlayer != null) {
			
			try {
				cParameters.LastVideoPosition = (mMediaPlayer == null) ? null : (objProductDetail.ProductID + "~" + mMediaPlayer.getCurrentPosition());
				currentTime = GotoBookmarkTime = mMediaPlayer.getCurrentPosition();
				Log.d("mua", "onPause currentTime : "+currentTime);
			} catch(Exception ex) { }
			
			if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();
			releaseMediaPlayer();
			btnPause.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
			lnControl.setVisibility(View.VISIBLE);
			lnrDil.setVisibility(View.VISIBLE);		
			actproductdetails_addbookmark.setVisibility(View.VISIBLE);			
			if(!isAutoRotateSettingOn)
				actproductdetails_changeorientation.setVisibility(View.VISIBLE);		
		}
	}

	/**
	 * Releases the player, clears the static bookmark flags so they do not reach the next
	 * instance, and cancels the timer so no further ticks are posted.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
		doCleanUp();
		
		StopTrack();
		
		if(myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
	}

	/**
	 * Nulling the field makes every mMediaPlayer != null check in the class treat the player as
	 * gone.
	 */
	private void releaseMediaPlayer() {

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Resets video size and bookmark state; currentTime is left alone so btnPlay can still resume.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		GotoBookmarkTime = 0;
		GotoBookmark = false;
		GotoBookmarkPlayVideo = false;
		mIsVideoReadyToBePlayed = false;
	}

	/**
	 * Builds an actions document with one action. Name, ResumeNextOnError and Session become
	 * elements, and each pair becomes an element named after its name inside Parameters. Text is
	 * inserted exactly as given. For example, pair a=1 yields <a>1</a>.
	 */
	public static String prepareXML(String Name, String ResumeNextOnError, String Session, List<NameValuePair> nameValuePairs) {
		StringBuilder sb = new StringBuilder();
		sb.append("<actions>");
		sb.append("<action>");
		sb.append("<Name>" + Name + "</Name>");
		sb.append("<ResumeNextOnError>" + ResumeNextOnError + "</ResumeNextOnError>");
		sb.append("<Session>" + Session + "</Session>");
		sb.append("<Parameters>");
		for (NameValuePair nameValuePair : nameValuePairs)
			sb.append("<" + nameValuePair.getName() + ">" + nameValuePair.getValue() + "</" + nameValuePair.getName() + ">");
		sb.append("</Parameters>");
		sb.append("</action>");
		sb.append("</actions>");

		return sb.toString();
	}

	/**
	 * Returns the body text, or null when parsing or reading fails. On a read failure the entity
	 * is consumed so its content stream is released.
	 */
	public static String getResponseBody(final HttpResponse response) {
		String response_text = null;
		HttpEntity entity = null;
		try {
			entity = response.getEntity();
			response_text = _getResponseBody(entity);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (IOException e1) {}
			}
		}
		return response_text;
	}

	/**
	 * A null entity throws, a missing content stream gives "", and a declared length above
	 * Integer.MAX_VALUE throws. An unknown length (-1) passes. Text is decoded with the
	 * Content-Type charset, or HTTP.DEFAULT_CONTENT_CHARSET when none is set, and read in
	 * 1024-char chunks. The reader is closed even when reading fails.
	 */
	public static String _getResponseBody(final HttpEntity entity) throws IOException, ParseException {
		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		InputStream instream = entity.getContent();
		if (instream == null) {
			return "";
		}
		if (entity.getContentLength() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
		}
		String charset = getContentCharSet(entity);
		if (charset == null) {
			charset = HTTP.DEFAULT_CONTENT_CHARSET;
		}
		Reader reader = new InputStreamReader(instream, charset);
		StringBuilder buffer = new StringBuilder();
		try {
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
		} finally {
			reader.close();
		}
		return buffer.toString();
	}

	/**
	 * Takes the charset parameter of the first Content-Type element, so "text/xml; charset=utf-8"
	 * gives "utf-8"; null when the header or parameter is absent.
	 */
	public static String getContentCharSet(final HttpEntity entity) throws ParseException {
		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}

		String charset = null;
		if (entity.getContentType() != null) {
			HeaderElement values[] = entity.getContentType().getElements();
			if (values.length > 0) {
				NameValuePair param = values[0].getParameterByName("charset");
				if (param != null) {
					charset = param.getValue();
				}
			}
		}
		return charset;
	}

	/**
	 * Shows the Twitter share confirmation toast when posted to the UI thread.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Paylaşıldı.", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Posts to the user's Facebook wall with the stream.publish method. The message uses the first
	 * name loaded by getProfileData, the product title and the readable device model. The
	 * attachment carries the poster image and the store link. WallPostRequestListener shows the
	 * confirmation.
	 */
	private void postwall() {
		try {
			SessionEvents.onLoginSuccess();
			Bundle parameters = new Bundle();

			String url = "https://play.google.com/store/apps/details?id=com.aldavel";

			parameters.putString("message", cParameters.userData.getFirst_name() + " Samsung Sinema'da " + objProductDetail.TitleOriginal + " izliyor. " + deviceModelName + " Android cihaz ile paylaşıldı.");

			JSONObject attachment = new JSONObject();
			try {
				JSONObject media = new JSONObject();
				media.put("type", "image");
				media.put("src", objProductDetail.PosterVirtualPath);
				media.put("href", url);
				attachment.put("media", new JSONArray().put(media));
			} catch (JSONException e) {			}

			try {
				attachment.put("message", "Messages");
				attachment.put("name", "Samsung Sinema'yı Google Play'den hemen ücretsiz indir!");
				attachment.put("href", url);
			} catch (JSONException e) {			}

			parameters.putString("attachment", attachment.toString());
			parameters.putString("auto_publish", "true");
			parameters.putString("target_id", String.valueOf(cParameters.userData.getUserId()));
			parameters.putString("method", "stream.publish");
			parameters.putString("uid", String.valueOf(cParameters.userData.getUserId()));

			String response = cParameters.mFacebook.request(parameters);
			cParameters.mAsyncRunner.request(response, new WallPostRequestListener());
		} catch (Exception ex) {		}
	}

	/**
	 * Loads the user's Facebook profile into a new userData object. It is assigned before its
	 * fields are filled, so a missing field such as email leaves a partly filled object in place.
	 */
	private void getProfileData() {
		try {
			String userinfo = cParameters.mFacebook.request("me");
			JSONObject jsonObject1 = Util.parseJson(userinfo);

			cParameters.userData = new cFriendsData();
			cParameters.userData.setUserId(jsonObject1.getString("id"));
			cParameters.userData.setFirst_name(jsonObject1.getString("first_name"));
			cParameters.userData.setLast_name(jsonObject1.getString("last_name"));
			cParameters.userData.setImageUrl(getProfilePhoto());
			cParameters.userData.setEmail(jsonObject1.getString("email"));
			cParameters.userData.setGenre(jsonObject1.getString("gender"));

		} catch (Exception ex) {
		} catch (FacebookError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs an FQL query for the large source of photos in the user's profile album and returns the
	 * first row's src_big. Returns null when there are no rows or a request or JSON error occurs.
	 */
	private String getProfilePhoto() {
		try {
			String profilepic = "SELECT src_big FROM photo WHERE aid IN (SELECT aid FROM album WHERE type = 'profile' AND owner = " + cParameters.userData.getUserId() + ")";

			String profile_photo = getdata(profilepic);

			JSONArray jsonArray = new JSONArray(profile_photo);

			if (jsonArray.length() > 0) {
				String imageurl = jsonArray.getJSONObject(0).getString(
						"src_big");

				return imageurl;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the FQL query as a GET with the current access token and asks for JSON.
	 */
	private String getdata(String query) throws MalformedURLException,
	IOException {
		Bundle b = new Bundle();
		b.putString("access_token",
				cParameters.mFacebook.getAccessToken());
		b.putString("query", query);
		b.putString("format", "json");
		String myResult = Util
				.openUrl("https://api.facebook.com/method/fql.query",
						"GET", b);
		return myResult;
	}

	/**
	 * After Facebook login succeeds, starts the model-name lookup that leads to the Facebook
	 * share; errors and cancel do nothing.
	 */
	public final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();

			try {
				new asyncGetDeviceModelsHumanReadableVersion().execute("facebook");
			} catch (Exception ex) {
			}
		}

		public void onFacebookError(FacebookError error) {
		}

		public void onError(DialogError error) {
		}

		public void onCancel() {
		}
	}

	/**
	 * Looks up a readable name for the device model before sharing; the last modelName found wins.
	 * On success asyncShare starts with the stored channel, and on failure an error toast is shown
	 * and nothing is shared.
	 */
	private class asyncGetDeviceModelsHumanReadableVersion extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			try {
				channelToShare = params[0];

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "modelCodeToModelName");
				uri.appendQueryParameter("modelNo", Utils.getDeviceModel());

				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("sfc");

				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;

					// modelName
					Element element = (Element) fstElmnt.getElementsByTagName("modelName").item(0);
					NodeList nodelist = element.getChildNodes();
					deviceModelName = nodelist.item(0).getNodeValue().toString();
				}

			} catch (Exception e) {
				Utils.handleFragmentError(ActProductDetail.this, e, this.getClass().getName());
				return 0;
			}

			return 1;
		}

		protected void onPostExecute(Integer result) {
			try {
				if (result == 1) new asyncShare().execute(channelToShare);
				else {
					Toast.makeText(ActProductDetail.this, "Paylaşım sırasında bir hata oluştu. Lütfen daha sonra yeniden deneyin.", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Utils.handleFragmentError(ActProductDetail.this, e, this.getClass().getName());
			}

			super.onPostExecute(result);
		}
		
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible to the UI thread.
		 */
		String channelToShare = null;
	}

	/**
	 * Shares on the channel given. "facebook" loads the profile and posts to the wall; any other
	 * value posts a Twitter status. Only Twitter gets a toast here, because
	 * WallPostRequestListener confirms Facebook posts.
	 */
	private class asyncShare extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			try {
				ActProductDetail.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
				
				sender = params[0];

				if (sender.equals("facebook")) {					
					getProfileData();
					ActProductDetail.this.postwall();
				} else {
					cParameters.mTwitter.updateStatus(cParameters.mTwitter.getUsername() + ", Samsung Sinema'da "+ objProductDetail.TitleOriginal + " izliyor. goo.gl/KgpzS #SamsungSinema "+ deviceModelName + " Android cihaz ile paylaşıldı.");
				}

			} catch (Exception e) {
				return 0;
			}

			return 1;
		}

		protected void onPostExecute(Integer result) {
			try {
				if (result == 1) {
					if (sender.equals("twitter")) {
						Toast.makeText(getBaseContext(), "Paylaşıldı.", Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(ActProductDetail.this, "Paylaşım sırasında bir hata oluştu. Lütfen daha sonra yeniden deneyin.", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {}

			super.onPostExecute(result);
		}
		
		String sender = null;
	}

	/**
	 * Called when the wall post completes; the toast is posted to the UI thread because toasts
	 * must be shown there.
	 */
	public class WallPostRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response, final Object state) {
			ActProductDetail.this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ActProductDetail.this,"Gönderiminiz, Facebook duvarınızda başarıyla paylaşıldı.",Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Used when Twitter authorization had to run first: when it completes, the status is posted at
	 * once without the model-name lookup, so deviceModelName holds whatever was last set.
	 */
	private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onError(String value) { }

		@Override
		public void onComplete(String value) { 
			try {
				cParameters.mTwitter.updateStatus(cParameters.mTwitter.getUsername() + " Samsung Sinema'da " + objProductDetail.TitleOriginal+ " izliyor. " + "goo.gl/KgpzS  #SamsungSinema " + deviceModelName + " Android cihaz ile paylaşıldı.");
				Toast.makeText(ActProductDetail.this, "Gönderiminiz, Twitter hesanızda başarıyla paylaşıldı.", Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
				Utils.handleActivityError(ActProductDetail.this, ex);
			}
		}
	};

	/* otomatik tamamlama kısmı için gereken kodlar */

	private class asynGetProductsForSearch extends AsyncTask<String, Void, Integer> {
		/**
		 * Fetches products of the category passed in (the search button passes "0") and builds
		 * autocomplete entries from ProductID and ProductName. progressDialog must already exist,
		 * as the search button creates it before starting this task.
		 */
		@Override
		protected Integer doInBackground(String... params) {

			Date start = new Date(System.currentTimeMillis());
			try {
				ActProductDetail.this.runOnUiThread(new Runnable() {
					public void run() {
						if (!progressDialog.isShowing())
							progressDialog.show();
					}
				});

				lProducts.clear();

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "GetProducts");
				uri.appendQueryParameter("ProductCategoryID", params[0]);

				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("Product");
				for (int i = 0; i < nodeList.getLength(); i++) {
					objProduct = new cProductAutoComplate();

					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;

					// Id
					Element Id = (Element) fstElmnt.getElementsByTagName("ProductID").item(0);
					NodeList nodelist = Id.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());

					// Name
					Element nameElement = (Element) fstElmnt.getElementsByTagName("ProductName").item(0);
					nodelist = nameElement.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductName = nodelist.item(0).getNodeValue().toString();
					lProducts.add(objProduct);
				}
			} catch (Exception e) {
				Utils.handleFragmentError(ActProductDetail.this, e, this.getClass().getName());
				return 0;
			}

			return 1;
		}

		/**
		 * Caches the list in cParameters so later taps on search skip the network, attaches it to
		 * the search field and opens the search bar.
		 */
		protected void onPostExecute(Integer result) {
			Date end = new Date(System.currentTimeMillis());
			try {
				cParameters.SharedSelectedProductsAutoComplete = lProducts;
				myAdapter = new AutoCompleteAdapter(ActProductDetail.this, cParameters.SharedSelectedProductsAutoComplete);
				actproductdetails_txtara.setAdapter(myAdapter);
				actproductdetails_linearara.setVisibility(View.VISIBLE);
				isSearchOpen = true;
			} catch (Exception e) {
				Utils.handleFragmentError(ActProductDetail.this, e, this.getClass().getName());
			}
			if (progressDialog.isShowing())	progressDialog.dismiss();			

			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			if (isSearchOpen) {
				actproductdetails_linearara.setVisibility(View.GONE);
				isSearchOpen = false;
			} else {
				if(objProductDetail.channel == null) {
					Intent intent= new Intent(ActProductDetail.this, ActMain.class);

					if(cParameters.ActivityBeforeDetail != null)
						intent = new Intent(ActProductDetail.this, cParameters.ActivityBeforeDetail.getClass());

					startActivity(intent);
				}
				finish();
			}

			break;

		default:

			result = super.onKeyDown(keyCode, event);
			break;

		}

		return result;
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
		
		isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
        	mViewPager.setVisibility( View.GONE );
        	mTabs.setVisibility( View.GONE );
        	actproductdetails_header.setVisibility(View.GONE);
        	actproductdetails_linearara.setVisibility(View.GONE);
        	
        	if(cParameters.getDevice().apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
			}
        }
        else if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
        	mViewPager.setVisibility( View.VISIBLE );
        	mTabs.setVisibility( View.VISIBLE );
        	actproductdetails_header.setVisibility(View.VISIBLE);
        	actproductdetails_linearara.setVisibility(View.GONE);
        	
        	if(cParameters.getDevice().apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE );
			}
        }
    
       setVideoSize();
	}

	/**
	 * Replaces the shared emotion list with the server's items. An item that fails to parse is
	 * skipped, not the whole list. The bookmark dialog, which can use the BookmarkTime saved by
	 * the bookmark button, opens only if at least one emotion loaded.
	 */
	private class asyncGetEmotions extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {

				cEmotion objEmotion;

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "GetEmotions");
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList nodeList = doc.getElementsByTagName("item");
				cParameters.SharedEmotion.clear();

				for (int i = 0; i < nodeList.getLength(); i++)
				{
					try
					{
						objEmotion = new cEmotion();

						Node node = nodeList.item(i);
						Element fstElmnt = (Element) node;

						// ID
						Element idElement = (Element) fstElmnt.getElementsByTagName("ID").item(0);
						NodeList nodelist = idElement.getChildNodes();
						if (nodelist.item(0) != null)	objEmotion.ID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());

						// Url
						Element urlElement = (Element) fstElmnt.getElementsByTagName("Url").item(0);
						nodelist = urlElement.getChildNodes();
						if (nodelist.item(0) != null) objEmotion.Url = nodelist.item(0).getNodeValue().toString();

						// Desc
						Element nameElement = (Element) fstElmnt.getElementsByTagName("Desc").item(0);
						nodelist = nameElement.getChildNodes();
						if (nodelist.item(0) != null) objEmotion.Desc = nodelist.item(0).getNodeValue().toString();

						cParameters.SharedEmotion.add(objEmotion);
					}
					catch (Exception e)
					{
						Utils.handleFragmentError(ActProductDetail.this, e, this.getClass().getName());
					}
				}

			}
			catch (Exception e)
			{
				Utils.handleFragmentError(ActProductDetail.this, e, this.getClass().getName());
			}

			if (cParameters.SharedEmotion.size() > 0) {
				Intent intent = new Intent(ActProductDetail.this, Dialog_Bookmark.class);
				startActivity(intent);
			}
			return 1;
		}
	}

	/**
	 * Page count and page keys come from ID, so a page's position matches the tab title at the
	 * same index in TITLES.
	 */
	private class SwipeyTabsPagerAdapter extends FragmentPagerAdapter {

		private final Context mContext;

		public SwipeyTabsPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			return SwipeyTabFragmentProductDetails.newInstance(ID.get(position), ActProductDetail.this);
		}

		@Override
		public int getCount() {
			return ID.size();
		}
	}

	/**
	 * Builds the tab strip from TITLES; tapping a tab moves the pager to the same position.
	 */
	private class SwipeyTabsPagerAdapterMenu extends FragmentPagerAdapter implements SwipeyTabsAdapter {

		private final Context mContext;

		public SwipeyTabsPagerAdapterMenu(Context context, FragmentManager fm) {
			super(fm);
			this.mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			return SwipeyTabFragment.newInstance(TITLES.get(position), ActProductDetail.this);
		}

		@Override
		public int getCount() {
			return TITLES.size();
		}

		public TextView getTab(final int position, SwipeyTabs root) {
			// Inflated without attaching to the root; the returned view carries the title and a
			// click handler bound to its position.
			TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.swipey_tab_indicator, root, false);
			view.setText(TITLES.get(position));
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			return view;
		}
	}

}
