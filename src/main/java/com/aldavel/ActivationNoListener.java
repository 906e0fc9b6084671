/*
 * Closes the activation dialog when the user picks the later button, leaving the product detail
 * screen open.
 */
package com.aldavel;

import android.content.DialogInterface;

class ActivationNoListener implements DialogInterface.OnClickListener
{
	final ActivationCheckTask activationTask;

	ActivationNoListener(ActivationCheckTask activationTask)
	{
		this.activationTask = activationTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
