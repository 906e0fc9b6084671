/*
 * Gathers the app's shared helpers: building Product, ProductDetail and CategoryTrt objects from
 * server XML item elements, formatting text for screens, signing request parameters with
 * HMAC-SHA1, and reading device and network facts. Login state lives in the static fields of
 * Settings2. isUserLoggedIn fills them from the record UserStore keeps at index 0, logout clears
 * them and deletes that record, and checkExtAppPromotion and registerObsalioPush read them to
 * choose dialogs, logs and push tags. The nested AsyncTask classes pass a query map to
 * Service.getResponse on a worker thread and map each result element through the text helper. Back
 * on the UI thread, they either store the list in a cParameters static field or open a list
 * screen.
 */
package com.aldavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.obsalio.mobile.ActivityConfig;
import com.obsalio.mobile.PushManager;
import com.obsalio.mobile.ObsalioException;
import com.aldavel.entity.AppState;
import com.aldavel.entity.CategoryTrt;
import com.aldavel.entity.Person;
import com.aldavel.entity.Option;
import com.aldavel.entity.Product;
import com.aldavel.entity.ProductDetail;
import com.aldavel.entity.ExternalApp;
import com.aldavel.entity.Settings2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utils has no fields, so the instance methods of the device-information group keep no state
 * between calls and any new Utils() gives the same results. Most of the other helpers are static.
 */
public class Utils {

