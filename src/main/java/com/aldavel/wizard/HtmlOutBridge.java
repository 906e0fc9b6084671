package com.aldavel.wizard;

// JavaScript bridge registered on the PayPal page as HTMLOUT.
class HtmlOutBridge {
     final ActivatePayPal activity;

     /**
      * Holds the activity that page calls act on.
      */
     HtmlOutBridge(ActivatePayPal activity) {
           this.activity = activity;
     }
}
