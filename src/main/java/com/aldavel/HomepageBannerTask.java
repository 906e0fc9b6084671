/*
 * The request sends the user id, or the text "null" when none is set, and the device model; only
 * the first reply item is read. Its values go into shared static state: Settings2.phoneActivated
 * and the AppState banner URLs. The external app id is kept for onPostExecute, which picks the
 * final image and link on the UI thread.
 */
package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.entity.AppState;
import com.aldavel.entity.ExternalApp;
import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the home banner, then shows its image in the home fragment and makes it clickable. The
 * image and link come from the server reply or, for a matching external app, from the externalApps
 * list.
 */
class HomepageBannerTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Stays 0 unless the reply names an external app; 0 or below means none.
     */
    int externalAppId;
    final FragmentHome home;

    HomepageBannerTask(FragmentHome home) {
        this.externalAppId = 0;
        this.home = home;
    }

    protected Integer doInBackground(String... params) {
        try {
            Map<String, String> getParams = new HashMap();
            getParams.put("id", "HomepageBanner");
            getParams.put("userId", Settings2.userId == null ? "null" : Settings2.userId);
            getParams.put("deviceModel", AppState.getDeviceInfo().modelName);
            NodeList list = WebService.getResponse(getParams).getElementsByTagName("Item");
            if (0 < list.getLength()) {
                Element element = (Element) list.item(0);
                // UserActivated, BannerImage and BannerLink must all be present. A missing tag
                // throws into the outer catch, and the values read before it keep their new
                // settings.
                NodeList nodes = element.getElementsByTagName("UserActivated").item(0).getChildNodes();
                if (nodes.item(0) != null) {
                    Settings2.phoneActivated = Integer.parseInt(nodes.item(0).getNodeValue().toString());
                }
                nodes = element.getElementsByTagName("BannerImage").item(0).getChildNodes();
                if (nodes.item(0) != null) {
                    AppState.bannerImageUrl = nodes.item(0).getNodeValue().toString();
                }
                nodes = element.getElementsByTagName("BannerLink").item(0).getChildNodes();
                if (nodes.item(0) != null) {
                    AppState.bannerLinkUrl = nodes.item(0).getNodeValue().toString();
                }
                // The external app id is optional: its own try lets a missing tag or a non-number
                // leave the id at 0 without losing the banner read above.
                try {
                    nodes = element.getElementsByTagName("ExternalApplicationId").item(0).getChildNodes();
                    if (nodes.item(0) != null) {
                        this.externalAppId = Integer.valueOf(nodes.item(0).getNodeValue().toString());
                    }
                } catch (Exception e) {
                }
            }
            return Integer.valueOf(1);
        } catch (Exception e2) {
            Log.d("mua", getClass().getName() + " exception : " + e2.getMessage());
            return Integer.valueOf(1);
        }
    }

    protected void onPostExecute(Integer result) {
        // 0 means no external app, so the external apps are not scanned.
        if (this.externalAppId > 0) {
            Iterator it = AppState.externalApps.iterator();
            while (it.hasNext()) {
                ExternalApp pd = (ExternalApp) it.next();
                // the first matching external app that is not installed yet replaces the banner
                if (!(Prefs.loadBoolean(pd.getTitle() + "extAppAlrInst", false) || pd.getId() != this.externalAppId || pd.isFavorite() || (pd.getId() == 7 && (pd.getId() != 7 || !Utils.isPackageInstalled(UILApplication.applicationContext.getPackageManager(), "com.boynergrup.hopi")))) && !Utils.isPackageInstalled(UILApplication.applicationContext.getPackageManager(), pd.getTitle())) {
                    AppState.bannerImageUrl = pd.getDuration();
                    // getSubtitle supplies the link; when it is null, the link is the store page
                    // of the package named by the title.
                    AppState.bannerLinkUrl = pd.getSubtitle() == null ? "https://play.google.com/store/apps/details?id=" + pd.getTitle() : pd.getSubtitle();
                    break;
                }
            }
        }
        // Shows whatever bannerImageUrl now holds; after an empty or failed reply that is an
        // earlier run's value.
        AppState.imageLoader.displayImage(AppState.bannerImageUrl, this.home.bannerImage);
        this.home.bannerImage.setOnClickListener(this.home);
        super.onPostExecute(result);
    }
}
