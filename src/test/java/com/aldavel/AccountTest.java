/*
 * Exercises the account settings screen end to end through AppRunner. Each test stores a signed-in
 * user locally, launches the app, waits for sign-in and opens the drawer's account settings entry.
 * It then drives fields, dialogs and tagged buttons as a user would. Each result is checked in
 * three places that must agree: the views on screen, the user record held by the service, and the
 * local UserStore row. In that row, column 3 holds the password, column 5 the surname and column 7
 * the Facebook id.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.aldavel.entity.Settings2;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.SigninApi;

/** Account settings, opened from the drawer for a signed-in user, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInTestBase {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The service's record of the user; tests read it after an action to see what the service
	 * stored.
	 */
	SigninApi.User user;
	/**
	 * Set by open(); the drawer activity whose tagged views the tests click.
	 */
	Drawer home;

	@Before
	public void start() {
		user = service.signin.addUser("ayse@example.com", "gizli1", "Ayşe", "Yılmaz", "5321234567");
	}

	/** Signs the user in as a remembered one at the start and opens "account settings" in the drawer. */
	FragmentAccountSettings open() throws Exception {
		// "true" stores the user as remembered, so launch signs in from this row; an empty
		// Facebook id is written as "0", the local value the unlink test expects when no account
		// is linked.
		new UserStore(app).insertUser(0L, user.id, user.email, user.password, user.name, user.surname, "true", user.facebookId.isEmpty() ? "0" : user.facebookId, user.phone);
		home = (Drawer) runner.launch();
		// Sign-in from the stored row completes asynchronously, and the drawer's account entry
		// needs Settings2.userId set first.
		runner.await(() -> user.id.equals(Settings2.userId));
		return openSettings(runner, home);
	}

	/** Opens the menu as a user does. */
	static void openMenu(AppRunner runner) throws Exception {
		// Opens the drawer directly and lets it settle so its rows are laid out and shown before
		// they are tapped.
		Drawer.drawerLayout.openDrawer(android.view.Gravity.START);
		runner.settle();
	}

	/** Opens "account settings" in the drawer of a signed-in user. */
	static FragmentAccountSettings openSettings(AppRunner runner, Drawer home) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		openMenu(runner);
		// Only rows on screen are children, so child i sits at list position firstVisible + i;
		// with first visible 2, child 1 is position 3. The loop does not stop at a match.
		for (int i = 0; i < Drawer.drawerList.getChildCount(); i++) {
			View row = Drawer.drawerList.getChildAt(i);
			if (AppRunner.texts(row).contains(app.getString(R.string.drawer_menu_account_settings))) {
				int position = Drawer.drawerList.getFirstVisiblePosition() + i;
				AppRunner.clickItem(Drawer.drawerList, position);
			}
		}
		runner.settle();
		FragmentAccountSettings page = (FragmentAccountSettings) home.getFragmentManager().findFragmentById(R.id.content_frame);
		// The page loads account data in the background; the hidden progress bar marks the fields
		// as filled.
		runner.await(() -> page.progressBar.getVisibility() != View.VISIBLE);
		return page;
	}

	static void click(Activity screen, String tag) {
		// Buttons are found by tag across the whole window, so the same helper serves the drawer's
		// fragment and the dialog activities.
		AppRunner.click(screen.getWindow().getDecorView().findViewWithTag(tag));
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void theUserUpdatesNameSurnameAndPhoneAfterAWrongPhone() throws Exception {
		FragmentAccountSettings page = open();
		assertEquals("ayse@example.com", page.emailInput.getText().toString());
		assertEquals("Ayşe", page.nameInput.getText().toString());
		assertEquals("5321234567", page.phoneInput.getText().toString());
		assertEquals(View.VISIBLE, page.activateBySmsButton.getVisibility());

		// Ten digits but starting with 0, so the update is refused by the phone rule.
		page.phoneInput.setText("0532123456");
		click(home, "update");
		assertEquals("Telefon numaranız 10 karakterden oluşmalı ve 5 ile başlamalı.", message(ShadowAlertDialog.getLatestAlertDialog()));
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

		page.nameInput.setText("Ayşegül");
		page.surnameInput.setText("Kaya");
		page.phoneInput.setText("5559876543");
		click(home, "update");
		// The update goes to the service in the background; the progress bar hiding marks its
		// reply.
		runner.await(() -> page.progressBar.getVisibility() != View.VISIBLE);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.account_update_completed), message(done));
		assertEquals("Ayşegül Kaya 5559876543", user.name + " " + user.surname + " " + user.phone);
		AppRunner.click(done.getButton(AlertDialog.BUTTON_POSITIVE));
		runner.settle();
		// The drawer's first group shows the user's first name, refreshed after the success alert
		// is closed.
		assertEquals("Ayşegül", ((com.aldavel.entity.TreeNode) Drawer.drawerList.getExpandableListAdapter().getGroup(0)).getName());
		assertEquals("Kaya", new UserStore(app).getLoginInfo(0).get(5));
	}

	@Test
	public void thePasswordChangesAfterTheDialogsAndTheServersRefusals() throws Exception {
		open();
		click(home, "password");
		Dialog_PasswordChange dialog = (Dialog_PasswordChange) runner.settle();
		// Each row is new password, confirmation and expected alert: a mismatch, then a
		// five-character password under the six-character minimum.
		String[][] rules = {{"abc123", "abc124", "Girdiğiniz şifreler birbiriyle uyuşmuyor."}, {"abc12", "abc12", "Şifreniz en az 6 karakterden oluşmalı."}};
		for (String[] rule : rules) {
			dialog.newPassword.setText(rule[0]);
			dialog.confirmPassword.setText(rule[1]);
			click(dialog, "update");
			assertEquals(rule[2], message(ShadowAlertDialog.getLatestAlertDialog()));
			AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		}
		dialog.currentPassword.setText("yanlis");
		dialog.newPassword.setText("yenisi1");
		dialog.confirmPassword.setText("yenisi1");
		click(dialog, "update");
		// A refusal by the service appears in the dialog's status text, not in an alert, and
		// leaves the service's password unchanged.
		runner.await(() -> dialog.statusText.getText().length() > 0);
		assertEquals("The current password is wrong.", dialog.statusText.getText().toString());
		assertEquals("gizli1", user.password);

		dialog.currentPassword.setText("gizli1");
		click(dialog, "update");
		// Waits on both the service and the view, since the service may store the new password
		// before the dialog hides its progress bar.
		runner.await(() -> "yenisi1".equals(user.password) && dialog.progressBar.getVisibility() == View.GONE);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.account_password_changed), message(done));
		AppRunner.click(done.getButton(AlertDialog.BUTTON_POSITIVE));
		runner.settle();
		// Confirming the success alert closes the password dialog; the local row's password column
		// then holds the new one.
		assertTrue(dialog.isFinishing());
		assertEquals("yenisi1", new UserStore(app).getLoginInfo(0).get(3));
	}

	@Test
	public void theActivationSmsGoesToTheNumberWithTheChosenOperator() throws Exception {
		FragmentAccountSettings page = open();
		// Operator position 1 is the one the service records as "Turkcell" for the number.
		page.operatorSpinner.setSelection(1);
		runner.settle();
		click(home, "activateBySms");
		runner.await(() -> page.progressBar.getVisibility() != View.VISIBLE);
		// The message shows the stored ten-digit number with a leading 0: 5321234567 becomes
		// 05321234567.
		assertEquals("An activation SMS was sent to 05321234567.", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("Turkcell", service.wizard.operators.get("5321234567"));
		assertTrue(service.wizard.sms("5321234567") != null);
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		runner.settle();
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void leavingThePayPalActivationShowsTheCancelMessage() throws Exception {
		open();
		// The page is left by its back arrow or its header.
		for (int back : new int[] {R.id.backButton, R.id.textViewCategoryHeader}) {
			click(home, "activateByPayPal");
			Activity payPal = runner.settle();
			assertTrue(payPal instanceof com.aldavel.wizard.ActivatePayPal);
			AppRunner.click(payPal.findViewById(back));
			assertTrue(runner.settle() == home);
			AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.wizard_activate_paypal_user_cancel), message(cancelled));
			AppRunner.click(cancelled.getButton(AlertDialog.BUTTON_POSITIVE));
		}
	}

	@Test
	public void theUserLinksFacebookFromTheMenuAndUnlinksItInTheSettings() throws Exception {
		open();
		openMenu(runner);
		// The merge row is visible here because no Facebook id is linked yet; after the merge it
		// is gone.
		View merge = Drawer.drawerList.findViewWithTag("facebook_merge");
		assertEquals(View.VISIBLE, merge.getVisibility());
		AppRunner.click(merge);
		Dialog_FacebookAccountMerge dialog = (Dialog_FacebookAccountMerge) runner.settle();
		AppRunner.click(dialog.loginButton);
		runner.settle();
		assertTrue(AppRunner.texts(dialog.facebookContent).contains("Deniz Kaya"));
		click(dialog, "complete");
		// Completing the merge finishes the dialog and returns to the drawer, which becomes home
		// again for openSettings.
		home = (Drawer) runner.settle();
		assertTrue(dialog.isFinishing());
		assertEquals("100004", user.facebookId);
		assertEquals("100004", new UserStore(app).getLoginInfo(0).get(7));
		assertEquals(View.GONE, Drawer.drawerList.findViewWithTag("facebook_merge").getVisibility());

		FragmentAccountSettings page = openSettings(runner, home);
		assertEquals(View.VISIBLE, page.profilePicture.getVisibility());
		// With a linked account the profile picture shows and a tap asks to disconnect; confirming
		// clears the id on the service and writes "0" locally.
		AppRunner.click(page.profilePicture);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.facebook_disconnect), message(confirm));
		AppRunner.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		runner.await(() -> page.profilePicture.getVisibility() == View.GONE);
		assertEquals("", user.facebookId);
		assertEquals("0", new UserStore(app).getLoginInfo(0).get(7));
	}
}
