/*
 * Builds a product's detail text from string arguments and shows it as HTML under the product
 * name. Each optional field is added only when non-null and non-empty, as a bracketed label.
 * Alternative titles are skipped when they repeat the product name or each other. The price line
 * appears only when the price parses to more than zero.
 */
package com.aldavel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldavel.entity.Product;

import java.text.NumberFormat;
import java.util.Locale;

public class FragmentProductDetail extends Fragment {
	
	TextView nameView, descriptionView;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_product_detail, container, false);
    	Bundle args = getArguments();
		Product product = args.getParcelable("Product");
		String titleOriginal = args.getString("TitleOriginal");
		String titleTurkish = args.getString("TitleTurkish");
		String plotSummary = args.getString("PlotSummary");
		String price = args.getString("Price");
		String currencyName = args.getString("CurrencyName"); 
		String duration = args.getString("Duration");
		String countries = args.getString("Countries");
		String genres = args.getString("Genres");
		String imdbRating = args.getString("IMDbRating");
		String releaseDate = args.getString("ReleaseDate");
		String director = args.getString("Director");
		String cast = args.getString("Cast");
		// Prices are parsed with Turkish grouping, so "12,50" reads as 12.5 and "1.250,00" as
		// 1250.
		NumberFormat nf = NumberFormat.getInstance(new Locale("tr", "TR"));
		Double priceNum = (double)0;
		// A missing or unparsable price leaves priceNum at 0, which drops the price line below.
		try { priceNum = nf.parse(price).doubleValue(); } catch(Exception e) {}
		StringBuilder description = new StringBuilder();		
		if(titleOriginal != null && !titleOriginal.equals(product.getName())) {
			description.append("<br/>" + titleOriginal);			
		}
		if(titleTurkish != null && !titleTurkish.equals(product.getName()) && !titleTurkish.equals(titleOriginal)) {
			description.append("<br/>" + titleTurkish);
		}		description.append("<br/>");
		if(imdbRating != null && imdbRating.length() > 0) {
			description.append("[ IMDb puanı: " + imdbRating + " ] ");			
		}
		if(duration != null && duration.length() > 0) {
			description.append("[ Süre: " + duration + " ] ");			
		}
		if(countries != null && countries.length() > 0) {
			description.append("[ Ülke: " + countries + " ] ");			
		}
		if(genres != null && genres.length() > 0) {
			description.append("[ Tür: " + genres + " ] ");			
		}
		if(director != null && director.length() > 0) {
			description.append("[ Yönetmen: " + director + " ] ");			
		}
		if(releaseDate != null && releaseDate.length() > 0) {
			// Keeps the last four characters, so "12.03.2009" gives 2009; a value shorter than
			// four characters throws here.
			description.append("[ Yapım yılı: " + releaseDate.substring(releaseDate.length() - 4, releaseDate.length()) + " ] ");			
		}
		if(cast != null && cast.length() > 0) {
			description.append("[ Oyuncular: " + cast + " ] ");			
		}
		if(priceNum > 0) {
			description.append("<br/><br/>" + price + " " + currencyName);			
		}
		description.append("<br/><br/>" + plotSummary);
		nameView = (TextView) v.findViewById(R.id.textViewProductName);
		descriptionView = (TextView) v.findViewById(R.id.textViewProductDescription);
		nameView.setText(product.getName());
		// Html.fromHtml turns the <br/> markers into line breaks.
		descriptionView.setText(Html.fromHtml(description.toString()));
		return v;
    }
}
