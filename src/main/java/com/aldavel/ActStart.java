/*
 * Start screen that, when a connection is available, goes full screen, gathers device and app
 * details into the shared AppState device info and then starts the advertising-id task.
 * initDeviceInfo writes the API level and screen size straight into the device info and keeps the
 * other values in fields. onCreate then reads the optional "payload" extra, turns null values into
 * empty strings and copies them into the device info.
 */
package com.aldavel;

import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.aldavel.entity.AppState;

public class ActStart extends BaseFragmentActivity {

    /**
     * Stays "0" unless the launch intent carries a "payload" extra.
     */
    String payload = "0";
    String appVersion, androidId, deviceModel, localeName;
    String imei;
    String advertId;

    /**
     * Width goes to screenWidth and height to screenHeight; ActivityAdvertisement.updateVideoLayout
     * swaps the two in landscape.
     */
    protected void initDeviceInfo() {
        //Keep device info
        AppState.getDeviceInfo().apiLevel = Build.VERSION.SDK_INT;
        Display display = getWindowManager().getDefaultDisplay();
        AppState.getDeviceInfo().screenWidth = display.getWidth();
        AppState.getDeviceInfo().screenHeight = display.getHeight();
        Utils appUtils = new Utils();
        appVersion = appUtils.getAppVersion(this);
        androidId = appUtils.getAndroidId(this);
        deviceModel = appUtils.getDeviceModel();
        localeName = appUtils.getLocaleName();
        imei = appUtils.getDeviceId();
        // The carrier code goes onto AppState itself, not into the device info object.
        AppState.operatorName = appUtils.getCarrierCode(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the connection type is NoConnection, nothing after the super call runs, so neither
        // the device info nor the advertising-id task is set up.
        if(AppState.getDeviceInfo().connectionType.equals(ConnectionType.NoConnection)) {
        } else{
            // The window feature has to be requested before setContentView below, or Android
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_start);
            Utils.isUserLoggedIn(getApplicationContext());

            // This has to run before the null checks below, because it is what fills the fields
            // they test.
            initDeviceInfo();

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The two-argument getString gives "0" when the key is missing, so payload keeps
                // its default.
                payload = bundle.getString("payload", "0");
            }

            // Nulls become "" so the device info fields set below never hold null.
            if (appVersion == null)
                appVersion = "";
            if (androidId == null)
                androidId = "";
            if (deviceModel == null)
                deviceModel = "";
            if (localeName == null)
                localeName = "";

            AppState.getDeviceInfo().modelNo = deviceModel;
            // The manufacturer and model are joined by one space, so a manufacturer "X" with model
            // "Y1" gives "X Y1".
            AppState.getDeviceInfo().modelName = Build.MANUFACTURER + " " + deviceModel;
            AppState.getDeviceInfo().appVersion = appVersion;
            AppState.getDeviceInfo().androidId = androidId;
            AppState.getDeviceInfo().localeName = localeName;
            AppState.getDeviceInfo().imei = imei;

            // Started only after the device info fields above are filled.
            new AdvertIdTask(this).execute();
        }

    }
}
