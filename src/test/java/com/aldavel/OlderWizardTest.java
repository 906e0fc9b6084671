/*
 * These tests exercise the older activation wizard and the password screen by starting their
 * activities directly with intents. They type into the fields, click the buttons and then check
 * the stub service's user record, the operator and SMS it recorded, and the toasts and dialogs
 * shown. Each test adds its user through service.signin and calls runner.launch before it starts a
 * wizard screen. After each click, runner.settle returns the activity now in front. The last test
 * stops the service before submitting, to follow the error path.
 */
package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.aldavel.entity.Settings2;
import com.aldavel.wizard.ActivateOrNot;
import com.aldavel.wizard.ActivateSuccess;
import com.aldavel.wizard.Password;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SigninApi;

/** The older activation wizard, started by its intent, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderWizardTest extends StandInTestBase {

	@Test
	public void aPhoneIsSavedThenItsActivationSmsSentWhoseLinkActivatesIt() throws Exception {
		// The user starts with an empty phone, so only the wizard's save can fill user.phone. The
		// sign-in through OlderSettingsTest.signIn runs before the wizard is started.
		SigninApi.User user = service.signin.addUser("ayse@example.com", "eski123", "Ayşe", "Yılmaz", "");
		runner.launch();
		OlderSettingsTest.signIn(service);
		// ActivateOrNot is only the question step: tapping activate leads to the screen with the
		// prefix, number and operator fields, which settle returns.
		Activity ask = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActivateOrNot.class));
		AppRunner.click(ask.findViewById(R.id.button_activate));
		Activity activate = runner.settle();
		((EditText) activate.findViewById(R.id.phonePrefix)).setText("532");
		((EditText) activate.findViewById(R.id.phoneNumber)).setText("12");
		// With a two-digit number the screen stays where it is and shows a toast, so the toast is
		// read at once without a settle.
		AppRunner.click(activate.findViewById(R.id.submit));
		assertEquals("Numara yedi haneli olmalıdır", ShadowToast.getTextOfLatestToast());
		((EditText) activate.findViewById(R.id.phoneNumber)).setText("1234567");
		AppRunner.click(activate.findViewById(R.id.submit));
		runner.settle();
		// Prefix "532" and number "1234567" are stored joined as "5321234567", while the dialog
		// shows them with a leading zero as "05321234567".
		assertEquals("5321234567", user.phone);
		// The operator recorded for the number must be the OperatorList entry at the spinner's
		// selected position, whatever that default position is.
		assertEquals(OperatorList.operators[((android.widget.Spinner) activate.findViewById(R.id.operator)).getSelectedItemPosition()],
				service.wizard.operators.get("5321234567"));
		AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("An activation SMS was sent to 05321234567.", shadowOf(sent).getMessage().toString());
		AppRunner.click(sent.getButton(AlertDialog.BUTTON_POSITIVE));
		Activity success = runner.settle();
		assertEquals(ActivateSuccess.class, success.getClass());

		// "Send the SMS again" hands on the operator chosen here, asks the service and shows its answer.
		AppRunner.click(success.findViewById(R.id.buttonSendSmsAgain));
		runner.settle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// assertNotSame proves that a second dialog was shown, rather than the first one still
		// being the latest.
		assertNotSame(sent, again);
		assertEquals("An activation SMS was sent to 05321234567.", shadowOf(again).getMessage().toString());
		assertEquals(OperatorList.operators[((android.widget.Spinner) activate.findViewById(R.id.operator)).getSelectedItemPosition()],
				service.wizard.operators.get("5321234567"));
		// The service's SMS text for the number carries a link. Everything from its first "http"
		// on is opened as a URL, and that fetch is what turns phoneActivated on.
		String sms = service.wizard.sms("5321234567");
		new java.net.URL(sms.substring(sms.indexOf("http"))).openStream().close();
		assertEquals(true, user.phoneActivated);
	}

	@Test
	public void aNewPasswordIsTypedTwiceThenSaved() throws Exception {
		// Settings2.userId is set by hand in place of a sign-in, and the screen gets its current
		// password and operator through intent extras.
		SigninApi.User user = service.signin.addUser("ayse@example.com", "gizli1", "Ayşe", "Yılmaz", "5321234567");
		runner.launch();
		Settings2.userId = user.id;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Password.class);
		intent.putExtra("currentPassword", "gizli1");
		intent.putExtra("operator", "1");
		Activity screen = runner.start(intent);
		((EditText) screen.findViewById(R.id.editTextPassword)).setText("yenisi1");
		((EditText) screen.findViewById(R.id.editTextPasswordAgain)).setText("yenisi1");
		AppRunner.click(screen.findViewById(R.id.buttonSubmit));
		Activity success = runner.settle();
		assertEquals("yenisi1", user.password);
		assertEquals(ActivateSuccess.class, success.getClass());
		// The new password must also reach the first row of the local UserStore, at column 3.
		assertEquals("yenisi1", new UserStore(RuntimeEnvironment.getApplication()).getLoginInfo(0).get(3));
	}

	@Test
	public void aPasswordChangeThatCannotReachTheServiceShowsTheErrorAndMayBeSentAgain() throws Exception {
		runner.launch();
		Settings2.userId = service.signin.addUser("ayse@example.com", "gizli1", "Ayşe", "Yılmaz", "5321234567").id;
		Activity screen = runner.start(new Intent(RuntimeEnvironment.getApplication(), Password.class).putExtra("currentPassword", "gizli1"));
		((EditText) screen.findViewById(R.id.editTextPassword)).setText("yenisi1");
		((EditText) screen.findViewById(R.id.editTextPasswordAgain)).setText("yenisi1");
		// The service is stopped only after both fields are filled, so only the submit's request
		// fails. The screen stays in front and shows error_occured.
		service.stop();
		AppRunner.click(screen.findViewById(R.id.buttonSubmit));
		assertEquals(screen, runner.settle());
		assertEquals(screen.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
		AppRunner.tappable(screen.findViewById(R.id.buttonSubmit));
	}
}
