/*
 * Downloads the app's remote settings for the client named by the app_name string and copies the
 * text of each known tag into static fields of AppState and cSettings. It is the middle step of
 * startup: AdvertIdTask starts it, and on success it starts ExternalAppListTask. Only a
 * NetworkException gives -1, which shows the no-connection message and finishes the activity.
 * Other errors are reported through Utils and the chain still continues.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.aldavel.entity.AppState;
import com.aldavel.network.WebService;
import com.aldavel.network.NetworkException;

class SettingsTask extends AsyncTask<String, String, Integer> {

	final ActStart activity;

	SettingsTask(ActStart host) {
		super();
		activity = host;
	}

	@Override
	protected Integer doInBackground(String... params) {
		Date startTime = new Date(System.currentTimeMillis());
		try {

			// Setup the parameters
			HashMap<String,String> postData = new HashMap<String, String>();
			postData.put("id", "Settings");
			postData.put("client", this.activity.getString(R.string.app_name));
			Document doc = WebService.getResponse(postData);

			NodeList nodes = doc.getElementsByTagName("item");

			// Every item is applied in order, so with several items the last value of each tag
			// wins. With no items, every setting keeps its previous value.
			for (int i = 0; i < nodes.getLength(); i++) {

				Element myElement = (Element) nodes.item(i);
				// Every tag must exist in each item: a missing one throws, later tags keep their
				// old AppState values, and the task still returns 1.
				NodeList ImageResizerAddressTag = myElement.getElementsByTagName("ImageResizerAddress").item(0).getChildNodes();
				// An empty tag has no child text node, so getLength is 0 and the old value is
				// kept.
				if(ImageResizerAddressTag.getLength() > 0) {
					AppState.imageResizerUrl = ImageResizerAddressTag.item(0).getNodeValue().toString();
				}

				NodeList WizActInfoTag = myElement.getElementsByTagName("WizActInfo").item(0).getChildNodes();
				if(WizActInfoTag.getLength() > 0) {
					AppState.wizActivateInfo = WizActInfoTag.item(0).getNodeValue().toString();
				}

				NodeList WizActSubButTag = myElement.getElementsByTagName("WizActSubBut").item(0).getChildNodes();
				if(WizActSubButTag.getLength() > 0) {
					AppState.wizActivateSubmit = WizActSubButTag.item(0).getNodeValue().toString();
				}

				NodeList WizActPayPalButTag = myElement.getElementsByTagName("WizActPayPalBut").item(0).getChildNodes();
				if(WizActPayPalButTag.getLength() > 0) {
					AppState.wizActivatePayPal = WizActPayPalButTag.item(0).getNodeValue().toString();
				}

				NodeList WizPwdInfoTag = myElement.getElementsByTagName("WizPwdInfo").item(0).getChildNodes();
				if(WizPwdInfoTag.getLength() > 0) {
					AppState.wizPasswordInfo = WizPwdInfoTag.item(0).getNodeValue().toString();
				}

				NodeList WizPwdSubButTag = myElement.getElementsByTagName("WizPwdSubBut").item(0).getChildNodes();
				if(WizPwdSubButTag.getLength() > 0) {
					AppState.wizPasswordSubmit = WizPwdSubButTag.item(0).getNodeValue().toString();
				}

				NodeList WizSuccessInfo1Tag = myElement.getElementsByTagName("WizSuccessInfo1").item(0).getChildNodes();
				if(WizSuccessInfo1Tag.getLength() > 0) {
					AppState.wizSuccessInfo1 = WizSuccessInfo1Tag.item(0).getNodeValue().toString();
				}

				NodeList WizSuccessEndProTag = myElement.getElementsByTagName("WizSuccessButEndPro").item(0).getChildNodes();
				if(WizSuccessEndProTag.getLength() > 0) {
					AppState.wizSuccessEndProcess = WizSuccessEndProTag.item(0).getNodeValue().toString();
				}

				NodeList WizSuccessInfo2Tag = myElement.getElementsByTagName("WizSuccessInfo2").item(0).getChildNodes();
				if(WizSuccessInfo2Tag.getLength() > 0) {
					AppState.wizSuccessInfo2 = WizSuccessInfo2Tag.item(0).getNodeValue().toString();
				}

				NodeList WizSuccessSendSmsTag = myElement.getElementsByTagName("WizSuccessButSendSms").item(0).getChildNodes();
				if(WizSuccessSendSmsTag.getLength() > 0) {
					AppState.wizSuccessSendSms = WizSuccessSendSmsTag.item(0).getNodeValue().toString();
				}

				NodeList loginInformationTag = myElement.getElementsByTagName("LoginInformation").item(0).getChildNodes();
				if(loginInformationTag.getLength() > 0) {
					AppState.loginInformation = loginInformationTag.item(0).getNodeValue().toString();
				}

				NodeList externalAppCounterTag = myElement.getElementsByTagName("ExternalAppInformCountForADay").item(0).getChildNodes();
				if(externalAppCounterTag.getLength() > 0) {
					// A non-numeric count makes parseInt throw, which also skips the remaining
					// tags, including FilmDays.
					AppState.externalAppInformsPerDay = Integer.parseInt(externalAppCounterTag.item(0).getNodeValue().toString());
				}

				NodeList ShowLoginPopupAtStartupTag = myElement.getElementsByTagName("ShowLoginPopupAtStartup").item(0).getChildNodes();
				if(ShowLoginPopupAtStartupTag.getLength() > 0) {
					// Only the exact lowercase "true" sets showLoginPopupAtStartup. "True" gives false.
					AppState.showLoginPopupAtStartup = ShowLoginPopupAtStartupTag.item(0).getNodeValue().toString().equals("true");
				}

				NodeList FilmDaysTag = myElement.getElementsByTagName("FilmDays").item(0).getChildNodes();
				if(FilmDaysTag.getLength() > 0) {
					// FilmDays goes into cSettings, not AppState. It is the last tag read, so any
					// earlier failure in the same item leaves it unchanged.
					cSettings.FilmDays = Integer.parseInt(FilmDaysTag.item(0).getNodeValue().toString());
				}
			}
		}
		catch (NetworkException ne) {
			// Returning here skips the timing log below.
			return -1;
		}
		catch (Exception e) {
			Utils.handleFragmentError(activity, e, getClass().getName());
		}
		long duration = System.currentTimeMillis() - startTime.getTime();
		Log.d("mua", duration + " : asyncGetSettings doInBackground");
		// 1 is returned even after a parse error, so startup continues with whatever settings were
		// applied.
		return 1;
	}

	@Override
	protected void onPostExecute(Integer restult) {
		// On a network failure the startup chain stops here and ExternalAppListTask is never
		// started.
		if(restult == -1) {
			Utils.showNoConnectionAndFinish(activity);
		} else {
			Date startTime = new Date(System.currentTimeMillis());
			ExternalAppListTask externalAppListTask = new ExternalAppListTask(activity);
			// ExternalAppListTask's doInBackground does not read the empty-string argument.
			externalAppListTask.execute("");
			long duration = System.currentTimeMillis() - startTime.getTime();
			Log.d("mua", duration + " : asyncGetSettings onPostExecute");
			super.onPostExecute(restult);
		}
	}
}
