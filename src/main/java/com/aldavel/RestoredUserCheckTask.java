package com.aldavel;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavel.entity.Settings2;
import com.aldavel.network.WebService;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Kullanıcıyı sunucu üzerinde kontrol eden görev
 */
public class RestoredUserCheckTask extends AsyncTask<String, String, Integer> {

    /**
     * Both are filled from the last "item" in the response and read by onPostExecute. They keep
     * their previous value when the tag is empty.
     */
    String retval = "";
    String rettext = "";

    /**
     * Kullanıcı bilgilerini sunucu üzerinde kontrol edip geriye 1 ya da 0 döndüren fonksiyon
     *
     * @param params 0- BundleIdentifier, 1- username, 2- password, 3- DeviceID
     * @return 1 or 0
     */
    @Override
    protected Integer doInBackground(String... params) {
        // Stays 0 if any step throws. It becomes 1 whenever the whole response was read, even if
        // it held no "item".
        Integer isSuccess = 0;

        try {
            // Setup the parameters
            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("id", "CheckUser");
            postData.put("BundleIdentifier", params[0]);

            // Eğer UserLevel FacebookID ise o bilgiyi kullanarak
            // Facebook'tan gelen kullanıcı bilgileri ile şifresiz login yap
            if (Settings2.facebookId != null && !Settings2.facebookId.equals("0")) {
                // A facebookId other than null or "0" is sent as FacebookID with the fixed password
                // "fb", and params[1] and params[2] are not sent.
                postData.put("FacebookID", Settings2.facebookId);
                postData.put("sifre", "fb");
            }
            // E-mail ve şifre ile kullanıcı doğrulama yap
            else {
                // params[1] always goes as Mail. A 10-character value without '@', e.g.
                // "5321234567", is also sent as PhoneNumber.
                postData.put("Mail", params[1]);
                postData.put("sifre", params[2]);

                // Kullanıcı adı @ içermiyor ve 10 haneli ise telefon numarası olarak da gönder
                if (!params[1].contains("@") && params[1].length() == 10)
                    postData.put("PhoneNumber", params[1]);
            }

            postData.put("DeviceID", params[3]);


            Document doc = WebService.getResponse(postData);
            NodeList nodes = doc.getElementsByTagName("item");

            // ...iterate through the xml and store the user data
            for (int i = 0; i < nodes.getLength(); i++) {
                // iterate through tags and cover the data
                Element myElement = (Element) nodes.item(i);


                // Every tag below must exist in each item: item(0) of a missing tag is null, so
                // the call throws, later tags are skipped and the result is 0. Email lands in userName
                // and tel in phoneNumber.
                NodeList userIdTag = myElement.getElementsByTagName("UserID").item(0).getChildNodes();
                if (userIdTag.item(0) != null) {
                    Settings2.userId = userIdTag.item(0).getNodeValue().toString();
                }

                NodeList nameTag = myElement.getElementsByTagName("Name").item(0).getChildNodes();
                if (nameTag.item(0) != null) {
                    Settings2.name = nameTag.item(0).getNodeValue().toString();
                }

                NodeList surnameTag = myElement.getElementsByTagName("Surname").item(0).getChildNodes();
                if (surnameTag.item(0) != null) {
                    Settings2.surname = surnameTag.item(0).getNodeValue().toString();
                }

                NodeList emailTag = myElement.getElementsByTagName("Email").item(0).getChildNodes();
                if (emailTag.item(0) != null) {
                    Settings2.userName = emailTag.item(0).getNodeValue().toString();
                }

                NodeList passwordTag = myElement.getElementsByTagName("Password").item(0).getChildNodes();
                if (passwordTag.item(0) != null) {
                    Settings2.password = passwordTag.item(0).getNodeValue().toString();
                }

                NodeList telTag = myElement.getElementsByTagName("tel").item(0).getChildNodes();
                if (telTag.item(0) != null) {
                    Settings2.phoneNumber = telTag.item(0).getNodeValue().toString();
                }

                NodeList facebookTag = myElement.getElementsByTagName("FacebookId").item(0).getChildNodes();
                if (facebookTag.item(0) != null) {
                    // facebookId is set on every item, so the next check uses Facebook login only
                    // if FacebookId was non-empty.
                    Settings2.facebookId = facebookTag.item(0).getNodeValue().toString();
                } else {
                    //FacebookId null gelirse sorun olmasın diye userlevel 0 ya setleniyor.
                    Settings2.facebookId = "0";
                }

                NodeList retvalTag = myElement.getElementsByTagName("Retval").item(0).getChildNodes();
                if (retvalTag.item(0) != null) {
                    retval = retvalTag.item(0).getNodeValue().toString();
                }

                NodeList rettextTag = myElement.getElementsByTagName("Rettext").item(0).getChildNodes();
                if (rettextTag.item(0) != null) {
                    rettext = rettextTag.item(0).getNodeValue().toString();
                }

                NodeList telNoActivatedTag = myElement.getElementsByTagName("isTelNoActivated").item(0).getChildNodes();
                if (telNoActivatedTag.item(0) != null) {
                    // Non-numeric text makes parseInt throw. Retval and Rettext are already read
                    // by then, so onPostExecute still sees them.
                    Settings2.phoneActivated = Integer.parseInt(telNoActivatedTag.item(0).getNodeValue().toString());
                }

                NodeList payingUserTag = myElement.getElementsByTagName("isPayingUser").item(0).getChildNodes();
                if (payingUserTag.item(0) != null) {
                    // Boolean.valueOf gives true only for "true" in any case; any other text gives
                    // false.
                    Settings2.isPayingUser = Boolean.valueOf(payingUserTag.item(0).getNodeValue().toString());
                }
            }

            isSuccess = 1;
        } catch (Exception e) {
            Log.d("mua", "Error on asynCheckUser.doInBackground : " + e.getMessage());
        }
        return isSuccess;
    }

    /**
     * Sunucudan dönen Retval değerinin -1 olması durumunda kayıtlı kullanıcı bilgilerini temizleyen fonksiyon
     */
    @Override
    protected void onPostExecute(Integer isSuccess) {
        try {


            // Retval -1 ise kayıtlı kullanıcı bilgilerini temizle
            if (retval.equals("-1")) {
                // Retval "-1" clears the stored user and every Settings2 user field, whatever
                // isSuccess is.
                UserStore userStore = new UserStore(UILApplication.applicationContext);
                userStore.setUserId(0L);
                userStore.save();

                Settings2.rememberMe = "";
                Settings2.phoneNumber = "";
                Settings2.userName = "";
                Settings2.isPayingUser = false;
                Settings2.userId = null;
                Settings2.name = "";
                Settings2.password = "";
                Settings2.surname = "";
                Settings2.facebookId = "0";
                Settings2.phoneActivated = 0;
            }

        } catch (Exception e) {
            Log.d("mua", getClass().getSimpleName() + " onPostExecute : " + e.getMessage());
        }
        // Push registration runs after every check, whether it succeeded, failed or cleared the
        // user.
        Utils.registerObsalioPush();
        super.onPostExecute(isSuccess);
    }
}
