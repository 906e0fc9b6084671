package com.aldavel;

import com.aldavel.entity.DeviceInfo;
import com.aldavel.entity.Settings2;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServiceStandIn;

/**
 * A test of the app against the service stand-in, which runs for each test. Each test starts as a
 * new process does: no user of either generation, no device id or free-film days, nothing kept of
 * another test's older screens, billing unpaid, a new analytics session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

	protected ServiceStandIn service;
	protected AppRunner runner = new AppRunner();

	@Before
	public void startStandIn() throws Exception {
		service = ServiceStandIn.start();
		Settings2.userId = Settings2.userName = Settings2.name = Settings2.surname = Settings2.phoneNumber = null;
		Settings2.facebookId = "0";
		Settings2.phoneActivated = 0;
		Settings2.loginPopupShown = false;
		DeviceInfo.getInstance().deviceId = 0;
		DeviceInfo.getInstance().filmRemainingDays = 0;
		cUser.isWizardShowedOnce = false;
		cParameters.SharedCategories = new ArrayList<cCategories>();
		cParameters.SharedShowRoom = new ArrayList<cShowRoom>();
		cParameters.SharedActiveDevice = new ArrayList<cActiveDevice>();
		cParameters.SharedBoughtProductList = new ArrayList<cBoughtProduct>();
		cParameters.SharedSelectedProductsAutoComplete = new ArrayList<cProductAutoComplate>();
		cParameters.lastTabPosition = 0;
		cParameters.isCampaingShown = 0;
		com.paypal.android.MEP.PayPal.setPaidForTest(false);
		// A new analytics session: an older screen of the last test, ended by the runner, stopped the old one.
		cParameters.tracker = com.aldavel.entity.AppState.tracker = new com.google.android.apps.analytics.GoogleAnalyticsTracker();
	}

	@After
	public void stopStandIn() {
		service.stop();
	}
}
