/*
 * These tests drive the sign-in screens against the stub service. They cover e-mail with password,
 * a phone number with an SMS code, Facebook sign-in and sign-up, the password reminder, and
 * restoring a remembered user at start. Most tests add users through service.signin and reach
 * ActivityLogin through login(), which launches the app and then starts the login activity. They
 * press buttons found by their view tag through click, and call runner.settle after each press to
 * get the activity now in front. Results are read from Settings2.userId, the first row of the
 * local UserStore, toasts, alert dialogs and the service's user records. SmsInbox acts as the
 * device's SMS content provider in the test that grants READ_SMS.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aldavel.entity.Settings2;
import com.aldavel.wizard.LoginOrRegister;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SigninApi;

/** Sign-in against the service stand-in: e-mail, phone with SMS code, Facebook, forgotten password, restore, Facebook sign-up (whose account the older screens share). */
@RunWith(RobolectricTestRunner.class)
public class SigninTest extends StandInTestBase {

	Application app = RuntimeEnvironment.getApplication();

	static void click(Activity screen, String tag) {
		// The tag is searched for in the whole decor view, so buttons are reached by their tag
		// whether or not they have an id.
		AppRunner.click(screen.getWindow().getDecorView().findViewWithTag(tag));
	}

	/** The sign-in screen, opened on the home screen that the start reaches. */
	ActivityLogin login() throws Exception {
		// The app is launched first, so that the login screen opens on top of the home screen the
		// start reaches.
		runner.launch();
		return (ActivityLogin) runner.start(new Intent(app, ActivityLogin.class));
	}

	@Test
	public void anEmailUserSignsInFromTheStartPopupAndTheMenuShowsTheSignedInItems() throws Exception {
		SigninApi.User user = service.signin.addUser("ayse@example.com", "gizli1", "Ayşe", "Yılmaz", "5321234567");
		// With this service setting on, the launch ends on LoginOrRegister instead of the home
		// screen.
		service.state.settings.put("ShowLoginPopupAtStartup", "true");
		Activity popup = runner.launch();
		assertTrue(popup instanceof LoginOrRegister);
		click(popup, "login");
		ActivityLogin login = (ActivityLogin) runner.settle();

		// With both fields empty, only the emptyInputs toast appears.
		click(login, "login");
		assertEquals(app.getString(R.string.emptyInputs), ShadowToast.getTextOfLatestToast());
		login.phoneOrEmailInput.setText("ayse@example.com");
		// Once the field holds an e-mail address, the password field shows; a phone number hides
		// it, as the phone test checks.
		assertEquals(View.VISIBLE, login.passwordInput.getVisibility());
		login.passwordInput.setText("yanlis");
		click(login, "login");
		// A wrong password keeps the same login screen in front and only shows the service's
		// message.
		assertTrue(runner.settle() == login);
		assertEquals("The e-mail address or the password is wrong.", ShadowToast.getTextOfLatestToast());

		login.passwordInput.setText("gizli1");
		click(login, "login");
		Activity home = runner.settle();
		// A correct password brings up the Drawer home and finishes the popup that began the flow.
		assertTrue(home instanceof Drawer && popup.isFinishing());
		assertEquals(user.id, Settings2.userId);
		List<?> row = new UserStore(app).getLoginInfo(0);
		// In the first saved login row, column 1 holds the user id and column 6 holds "true".
		assertEquals(user.id, row.get(1));
		assertEquals("true", row.get(6));
		// The menu key opens the drawer, whose rows then include the user's name and the signed-in
		// items.
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		runner.settle();
		assertTrue(Drawer.drawerLayout.isDrawerOpen(Gravity.START));
		List<String> menu = AppRunner.texts(Drawer.drawerList);
		assertTrue(menu.toString(), menu.contains("Ayşe") && menu.contains("Hesap Ayarları") && menu.contains("Çıkış"));
	}

