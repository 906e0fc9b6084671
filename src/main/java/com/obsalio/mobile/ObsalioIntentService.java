/*
 * Turns incoming GCM intents into Obsalio push notifications. startWithWakeLock acquires a shared
 * partial wake lock and starts this service; onHandleIntent routes message intents through
 * handleMessage to handlePush and retry intents to handleTokenRetry, then releases the lock.
 * handlePush drops repeated push ids, records the push's fields in static state and calls
 * showNotification. showNotification loads the app label, icon and accent color into further
 * static fields before the builders read them, then picks a style from "_pvt" and a tap target
 * from a deep link or a configured activity.
 */
package com.obsalio.mobile;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obsalio.mobile.util.StringUtils;

/**
 * {@link IntentService} that handles GCM messages and shows Obsalio push notifications.
 */
public class ObsalioIntentService extends IntentService {
	/**
	 * The class object itself, so these blocks share a monitor with any static synchronized code
	 * in the class.
	 */
	private static final Object lock = ObsalioIntentService.class;

	/**
	 * Created once, on the first startWithWakeLock call, and shared by every later intent. Wake
	 * locks are reference counted by default, so each acquire there is matched by one release in
	 * onHandleIntent.
	 */
	private static PowerManager.WakeLock wakeLock;

	static String pushData;

	/**
	 * Set by showNotification from the "com.obsalio.mobile.push_icon" metadata or the app icon,
	 * and read by both builders as the fallback small icon.
	 */
	static int defaultIcon = 0;

	private static int accentColor = 0;

	private static String pushId;

	private static String pushType;

	private static String inboxFlag;

	private static String backgroundFlag;

	private static String appName = "";

	public ObsalioIntentService() {
		super(PushManager.senderId);
	}

