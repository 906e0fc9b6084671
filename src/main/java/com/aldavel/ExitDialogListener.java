package com.aldavel;

import android.content.DialogInterface;

/**
 * Versiyon güncellemesi olduğuna dair mesaj kutusundaki çıkış butonunun fonksiyonunu belirleyen listener
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Ends the process without opening anything. The task id is passed as the exit status.
        System.exit(host.start.getTaskId());
    }


	/**
	 * Başlatan aktiviteyi tutan versiyon kontrol görevi
	 */
	final VersionCheckTask host;

	/**
	 *
	 * @param  task versiyon kontrol görevi
	 */
	ExitDialogListener(VersionCheckTask task) {
		this.host = task;
	}
}
