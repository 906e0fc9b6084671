/*
 * Registers the device with the server, then moves on from the start screen. On the worker thread,
 * addDevice builds an AddDevice request from ActStart fields, AppState's device info and the push
 * registration id, and sends it through WebService. It writes DeviceID, ImeiInCampaing,
 * ImeiFilmRemainingDays and PromotionFilmModelNoDesc from each Item element straight into the
 * shared device info. Back on the main thread, onAddDeviceResult either starts a
 * ProductDetailsTask for the activity's payload, or opens the Drawer and finishes the activity.
 */
package com.aldavel;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;

import com.obsalio.mobile.PushManager;
import com.aldavel.entity.AppState;
import com.aldavel.network.WebService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registers the device with an AddDevice request and stores the returned values in the device
 * info. Then it opens product details or the Drawer.
 */
class AddDeviceTask extends AsyncTask<String, Integer, Integer> {
	//Just holder
	ActStart activity;
	
	AddDeviceTask(ActStart activity) {
		this.activity = activity;
    }
	
    /**
     * Returns 1 after the response is parsed, or 0 when building the request, the call or the
     * parsing throws. Because parsing writes straight into AppState's device info, an exception
     * partway through leaves the fields set before it in place.
     */
    protected Integer addDevice(String... params) {    
    	Integer result = null;
    	Date startZaman = new Date( System.currentTimeMillis() );
    	
    	try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("id", "AddDevice");
			parameters.put("SeriNo", activity.androidId);
			parameters.put("Imei", activity.imei);
			parameters.put("ModelNo", activity.deviceModel);
			// The connection type goes out as its enum ordinal, so reordering that enum's
			// constants changes the number the server receives.
			parameters.put("ConnectionType", String.valueOf(AppState.getDeviceInfo().connectionType.ordinal()));
			parameters.put("AppVersion", activity.appVersion);
			parameters.put("DeviceModelName", AppState.getDeviceInfo().modelName);
			parameters.put("AppID", "1");
			parameters.put("OperatorName", AppState.operatorName);
			parameters.put("RegistrationId", PushManager.getRegistrationId(BaseFragmentActivity.currentActivity));
			parameters.put("GoogleAdvertisingId", activity.advertId);
			
			Document doc = WebService.getResponse(parameters);
			
			// With several Item elements, each one overwrites the same device info fields, so the
			// last Item wins. With none, nothing is written and the result is still 1.
			NodeList items = doc.getElementsByTagName("Item");					
			for(int k = 0; k < items.getLength(); k++) {
				Element element = (Element) items.item(k);
				
				// item(0) is null when the tag is absent, so a missing DeviceID tag throws on
				// getChildNodes and ends in the catch.
				NodeList value = element.getElementsByTagName("DeviceID").item(0).getChildNodes();  				
				// Inside the loop the length is at least 1, so this never skips. An empty element
				// leaves value.item(0) null and throws.
				if(items.getLength() > 0) {						
					// parseInt throws NumberFormatException on non-numeric text, which also ends
					// in the catch and returns 0.
					AppState.getDeviceInfo().deviceId = Integer.parseInt(value.item(0).getNodeValue().toString());
				}
				
				value = element.getElementsByTagName("ImeiInCampaing").item(0).getChildNodes();  				
				if(items.getLength() > 0) {
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text, "1" included, gives false.
					AppState.getDeviceInfo().campaign = Boolean.valueOf(value.item(0).getNodeValue().toString());
				}

				value = element.getElementsByTagName("ImeiFilmRemainingDays").item(0).getChildNodes();  				
				if(items.getLength() > 0) {
					AppState.getDeviceInfo().filmRemainingDays = Integer.parseInt(value.item(0).getNodeValue().toString());
				}

				// The campaign's text ("!!!" stands for the days); empty for a device outside a campaign.
				value = element.getElementsByTagName("PromotionFilmModelNoDesc").item(0).getChildNodes();
				// Unlike the three fields above, an empty element is accepted here and becomes an
				// empty string.
				AppState.getDeviceInfo().promotionFilmModelNoDesc = value.item(0) == null ? "" : value.item(0).getNodeValue().toString();
			}
			
			result = 1;
			
		} catch (Exception e) {
			// On failure the error goes to Utils.handleFragmentError and the method returns 0
			// without logging the timing.
			Utils.handleFragmentError(activity, e, this.getClass().getName());
			return 0;
		}
		
		// Elapsed wall-clock milliseconds, logged only on success; a start of 1000 and an end of
		// 1250 log 250.
		Date bitisZaman = new Date( System.currentTimeMillis() );
		Log.d("mua", String.valueOf(bitisZaman.getTime() - startZaman.getTime()) + " : asyncAddDevice doInBackground");
    	
        return result;
	}
	
	/**
	 * The result is not checked, so navigation also happens after a failed registration.
	 */
	protected void onAddDeviceResult(Integer result) {		
		Date startZaman = new Date( System.currentTimeMillis() );
		
		// A payload of "0" leads to the Drawer; any other value is handed to ProductDetailsTask,
		// which continues from there.
		if(!activity.payload.equals("0")) {
			new ProductDetailsTask(activity).execute(activity.payload);
		} else {
			Intent intent = new Intent(activity, Drawer.class);		
			activity.startActivity(intent);
			// finish removes ActStart from the back stack, so Back from the Drawer does not return
			// to it.
			activity.finish();
		}
		
		Date bitisZaman = new Date( System.currentTimeMillis() );
		Log.d("mua", String.valueOf(bitisZaman.getTime() - startZaman.getTime()) + " : asyncAddDevice onPostExecute");
		super.onPostExecute(result);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return addDevice(params);
	}
	
	@Override
    protected void onPostExecute(Integer result) {		
		// Runs on the main thread, where starting activities and further tasks takes place.
		onAddDeviceResult(result);
	}
}