	/**
	 * Only the lazy creation is locked. The acquire happens before the service starts, so the
	 * device stays awake until onHandleIntent runs and releases the lock.
	 */
	static void startWithWakeLock(Context context, Intent intent) {
		synchronized (lock) {
			if (wakeLock == null) {
				PowerManager powerManager = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
			}
		}
		wakeLock.acquire();
		intent.setClass(context, ObsalioIntentService.class);
		context.startService(intent);
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time. Any throwable from the
	 * handlers releases the lock in the catch and is rethrown, so the release after the try runs
	 * only on normal completion. A null intent goes straight to that release.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			try {
				Context context = getApplicationContext();
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
						handleMessage(context, intent);
					}
					else if (action.equals("com.google.android.gcm.intent.RETRY")) {
						handleTokenRetry(context, intent);
					}
				}
				else {
					Logger.warning("ObsalioIntentService", "Unexpected intent action");
				}
			}
			catch (Throwable e) {
				try {
					synchronized (lock) {
						if (wakeLock != null && wakeLock.isHeld()) {
							wakeLock.release();
						}
						else {
							Logger.error("ObsalioIntentService",
									"Wakelock reference is null or it has already been released.");
						}
					}
				}
				catch (Exception e1) {
					Logger.error("ObsalioIntentService",
							"Wakelock has already been released.");
				}
				throw e;
			}
		}
		// Release the wake lock taken in startWithWakeLock
		try {
			synchronized (lock) {
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
				else {
					Logger.error("ObsalioIntentService",
							"Wakelock reference is null or it has already been released.");
				}
			}
		}
		catch (Exception e) {
			Logger.error("ObsalioIntentService",
					"Wakelock has already been released.");
		}
	}

	/**
	 * When the "token" extra equals PushPreferences.tokenKey, a stored non-empty token is cleared;
	 * otherwise the sender id is saved as the token.
	 */
	private void handleTokenRetry(Context context, Intent intent) {
		final String token = intent.getStringExtra("token");
		if (PushPreferences.tokenKey.equals(token)) {
			if (!TextUtils.isEmpty(PushPreferences.getToken(context))) {
				PushPreferences.clearToken(context);
			}
			else {
				PushPreferences.saveToken(context, PushManager.senderId);
			}
		}
	}

	/**
	 * A "message_type" extra marks a special GCM message. Only "deleted_messages" is acted on, and
	 * intents without the extra are treated as pushes.
	 */
	private void handleMessage(Context context, Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		if (messageType != null) {
			if (messageType.equals("deleted_messages")) {
				String sTotal = intent.getStringExtra("total_deleted");
				if (sTotal != null) {
					try {
						int total = Integer.parseInt(sTotal);
						Logger.verbose("ObsalioIntentService", "Received deleted messages "
								+ "notification: " + total);
						handleDeletedMessages(context, total);
					}
					catch (NumberFormatException e) {
						Logger.error("ObsalioIntentService",
								"GCM returned invalid number of deleted messages: " + sTotal);
					}
				}
			}
			else {
				Logger.error("ObsalioIntentService", "Received unknown special message: " + messageType);
			}
		}
		else {
			handlePush(context, intent);
		}

	}

	protected void handleDeletedMessages(Context context, int total) {
		String message = "Received deleted messages notification";
		Logger.info("ObsalioIntentService", message);
		showNotification(context, message, new Intent());
	}

	/**
	 * Order matters here. The id is stored before anything is shown, so a repeat delivery is
	 * dropped even if showing fails. SdkClient gets this context before the event is sent or the
	 * notification is built.
	 */
	protected void handlePush(Context context, Intent intent) {
		pushId = intent.getStringExtra("obsalio_pushId");

		// Pushes without a Obsalio push id are dropped before anything is stored or shown.
		if (!StringUtils.isNotBlank(pushId))
			return;

		String isTriggeredString = intent.getStringExtra("trig");
		// Only text that Boolean.parseBoolean reads as true, in any letter case, makes the push
		// triggered, and triggered pushes skip the duplicate check.
		boolean isTriggered = !TextUtils.isEmpty(isTriggeredString)
				&& Boolean.parseBoolean(isTriggeredString);

		if (!isTriggered) {
			// Compares with the id of the last handled push. The same id delivered twice in a row
			// is shown once, while A, B, A shows all three.
			String lastPushId = LocalSession.getInstance(context).getString(
					"obsalio.last.push.id", "pushId", null);

			if (TextUtils.equals(pushId, lastPushId)) {
				return;
			}
		}

		LocalSession.getInstance(context).put("obsalio.last.push.id", "pushId",
				pushId);

		Logger.info("ObsalioIntentService", "Received a notification message.");

		SdkClient.setContext(context);

		// pushData becomes the notification message and ticker. pushType later decides whether
		// buildBaseBuilder adds action buttons.
		pushData = intent.getStringExtra("obsalio_push_data");
		pushType = intent.getStringExtra("obsalio_push_type");

		inboxFlag = intent.getStringExtra("sip");
		backgroundFlag = intent.getStringExtra("bg");

		String drr = intent.getStringExtra("drr");
		// Sends a received event only when "drr" is exactly "1". A failure is logged, and the
		// notification is still shown.
		if (drr != null && drr.equals("1")) {
			JSONObject pushReceivedProps = new JSONObject();
			try {
				pushReceivedProps.put("pid", pushId);
				pushReceivedProps.put("pt", getPushType());
				ObsalioEvent.sendEvent("nm:PushReceivedEvent", pushReceivedProps);
			} catch (JSONException e) {
				Logger.error("ObsalioIntentService", "Converting to JSON is failed.", e);
			} catch (ObsalioException e) {
				Logger.error("ObsalioIntentService", "Sending event is failed.", e);
			}
		}

		// A missing "bg" or "0" shows the notification. Any other value leaves the push stored and
		// reported but not displayed.
		if(backgroundFlag == null || backgroundFlag.equals("0")) {
			showNotification(context, pushData, intent);
		}
	}

	/**
	 * Returns the "obsalio_pushId" extra of the latest push handled, even when that push was then
	 * dropped as blank or repeated.
	 */
	public static String getPushId() {
		return pushId;
	}

	/**
	 * Posts one notification for an intent. It first loads label, icon and color into the static
	 * fields. It then tags the intent with a random request code and a "push_clicked" marker, so
	 * the tap intent built from its extras carries them.
	 */
	@SuppressLint("NewApi")
	private static void showNotification(Context context, String message, Intent intent) {
		boolean createNotif = false;
		appName = "ObsalioPush";

		String packageName;
		try {
			packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);

			if (applicationInfo != null) {
				appName = (String) packageManager.getApplicationLabel(applicationInfo);
				Bundle metaData = applicationInfo.metaData;
				if (metaData != null) {
					// The icon falls back to the app icon. When there is no metadata at all,
					// accentColor keeps whatever an earlier call set.
					defaultIcon = metaData.getInt("com.obsalio.mobile.push_icon", applicationInfo.icon);
					accentColor = metaData.getInt("com.obsalio.mobile.push_color", 0);
				}
				else {
					defaultIcon = applicationInfo.icon;
				}

			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// A missing own package becomes an unchecked IllegalArgumentException, ending the call
			// before anything is posted.
			throw new IllegalArgumentException("Package not found.");
		}

		// Used as the notification id and as the tap PendingIntent's request code. The button
		// intents use this value plus 1 and plus 2.
		int notifyId = new Random().nextInt();

		intent.putExtra("requestCode", String.valueOf(notifyId));
		intent.putExtra("push_clicked", "push_clicked");

		Intent contentIntent = createContentIntent(context, intent);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT replaces a matching earlier PendingIntent instead of reusing its
		// extras.
		PendingIntent contentPendingIntent = PendingIntent.getActivity(context, notifyId,
				contentIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		Notification notification = null;

		// With API 16+ and a "_pvt" other than "nm_ST", a styled notification is tried. "nm_ST",
		// no "_pvt" or an older API sets createNotif for a plain one. For example, "nm_IS" yields
		// an inbox notification, while "nm_BT" with "_bpp" starts a BigPictureNotificationTask and
		// yields null.
		if (Build.VERSION.SDK_INT >= 16 && intent.hasExtra("_pvt")) {
			String pushVT = intent.getStringExtra("_pvt");
			if (!"nm_ST".equals(pushVT))
				notification = buildNotificationForType(pushVT, contentPendingIntent, context,
						intent);
			else
				createNotif = true;
		}
		else {
			createNotif = true;
		}

		// A plain notification is built when one was asked for, or when the styled attempt gave
		// null and no "_bpp" is present, as for an unknown "_pvt" value.
		if (createNotif || (notification == null && !intent.hasExtra("_bpp"))) {
			// API 11 to 15 use getNotification and API 16+ use build. API 10 or lower use the
			// support-library builder with appName as title and the message as text.
			if (Build.VERSION.SDK_INT > 10) {
				builder = buildBaseBuilder(contentPendingIntent, context, intent);
				if (Build.VERSION.SDK_INT > 15) {
					notification = builder.build();
				}
				else {
					notification = builder.getNotification();
				}
			}
			else {
				NotificationCompat.Builder builderCompat = createCompatBuilder(context,
						intent, message);
				builderCompat.setContentTitle(appName);
				builderCompat.setContentText(message);
				builderCompat.setContentIntent(contentPendingIntent);
				notification = builderCompat.build();
			}
		}

		// With "_bpp" present and createNotif false, nothing is posted here, even if a styled
		// notification was built.
		if (!intent.hasExtra("_bpp") || createNotif) {
			finishNotification(context, message, intent, notification);
			notificationManager.notify(notifyId, notification);
		}
	}

	protected static String getPushType() {
		return pushType;
	}

	/**
	 * Builds the shared base for plain and styled notifications from the push intent's extras and
	 * the static label, icon, color and push type. showNotification must have run first, both for
	 * those statics and for the "requestCode" extra that the action-button code parses.
	 */
	@SuppressLint("NewApi")
	static Notification.Builder buildBaseBuilder(PendingIntent contentIntent, Context context, Intent intent) {

		Notification.Builder builder = new Notification.Builder(context);

		if (intent.hasExtra("_cpt")) {
			builder.setContentTitle(intent.getStringExtra("_cpt"));
		}
		else {
			builder.setContentTitle(appName);
		}

		builder.setContentText(intent.getStringExtra("obsalio_push_data"));

		// Icon names in "_nip" and "_sip" are looked up as raw resources, and getIdentifier
		// returns 0 when none exists. In that case the large icon stays unset and the small icon
		// falls back to defaultIcon.
		if (intent.hasExtra("_nip")) {
			String largeIconName = intent.getStringExtra("_nip");
			String packageName = context.getPackageName();
			int identifier = context.getResources().getIdentifier(largeIconName, "raw",
					packageName);
			if (identifier != 0) {
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), identifier));
			}
		}

		if (intent.hasExtra("_sip")) {
			String smallIconName = intent.getStringExtra("_sip");
			String packageName = context.getPackageName();
			int identifier = context.getResources()
					.getIdentifier(smallIconName, "raw", packageName);
			if (identifier != 0) {
				builder.setSmallIcon(identifier);
			}
			else {
				builder.setSmallIcon(defaultIcon);
			}
		}
		else {
			builder.setSmallIcon(defaultIcon);
		}

		if (Build.VERSION.SDK_INT > 20 && accentColor != 0) {
			builder.setColor(accentColor);
		}

		// Buttons are added only for INTERACTIVE pushes with a "category" extra on API 16+. The
		// category id keys an action set stored in LocalSession. A missing set or missing
		// drawables are logged and leave a notification without buttons.
		if("INTERACTIVE".equals(pushType)){
			if (intent.hasExtra("category") &&	Build.VERSION.SDK_INT > 15 ) {
				String categoryId = intent.getStringExtra("category");
				String packageName = context.getPackageName();
				try {
					String actionsJsonStr = LocalSession.getInstance(context).getString(
							"notificationStyleActions", categoryId, null);
					if(StringUtils.isNotBlank(actionsJsonStr)) {
						JSONObject jsonObject  = new JSONObject(actionsJsonStr);
						String firstButtonIconStr = jsonObject.getString("fbi");
						String secondButtonIconStr = jsonObject.getString("sbi");
						int firstButton = context.getResources().getIdentifier(firstButtonIconStr,
								"drawable", packageName);
						int secondButton =  context.getResources().getIdentifier(secondButtonIconStr,
								"drawable", packageName);
						// Both button drawables must resolve, or neither button is added.
						if(firstButton != 0 && secondButton != 0) {
							String firstActionTitle = jsonObject.getString("fbt");
							String secondActionTitle = jsonObject.getString("sbt");
							String activityClassName = jsonObject.getString("aa");
							String clickedButtonTitle;
							// Both button loops share this bundle. Values put for the first button
							// stay in it, so the second intent also gets "fb_dismiss", while
							// "clickedButtonTitle" and "clickedButton" are overwritten with the
							// second button's values.
							Bundle bundle = intent.getExtras();

							bundle.putString("aa", activityClassName);

							//first button action
							Intent firstButtonIntent = new Intent(context, ObsalioBroadcastReceiver.class);
							firstButtonIntent.setAction("com.obsalio.mobile.PUSH_ACTION_BUTTON_CLICKED");
							clickedButtonTitle = firstActionTitle;
							bundle.putString("clickedButtonTitle", clickedButtonTitle);
							bundle.putString("clickedButton", "1");
							bundle.putString("fb_dismiss",
									String.valueOf(jsonObject.getBoolean("fb_dismiss")));
							// Extras prefixed "fb_prm_" lose the prefix, and "sb_prm_" ones are
							// skipped. With "fb_prm_url"=a and "sb_prm_url"=b, this intent gets
							// url=a and the second gets url=b. Values are read with getString, so
							// non-string extras arrive as null.
							for (String key : bundle.keySet()) {
								String paramKey;
								if (key.startsWith("fb_prm_")) {
									paramKey = StringUtils.substringAfterLast(key, "fb_prm_");
								}
								else {
									paramKey = key;
								}
								if (!key.startsWith("sb_prm_")) {
									firstButtonIntent.putExtra(paramKey, bundle.getString(key));
								}
							}

							firstButtonIntent.addCategory(context.getPackageName());
							String requestCodeStr = intent.getStringExtra("requestCode");
							// This is the "requestCode" extra put by showNotification. Without it,
							// parseInt throws NumberFormatException, which the JSONException catch
							// does not handle.
							int notifyId = Integer.parseInt(requestCodeStr);
							// Request codes notifyId+1 and notifyId+2 keep the two button
							// PendingIntents apart from each other and from the tap intent. The
							// int addition wraps at Integer.MAX_VALUE.
							PendingIntent firstButtonPendingIntent = PendingIntent.getBroadcast(
									context, notifyId + 1, firstButtonIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							builder.addAction(firstButton, clickedButtonTitle,
									firstButtonPendingIntent);

							//second button action
							Intent secondButtonIntent = new Intent(context, ObsalioBroadcastReceiver.class);
							secondButtonIntent.setAction("com.obsalio.mobile.PUSH_ACTION_BUTTON_CLICKED");
							clickedButtonTitle = secondActionTitle;
							bundle.putString("clickedButtonTitle", clickedButtonTitle);
							bundle.putString("clickedButton", "2");
							bundle.putString("sb_dismiss",
									String.valueOf(jsonObject.getBoolean("sb_dismiss")));
							for (String key : bundle.keySet()) {
								String paramKey;
								if (key.startsWith("sb_prm_")) {
									paramKey = StringUtils.substringAfterLast(key, "sb_prm_");
								}
								else {
									paramKey = key;
								}
								if (!key.startsWith("fb_prm_")) {
									secondButtonIntent.putExtra(paramKey, bundle.getString(key));
								}
							}

							PendingIntent secondButtonPendingIntent = PendingIntent.getBroadcast(
									context, notifyId + 2, secondButtonIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							builder.addAction(secondButton, clickedButtonTitle, secondButtonPendingIntent);
						}
						else {
							Logger.error("ObsalioIntentService",
									"Action drawables not found! Generating notification without action!");
						}
					}else{
						Logger.error("ObsalioIntentService",
								"Action set not found on device! Generating notification without action!");
					}
				}
				catch (JSONException e) {
					Logger.error("ObsalioIntentService", "JSON Exception occurred. Details: ", e);
				}
			}
		}

		builder.setWhen(System.currentTimeMillis());
		if (Build.VERSION.SDK_INT > 15) {
			builder.setPriority(Notification.PRIORITY_MAX);
		}
		builder.setAutoCancel(true);
		builder.setContentIntent(contentIntent);

		return builder;
	}

	/**
	 * Builder for API 10 and lower. The "_nip" raw resource serves as the small icon, falling back
	 * to defaultIcon; title, text and tap intent are set by showNotification.
	 */
	private static NotificationCompat.Builder createCompatBuilder(Context context, Intent intent, String message) {
		int identifier = 0;
		if (intent.hasExtra("_nip")) {
			String largeIconName = intent.getStringExtra("_nip");
			String packageName = context.getPackageName();
			identifier = context.getResources().getIdentifier(largeIconName, "raw", packageName);
			if (identifier == 0) {
				identifier = defaultIcon;
			}

		}
		else {
			identifier = defaultIcon;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(identifier);
		builder.setTicker(message);
		builder.setWhen(System.currentTimeMillis());
		return builder;
	}

	/**
	 * The order of checks matters: "nm_BT" with "_bpp" goes to the big picture task before the big
	 * text branch, so big text is used only when no picture path is given.
	 */
	@SuppressLint("NewApi")
	private static Notification buildNotificationForType(String pushType,
			PendingIntent contentIntent, Context context, Intent intent) {
		Notification notification = null;

		if ("nm_BT".equals(pushType) && intent.hasExtra("_bpp")) {
			startBigPictureTask(contentIntent, context, intent);
		}
		else if ("nm_IS".equals(pushType)) {
			notification = buildInboxNotification(contentIntent, context, intent);
		}
		else if ("nm_BT".equals(pushType)) {
			notification = buildBigTextNotification(contentIntent, context, intent);
		}
		else {
			Logger.error("ObsalioIntentService", "Undefined push view type: " + pushType);
		}

		return notification;
	}

	private static void startBigPictureTask(PendingIntent contentIntent, Context context,
			Intent intent) {
		if (intent.hasExtra("_bpp")) {
			new BigPictureNotificationTask(context, intent, contentIntent).execute();
		}
	}

	/**
	 * Each element of the "_ilm" JSON array becomes one inbox line. An unparsable array is
	 * printed, and lines added before the failure stay.
	 */
	@SuppressLint("NewApi")
	private static Notification buildInboxNotification(PendingIntent contentIntent, Context context,
			Intent intent) {
		Notification.Builder builder = buildBaseBuilder(contentIntent, context, intent);
		Notification.InboxStyle style = new Notification.InboxStyle(builder);
		if (intent.hasExtra("_ilm")) {
			String array = intent.getStringExtra("_ilm");
			try {
				JSONArray jsonArray = new JSONArray(array);
				for (int i = 0; i < jsonArray.length(); i++) {
					style.addLine(jsonArray.getString(i));
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (intent.hasExtra("_st")) {
			style.setSummaryText(intent.getStringExtra("_st"));
		}
		return style.build();
	}

	/**
	 * Takes the expanded text, summary and expanded title from "_btm", "_st" and "_btct" when
	 * present.
	 */
	@SuppressLint("NewApi")
	private static Notification buildBigTextNotification(PendingIntent contentIntent,
			Context context, Intent intent) {
		Notification.Builder builder = buildBaseBuilder(contentIntent, context, intent);

		Notification.BigTextStyle style = new Notification.BigTextStyle(builder);
		if (intent.hasExtra("_btm")) {
			style.bigText(intent.getStringExtra("_btm"));
		}

		if (intent.hasExtra("_st")) {
			style.setSummaryText(intent.getStringExtra("_st"));
		}

		if (intent.hasExtra("_btct")) {
			style.setBigContentTitle(intent.getStringExtra("_btct"));
		}
		return style.build();
	}

	/**
	 * Runs on every notification before it is posted: the ticker is the push message, and
	 * auto-cancel is forced on.
	 */
	static void finishNotification(Context context, String message, Intent intent,
			Notification notification) {
		notification.tickerText = message;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		applySound(context, intent, notification);
		applyVibration(context, intent, notification);
	}

	private static void applySound(Context context, Intent intent, Notification notification) {
		if (intent.hasExtra("obsalio_sound_path")) {
			String sound = intent.getStringExtra("obsalio_sound_path");
			if ("default".equals(sound)) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			else {
				String packageName = context.getPackageName();
				int identifier = context.getResources().getIdentifier(sound, "raw", packageName);
				if (identifier != 0) {
					String soundPath = "android.resource://" + packageName + "/raw/" + sound;
					notification.sound = Uri.parse(soundPath);
				}
				else {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}

			}
		}
	}

	/**
	 * Only the exact value "true" enables vibration, and only when the VIBRATE permission is
	 * granted; otherwise a warning is logged.
	 */
	private static void applyVibration(Context context, Intent intent, Notification notification) {
		if (intent.hasExtra("obsalio_vibration")) {
			String vibration = intent.getStringExtra("obsalio_vibration");
			if (vibration.equals("true")) {
				if (PermissionChecker.hasPermission(context, "android.permission.VIBRATE")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				else {
					Logger.warning("ObsalioIntentService",
							"No vibration permission! If you want to vibrate the device when the notification arrives, add this permission to Manifest.xml file: <uses-permission android:name=\"android.permission.VIBRATE\" />");
				}
			}
		}
	}

	/**
	 * Picks the tap target: a "_dl" deep link when some activity resolves it, otherwise the push
	 * inbox or the configured push activity. In every case, the push intent's extras are copied on
	 * at the end.
	 */
	private static Intent createContentIntent(Context context, Intent intent) {
		Intent contentIntent = null;
		String deepLinkUrl = intent.getStringExtra("_dl");

		if (!TextUtils.isEmpty(deepLinkUrl)) {
			contentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PackageManager packageManager = context.getPackageManager();
			ComponentName component = contentIntent.resolveActivity(packageManager);
			// An unresolvable link is logged and dropped, so the fallback below runs instead of a
			// tap that opens nothing.
			if (component == null) {
				Logger.warning("ObsalioIntentService", "Could not find any activity that handles "
						+ deepLinkUrl + "\n"
						+ "Check your Url Scheme configuration for which there should be an"
						+ " activity having intent-filter with action \"android.intent.action.VIEW\""
						+ " in AndroidManifest.xml");
				contentIntent = null;
			}
		}

		if (contentIntent == null) {
			Class activityClass = PushManager.activityClass;
			String defaultPackage = context.getPackageName();
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
					defaultPackage);
			String defaultActivity = null;
			if (launchIntent != null) {
				defaultActivity = launchIntent.getComponent().getClassName();
			}
			String activityName = LocalSession.getInstance(context).getString(
					"ObsalioPushActivity", "class", defaultActivity);
			boolean isPushInboxEnabled = LocalSession.getInstance(context).getBoolean(
					"pushInboxEnabled", "pushInboxEnabled", false);

			// The inbox activity needs inbox mode enabled, a rich or URL push, and an "sip" flag
			// that is absent or "1". It receives where=fromNotification and the stored activity
			// name. If a Class.forName lookup fails, PushManager.activityClass stays the target.
			if (isPushInboxEnabled && PushManager.isRichOrUrlPush()
					&& (getInboxFlag() == null || getInboxFlag().equals("1"))) {
				try {
					activityClass = Class.forName("com.obsalio.pushinbox.ObsalioPushInboxActivity");
				}
				catch (ClassNotFoundException e) {
					Logger.error("ObsalioIntentService", "Activity Class Not Found", e);
				}
				contentIntent = new Intent(context, activityClass);
				contentIntent.putExtra("where", "fromNotification");
				contentIntent.putExtra("userPushActivity", LocalSession.getInstance(context)
						.getString("ObsalioPushActivity", "class",
								defaultActivity));
			}
			else {
				try {
					activityClass = Class.forName(activityName);
				}
				catch (ClassNotFoundException e) {
					Logger.error("ObsalioIntentService", "Activity class convert error!", e);
				}

				contentIntent = new Intent(context, activityClass);
			}

		}
		copyExtras(intent, contentIntent);
		return contentIntent;
	}

	/**
	 * Copies every extra by key. Values are read with getString, so each one lands on the target
	 * as a String or null.
	 */
	private static void copyExtras(Intent sourceIntent, Intent targetIntent) {
		if (sourceIntent == null) {
			return;
		}
		Bundle bundle = sourceIntent.getExtras();
		Set keySet = bundle.keySet();
		for (Object o : keySet) {
			targetIntent.putExtra((String) o, bundle.getString((String) o));
		}

	}

	/**
	 * Returns the "sip" extra of the latest push that passed the duplicate check.
	 */
	protected static String getInboxFlag() {
		return inboxFlag;
	}
}
