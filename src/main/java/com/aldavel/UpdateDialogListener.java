package com.aldavel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Versiyon güncellemesi olduğuna dair mesaj kutusundaki güncelle butonunun fonksiyonunu belirleyen listener
 */
class UpdateDialogListener implements DialogInterface.OnClickListener {
	

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public void onClick(DialogInterface dialog, int which) {
        try {
            // A malformed resultUrl throws here and goes to handleFragmentError, so no browser
            // opens and the app keeps running.
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(host.resultUrl));

            host.start.startActivity(browserIntent);		
            dialog.dismiss();
            // The process ends right after the browser is started. The task id is passed as the
            // exit status.
            System.exit(host.start.getTaskId());
        }
        catch (Exception e) {
        	Utils.handleFragmentError(host.start, e, getClass().getName());
        }
    }


	/**
	 * Güncelleme adresini ve başlatan aktiviteyi tutan versiyon kontrol görevi
	 */
	final VersionCheckTask host;

	/**
	 *
	 * @param  task versiyon kontrol görevi
	 */
	UpdateDialogListener(VersionCheckTask task) {
		this.host = task;
	}
}
