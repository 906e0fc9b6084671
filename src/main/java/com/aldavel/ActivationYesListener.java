/*
 * Handles the yes button of the activation dialog by dismissing it and finishing the product
 * detail screen with result code 11 set.
 */
package com.aldavel;

import android.content.DialogInterface;

class ActivationYesListener implements DialogInterface.OnClickListener
{
	final ActivationCheckTask activationTask;

	ActivationYesListener(ActivationCheckTask activationTask)
	{
		this.activationTask = activationTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		activationTask.activity.setResult(11);
		activationTask.activity.finish();
	}
}
