package com.aldavel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.aldavel.entity.AppState;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ServiceStandIn;

/**
 * The README's start command: runs the app in its host against the service stand-in, opens the
 * screen's menu, prints the screen it reached with its visible texts and the device id, and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		ServiceStandIn service = ServiceStandIn.start();
		try {
			AppRunner runner = new AppRunner();
			Activity screen;
			try {
				screen = runner.launch();
			} catch (ClassNotFoundException e) {
				System.out.println("The launcher activity is not in the build yet: " + e.getMessage());
				return;
			}
			// Opens the screen's menu as a user would, with the menu key.
			screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			runner.settle();
			View root = screen.getWindow().getDecorView();
			System.out.println("Screen: " + screen.getClass().getName());
			System.out.println("Device id: " + AppState.getDeviceInfo().deviceId + " (allocated by the service: " + service.startApi.devices.values() + ")");
			for (String text : AppRunner.texts(root)) {
				System.out.println("  " + text);
			}
			int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
			Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File file = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + file.getAbsolutePath());
		} finally {
			service.stop();
		}
	}
}
