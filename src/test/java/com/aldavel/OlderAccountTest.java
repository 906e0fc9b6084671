/*
 * Drives the older account screens in Robolectric against a local test service: device
 * authorisation, sign-up and sign-in shared with the newer screens, profile and password edits, a
 * check that every shown control carries a word, and the bought-films list. The @Before step signs
 * a user in and sets the device id and model the app reports. Each test starts screens through
 * runner, lets their background requests finish with runner.settle(), and then checks both the
 * screen and the service's user record. Several tests call service.stop() partway through to see
 * what a screen does when the service is unreachable. OlderChannelsTest and OlderDetailTest reuse
 * text and unworded.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavel.entity.Settings2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SigninApi;

/** The older account screens: device authorisation, the account shared with the program and bought films, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountTest extends StandInTestBase {

	/**
	 * The service's record of the signed-in user; tests change its devices, bought films and
	 * password directly and read them back to see what the app sent.
	 */
	SigninApi.User user;

	/**
	 * Runs before every test, so each test starts signed in; device id 55 and the model are what
	 * "authorise this device" sends and what the assertions later read back.
	 */
	@Before
	public void start() throws Exception {
		user = OlderSettingsTest.signIn(service);
		cParameters.getDevice().deviceId = 55;
		cParameters.getDevice().modelName = "Galaxy";
	}

	/**
	 * Works on any view tree, such as a list row or a window's decor view; the cast fails if the
	 * id belongs to a view that is not a TextView.
	 */
	static String text(android.view.View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aGuestIsRefusedThenThisDeviceIsAuthorisedListedAndRemoved() throws Exception {
		// While signed out, choosing item 1 ends in the "No such user." toast and the menu still
		// shows both items.
		OlderHomeTest.signOut();
		Activity main = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActDeviceActivationMain.class));
		OlderSettingsTest.choose(runner, main, 1);
		assertEquals("No such user.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Yetkilendirilmiş Cihazlar", "Bu Cihazı Yetkilendir"), OlderSettingsTest.items(main));

		// Once signed in, the same choice stores a device whose second column is the id set in
		// start, and the menu drops the authorise item because this device is now authorised.
		OlderSettingsTest.signIn(service);
		main = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActDeviceActivationMain.class));
		OlderSettingsTest.choose(runner, main, 1);
		assertEquals("55", user.devices.get(0)[1]);
		assertEquals(Arrays.asList("Yetkilendirilmiş Cihazlar"), OlderSettingsTest.items(main));
		assertEquals("Galaxy", cParameters.SharedActiveDevice.get(0).DeviceModel);

		// Item 0 opens the device list; the row joins the device type and model with two spaces.
		Activity devices = OlderSettingsTest.choose(runner, main, 0);
		ListView list = (ListView) devices.findViewById(R.id.actsettings_list);
		assertEquals("Cep Telefonu  Galaxy", text(list.getAdapter().getView(0, null, list), R.id.AdapterActiveDevice_DeviceInfo));
		assertEquals(Arrays.asList("Cep Telefonu  Galaxy", "Sil"), AppRunner.texts(list.getAdapter().getView(0, null, list)));
		// The remove request runs in the background, so settle() must run before checking that
		// both the service's list and the adapter are empty.
		AppRunner.click(AppRunner.row(list, 0).findViewById(R.id.AdapterActiveDevice_BtnRemove));
		runner.settle();
		assertEquals(0, user.devices.size());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aDeviceStaysListedWhenItsRemovalCannotReachTheService() throws Exception {
		// Authorises first so the list has a row to remove.
		Activity main = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActDeviceActivationMain.class));
		OlderSettingsTest.choose(runner, main, 1);
		ListView list = (ListView) OlderSettingsTest.choose(runner, main, 0).findViewById(R.id.actsettings_list);
		// Stopping the service before the tap makes the removal request fail, and the row must
		// then stay (count 1).
		service.stop();
		AppRunner.click(AppRunner.row(list, 0).findViewById(R.id.AdapterActiveDevice_BtnRemove));
		runner.settle();
		assertEquals(1, list.getAdapter().getCount());
	}

	/**
	 * Writes straight into the field with no key events; the cast fails if the id is not an
	 * EditText.
	 */
	static void type(Activity screen, int id, String text) {
		((android.widget.EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void anAccountSignsUpOnceThenSignsInOnEitherGenerationAndEditsTheSameAccount() throws Exception {
		// Starts signed out so the sign-up screen creates a new account.
		OlderHomeTest.signOut();
		Activity signUp = runner.start(new Intent(RuntimeEnvironment.getApplication(), Dialog_SignUp.class));
		type(signUp, R.id.dialogsignup_ad, "Deniz");
		type(signUp, R.id.dialogsignup_soyad, "Kaya");
		type(signUp, R.id.dialogsignup_mail, "deniz@example.com");
		type(signUp, R.id.dialogsignup_sifre, "gizli123");
		type(signUp, R.id.dialogsignup_sifretekrar, "gizli123");
		type(signUp, R.id.dialogsignup_tel, "4321234567");
		((android.widget.CheckBox) signUp.findViewById(R.id.dialogsignup_chk)).setChecked(true);
		AppRunner.click(signUp.findViewById(R.id.dialogsignup_giris));
		// Asserted without settle(), so the phone rule (10 digits starting with 5) is checked on
		// the screen before any request: "4321234567" is refused, "5331234567" passes.
		assertEquals("Telefon numaranız 10 karakterden oluşmalı ve 5 ile başlamalı.", text(signUp.getWindow().getDecorView(), R.id.dialogsignup_status));
		type(signUp, R.id.dialogsignup_tel, "5331234567");
		AppRunner.click(signUp.findViewById(R.id.dialogsignup_giris));
		runner.settle();
		assertEquals(true, signUp.isFinishing());
		// Index 0 is the user from start, so the new account is the service's second user.
		SigninApi.User deniz = service.signin.users.get(1);
		assertEquals("deniz@example.com Deniz Kaya 5331234567", deniz.email + " " + deniz.name + " " + deniz.surname + " " + deniz.phone);
		// A second sign-up copies every field from the first screen's views, which still hold
		// their text, so that only the duplicate e-mail can cause the refusal.
		Activity again = runner.start(new Intent(RuntimeEnvironment.getApplication(), Dialog_SignUp.class));
		for (int f : new int[] { R.id.dialogsignup_ad, R.id.dialogsignup_soyad, R.id.dialogsignup_mail, R.id.dialogsignup_sifre,
				R.id.dialogsignup_sifretekrar, R.id.dialogsignup_tel }) {
			type(again, f, text(signUp.getWindow().getDecorView(), f));
		}
		((android.widget.CheckBox) again.findViewById(R.id.dialogsignup_chk)).setChecked(true);
		AppRunner.click(again.findViewById(R.id.dialogsignup_giris));
		runner.settle();
		assertEquals("Bu e-posta sistemde kayıtlı.", text(again.getWindow().getDecorView(), R.id.dialogsignup_status));

		// The program's sign-in knows the account, and its account settings edit it.
		OlderHomeTest.signOut();
		// This service setting makes the program's start offer the login popup, which the "login"
		// click then opens.
		service.state.settings.put("ShowLoginPopupAtStartup", "true");
		SigninTest.click(runner.launch(), "login");
		ActivityLogin program = (ActivityLogin) runner.settle();
		program.phoneOrEmailInput.setText("deniz@example.com");
		program.passwordInput.setText("gizli123");
		SigninTest.click(program, "login");
		Drawer drawer = (Drawer) runner.settle();
		// The newer screens store the service's id field in Settings2.userId, while the older
		// screens read the number field through cUser (checked further down); both refer to the
		// same account.
		assertEquals(deniz.id, Settings2.userId);
		FragmentAccountSettings page = AccountTest.openSettings(runner, drawer);
		page.surnameInput.setText("Demir");
		AccountTest.click(drawer, "update");
		// The update request is asynchronous, so the test waits on the service record itself
		// before settling.
		runner.await(() -> "Demir".equals(deniz.surname));
		runner.settle();

		// Deniz signs out in the program's menu, then signs in on the older screens.
		Drawer.drawerLayout.openDrawer(android.view.Gravity.START);
		runner.settle();
		// Child indices count only visible rows, so the adapter position is the first visible
		// position plus i.
		for (int i = 0; i < Drawer.drawerList.getChildCount(); i++) {
			if (AppRunner.texts(Drawer.drawerList.getChildAt(i)).contains("Çıkış")) {
				AppRunner.clickItem(Drawer.drawerList, Drawer.drawerList.getFirstVisiblePosition() + i);
			}
		}
		// Confirms the sign-out dialog.
		AppRunner.click(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		runner.settle();
		// Adds a bought film before the older sign-in, so that the sign-in can load it into
		// SharedBoughtProductList.
		deniz.bought.add(new String[] { "201", "31.12.2026" });
		Activity login = runner.start(new Intent(RuntimeEnvironment.getApplication(), Dialog_Login.class));
		type(login, R.id.dialoglogin_mail, "deniz@example.com");
		type(login, R.id.dialoglogin_sifre, "yanlis");
		AppRunner.click(login.findViewById(R.id.dialoglogin_giris));
		runner.settle();
		assertEquals("The e-mail address or the password is wrong.", text(login.getWindow().getDecorView(), R.id.dialoglogin_status));
		// The service's user id 0 signs in nobody: the program's menu shows no account rows.
		assertEquals(0, cUser.getUserID());
		// Relaunching the program after the failed sign-in shows whether the menu treats anyone as
		// signed in.
		runner.launch();
		Drawer.drawerLayout.openDrawer(android.view.Gravity.START);
		runner.settle();
		assertEquals(Arrays.asList("Anasayfa", "Yabancı Filmler", "Yerli Filmler", "TRT Arşivi", "Arama", "Yardım"), AppRunner.texts(Drawer.drawerList));
		// The same login screen is reused; only the password changes.
		type(login, R.id.dialoglogin_sifre, "gizli123");
		AppRunner.click(login.findViewById(R.id.dialoglogin_giris));
		runner.settle();
		assertEquals(true, login.isFinishing());
		assertEquals(deniz.number, String.valueOf(cUser.getUserID()));
		assertEquals("Demir", cUser.getUserSurname());
		assertEquals("201", cParameters.SharedBoughtProductList.get(0).ProductID);

		// A sign-in that cannot reach the service says so.
		service.stop();
		// The status shows the app's own R.string.Hata text, not a message from the service.
		login = runner.start(new Intent(RuntimeEnvironment.getApplication(), Dialog_Login.class));
		type(login, R.id.dialoglogin_sifre, "gizli123");
		AppRunner.click(login.findViewById(R.id.dialoglogin_giris));
		runner.settle();
		assertEquals(login.getString(R.string.Hata), text(login.getWindow().getDecorView(), R.id.dialoglogin_status));
	}

	@Test
	public void theProfileAndThePasswordChangeOnTheService() throws Exception {
		// Opens the profile of the user signed in by start.
		Activity profile = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActEditUserInfo.class));
		type(profile, R.id.actedituserinfo_txtsoyad, "Demir");
		AppRunner.click(profile.findViewById(R.id.actedituserinfo_save));
		runner.settle();
		assertEquals("Demir", user.surname);
		assertEquals("İşlem tamamlandı !", text(profile.getWindow().getDecorView(), R.id.actedituserinfo_linearstatus));
		// The activate button shows because this user's phone is not yet activated on the service.
		assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.actedituserinfo_btnactivate).getVisibility());
		AppRunner.click(profile.findViewById(R.id.actedituserinfo_btnactivate));
		runner.settle();
		// The message shows the number with a leading 0, while the service keys the chosen spinner
		// operator by the number without it.
		assertEquals("An activation SMS was sent to 05321234567.",
				org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(OperatorList.operators[((android.widget.Spinner) profile.findViewById(R.id.spinnerOperator)).getSelectedItemPosition()],
				service.wizard.operators.get("5321234567"));

		// Tapping the password field opens the password dialog as a separate screen, which
		// settle() returns.
		AppRunner.click(profile.findViewById(R.id.actedituserinfo_txtsifre));
		Activity password = runner.settle();
		type(password, R.id.dialogedituserinfopassword_currentpassword, "yanlis");
		type(password, R.id.dialogedituserinfopassword_newpassword, "yeni12");
		type(password, R.id.dialogedituserinfopassword_newpasswordagain, "yeni1");
		// Asserted without settle(), so the mismatch between "yeni12" and "yeni1" is caught on the
		// screen before any request.
		AppRunner.click(password.findViewById(R.id.dialogedituserinfopassword_kaydet));
		assertEquals("Girdiğiniz şifreler birbiriyle uyuşmuyor.",
				org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(password, R.id.dialogedituserinfopassword_newpasswordagain, "yeni12");
		AppRunner.click(password.findViewById(R.id.dialogedituserinfopassword_kaydet));
		runner.settle();
		// With matching new passwords the request is sent, and the service refuses the wrong
		// current password.
		assertEquals("The current password is wrong.", text(password.getWindow().getDecorView(), R.id.dialogedituserinfopassword_status));
		type(password, R.id.dialogedituserinfopassword_currentpassword, "eski123");
		AppRunner.click(password.findViewById(R.id.dialogedituserinfopassword_kaydet));
		runner.settle();
		assertEquals("yeni12", user.password);
		// The success message appears on the profile screen behind the dialog, not on the dialog.
		assertEquals("Şifreniz değiştirildi.", text(profile.getWindow().getDecorView(), R.id.actedituserinfo_linearstatus));

		// The owner taps the SMS link: the number is active, and the profile no longer offers to activate it.
		String sms = service.wizard.sms("5321234567");
		// Takes everything from the first "http" to the end of the SMS as the link and opens it as
		// a plain HTTP request, without using the app.
		new java.net.URL(sms.substring(sms.indexOf("http"))).openStream().close();
		assertEquals(true, user.phoneActivated);
		// A freshly started profile reads the activated state, so the button is GONE there.
		Activity activated = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActEditUserInfo.class));
		assertEquals(android.view.View.GONE, activated.findViewById(R.id.actedituserinfo_btnactivate).getVisibility());

		// A later save that cannot reach the service says so and keeps the saved details.
		service.stop();
		// Reuses the first profile screen, which is still open, with the service now stopped.
		type(profile, R.id.actedituserinfo_txtsoyad, "Kaya");
		AppRunner.click(profile.findViewById(R.id.actedituserinfo_save));
		runner.settle();
		assertEquals("İşleminiz gerçekleştirilemedi, lütfen daha sonra tekrar deneyin.", ShadowToast.getTextOfLatestToast());
		// The progress dialog is closed after the failure, and cUser keeps the surname saved
		// earlier.
		assertEquals(false, ((ActEditUserInfo) profile).dialog.isShowing());
		assertEquals("Demir", cUser.getUserSurname());
	}

	/**
	 * What a shown view says that is no word for a person: a button or label with no text or its
	 * own id's name, an image button with no picture or no word (content description), a field with no
	 * hint or its id's name as hint, two buttons alike.
	 */
	static List<String> unworded(View view) {
		// collect fills out with findings and buttons with each button's shown text or
		// description; every occurrence of a repeated entry adds a line, so buttons ["OK", "OK"]
		// give two "two buttons read OK" lines.
		List<String> out = new ArrayList<String>(), buttons = new ArrayList<String>();
		collect(view, out, buttons);
		for (String b : buttons) {
			if (buttons.indexOf(b) != buttons.lastIndexOf(b)) {
				out.add("two buttons read " + b);
			}
		}
		return out;
	}

	/**
	 * Walks the tree depth first; a view that is not VISIBLE is skipped together with all its
	 * children.
	 */
	private static void collect(View view, List<String> out, List<String> buttons) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id get an empty name, so the id-name rules below cannot match them.
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView) {
			boolean field = view instanceof EditText;
			// A field is judged by its hint, any other TextView by its text; String.valueOf turns
			// a null into "null", which is why "null" is tested next.
			String shown = String.valueOf(field ? ((TextView) view).getHint() : ((TextView) view).getText()).trim();
			// && binds tighter than ||: "null" is flagged for any TextView, an empty text only for
			// buttons and fields, and a non-empty text equal to the id name or its part after an
			// underscore (id "dialoglogin_mail" showing "mail") for all of them.
			if (shown.equals("null") || (view instanceof Button || field) && shown.isEmpty()
					|| !shown.isEmpty() && (id.equals(shown) || id.endsWith("_" + shown))) {
				out.add(id + " reads \"" + shown + "\"");
			}
			if (view instanceof Button) {
				// Empty texts are added too, so two buttons without text are also reported as
				// alike.
				buttons.add(shown);
			}
		}
		// Only clickable images count as buttons; each one is flagged if it has no drawable or no
		// content description.
		if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
			String word = String.valueOf(view.getContentDescription()).trim();
			if (((android.widget.ImageView) view).getDrawable() == null || word.equals("null") || word.isEmpty()) {
				out.add(id + " is a button with no word");
			}
			// A missing description is added as "null", so two such image buttons are reported as
			// alike as well.
			buttons.add(word);
		}
		// Children of list and grid views are not visited, so their rows are never checked.
		if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out, buttons);
			}
		}
	}

	@Test
	public void theAccountWizardAndPaymentScreensShowAWordOnEveryButtonAndField() throws Exception {
		// Launches the program before signing in, so the screens below open with a signed-in user.
		runner.launch();
		OlderSettingsTest.signIn(service);
		Map<String, List<String>> found = new LinkedHashMap<String, List<String>>();
		// Each screen is started in turn; only screens with findings go into the map, keyed by
		// class name.
		for (Class<?> screen : new Class<?>[] { Dialog_Login.class, Dialog_SignUp.class, Dialog_EditUserInfoPassword.class,
				ActEditUserInfo.class, com.aldavel.wizard.Activate.class, com.aldavel.wizard.Password.class, Dialog_ChooseBuy.class, Dialog_CCScreen.class }) {
			Activity shown = runner.start(new Intent(RuntimeEnvironment.getApplication(), screen));
			List<String> wrong = unworded(shown.getWindow().getDecorView());
			if (!wrong.isEmpty()) {
				found.put(screen.getSimpleName(), wrong);
			}
		}
		// Comparing with an empty map puts every screen's findings into the failure message at
		// once.
		assertEquals(new LinkedHashMap<String, List<String>>(), found);
	}

	@Test
	public void boughtFilmsAreTheUsersOnes() throws Exception {
		// Two users each buy a different film; the fetch asks for this user's number only.
		user.bought.add(new String[] { "12", "31.12.2026" });
		service.signin.addUser("can@example.com", "gizli2", "Can", "Öz", "5551112233").bought.add(new String[] { "13", "01.01.2027" });
		new Utils.asynGetBoughtFilms().execute(user.number);
		runner.settle();
		Activity bought = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActBoughtProducts.class));
		ListView list = (ListView) bought.findViewById(R.id.actsettings_list);
		android.view.View row = list.getAdapter().getView(0, null, list);
		// The row shows the title with its date, and a count of 1 shows that the other user's film
		// was left out.
		assertEquals("Film 12 31.12.2026", text(row, android.R.id.text1) + " " + text(row, android.R.id.text2));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aLongListOfBoughtFilmsKeepsItsPlaceWhenTheDeviceTurns() throws Exception {
		// 40 films with ids 100 to 139, enough to need scrolling.
		for (int i = 0; i < 40; i++) {
			user.bought.add(new String[] { String.valueOf(100 + i), "31.12.2026" });
		}
		new Utils.asynGetBoughtFilms().execute(user.number);
		runner.settle();
		Activity bought = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActBoughtProducts.class));
		((ListView) bought.findViewById(R.id.actsettings_list)).setSelection(30);
		runner.settle();
		bought = runner.rotate("land");
		assertTrue(AppRunner.row((ListView) bought.findViewById(R.id.actsettings_list), 30) != null);
	}
}
