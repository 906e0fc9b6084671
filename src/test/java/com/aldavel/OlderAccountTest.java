package com.aldavel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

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
		list.getAdapter().getView(0, null, list).findViewById(R.id.AdapterActiveDevice_BtnRemove).performClick();
		runner.settle();
		assertEquals(0, service.legacy.devices.get("7").size());
		assertEquals(0, list.getAdapter().getCount());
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