	@Test
	public void aSignInThatCannotReachTheServiceShowsTheError() throws Exception {
		ActivityLogin login = login();
		login.phoneOrEmailInput.setText("ayse@example.com");
		login.passwordInput.setText("gizli1");
		// The service stops after the fields are filled, so the request itself fails and the
		// screen shows error_occured.
		service.stop();
		click(login, "login");
		assertTrue(runner.settle() == login);
		assertEquals(app.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhoneUserSignsInWithTheSmsCodeAfterAWrongOne() throws Exception {
		SigninApi.User user = service.signin.addUser("can@example.com", "gizli2", "Can", "Öz", "5551112233");
		ActivityLogin login = login();
		login.phoneOrEmailInput.setText("5550000000");
		// A phone number as input hides the password field; the number "5550000000" belongs to no
		// account, so the login screen stays.
		assertEquals(View.GONE, login.passwordInput.getVisibility());
		click(login, "login");
		assertTrue(runner.settle() == login);
		assertEquals("No account has this phone number.", ShadowToast.getTextOfLatestToast());

		login.phoneOrEmailInput.setText("5551112233");
		click(login, "login");
		// The first code screen is kept as first, so that the later check can tell that "new code"
		// opened a different screen.
		ActivityLoginSms sms = (ActivityLoginSms) runner.settle(), first = sms;
		// READ_SMS is not granted: the prompt is declined and the code typed from the SMS.
		AppRunner.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		String code = service.signin.smsCode("5551112233");
		// The typed code always differs from the real one: "4321" when the real code is "1234",
		// otherwise "1234". For example, a real "5678" gets "1234".
		sms.activationCodeInput.setText(code.equals("1234") ? "4321" : "1234");
		click(sms, "submit");
		assertTrue(runner.settle() == sms);
		assertEquals("The code is wrong.", ShadowToast.getTextOfLatestToast());
		// A wrong code signs nobody in.
		assertNull(Settings2.userId);

		// "New code" asks the server again and opens the code screen anew.
		click(sms, "newCode");
		// The new code screen asks about READ_SMS again and is declined the same way, then gets
		// the service's current code for the number.
		sms = (ActivityLoginSms) runner.settle();
		AppRunner.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		sms.activationCodeInput.setText(service.signin.smsCode("5551112233"));
		click(sms, "submit");
		runner.settle();
		// The correct code finishes both the new code screen and the login screen, and sets the
		// user id.
		assertTrue(sms != first && sms.isFinishing() && login.isFinishing());
		assertEquals(user.id, Settings2.userId);
	}

	/** The device's SMS inbox (content://sms/inbox): the columns of Android's sms table. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Messages added by receive, in order. They are shared by the test and the provider, and
		 * the test clears the list before use.
		 */
		static final List<Object[]> messages = new ArrayList<>();
		/**
		 * Each cursor handed out is kept, so that the test can check afterwards that the app
		 * closed every one.
		 */
		static final List<Cursor> cursors = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "thread_id", "address", "person", "date", "date_sent",
					"protocol", "read", "status", "type", "reply_path_present", "subject", "body"});
			for (Object[] row : messages) {
				cursor.addRow(row);
			}
			cursors.add(cursor);
			return cursor;
		}

		static void receive(String from, String body, boolean read) {
			// _id is the 1-based position (the first message gets 1, the second 2). read becomes
			// "1" or "0" and the body comes last; the other columns hold fixed values.
			messages.add(new Object[] {messages.size() + 1, 1, from, null, 0, 0, 0, read ? "1" : "0", -1, 1, 0, null, body});
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes have no effect: insert returns null, and delete and update report 0 rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void withReadSmsGrantedTheCodeIsReadFromTheInbox() throws Exception {
		SigninApi.User user = service.signin.addUser("can@example.com", "gizli2", "Can", "Öz", "5551112233");
		// Granting READ_SMS and registering the provider under the authority "sms" makes the app's
		// inbox queries reach SmsInbox.
		shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		SmsInbox.messages.clear();
		SmsInbox.cursors.clear();
		// An already-read message sits in the inbox before the screen opens. The code field stays
		// empty afterwards, so that message is not taken as the code.
		SmsInbox.receive("1000", "An older message, already read", true);
		ActivityLogin login = login();
		login.phoneOrEmailInput.setText("5551112233");
		click(login, "login");
		ActivityLoginSms sms = (ActivityLoginSms) runner.settle();
		assertEquals("", sms.activationCodeInput.getText().toString());
		// The SMS arrives while the screen waits.
		SmsInbox.receive("1000", "Giris kodunuz: " + service.signin.smsCode("5551112233"), false);
		// The unread message arrives after the screen opened, so the test polls until the field
		// holds four characters read from it.
		runner.await(() -> sms.activationCodeInput.getText().length() == 4);
		click(sms, "submit");
		runner.settle();
		assertTrue(login.isFinishing());
		assertEquals(user.id, Settings2.userId);
		// Each scan of the inbox closed its cursor.
		for (Cursor cursor : SmsInbox.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void aFacebookUserSignsInAndTheProfileAndFriendsAreSent() throws Exception {
		// The user already carries facebookId "100004", the id that the service's Facebook account
		// reports, as the sign-up test shows.
		SigninApi.User user = service.signin.addUser("deniz@example.com", "gizli3", "Deniz", "Kaya", "");
		user.facebookId = "100004";
		// The profile shares no time zone.
		service.signin.facebookAccount.remove("timezone");
		ActivityLogin login = login();
		AppRunner.click(login.findViewById(R.id.button_facebook_trigger));
		runner.settle();
		assertTrue(login.isFinishing());
		assertEquals(user.id, Settings2.userId);
		// The friends and profile details are sent after the sign-in, so the test waits for them.
		// Friends arrive as "id:name;" pairs joined together.
		runner.await(() -> user.friends != null);
		assertEquals("female", user.facebookDetails.get("gender"));
		assertEquals("100005:Ali Demir;100006:Ece Yildiz;", user.friends);
	}

	@Test
	public void aNewFacebookUserSignsUpWithAPasswordAndAnExistingAddressIsRefused() throws Exception {
		service.state.settings.put("ShowLoginPopupAtStartup", "true");
		click(runner.launch(), "login");
		ActivityLogin login = (ActivityLogin) runner.settle();
		AppRunner.click(login.findViewById(R.id.button_facebook_trigger));
		// No account has this Facebook id, so the flow lands on Dialog_Ask_Password. An empty
		// submit there writes emptyInputs into its status text rather than a toast.
		Dialog_Ask_Password ask = (Dialog_Ask_Password) runner.settle();
		assertEquals("No account is linked to this Facebook account.", ShadowToast.getTextOfLatestToast());
		AppRunner.click(ask.findViewById(R.id.dialogAskPassword_submit));
		assertEquals(app.getString(R.string.emptyInputs), ask.statusText.getText().toString());
		ask.passwordField.setText("yeni123");
		AppRunner.click(ask.findViewById(R.id.dialogAskPassword_submit));
		Activity home = runner.settle();
		assertTrue(ask.isFinishing() && login.isFinishing() && home instanceof Drawer);
		// The only user is the new one: its e-mail comes from Facebook, and it has the Facebook id
		// and the typed password.
		SigninApi.User user = service.signin.users.get(0);
		assertEquals("deniz@example.com 100004 yeni123", user.email + " " + user.facebookId + " " + user.password);
		assertEquals(user.id, Settings2.userId);
		// The new account takes its Facebook profile and friends; the menu's user row shows the Facebook name.
		runner.await(() -> user.friends != null);
		assertEquals("female", user.facebookDetails.get("gender"));
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		runner.settle();
		// The drawer's first row shows the Facebook first name.
		assertEquals("Deniz", AppRunner.texts(Drawer.drawerList).get(0));

		// Another Facebook account with the same e-mail address.
		service.signin.facebookAccount.put("id", "100009");
		login = login();
		AppRunner.click(login.findViewById(R.id.button_facebook_trigger));
		ask = (Dialog_Ask_Password) runner.settle();
		ask.passwordField.setText("baska1");
		AppRunner.click(ask.findViewById(R.id.dialogAskPassword_submit));
		runner.settle();
		AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.wizard_register_error_existing_facebook_account), shadowOf(refused).getMessage().toString());
		assertEquals(1, service.signin.users.size());

		// The older screens' sign-in knows the account, and their profile screen edits it.
		Settings2.userId = null;
		Activity older = runner.start(new Intent(app, Dialog_Login.class));
		OlderAccountTest.type(older, R.id.dialoglogin_mail, "deniz@example.com");
		OlderAccountTest.type(older, R.id.dialoglogin_sifre, "yeni123");
		AppRunner.click(older.findViewById(R.id.dialoglogin_giris));
		runner.settle();
		assertEquals(user.number, String.valueOf(cUser.getUserID()));
		Activity profile = runner.start(new Intent(app, ActEditUserInfo.class));
		OlderAccountTest.type(profile, R.id.actedituserinfo_txttelefon, "5321234567");
		AppRunner.click(profile.findViewById(R.id.actedituserinfo_save));
		runner.settle();
		// The phone typed on the older profile screen is saved to the service's account.
		assertEquals("5321234567", user.phone);
	}

	@Test
	public void aForgottenPasswordIsSentOnlyToAKnownAddress() throws Exception {
		service.signin.addUser("ayse@example.com", "gizli1", "Ayşe", "Yılmaz", "");
		ActivityLogin login = login();
		click(login, "passwordRemind");
		Dialog_Password dialog = (Dialog_Password) runner.settle();
		// An address the service does not know leaves emailNotWellFormed in the status text, and
		// the reminders list gets nothing.
		dialog.mailField.setText("kimse@example.com");
		AppRunner.click(dialog.sendButton);
		runner.settle();
		assertEquals(app.getString(R.string.emailNotWellFormed), dialog.statusText.getText().toString());
		dialog.mailField.setText("ayse@example.com");
		AppRunner.click(dialog.sendButton);
		runner.settle();
		AlertDialog sent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.passwordSentToEmailAddress), shadowOf(sent).getMessage().toString());
		// Confirming the sent dialog finishes the reminder dialog; only the known address ends up
		// in reminders.
		AppRunner.click(sent.getButton(DialogInterface.BUTTON_POSITIVE));
		runner.settle();
		assertTrue(dialog.isFinishing());
		assertEquals("[ayse@example.com]", service.signin.reminders.toString());
	}

	@Test
	public void aRememberedUserIsRestoredAtStartAndOneTheServerNoLongerKnowsIsCleared() throws Exception {
		SigninApi.User user = service.signin.addUser("ayse@example.com", "gizli1", "Ayşe", "Yılmaz", "");
		// A remembered row at position 0, with the user's id and "true", lets the launch restore
		// the sign-in straight into Drawer.
		new UserStore(app).insertUser(0L, user.id, user.email, "gizli1", "Ayşe", "Yılmaz", "true", "0", "");
		assertTrue(runner.launch() instanceof Drawer);
		assertEquals(user.id, Settings2.userId);

		Settings2.userId = null;
		// The service forgets every user, and a fresh AppRunner starts the app again.
		service.signin.users.clear();
		runner = new AppRunner();
		runner.launch();
		// The start's check with the service clears the user id later, so the test waits for it.
		runner.await(() -> Settings2.userId == null);
		assertEquals("0", new UserStore(app).getLoginInfo(0).get(1));
		assertTrue(!Utils.isUserLoggedIn(app) && new UserStore(app).getLoginInfo(0).isEmpty());
	}
}
