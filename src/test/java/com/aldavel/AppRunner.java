package com.aldavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app as its host would: starts activities from their intents, lets background tasks
 * and the main looper run until nothing changes (drawing a frame each turn), follows each
 * activity and service the app starts and hands each result back to the activity that asked for it.
 */
public class AppRunner {

	public final List<Activity> started = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	/** Activities started for a result, with the one that asked and the intent, until they finish. */
	private final Map<Activity, Object[]> awaited = new HashMap<>();
	/** The services the app started, by class name, each running as the host runs it. */
	public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The intents the app sent to other apps (the device's player, the store, a browser), in order. */
	public final List<Intent> outside = new ArrayList<>();
	/** The activities started in a test: the next test's first run ends them, as the host ends the old process. */
	private static final List<ActivityController<? extends Activity>> left = new ArrayList<>();
	private static Application leftBy;
	/** The real time of the main looper's last turn. */
	private long lastTurn;

	public AppRunner() {
		if (RuntimeEnvironment.getApplication() != leftBy) {
			for (ActivityController<? extends Activity> c : left) {
				try {
					c.destroy();
				} catch (RuntimeException e) {
					// one that was destroyed already
				}
			}
			left.clear();
			leftBy = RuntimeEnvironment.getApplication();
		}
	}

	/** Starts the manifest's launcher activity and runs until the app settles. */
	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Starts the activity of an intent, then follows the app until it settles. */
	public Activity start(Intent intent) throws Exception {
		open(intent);
		return settle();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).create();
		// One that finishes in onCreate is neither started nor shown, as on the host.
		if (!c.get().isFinishing()) {
			c.start().postCreate(null).resume().visible().topActivityResumed(true);
		}
		controllers.add(c);
		left.add(c);
		started.add(c.get());
	}

	/** Runs the app until nothing changes for a moment and returns the screen on top. */
	public Activity settle() throws Exception {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
			if (turn()) {
				quietSince = System.currentTimeMillis();
			}
		}
		return current();
	}

	/** Turns the device: the host makes the screen on top again from the state it saved, then the app settles. */
	public Activity rotate(String orientation) throws Exception {
		RuntimeEnvironment.setQualifiers("+" + orientation);
		int i = started.indexOf(current());
		controllers.get(i).configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
		started.set(i, controllers.get(i).get());
		return settle();
	}

	/**
	 * One turn of the host: runs the main looper and background work, starts each activity and
	 * service the app asks for and hands back finished activities' results; true when anything moved.
	 */
	@SuppressWarnings("unchecked")
	private boolean turn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		boolean moved = false;
		// The main looper's clock moves with the real one (by the real time since its last turn), so
		// animations, delayed posts and a playing film keep pace with the app's own real-time timers.
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastTurn == 0 ? 50 : now - lastTurn));
		lastTurn = now;
		frame();
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(app.getPackageName())) {
			Activity caller = current();
			ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
			open(next);
			if (forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(next)) {
				awaited.put(started.get(started.size() - 1), new Object[] {caller, next});
			}
			moved = true;
		} else {
			if (next != null) {
				outside.add(next);
			}
			moved = !shadowOf(Looper.getMainLooper()).isIdle();
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), service).create());
			}
			services.get(name).withIntent(service).startCommand(0, 1);
			moved = true;
		}
		for (Activity done : new ArrayList<>(awaited.keySet())) {
			// A finished activity's result goes to the one that asked for it once that one is on top
			// again, as the host does.
			if ((done.isFinishing() || done.isDestroyed()) && awaited.get(done)[0] == current()) {
				Object[] ask = awaited.remove(done);
				shadowOf((Activity) ask[0]).receiveResult((Intent) ask[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				moved = true;
			}
		}
		Thread.sleep(50);
		return moved;
	}

	/** Clicks a view as a user's tap does; the user sees and can tap only a shown, enabled view. */
	public static void click(View view) {
		tappable(view);
		view.performClick();
	}

	/** The shown row of a list at a position, null while it is scrolled out of sight. */
	public static View row(AdapterView<?> list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the shown row of a list at a position. */
	public static void clickItem(AdapterView<?> list, int position) {
		View row = row(list, position);
		assertTrue("row not shown: " + position, row != null && list.isEnabled());
		tappable(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Fails unless the user sees the view and can tap it. */
	public static void tappable(View view) {
		assertTrue("not shown: " + view, view.isShown() && view.isEnabled());
	}

	/**
	 * Runs the app turn by turn until the condition holds, for at most ten seconds; also on a screen
	 * that never settles (a playing film, a blinking cursor).
	 */
	public void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			turn();
		}
	}

	/** Draws the current screen once, as the host does each frame; scrolls and drawer slides move on. */
	public void frame() {
		Activity activity = current();
		View decor = activity == null ? null : activity.getWindow().peekDecorView();
		if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** The newest activity that is still running. */
	public Activity current() {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).isFinishing() && !started.get(i).isDestroyed()) {
				return started.get(i);
			}
		}
		return started.isEmpty() ? null : started.get(started.size() - 1);
	}

	/** The texts of the shown text views under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}
}
