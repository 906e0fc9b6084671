package com.aldavel.wizard;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.webkit.JavascriptInterface;

// JavaScript bridge registered on the PayPal page as HTMLOUT.
class HtmlOutBridge {
     final ActivatePayPal activity;

     /**
      * Holds the activity that page calls act on.
      */
     HtmlOutBridge(ActivatePayPal activity) {
           this.activity = activity;
     }

     /**
      * Gets the content of the page's dvHata box: empty while the payment is under way, "OK" once
      * the activation is paid, else the reason it failed, which goes back as errorMessage (result 1).
      */
     @JavascriptInterface
     public void processHTML(String html) {
           String text = Html.fromHtml(html == null ? "" : html).toString().trim();
           if (text.length() == 0) {
                 return;
           }
           if (text.equals("OK")) {
                 activity.setResult(Activity.RESULT_OK);
           } else {
                 activity.setResult(1, new Intent().putExtra("errorMessage", text));
           }
           activity.finish();
     }
}
