package com.aldavel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ServiceStandIn;

/** The older account screens: device authorisation and bought films, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountTest {

	ServiceStandIn service;
	AppRunner runner = new AppRunner();

	@Before
	public void start() throws Exception {
		service = ServiceStandIn.start();
		cParameters.SharedActiveDevice = new ArrayList<cActiveDevice>();
		cParameters.SharedBoughtProductList = new ArrayList<cBoughtProduct>();
		OlderSettingsTest.signIn();
		cParameters.getDevice().deviceId = 55;
		cParameters.getDevice().modelName = "Galaxy";
	}

	@After
	public void stop() {
		service.stop();
	}

	static String text(android.view.View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void thisDeviceIsAuthorisedThenListedAndRemoved() throws Exception {
		Activity main = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActDeviceActivationMain.class));
		assertEquals(Arrays.asList("Yetkilendirilmiş Cihazlar", "Bu Cihazı Yetkilendir"), OlderSettingsTest.items(main));
		OlderSettingsTest.choose(runner, main, 1);
		assertEquals("55", service.legacy.devices.get("7").get(0)[1]);
		assertEquals(Arrays.asList("Yetkilendirilmiş Cihazlar"), OlderSettingsTest.items(main));
		assertEquals("Galaxy", cParameters.SharedActiveDevice.get(0).DeviceModel);

		Activity devices = OlderSettingsTest.choose(runner, main, 0);
		ListView list = (ListView) devices.findViewById(R.id.actsettings_list);
		assertEquals("Cep Telefonu  Galaxy", text(list.getAdapter().getView(0, null, list), R.id.AdapterActiveDevice_DeviceInfo));
		assertEquals(Arrays.asList("Cep Telefonu  Galaxy", "Sil"), AppRunner.texts(list.getAdapter().getView(0, null, list)));
		list.getAdapter().getView(0, null, list).findViewById(R.id.AdapterActiveDevice_BtnRemove).performClick();
		runner.settle();
		assertEquals(0, service.legacy.devices.get("7").size());
		assertEquals(0, list.getAdapter().getCount());
	}

	static void type(Activity screen, int id, String text) {
		((android.widget.EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void anAccountSignsUpOnceThenSignsInAndItsListsLoad() throws Exception {
		Activity signUp = runner.start(new Intent(RuntimeEnvironment.getApplication(), Dialog_SignUp.class));
		type(signUp, R.id.dialogsignup_ad, "Deniz");
		type(signUp, R.id.dialogsignup_soyad, "Kaya");
		type(signUp, R.id.dialogsignup_mail, "deniz@example.com");
		type(signUp, R.id.dialogsignup_sifre, "gizli123");
		type(signUp, R.id.dialogsignup_sifretekrar, "gizli123");
		type(signUp, R.id.dialogsignup_tel, "4321234567");
		((android.widget.CheckBox) signUp.findViewById(R.id.dialogsignup_chk)).setChecked(true);
		signUp.findViewById(R.id.dialogsignup_giris).performClick();
		assertEquals("Telefon numaranız 10 karakterden oluşmalı ve 5 ile başlamalı.", text(signUp.getWindow().getDecorView(), R.id.dialogsignup_status));
		type(signUp, R.id.dialogsignup_tel, "5321234567");
		signUp.findViewById(R.id.dialogsignup_giris).performClick();
		runner.settle();
		assertEquals(true, signUp.isFinishing());
		String id = service.legacy.users.get("deniz@example.com")[0];
		Activity again = runner.start(new Intent(RuntimeEnvironment.getApplication(), Dialog_SignUp.class));
		for (int f : new int[] { R.id.dialogsignup_ad, R.id.dialogsignup_soyad, R.id.dialogsignup_mail, R.id.dialogsignup_sifre,
				R.id.dialogsignup_sifretekrar, R.id.dialogsignup_tel }) {
			type(again, f, text(signUp.getWindow().getDecorView(), f));
		}
		((android.widget.CheckBox) again.findViewById(R.id.dialogsignup_chk)).setChecked(true);
		again.findViewById(R.id.dialogsignup_giris).performClick();
		runner.settle();
		assertEquals("Bu e-posta sistemde kayıtlı.", text(again.getWindow().getDecorView(), R.id.dialogsignup_status));

		service.legacy.bought.put(id, Arrays.asList(new String[][] { { "201", "31.12.2026" } }));
		Activity login = runner.start(new Intent(RuntimeEnvironment.getApplication(), Dialog_Login.class));
		type(login, R.id.dialoglogin_mail, "deniz@example.com");
		type(login, R.id.dialoglogin_sifre, "yanlis");
		login.findViewById(R.id.dialoglogin_giris).performClick();
		runner.settle();
		assertEquals("E-posta adresiniz ya da şifreniz hatalı.", text(login.getWindow().getDecorView(), R.id.dialoglogin_status));
		// The service's user id 0 signs in nobody: the program's menu shows no account rows.
		assertEquals(0, cUser.getUserID());
		AppRunner program = new AppRunner();
		program.launch();
		Drawer.drawerLayout.openDrawer(android.view.Gravity.START);
		program.settle();
		assertEquals(Arrays.asList("Anasayfa", "Yabancı Filmler", "Yerli Filmler", "TRT Arşivi", "Arama", "Yardım"), AppRunner.texts(Drawer.drawerList));
		type(login, R.id.dialoglogin_sifre, "gizli123");
		login.findViewById(R.id.dialoglogin_giris).performClick();
		runner.settle();
		assertEquals(true, login.isFinishing());
		assertEquals(id, String.valueOf(cUser.getUserID()));
		assertEquals("Kaya", cUser.getUserSurname());
		assertEquals("201", cParameters.SharedBoughtProductList.get(0).ProductID);
	}

	@Test
	public void theProfileAndThePasswordChangeOnTheService() throws Exception {
		service.legacy.users.put("ayse@example.com", new String[] { "7", "Ayşe", "Yılmaz", "ayse@example.com", "eski123", "5321234567" });
		cUser.setUserPassword("eski123");
		Activity profile = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActEditUserInfo.class));
		type(profile, R.id.actedituserinfo_txtsoyad, "Demir");
		profile.findViewById(R.id.actedituserinfo_save).performClick();
		runner.settle();
		assertEquals("Demir", service.legacy.users.get("ayse@example.com")[2]);
		assertEquals("İşlem tamamlandı !", text(profile.getWindow().getDecorView(), R.id.actedituserinfo_linearstatus));
		assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.actedituserinfo_btnactivate).getVisibility());
		profile.findViewById(R.id.actedituserinfo_btnactivate).performClick();
		runner.settle();
		assertEquals("5321234567", service.legacy.activationSms.get("7"));
		assertEquals("05321234567 numarasına bir aktivasyon SMS'i gönderildi.",
				org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		profile.findViewById(R.id.actedituserinfo_txtsifre).performClick();
		Activity password = runner.settle();
		type(password, R.id.dialogedituserinfopassword_currentpassword, "yanlis");
		type(password, R.id.dialogedituserinfopassword_newpassword, "yeni12");
		type(password, R.id.dialogedituserinfopassword_newpasswordagain, "yeni1");
		password.findViewById(R.id.dialogedituserinfopassword_kaydet).performClick();
		assertEquals("Girdiğiniz şifreler birbiriyle uyuşmuyor.",
				org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(password, R.id.dialogedituserinfopassword_newpasswordagain, "yeni12");
		password.findViewById(R.id.dialogedituserinfopassword_kaydet).performClick();
		runner.settle();
		assertEquals("Mevcut şifreniz hatalı.", text(password.getWindow().getDecorView(), R.id.dialogedituserinfopassword_status));
		type(password, R.id.dialogedituserinfopassword_currentpassword, "eski123");
		password.findViewById(R.id.dialogedituserinfopassword_kaydet).performClick();
		runner.settle();
		assertEquals("yeni12", service.legacy.users.get("ayse@example.com")[4]);
		assertEquals("Şifreniz değiştirildi.", text(profile.getWindow().getDecorView(), R.id.actedituserinfo_linearstatus));
	}

	/**
	 * What a shown view says that is no word for a person: a button or label with no text or its
	 * own id's name, an image button with no picture or no word (content description), a field with no
	 * hint or its id's name as hint, two buttons alike.
	 */
	static List<String> unworded(View view) {
		List<String> out = new ArrayList<String>(), buttons = new ArrayList<String>();
		collect(view, out, buttons);
		for (String b : buttons) {
			if (buttons.indexOf(b) != buttons.lastIndexOf(b)) {
				out.add("two buttons read " + b);
			}
		}
		return out;
	}

	private static void collect(View view, List<String> out, List<String> buttons) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView) {
			boolean field = view instanceof EditText;
			String shown = String.valueOf(field ? ((TextView) view).getHint() : ((TextView) view).getText()).trim();
			if (shown.equals("null") || (view instanceof Button || field) && shown.isEmpty()
					|| !shown.isEmpty() && (id.equals(shown) || id.endsWith("_" + shown))) {
				out.add(id + " reads \"" + shown + "\"");
			}
			if (view instanceof Button) {
				buttons.add(shown);
			}
		}
		if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
			String word = String.valueOf(view.getContentDescription()).trim();
			if (((android.widget.ImageView) view).getDrawable() == null || word.equals("null") || word.isEmpty()) {
				out.add(id + " is a button with no word");
			}
			buttons.add(word);
		}
		if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out, buttons);
			}
		}
	}

	@Test
	public void theAccountWizardAndPaymentScreensShowAWordOnEveryButtonAndField() throws Exception {
		runner.launch();
		OlderSettingsTest.signIn();
		Map<String, List<String>> found = new LinkedHashMap<String, List<String>>();
		for (Class<?> screen : new Class<?>[] { Dialog_Login.class, Dialog_SignUp.class, Dialog_EditUserInfoPassword.class,
				ActEditUserInfo.class, com.aldavel.wizard.Activate.class, com.aldavel.wizard.Password.class, Dialog_ChooseBuy.class, Dialog_CCScreen.class }) {
			Activity shown = runner.start(new Intent(RuntimeEnvironment.getApplication(), screen));
			List<String> wrong = unworded(shown.getWindow().getDecorView());
			if (!wrong.isEmpty()) {
				found.put(screen.getSimpleName(), wrong);
			}
		}
		assertEquals(new LinkedHashMap<String, List<String>>(), found);
	}

	@Test
	public void boughtFilmsAreTheUsersOnes() throws Exception {
		service.legacy.bought.put("7", Arrays.asList(new String[][] { { "12", "31.12.2026" } }));
		service.legacy.bought.put("8", Arrays.asList(new String[][] { { "13", "01.01.2027" } }));
		new Utils.asynGetBoughtFilms().execute("7");
		runner.settle();
		Activity bought = runner.start(new Intent(RuntimeEnvironment.getApplication(), ActBoughtProducts.class));
		ListView list = (ListView) bought.findViewById(R.id.actsettings_list);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Film 12 31.12.2026", text(row, android.R.id.text1) + " " + text(row, android.R.id.text2));
		assertEquals(1, list.getAdapter().getCount());
	}
}
