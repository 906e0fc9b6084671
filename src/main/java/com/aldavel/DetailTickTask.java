package com.aldavel;

import java.util.TimerTask;

class DetailTickTask extends TimerTask
{
	final ActivityProductDetail productDetail;

	DetailTickTask(ActivityProductDetail productDetail)
	{
		super();
		this.productDetail = productDetail;
	}

	@Override
	public void run()
	{
		productDetail.runOnUiThread(productDetail.uiRunnable);
	}
}
