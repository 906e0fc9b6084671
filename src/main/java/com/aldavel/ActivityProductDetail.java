package com.aldavel;

import android.os.Bundle;
import android.widget.TextView;

import com.aldavel.entity.Product;

/**
 * The program's detail screen of one film, opened with the film as the "Product" extra (from a
 * poster, the search or a push payload). It shows the film's name.
 */
public class ActivityProductDetail extends BaseFragmentActivity {

	Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		product = getIntent().getParcelableExtra("Product");
		((TextView) findViewById(R.id.textViewProductName)).setText(product.getName());
	}
}
