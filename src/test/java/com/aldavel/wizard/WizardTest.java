/*
 * Tests of the sign-up wizard that drive Register and the screens after it through AppRunner, then
 * check what the service's signin and wizard APIs recorded. fill types a number and, when asked,
 * goes through the terms page, which must hand back the same Register instance. browse repeats
 * what the PayPal WebView does, because the shadow WebView only records the URLs it is given. It
 * fetches the page over HTTP, calls the client's onPageFinished by hand and passes the dvHata
 * box's inner HTML to the HTMLOUT bridge. Since user state is reset before each test,
 * service.signin.users holds only the users made within the test.
 */
package com.aldavel.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.aldavel.ActWebView;
import com.aldavel.AppRunner;
import com.aldavel.Dialog_Password;
import com.aldavel.Drawer;
import com.aldavel.R;
import com.aldavel.StandInTestBase;
import com.aldavel.entity.Settings2;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SigninApi;

/** The sign-up wizard against the service stand-in: by SMS from Drawer's login popup, by PayPal, the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends StandInTestBase {

	@Test
	public void theLoginPopupSignsUpByPhoneAndTheSmsLinkActivatesIt() throws Exception {
		// This setting makes the launch stop on LoginOrRegister instead of Drawer.
		service.state.settings.put("ShowLoginPopupAtStartup", "true");
		Activity screen = runner.launch();
		assertTrue(screen instanceof LoginOrRegister);
		AppRunner.click(screen.getWindow().getDecorView().findViewWithTag("register"));
		Register register = (Register) runner.settle();
		// The operator details page comes from the service.
		assertEquals("SMS", fetch(shadowOf(register.rulesWebView).getLastLoadedUrl()).replaceAll("(?s).*<h1>(.*)</h1>.*", "$1"));
		fill(register, "532", "1234567", true);
		// Choosing index 1 fires the spinner's listener, which settle runs.
		register.operatorSpinner.setSelection(1);
		runner.settle();
		AppRunner.click(register.submitButton);
		runner.settle();
		AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows a leading 0 before prefix and number: "0" + "532" + "1234567" gives
		// 05321234567. The service stores the number without the 0, as checked below.
		assertEquals("An activation SMS was sent to 05321234567.", shadowOf(sent).getMessage().toString());
		AppRunner.click(sent.getButton(DialogInterface.BUTTON_POSITIVE));
		ActivateSuccess success = (ActivateSuccess) runner.settle();

		SigninApi.User user = service.signin.users.get(0);
		assertEquals(user.id, Settings2.userId);
		assertEquals("5321234567", user.phone);
		// The sign-up also links the current device to the new user.
		assertEquals(1, user.devices.size());
		// The owner taps the SMS link; the number is active, and a resend says so.
		String sms = service.wizard.sms("5321234567");
		fetch(sms.substring(sms.indexOf("http")));
		assertTrue(user.phoneActivated);
		AppRunner.click(success.findViewById(R.id.buttonSendSmsAgain));
		runner.settle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your number is already active.", shadowOf(again).getMessage().toString());
		AppRunner.click(again.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(runner.settle() instanceof Drawer);
	}

	@Test
	public void payPalIsRefusedUntilPaidAndAnExistingNumberIsOfferedTheReminder() throws Exception {
		Activity drawer = runner.launch();
		// Register is opened straight from the drawer, not through the login popup.
		Register register = (Register) runner.start(new Intent(drawer, Register.class));
		fill(register, "533", "7654321", true);
		AppRunner.click(register.submitPayPalButton);
		assertTrue(runner.settle() instanceof ActivatePayPal);
		// The user is not in paidUsers, so the page's box carries the refusal and the app returns
		// to Register.
		browse((ActivatePayPal) runner.current());
		assertTrue(runner.settle() instanceof Register);
		assertEquals("The PayPal payment was not made.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The account exists now: a second try offers the password reminder.
		AppRunner.click(register.submitPayPalButton);
		runner.settle();
		AlertDialog exists = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(register.getString(R.string.wizard_register_error_existing_account), shadowOf(exists).getMessage().toString());
		AppRunner.click(exists.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(runner.settle() instanceof Dialog_Password);

		register = (Register) runner.start(new Intent(drawer, Register.class));
		fill(register, "534", "1112233", true);
		AppRunner.click(register.submitPayPalButton);
		ActivatePayPal page = (ActivatePayPal) runner.settle();
		// The user is marked paid before the page is read; Settings2.userId holds the id this
		// PayPal sign-up just created.
		service.wizard.paidUsers.add(Settings2.userId);
		browse(page);
		assertTrue(runner.settle() instanceof ActivateSuccess);
		// Index 1 is this test's second user, the one made for 5341112233.
		assertTrue(service.signin.users.get(1).paying);
	}

	@Test
	public void theFormsRulesShowItsMessages() throws Exception {
		// The Drawer returned by launch is the context for the Register intent.
		Register register = (Register) runner.start(new Intent(runner.launch(), Register.class));
		AppRunner.click(register.submitButton);
		assertEquals(register.getString(R.string.wizard_register_error_fill_all), ShadowToast.getTextOfLatestToast());
		// The form checks the number without ticking the terms box, so no terms page is opened.
		fill(register, "432", "12345", false);
		// Three digits of prefix move the cursor on to the number.
		assertTrue(register.phoneNumberField.isFocused());
		AppRunner.click(register.submitButton);
		// All three failures (the prefix rule, the 5-digit number and the unticked terms) come in
		// one toast, joined by newlines and in this order.
		assertEquals(register.getString(R.string.wizard_activate_error_prefix) + "\n" + register.getString(R.string.wizard_activate_error_phone_length)
				+ "\n" + register.getString(R.string.wizard_register_error_must_accept_aggrement), ShadowToast.getTextOfLatestToast());
		// A refused form never reaches the service.
		assertEquals(0, service.signin.users.size());
	}

	/** Types the number as a user does; ticking the terms box shows the terms page, which back closes. */
	void fill(Register register, String prefix, String number, boolean terms) throws Exception {
		// The prefix is set first, so the focus move checked by the caller happens before the
		// number is typed.
		register.phonePrefixField.setText(prefix);
		register.phoneNumberField.setText(number);
		if (terms) {
			AppRunner.click(register.termsCheckBox);
			ActWebView page = (ActWebView) runner.settle();
			// The terms page the service serves must contain "Gizlilik".
			assertTrue(fetch(shadowOf((WebView) page.findViewById(R.id.actwebView_webview)).getLastLoadedUrl()).contains("Gizlilik"));
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Back must return to this same Register instance, with its typed fields, rather than
			// to a new form.
			assertEquals(register, runner.settle());
		}
	}

	/** Does what the WebView does with the PayPal page: loads it, runs the client, whose script hands the dvHata box to HTMLOUT. */
	static void browse(ActivatePayPal activity) throws Exception {
		WebView view = activity.webView;
		String url = shadowOf(view).getLastLoadedUrl();
		String html = fetch(url);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		// onPageFinished makes the client load a javascript URL that reads the box, which the
		// shadow records as the last loaded URL.
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("HTMLOUT.processHTML(document.getElementById('dvHata').innerHTML)"));
		// The match is non-greedy and has no (?s), so it finds the first box whose contents sit on
		// one line; with no match, an empty string is passed on.
		Matcher box = Pattern.compile("<div id=\"dvHata\">(.*?)</div>").matcher(html);
		((HtmlOutBridge) shadowOf(view).getJavascriptInterface("HTMLOUT")).processHTML(box.find() ? box.group(1) : "");
	}

	static String fetch(String url) throws Exception {
		// The whole body is read as UTF-8, and try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
