/*
 * Fetches the external applications for this device model from the web service and rebuilds the
 * shared AppState.externalApps list from the XML. Each entry is marked as installed or not on this
 * device. On success the UI thread continues startup with a version check keyed by the activity's
 * imei. A network failure shows the no-connection message and finishes the activity instead. Parse
 * errors are reported through Utils but still count as success.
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
import com.aldavel.entity.ExternalApp;
import com.aldavel.network.WebService;
import com.aldavel.network.NetworkException;

class ExternalAppListTask extends AsyncTask<String, String, Integer> {

	final ActStart activity;

	ExternalAppListTask(ActStart host) {
		this.activity = host;
	}

	@Override
	protected Integer doInBackground(String... params) {
		Date startTime = new Date(System.currentTimeMillis());
		// The list is cleared before the request, so after a failure it holds only the apps added
		// before the error, possibly none.
		AppState.externalApps.clear();

		try {
			// Setup the parameters
			HashMap<String, String> postData = new HashMap<String, String>();
			postData.put("id", "GetExternalApplicationList");
			postData.put("deviceModel", AppState.getDeviceInfo().modelName);
			Document doc = WebService.getResponse(postData);
			NodeList nodes = doc.getElementsByTagName("Application");

			// ...iterate through the xml and populate the application list
			for (int i = 0; i < nodes.getLength(); i++) {
				ExternalApp currentNode = new ExternalApp();
				Element myElement = (Element) nodes.item(i);

				// Each Application element must contain every tag read below. A missing tag makes
				// item(0) null, the call throws, and the loop stops with only the apps added so
				// far.
				NodeList idTag = myElement.getElementsByTagName("Id").item(0).getChildNodes();
				if (idTag.getLength() > 0) {
					// Integer.valueOf throws NumberFormatException on a non-numeric Id, which also
					// ends the loop.
					currentNode.setId(Integer.valueOf(idTag.item(0).getNodeValue()));
				}

				NodeList nameTag = myElement.getElementsByTagName("Name").item(0).getChildNodes();
				if (nameTag.getLength() > 0) {
					// XML fields go into ExternalApp's generic setters: Name into posterUrl, AppId
					// into title, AppLinkBanner into subtitle, AppLinkPopup into releaseDate,
					// BannerImageUrl into duration and ImageUrl into trailerUrl. Any code that
					// reads them must use the same mapping.
					currentNode.setPosterUrl(nameTag.item(0).getNodeValue().toString());
				}

				NodeList appIdTag = myElement.getElementsByTagName("AppId").item(0).getChildNodes();
				if (appIdTag.getLength() > 0) {
					currentNode.setTitle(appIdTag.item(0).getNodeValue().toString());
					// favorite holds whether the package named by AppId is installed on this
					// device.
					currentNode.setFavorite(Utils.isPackageInstalled(activity.getPackageManager(), currentNode.getTitle()));
				}

				NodeList appLinkBannerTag = myElement.getElementsByTagName("AppLinkBanner").item(0).getChildNodes();
				if (appLinkBannerTag.getLength() > 0) {
					currentNode.setSubtitle(appLinkBannerTag.item(0).getNodeValue().toString());
				}

				NodeList appLinkPopupTag = myElement.getElementsByTagName("AppLinkPopup").item(0).getChildNodes();
				if (appLinkPopupTag.getLength() > 0) {
					currentNode.setReleaseDate(appLinkPopupTag.item(0).getNodeValue().toString());
				}

				NodeList bannerImageTag = myElement.getElementsByTagName("BannerImageUrl").item(0).getChildNodes();
				if (bannerImageTag.getLength() > 0) {
					currentNode.setDuration(bannerImageTag.item(0).getNodeValue().toString());
				}

				NodeList imageUrlTag = myElement.getElementsByTagName("ImageUrl").item(0).getChildNodes();
				if (imageUrlTag.getLength() > 0) {
					currentNode.setTrailerUrl(imageUrlTag.item(0).getNodeValue().toString());
				}

				currentNode.setPurchased(false);

				// product ekle
				AppState.externalApps.add(currentNode);
			}

		} catch (NetworkException ne) {
			// -1 is returned only for NetworkException, and onPostExecute turns it into the
			// no-connection message.
			return -1;
		} catch (Exception e) {
			Utils.handleFragmentError(activity, e, getClass().getName());
		}
		long duration = System.currentTimeMillis() - startTime.getTime();
		Log.d("mua", duration + " : asyncGetExternalApplicationList doInBackground");
		// Any other exception also reaches this line, so 1 means "no network failure", not "fully
		// parsed".
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(result == -1) {
			Utils.showNoConnectionAndFinish(activity);
		} else {
			Date startTime = new Date(System.currentTimeMillis());
			VersionCheckTask vCheck = new VersionCheckTask(activity);
			// The version check runs only after the app list is ready, and it receives the
			// activity's imei as its parameter.
			vCheck.execute(activity.imei);
			long duration = System.currentTimeMillis() - startTime.getTime();
			Log.d("mua", duration + " : asyncGetExternalApplicationList onPostExecute");
		}
		super.onPostExecute(result);
	}
}
