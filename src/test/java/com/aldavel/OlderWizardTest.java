package com.aldavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.aldavel.wizard.ActivateOrNot;
import com.aldavel.wizard.ActivateSuccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServiceStandIn;

/** The older activation wizard, started by its intent, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderWizardTest {

	ServiceStandIn service;
	AppRunner runner = new AppRunner();

	@Before
	public void start() throws Exception {
		service = ServiceStandIn.start();
	}

	@After
	public void stop() {
		service.stop();
	}

	@Test
	public void aPhoneIsSavedThenItsActivationSmsSent() throws Exception {
		service.legacy.users.put("ayse@example.com", new String[] { "7", "Ayşe", "Yılmaz", "ayse@example.com", "eski123", "" });
		runner.launch();
		OlderSettingsTest.signIn();
		cUser.setUserPassword("eski123");
		Activity ask = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActivateOrNot.class));
		ask.findViewById(R.id.button_activate).performClick();
		Activity activate = runner.settle();
		((EditText) activate.findViewById(R.id.phonePrefix)).setText("532");
		((EditText) activate.findViewById(R.id.phoneNumber)).setText("12");
		activate.findViewById(R.id.submit).performClick();
		assertEquals("Numara yedi haneli olmalıdır", ShadowToast.getTextOfLatestToast());
		((EditText) activate.findViewById(R.id.phoneNumber)).setText("1234567");
		activate.findViewById(R.id.submit).performClick();
		runner.settle();
		assertEquals("5321234567", service.legacy.users.get("ayse@example.com")[5]);
		assertEquals("5321234567", service.legacy.activationSms.get("7"));
		AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("05321234567 numarasına bir aktivasyon SMS'i gönderildi.", shadowOf(sent).getMessage().toString());
		sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(ActivateSuccess.class, runner.settle().getClass());
	}
}
