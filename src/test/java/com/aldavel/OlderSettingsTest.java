/*
 * Tests the older settings list, its support pages and the question form, each started by its own
 * intent. signIn copies the service's first account into cUser's static fields, adding an account
 * when none exists, and the settings list changes its entries once those fields are set. items
 * reads every adapter entry as a string, and choose taps a row and returns whichever activity is
 * on top after settling.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServiceStandIn;
import stubserver.SigninApi;

/** The older settings and support pages, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class OlderSettingsTest extends StandInTestBase {

	/** A signed-in user, as the login fills it from the user's account on the service. */
	static SigninApi.User signIn(ServiceStandIn service) {
		// An existing account is reused, so devices a caller has already added to it stay with the
		// signed-in user; a new one is added only when the list is empty.
		SigninApi.User user = service.signin.users.isEmpty() ? service.signin.addUser("ayse@example.com", "eski123", "Ayşe", "Yılmaz", "5321234567")
				: service.signin.users.get(0);
		// The account number is held as a string, and parseInt throws NumberFormatException if it
		// is not numeric.
		cUser.setUserID(Integer.parseInt(user.number));
		cUser.setUserEmail(user.email);
		cUser.setUserPassword(user.password);
		cUser.setUserName(user.name);
		cUser.setUserSurname(user.surname);
		cUser.setTel(user.phone);
		return user;
	}

	static List<String> items(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.actsettings_list)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.valueOf turns a null entry into the text "null" instead of throwing.
			out.add(String.valueOf(adapter.getItem(i)));
		}
		return out;
	}

	static Activity choose(AppRunner runner, Activity screen, int item) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.actsettings_list);
		AppRunner.clickItem(list, item);
		// If the tap opens nothing, this is the same screen that was passed in.
		return runner.settle();
	}

	@Test
	public void settingsDependOnTheUserAndSupportLeadsToItsPages() throws Exception {
		Activity settings = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActSettings.class));
		// Signed out, only two entries show, so index 1 is "Hakkında".
		assertEquals(Arrays.asList("Giriş Yap", "Hakkında"), items(settings));
		assertEquals(ActAboutUs.class, choose(runner, settings, 1).getClass());

		signIn(service);
		settings = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActSettings.class));
		assertEquals(Arrays.asList("Hesap Ayarları", "Cihaz Yetkilendirme", "Destek", "Hakkında"), items(settings));
		// Index 2 is "Destek", and index 1 of its list is the privacy page.
		Activity support = choose(runner, settings, 2);
		assertEquals(Arrays.asList("Sıkça Sorulan Sorular", "Gizlilik Sözleşmesi", "Bize Ulaşın", "Açık Kaynak Lisansları"), items(support));
		Activity page = choose(runner, support, 1);
		assertEquals(Arrays.asList("Geri", "Gizlilik Sözleşmesi"), AppRunner.texts(page.getWindow().getDecorView()));
		// The URL is built from the running service's address, so the web view loads the page from
		// it.
		assertEquals("http://" + service.address() + "/android/sss_gizlilik.html",
				shadowOf((WebView) page.findViewById(R.id.actwebView_webview)).getLastLoadedUrl());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		support = runner.settle();
		assertEquals(ActSupport.class, support.getClass());
		assertEquals(ActOpenSourceLicenses.class, choose(runner, support, 3).getClass());
		// Started again because the support flow left another screen on top.
		settings = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActSettings.class));
		assertEquals(ActAccountSettings.class, choose(runner, settings, 0).getClass());
	}

	@Test
	public void aQuestionIsSentOnlyWhenItHasText() throws Exception {
		SigninApi.User user = signIn(service);
		Activity ask = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActAskQuestion.class));
		// Tapped while the text box is still empty, so no message should reach the service.
		AppRunner.click(ask.findViewById(R.id.actaskquestion_gonder));
		runner.settle();
		assertEquals(0, service.legacy.messages.size());
		EditText text = (EditText) ask.findViewById(R.id.actaskquestion_txt);
		text.setText("Altyazılar ne zaman gelecek?");
		AppRunner.click(ask.findViewById(R.id.actaskquestion_gonder));
		runner.settle();
		// Each recorded message is an array holding the user number at index 0 and the text at
		// index 2; index 1 is not checked.
		assertEquals(Arrays.asList(user.number, "Altyazılar ne zaman gelecek?"),
				Arrays.asList(service.legacy.messages.get(0)[0], service.legacy.messages.get(0)[2]));
		// On success the box shows a confirmation in place of the question.
		assertEquals("Mesajınız gönderildi.", text.getText().toString());

		// A question that cannot reach the service is kept, and the user is told so.
		service.stop();
		text.setText("Ses gelmiyor.");
		AppRunner.click(ask.findViewById(R.id.actaskquestion_gonder));
		runner.settle();
		// The typed text stays in the box, and the toast shows the app's Hata string.
		assertEquals("Ses gelmiyor.", text.getText().toString());
		assertEquals(ask.getString(R.string.Hata), ShadowToast.getTextOfLatestToast());
	}
}