    /**
     * Reads the text of the first element found for each tag anywhere under xmlItem, because
     * getElementsByTagName searches all descendants. Every tag read without a guard must be
     * present: a missing one makes item(0) null and the chained getChildNodes call throws
     * NullPointerException. An element that is present but empty has no child node, so the
     * matching field is left at the Product default.
     */
    public static Product parseProduct(Element xmlItem) {
        // xoml'deki item alanini parcalayip urun nesnesine ekler ve doner
        Product newProduct = new Product();
        NodeList xmlElement;
        xmlElement = xmlItem.getElementsByTagName("ProductID").item(0).getChildNodes();
        // Only the first child node's value is taken, so text split over several child nodes keeps
        // only its first piece.
        if(xmlElement.item(0) != null) newProduct.setProductId(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("ProviderID").item(0).getChildNodes();
        // ProviderID is the only numeric field here. Text that is not an integer throws
        // NumberFormatException out of this method.
        if(xmlElement.item(0) != null) newProduct.setProviderId(Integer.parseInt(xmlElement.item(0).getNodeValue().toString()));
        xmlElement = xmlItem.getElementsByTagName("ProductCategoryID").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.setCategoryId(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("ProductCategoryName").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.setCategoryName(xmlElement.item(0).getNodeValue().toString());

        // The name falls back in order ProductName, TitleOriginal, "###". The fallback is chosen
        // by whether the element exists, not by whether it has text, so an empty ProductName
        // leaves the name unset and never reaches TitleOriginal.
        if(xmlItem.getElementsByTagName("ProductName").item(0) != null) {
            xmlElement = xmlItem.getElementsByTagName("ProductName").item(0).getChildNodes();
            if(xmlElement.item(0) != null) newProduct.setName(xmlElement.item(0).getNodeValue().toString());
        }
        else if(xmlItem.getElementsByTagName("TitleOriginal").item(0) != null){
            xmlElement = xmlItem.getElementsByTagName("TitleOriginal").item(0).getChildNodes();
            if(xmlElement.item(0) != null) newProduct.setName(xmlElement.item(0).getNodeValue().toString());
        }
        else {
            newProduct.setName("###");
        }
        // kapak resmi: bosluklar URL formatina uyan %20'ye cevriliyor
        xmlElement = xmlItem.getElementsByTagName("PosterVirtualPath").item(0).getChildNodes();
        // Only spaces are replaced, for example "/img/my poster.jpg" becomes
        // "/img/my%20poster.jpg". Other characters pass through unchanged.
        if(xmlElement.item(0) != null) newProduct.setPosterPath(xmlElement.item(0).getNodeValue().toString().replace(" ","%20"));
        xmlElement = xmlItem.getElementsByTagName("Price").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.setPrice(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("CurrencyName").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.setCurrencyName(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("IsShowcaseItem").item(0).getChildNodes();
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
        // become false.
        if(xmlElement.item(0) != null) newProduct.setShowcaseItem(Boolean.parseBoolean(xmlElement.item(0).getNodeValue().toString()));
        xmlElement = xmlItem.getElementsByTagName("IMDbRating").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.setImdbRating(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("Genres").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.setGenres(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("Duration").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.setDuration(xmlElement.item(0).getNodeValue().toString());
        return newProduct;
    }

    /**
     * The three ranges do not overlap and together cover every int, so exactly one branch sets the
     * text and the result is never null for a non-null argument. Integer division truncates: 59
     * gives "59 dk önce.", 90 gives "1 saat önce.", 1439 gives "23 saat önce." and 2880 gives "2
     * gün önce.". A negative value falls in the first branch, so -5 gives "-5 dk önce.".
     */
    public static String formatMinutesAgo(Integer minutes) {
        // Minute degeri suankinden ne kadar once oldugunu belirtir
        // Tek tiptir, dakika cinsindedir
        String minutesAgo = null;
        if(minutes < 60) {
            // Dakika
            minutesAgo = minutes + " dk önce.";
        }
        // The single & evaluates both comparisons, and with these plain comparisons it yields the
        // same result as &&.
        if(minutes >= 60 & minutes < 1440) {
            // Saat
            minutesAgo = minutes / 60 + " saat önce.";
        }
        if(minutes >= 1440) {
            // Gun
            minutesAgo = minutes / 1440 + " gün önce.";
        }
        return minutesAgo;
    }

    /**
     * Joins the entries as key=value pairs with "&" in the map's own iteration order, then signs
     * that text with HMAC-SHA1 and returns uppercase hex. The signed text depends on the caller's
     * map type: a HashMap has no fixed order, while a LinkedHashMap or TreeMap gives a fixed one.
     * Keys and values are used exactly as given, with no encoding added here.
     */
    public static String calculateSignature(Map encodedParams) {
        String encodedString= "";
        for(Object m : encodedParams.entrySet()){
            Map.Entry loc_map = (Map.Entry) m;
            // A null key or value makes toString throw NullPointerException before the signing
            // step, and that exception is not caught.
            encodedString = encodedString + (loc_map.getKey().toString() + "=" + loc_map.getValue().toString() + "&");
        }
        // Drops the trailing "&": {a=1, b=2} builds "a=1&b=2&" and becomes "a=1&b=2". An empty map
        // leaves an empty string, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException, so callers must pass at least one entry.
        encodedString = encodedString.substring(0, encodedString.length()-1);
        String signature = null;
        String key = "YOUR_HMAC_KEY";
        try {
            // getBytes with no argument uses the platform default charset, for both the key and
            // the message.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(encodedString.getBytes());
            // A SHA-1 HMAC is 20 bytes, so the signature is 40 uppercase hex characters. Any
            // exception during signing is only logged, and the method then returns null.
            signature = Utils.toHex(rawHmac).toUpperCase();
        } catch (Exception e) {
            Log.d("mua", "Exception in calculateRFC2104HMAC : " + e.getMessage());
        }
        return signature;
    }

    /**
     * Walks a raw List that must hold only Person objects, because any other element makes the
     * cast throw ClassCastException. A null or empty list, or a list with no match for the role,
     * returns "".
     */
    public static String joinPersonsByRole(List persons, int role) {
        String newJob = "";
        if(persons != null && persons.size() > 0) {
            Person person;
            Iterator iterator = persons.iterator();
            while(iterator.hasNext()) {
                person = (Person)iterator.next();
                if(person.getJobTitleId() == role) {
                    // The separator is added only once newJob already holds a name. Two matches
                    // "Ann Lee" and "Bo Kim" give "Ann Lee, Bo Kim". Each added name contains a
                    // space, so newJob is never empty after the first match.
                    newJob += (newJob.equals("") ? "" : ", ") + person.getFirstName() + " " + person.getLastName();
                }
            }
        }
        return newJob;
    }

    /**
     * The output is two lowercase hex digits per byte, so its length is twice the array length. An
     * empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so -1 prints "ff" rather than
            // a sign-extended value. %02x pads 10 to "0a".
            hexString.append(String.format("%02x", aByte & 0xFF));
        }
        return hexString.toString();
    }

    public static void handleActivityError(Activity activity, Exception ex) {
    }

    public static void logFragmentError(Fragment activityFragment, Exception ex) {
        // Uses the method name from the first stack frame, so the exception must carry a non-empty
        // stack trace, or the [0] index throws.
        Log.d("mua", activityFragment.getClass().getSimpleName() + " - " + ex.getStackTrace()[0].getMethodName() + " - " + ex.toString());
    }

    public static void handleFragmentError(Activity activity, Exception ex, String message) {
    }

    /**
     * The app title is used both as the prefix of two Prefs keys and as the package name checked
     * on the device. Two cases act. First: the user was told about the app, no install is
     * recorded, and the package is now installed. Second: both dates are stored and a user is
     * signed in. A null productDetail, or any other date combination, does nothing.
     */
    public static void checkExtAppPromotion(ExternalApp productDetail, Activity activity) {
        if(productDetail != null) {
            // A stored value of 0, which is also the default when the key is absent, means the
            // event has not happened.
            long appInformedDate = Prefs.loadLong(productDetail.getTitle()+"extAppInfDate", 0);
            long appInstalledDate = Prefs.loadLong(productDetail.getTitle()+"extAppInsDate", 0);
            // This branch records the install time before it ends, so it runs at most once per
            // title while that preference is kept. Later calls go to the second branch instead.
            if(appInformedDate > 0 && appInstalledDate == 0 && isPackageInstalled(activity.getPackageManager(), productDetail.getTitle())) {
                new InsertExternalAppLogTask().execute(new String[]{productDetail.getId()+""});
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The text shown in the message comes from getPosterUrl. The sentence changes with
                // the sign-in state: with no user id it says the free time is added after sign-in
                // or registration, and otherwise it says the time is added to the current
                // subscription.
                String message = "Tebrikler, "+productDetail.getPosterUrl()+" kurduğunuz için " + (Settings2.userId == null ? " kayıt olduğunuzda ya da giriş yaptığınızda, kazandığınız ücretsiz üyelik süresi hesabınıza işleyecektir." : " varolan aboneliğinize ücretsiz üyelik süresi eklenecektir.");
                // setCancelable(false) stops the back key from dismissing the dialog, so the user
                // must press one of its buttons.
                builder.setTitle("").setMessage(message).setCancelable(false);
                if(Settings2.userId == null) {
                    // With no signed-in user the dialog offers sign-in, register, and a "later"
                    // button whose null listener just closes the dialog.
                    builder.setPositiveButton(R.string.signIn, new LoginClickListener(activity)
                        ).setNeutralButton(R.string.register, new RegisterClickListener(activity)
                        ).setNegativeButton(R.string.later, null);
                }
                else {
                    builder.setPositiveButton(R.string.ok, null);
                    isUserLoggedIn(activity);
                }
                AlertDialog alert = builder.create();
                alert.show();
                // Saved right after the dialog is shown, so this install is not reported again on
                // later calls.
                Prefs.saveLong(productDetail.getTitle()+"extAppInsDate", System.currentTimeMillis());
                new InsertExternalUserLogTask().execute(new String[]{productDetail.getId()+"", Settings2.userId + "", "1"});
            }
            else if(appInformedDate > 0 && appInstalledDate > 0 && Settings2.userId != null) {
                // In the second case only the user log is sent again, with no dialog and no change
                // to the stored dates.
                new InsertExternalUserLogTask().execute(new String[]{productDetail.getId()+"", Settings2.userId + "", "1"});
            }
        }
    }

    /**
     * Relies on getPackageInfo throwing NameNotFoundException for a package that is not installed.
     * The GET_ACTIVITIES flag only widens the returned info, which is discarded.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packagename) {
       try {
           packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
       } catch (PackageManager.NameNotFoundException e) {
           return false;
       }
       return true;
    }

    /**
     * Accepts anything Double.parseDouble accepts. That includes "1e3", "NaN", "Infinity",
     * "0x1p3", a trailing "d" or "f", and surrounding whitespace such as " 12 ", all of which
     * return true. A null argument throws NullPointerException, which this catch does not handle.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Fills the public fields of ProductDetail directly. It follows the same rules as
     * parseProduct: each listed tag must exist, only its first child node's text is read, and an
     * empty element leaves the field unset. It then adds one Person per Person element and one
     * Option per File element, in document order.
     */
    public static ProductDetail parseProductDetail(Element xmlItem) {
        // xoml'deki item alanini parcalayip urun nesnesine ekler ve doner
        ProductDetail newProduct = new ProductDetail();
        NodeList xmlElement;
        // kapak resmi: bosluklar URL formatina uyan %20'ye cevriliyor
        xmlElement = xmlItem.getElementsByTagName("PosterVirtualPath").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.posterPath = xmlElement.item(0).getNodeValue().toString().replace(" ","%20");
        xmlElement = xmlItem.getElementsByTagName("Price").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.price = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("CurrencyName").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.currencyName = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("IMDbRating").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.imdbRating = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("IsShowcaseItem").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.isShowcaseItem = Boolean.parseBoolean(xmlElement.item(0).getNodeValue().toString());

        xmlElement = xmlItem.getElementsByTagName("ProductItemID").item(0).getChildNodes();
        // ProductItemID and ProductGroupID must hold integer text, or NumberFormatException leaves
        // this method.
        if(xmlElement.item(0) != null) newProduct.productItemId = Integer.parseInt(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("ProductGroupID").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.productGroupId = Integer.parseInt(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("TitleOriginal").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.titleOriginal = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("TitleTurkish").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.titleTurkish = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("PlotSummary").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.plotSummary = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("IsDubbed").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.isDubbed = Boolean.parseBoolean(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("IsSubtitled").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.isSubtitled = Boolean.parseBoolean(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("IsTrailer").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.isTrailer = Boolean.parseBoolean(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("Duration").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.duration = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("ReleaseDate").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.releaseDate = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("Countries").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.countries = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("Genres").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.genres = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("StudiosPlainText").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.studios = xmlElement.item(0).getNodeValue().toString();
        xmlElement = xmlItem.getElementsByTagName("HasSubProductItems").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newProduct.hasSubProductItems = Boolean.parseBoolean(xmlElement.item(0).getNodeValue().toString());

        NodeList items;
        // Matches Person elements at any depth under xmlItem. Each one must contain all eight
        // child tags read below, and NameID and JobTitleID must be integers.
        items = xmlItem.getElementsByTagName("Person");
        Element p, li;
        for(int i=0;i<items.getLength();i++){
            p = (Element)items.item(i);
            Person r = new Person();
            xmlElement = p.getElementsByTagName("NameID").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setNameId(Integer.parseInt(xmlElement.item(0).getNodeValue().toString()));
            xmlElement = p.getElementsByTagName("GivenName").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setGivenName(xmlElement.item(0).getNodeValue().toString());
            xmlElement = p.getElementsByTagName("MiddleName").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setMiddleName(xmlElement.item(0).getNodeValue().toString());
            xmlElement = p.getElementsByTagName("FamilyName").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setFamilyName(xmlElement.item(0).getNodeValue().toString());
            xmlElement = p.getElementsByTagName("JobTitleID").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setJobTitleId(Integer.parseInt(xmlElement.item(0).getNodeValue().toString()));
            xmlElement = p.getElementsByTagName("JobTitle").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setJobTitle(xmlElement.item(0).getNodeValue().toString());
            xmlElement = p.getElementsByTagName("CharacterName").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setCharacterName(xmlElement.item(0).getNodeValue().toString());
            xmlElement = p.getElementsByTagName("IsStarring").item(0).getChildNodes();
            // Boolean.valueOf(String) follows the same rule as parseBoolean: only "true" in any
            // letter case is true.
            if(xmlElement.item(0) != null) r.setStarring(Boolean.valueOf(xmlElement.item(0).getNodeValue().toString()));
            newProduct.addPerson(r);
        }

        // Each File element must contain FileFeatureID, FileFeatureDescription and VirtualPath,
        // and FileFeatureID must be an integer.
        items = xmlItem.getElementsByTagName("File");
        for(int i=0;i<items.getLength();i++) {
            li = (Element)items.item(i);
            Option r = new Option();
            xmlElement = li.getElementsByTagName("FileFeatureID").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setFeatureId(Integer.parseInt(xmlElement.item(0).getNodeValue().toString()));
            xmlElement = li.getElementsByTagName("FileFeatureDescription").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setFeatureDescription(xmlElement.item(0).getNodeValue().toString());
            xmlElement = li.getElementsByTagName("VirtualPath").item(0).getChildNodes();
            if(xmlElement.item(0) != null) r.setVirtualPath(xmlElement.item(0).getNodeValue().toString());
            newProduct.addFile(r);
        }

        return newProduct;
    }

    public static Boolean isUserLoggedIn(Context activity){
        Boolean isLoggedIn = false;
        ArrayList loginInfo;
        // An in-memory user id short-circuits the check, so the store is read only while userId
        // is null.
        if (Settings2.userId != null) {
           isLoggedIn = true;
        }
        else {
            // The store is closed before the record fields are read below. Those reads use only
            // the loginInfo list already returned.
            UserStore userStore = new UserStore(activity);
            loginInfo = userStore.getLoginInfo(0);
            // A user id that parses as an integer causes the stored record 0 to be deleted and read
            // again, so the session is not restored from it. A non-numeric user id makes parseInt
            // throw, and the record is kept.
            if(loginInfo.size() > 0 && loginInfo.get(1).toString() != null)
            {
                // token sayisal ise kayit silinip yeniden okunur
                try {
                    Integer.parseInt(loginInfo.get(1).toString());
                    userStore.deleteLoginInfo(0);
                    loginInfo = userStore.getLoginInfo(0);
                } catch (Exception nfe) {}
            }
            userStore.close();

            if(loginInfo.size() > 0) {
                try {
                    // rememberMe is overwritten from the record even when the session is not
                    // restored, so after this call it holds whatever index 6 stored.
                    Settings2.rememberMe = loginInfo.get(6).toString();
                    // The session is restored only when index 6 holds the text "true". The record
                    // layout used here is 1 user id, 2 user name, 3 password, 4 name, 5 surname, 7
                    // Facebook id and 8 phone number. Any exception, such as a short list, is logged and
                    // leaves the result false.
                    if(Settings2.rememberMe != null &&  Settings2.rememberMe.equals("true"))
                    {
                        Settings2.userId = loginInfo.get(1) == null ? null : loginInfo.get(1).toString();
                        Settings2.userName = loginInfo.get(2).toString();
                        Settings2.password = loginInfo.get(3) == null ? "" : loginInfo.get(3).toString();
                        Settings2.name = loginInfo.get(4) == null ? "" : loginInfo.get(4).toString();
                        Settings2.surname = loginInfo.get(5) == null ? "" : loginInfo.get(5).toString();
                        Settings2.facebookId = loginInfo.get(7).toString();
                        Settings2.phoneNumber = loginInfo.get(8).toString();
                        // Restoring a session also starts RestoredUserCheckTask, so calling this method
                        // has network side effects even when only a boolean is wanted.
                        new RestoredUserCheckTask().execute(new String[]{"android.724", Settings2.userName, Settings2.password, String.valueOf(AppState.getDeviceInfo().deviceId)});
                        isLoggedIn = true;
                    }
                } catch(Exception ex) {
                    Log.d("mua", "isUserLoggedIn error : " + ex.toString());
                }
            }
        }
        return isLoggedIn;
    }

    public static String buildImageUrl(String src) {
        // Both sizes keep roughly the same aspect ratio (400x593 and 236x350). For src "p.jpg"
        // with screenWidth above 800, the result is imageResizerUrl +
        // "?src=p.jpg&w=400&h=593&proje=SSCAndroid".
        int w = AppState.getDeviceInfo().screenWidth > 800 ? 400 : 236;
        int h = AppState.getDeviceInfo().screenWidth > 800 ? 593 : 350;
        // src is inserted as given, with no URL encoding, so a caller passing a path with spaces
        // or "&" must encode it first.
        return AppState.imageResizerUrl + "?src=" + src + "&w=" + w + "&h=" + h + "&proje=SSCAndroid";
    }

    /**
     * Unlike the product parsers, this one leaves PosterVirtualPath spaces unchanged. ProductID,
     * ProductName, PosterVirtualPath and HasChild must be present, and only fileurl is optional.
     */
    public static CategoryTrt parseCategory(Element xmlItem) {
        // xoml'deki item alanini parcalayip kategori nesnesine ekler ve doner
        CategoryTrt newCategory = new CategoryTrt();
        NodeList xmlElement;
        xmlElement = xmlItem.getElementsByTagName("ProductID").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newCategory.setId(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("ProductName").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newCategory.setName(xmlElement.item(0).getNodeValue().toString());
        xmlElement = xmlItem.getElementsByTagName("PosterVirtualPath").item(0).getChildNodes();
        if(xmlElement.item(0) != null) newCategory.setImageUrl(xmlElement.item(0).getNodeValue().toString());
        // A missing fileurl element sets the file URL to null. A present but empty one leaves it
        // at the CategoryTrt default.
        if(xmlItem.getElementsByTagName("fileurl").item(0) == null){
            newCategory.setFileUrl(null);
        }
        else {
            xmlElement = xmlItem.getElementsByTagName("fileurl").item(0).getChildNodes();
            if(xmlElement.item(0) != null) newCategory.setFileUrl(xmlElement.item(0).getNodeValue().toString());
        }

        xmlElement = xmlItem.getElementsByTagName("HasChild").item(0).getChildNodes();
        // Only the exact text "1" marks children. "true", "01" or " 1" all give false.
        if(xmlElement.item(0) != null) newCategory.setHasChildren(xmlElement.item(0).getNodeValue().toString().equals("1") ? true : false);
        return newCategory;
    }

    public static void registerObsalioPush() {
        // The first tag set is built only so the next call can unregister it. It holds the
        // activation tag opposite to the current state plus every operator name.
        ActivityConfig activityConfig = new ActivityConfig(UILApplication.applicationContext, "YOUR_GCM_SENDER_ID", PushActivity.class);
        // When phoneActivated is 1, "UserNotActivated" goes into the first tag set and "UserActivated"
        // into the second. Any other phoneActivated swaps them.
        activityConfig.addTag(Settings2.phoneActivated == 1 ? "UserNotActivated" : "UserActivated");
        for(String cat: OperatorList.operators) {
            activityConfig.addTag(cat);
        }

        // The unregister call comes before the tags are cleared. The same config object is then
        // reused for registration, now carrying only the current activation tag and the current
        // operator.
        PushManager.unregisterPushAsync(activityConfig);
        activityConfig.getTags().clear();
        activityConfig.addTag(Settings2.phoneActivated == 1 ? "UserActivated" : "UserNotActivated");
        activityConfig.addTag(AppState.operatorName);

        try {
            // A registration failure is only logged, and the method returns normally.
            PushManager.startRegistration(activityConfig);
        } catch (ObsalioException e) {
            Log.d("mua", "Exception in Obsalio service call");
        }
    }

    public static void logout(Activity activity) {
        // Resets the in-memory session that isUserLoggedIn would restore. Setting userId to null
        // makes the next isUserLoggedIn call go back to the store.
        Settings2.rememberMe = "";
        Settings2.userId = null;
        Settings2.userName = "";
        Settings2.name = "";
        Settings2.surname = "";
        // The Facebook id resets to "0", not to an empty string.
        Settings2.facebookId = "0";
        Settings2.phoneNumber = "";
        UserStore userStore = new UserStore(activity);
        // Deletes record 0, the one isUserLoggedIn reads, so the session is not restored on the
        // next start.
        userStore.deleteLoginInfo(0);
        // Setting loginPopupShown to true here keeps the login popup flag marked after logout.
        Settings2.loginPopupShown = true;

        Intent myIntent = new Intent(activity, Drawer.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing Drawer in the task and
        // returns to it, rather than stacking a new one on top.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(myIntent);
    }

    public static void showNoConnectionAndFinish(Activity activity) {
        // The application context keeps the toast showing after the activity finishes.
        Toast.makeText(UILApplication.applicationContext, R.string.noConnection, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    /////Cihaz bilgilerini donduren fonksiyonlar baslangic/////////////////

    public ConnectionType getNetworkStatus(FragmentActivity mainActivity) {
        // NoConnection is returned when neither network is up and also when any exception occurs,
        // so callers cannot tell the two apart.
        ConnectionType networkStatus = ConnectionType.NoConnection;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State mobileStatus = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : NetworkInfo.State.UNKNOWN;
            NetworkInfo.State wifiStatus = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() : NetworkInfo.State.UNKNOWN;
            // Mobile is checked first, so with both mobile and Wi-Fi up the result is Roaming.
            // CONNECTING counts the same as CONNECTED. A network type the device lacks gives null
            // info, which is treated as UNKNOWN.
            if (mobileStatus == NetworkInfo.State.CONNECTED || mobileStatus == NetworkInfo.State.CONNECTING)
                networkStatus = ConnectionType.Roaming;
            else
            if (wifiStatus == NetworkInfo.State.CONNECTED || wifiStatus == NetworkInfo.State.CONNECTING)
                networkStatus = ConnectionType.Wireless;
        } catch (Exception err) {
            Log.d("mua", "Could not get device network status : " + err.getMessage());
        }
        return networkStatus;
    }

    /**
     * Cihaz kimliklendirme fonksiyonu
     */
    public String getDeviceId() {
        // Builds 15 characters: "35" followed by 13 digits, each being the length of one Build
        // field mod 10. For example, a BRAND of "google" has length 6 and adds 6, and a MODEL of
        // length 12 adds 2. Devices whose fields have matching lengths get the same id.
        return "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    public String getAppVersion(Context context) {
        // "-" is returned when the version name cannot be read.
        String appVersion = "-";
        try {
            // Flag 0 asks for no extra package data, because versionName is part of the basic
            // PackageInfo.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            Log.d("mua", "Exception while getting the version name : " + ex.getMessage());
        }
        return appVersion;
    }

    public String getLocaleName() {
        // Locale.toString joins language and country with an underscore, such as "tr_TR" or
        // "en_US". It gives just "tr" when no country is set.
        return java.util.Locale.getDefault().toString();
    }

    public String getAndroidId(Activity mainActivity) {
        // "-" is returned when reading ANDROID_ID throws. The exception is printed and also
        // logged.
        String androidId = "-";
        try {
            androidId = Settings.Secure.getString(mainActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception error) {
            error.printStackTrace();
            Log.d("mua", "Exception while getting ANDROID_ID : " + error.getMessage());
        }
        return androidId;
    }

    public String getAppVersionCode(Context activity) {
        String versionCode = "-";
        try {
            // The int versionCode is turned into text, so 42 becomes "42". Any failure is
            // swallowed without logging and leaves "-".
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA).versionCode + "";
        } catch (Exception ex) { }
        return versionCode;
    }

    public static String getDeviceModel() {
        // This is the one static helper in the device-information group, so it can be called
        // without a Utils instance.
        return Build.MODEL;
    }

    public String getDeviceSerial(Activity act) {
        String serial = "";
        return serial;
    }

    public String getCarrierCode(Activity mainActivity) {
        String carrierCode;
        TelephonyManager telephonyManager;
        // A null service falls back to operators[3], the same value used for an empty SIM operator
        // or an unknown code.
        telephonyManager = ((TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE));
        if(telephonyManager == null)
        {
            Log.d("mua", "TelephonyManager is null");
            carrierCode = OperatorList.operators[3];
        }
        else {
            // getSimOperator returns the SIM's mobile country code followed by its network code,
            // such as "99901". Only the part after the first three characters is compared, and the
            // country code is not checked.
            String networkOperator = telephonyManager.getSimOperator();
            if(networkOperator == null || networkOperator.length() == 0) {
                carrierCode = OperatorList.operators[3];
            }
            else {
                carrierCode = "";
                try {
                    // For "99901" this yields "01". A value of exactly three characters yields ""
                    // without an exception. A shorter value throws, is logged, and keeps "", which
                    // maps to operators[3].
                    carrierCode = networkOperator.substring(3);
                } catch (IndexOutOfBoundsException iex) {
                    Log.d("mua", "networkOperator IndexOutOfBoundsException (networkOperator : " + networkOperator + ")");
                }
                // Code "01" maps to operators[1], "02" to operators[2] and "03" to operators[0].
                // Any other code, including a three-digit network code, maps to operators[3].
                if(carrierCode.equals("01")) carrierCode = OperatorList.operators[1];
                else if(carrierCode.equals("02")) carrierCode = OperatorList.operators[2];
                else if(carrierCode.equals("03")) carrierCode = OperatorList.operators[0];
                          else carrierCode = OperatorList.operators[3];
            }
        }
        return carrierCode;
    }

    /////Cihaz bilgilerini donduren fonksiyonlar bitis/////////////////

    /////Eski ekranlarin yardimcilari/////////////////

    /** Gives an older screen the application's theme before its views are made. */
    public static void onActivityCreateSetTheme(Activity activity) {
        activity.setTheme(activity.getApplicationInfo().theme);
    }

    /** The signed-in user's authorised devices (GetActiveDevices) into cParameters.SharedActiveDevice. */
    public static class asynGetActiveDevice extends android.os.AsyncTask<String, Void, ArrayList<cActiveDevice>> {
        @Override
        protected ArrayList<cActiveDevice> doInBackground(String... userId) {
            HashMap<String, String> query = new HashMap<String, String>();
            query.put("id", "GetActiveDevices");
            query.put("UserID", userId[0]);
            ArrayList<cActiveDevice> devices = new ArrayList<cActiveDevice>();
            org.w3c.dom.Document doc = com.aldavel.httpUtils.Service.getResponse(query);
            // A null document skips the loop. An item missing a tag leaves that field null through
            // text.
            NodeList items = doc == null ? null : doc.getElementsByTagName("item");
            for (int i = 0; items != null && i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                cActiveDevice device = new cActiveDevice();
                device.Id = text(item, "Id");
                device.DeviceId = text(item, "DeviceId");
                device.DeviceModel = text(item, "DeviceModel");
                device.DeviceCaption = text(item, "DeviceCaption");
                devices.add(device);
            }
            // Null means no response, and onPostExecute then keeps the previous shared list. A
            // response with no items returns an empty list, which does replace it.
            return doc == null ? null : devices;
        }

        @Override
        protected void onPostExecute(ArrayList<cActiveDevice> devices) {
            if (devices != null) {
                cParameters.SharedActiveDevice = devices;
            }
        }
    }

    /** The signed-in user's bought films (GetBoughtFilms) into cParameters.SharedBoughtProductList. */
    public static class asynGetBoughtFilms extends android.os.AsyncTask<String, Void, ArrayList<cBoughtProduct>> {
        @Override
        protected ArrayList<cBoughtProduct> doInBackground(String... userId) {
            HashMap<String, String> query = new HashMap<String, String>();
            query.put("id", "GetBoughtFilms");
            query.put("UserID", userId[0]);
            ArrayList<cBoughtProduct> films = new ArrayList<cBoughtProduct>();
            org.w3c.dom.Document doc = com.aldavel.httpUtils.Service.getResponse(query);
            NodeList items = doc == null ? null : doc.getElementsByTagName("item");
            for (int i = 0; items != null && i < items.getLength(); i++) {
                cBoughtProduct film = new cBoughtProduct();
                film.ProductID = text((Element) items.item(i), "ProductID");
                film.EndDate = text((Element) items.item(i), "EndDate");
                films.add(film);
            }
            // Null marks a missing response so the earlier shared list stays. An empty result
            // still replaces it.
            return doc == null ? null : films;
        }

        @Override
        protected void onPostExecute(ArrayList<cBoughtProduct> films) {
            if (films != null) {
                cParameters.SharedBoughtProductList = films;
            }
        }
    }

    /** Searches the external channel (vidivodo) for a keyword, then shows the films found in ActProductListOfExternalContent. */
    public static class asyncVidivodoSearch extends android.os.AsyncTask<String, Void, ArrayList<cProduct>> {
        /**
         * The activity is used for the toast and as the source of the new screen, and it is
         * finished after a successful search.
         */
        final Activity activity;
        final android.app.ProgressDialog progressDialog;
        String keyword;

        public asyncVidivodoSearch(Activity activity, android.app.ProgressDialog progressDialog) {
            this.activity = activity;
            this.progressDialog = progressDialog;
        }

        @Override
        protected ArrayList<cProduct> doInBackground(String... params) {
            // The keyword is stored in a field here and read in onPostExecute. AsyncTask runs
            // onPostExecute after doInBackground has finished, so the value is set by then.
            keyword = params[0];
            HashMap<String, String> query = new HashMap<String, String>();
            query.put("id", "SearchVidivodo");
            query.put("keyword", keyword);
            ArrayList<cProduct> products = new ArrayList<cProduct>();
            org.w3c.dom.Document doc = com.aldavel.httpUtils.Service.getResponse(query);
            // Results are read from Table1 elements rather than item elements. A null response
            // gives an empty list, not null, so it shows as "no results".
            NodeList items = doc == null ? null : doc.getElementsByTagName("Table1");
            for (int i = 0; items != null && i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                cProduct product = new cProduct();
                product.ProductID = text(item, "ProductID");
                product.ProductName = text(item, "ProductName");
                product.PosterVirtualPath = text(item, "PosterVirtualPath");
                // The search response uses lower-case tags for duration, rating and category,
                // which are copied into the usual cProduct fields.
                product.Duration = text(item, "duration");
                product.IMDbRating = text(item, "rating");
                product.ProductCategoryID = text(item, "categoryId");
                products.add(product);
            }
            return products;
        }

        @Override
        protected void onPostExecute(ArrayList<cProduct> products) {
            // The dialog is dismissed before either outcome, so it closes whether or not anything
            // was found.
            if (progressDialog != null) progressDialog.dismiss();
            // An empty list shows the "not found" toast and returns, leaving the current activity
            // open.
            if (products.isEmpty()) {
                Toast.makeText(activity, "Sonuç Bulunamadı.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The results go through a shared static field rather than the intent. The new screen
            // gets only the channel type, channel id 0 and the keyword as its category name.
            cParameters.SharedSelectedProductVidivodo = products;
            Intent intent = new Intent(activity, ActProductListOfExternalContent.class);
            intent.putExtra("kanaltip", "vidivodo");
            intent.putExtra("kanalid", 0);
            intent.putExtra("CategoryName", keyword);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Returns null when the tag is absent. Otherwise it returns getTextContent of the first match
     * in document order, which joins the text of all its descendants, unlike the first-child reads
     * in the parse methods. The search covers all descendants, so a same-named tag nested deeper
     * can be the one matched.
     */
    private static String text(Element item, String tag) {
        NodeList list = item.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }
}
