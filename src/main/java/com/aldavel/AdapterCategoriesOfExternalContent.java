/*
 * Shows external-content categories as a list, two to a row for the "vidivodo" channel and one to
 * a row for any other channel, and opens the next screen when a category is tapped. A tap records
 * the row in cParameters.LastListRowPosition and starts a background task that asks the server for
 * that category's items as XML, turning each Table1 element into a cProduct. On success the task
 * hands the parsed list to a static cParameters field and starts either the sub-category screen or
 * the product-list screen, chosen by the first item's HasChild flag, then finishes the current
 * activity. The static channelName and channelId are shared by all instances and should be set
 * before rows are built or tapped.
 */
package com.aldavel;

import com.aldavel.entity.AppState;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdapterCategoriesOfExternalContent extends ArrayAdapter<cProduct> 
{
	private Activity activity;
	ArrayList<cProduct> lProducts = new ArrayList<cProduct>();
	cProduct objProduct;
	ProgressDialog dialog;
	/**
	 * Static, so each constructor call replaces it with the inflater of the newest activity, and
	 * every instance inflates with that one.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Compared with "vidivodo" while building rows and while parsing; any other value gives
	 * single-item rows, resized images and no duration, rating or categoryId fields.
	 */
	public static String channelName = "vidivodo";
	/**
	 * Sent to the server as the ChannelTypeID query parameter and passed on to the next screen as
	 * the "kanalid" extra.
	 */
	public static int channelId = 0;
	
	public AdapterCategoriesOfExternalContent(Activity a, int textViewResourceId, ArrayList<cProduct> objects) 
	  {
	    	super(a, textViewResourceId, objects);
	    	try
	    	{
	    		activity = a;
	    		lProducts = objects;
				inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	}
	    	catch (Exception ex) 
	    	{
	        	Utils.handleFragmentError(a, ex, "AdapterCategoriesOfExternalContent");
	  		}
	    }
	  
	  public int getCount() 
	  {
	    // Counts every item, not every visual row, so with the two-per-row layout 5 items give 5
	    // rows: positions 0, 2 and 4 hold content and positions 1 and 3 get the empty layout.
	    return lProducts.size();
	  }
	 
	  /**
	   * Takes a cProduct and returns it unchanged; it sits beside ArrayAdapter's getItem(int),
	   * which still answers lookups by position.
	   */
	  public cProduct getItem(cProduct position) 
	  {
	    return position;
	  }
	 
	  public long getItemId(int position) 
	  {
	    return position;
	  }
	  
	  /**
	   * The fields ending in 2 are filled only for the two-slot "vidivodo" layout and stay null
	   * for the single-item layout.
	   */
	  static public class ViewHolder 
	  { 
			public ImageView productvidivodo_img;
			public TextView productvidivodo_txtTitle;
			public LinearLayout productvidivodo_lnr;
			
			public ImageView productvidivodo_img2;
			public TextView productvidivodo_txtTitle2;
			public LinearLayout productvidivodo_lnr2;
	  }
	  
	  /**
	   * Inflates a fresh layout on every call rather than rebinding convertView, so each row's
	   * views and click listeners always match the current position.
	   */
	  public View getView(int position, View convertView, ViewGroup parent) 
	  {
		   ViewHolder objViewHolder;
		   View vi = convertView;

		   // vidivodo rows show two items each; odd positions are covered by the preceding row
		   if (channelName.equals("vidivodo") && position % 2 == 1)
		   {
			   vi = inflater.inflate(R.layout.empty_layout, null);
		   } 
		   else 
		   {
			   try
			   {
				   objViewHolder = new ViewHolder();
					if (channelName.equals("vidivodo"))
					{
						// The second title is cleared first so the right slot stays blank when no
						// next item exists; with 3 items, position 2 has no position 3 and shows
						// only its left slot.
						vi = inflater.inflate(R.layout.adapter_categories_vidivodo, null);
						
						objViewHolder.productvidivodo_img2 = (ImageView) vi.findViewById(R.id.productvidivodo_img2);
						objViewHolder.productvidivodo_txtTitle2 = (TextView) vi.findViewById(R.id.productvidivodo_txtTitle2);
						objViewHolder.productvidivodo_lnr2 = (LinearLayout) vi.findViewById(R.id.productvidivodo_lnr2); //2 adet eleman için oluşturduk.
						objViewHolder.productvidivodo_txtTitle2.setText("");
					}
					else
					{
						// Other channels get one item per row, so every position binds only the
						// first slot.
						vi = inflater.inflate(R.layout.adapter_products_external, null);
					}
					objViewHolder.productvidivodo_img = (ImageView) vi.findViewById(R.id.productvidivodo_img);
					objViewHolder.productvidivodo_txtTitle = (TextView) vi.findViewById(R.id.productvidivodo_txtTitle);
					objViewHolder.productvidivodo_lnr = (LinearLayout) vi.findViewById(R.id.productvidivodo_lnr);
	    			vi.setTag(objViewHolder);
					
					objViewHolder.productvidivodo_img.setTag(lProducts.get(position).PosterVirtualPath);
					// For "vidivodo" the poster path is loaded as is; otherwise it goes through
					// AppState.imageResizerUrl, so a path p becomes
					// imageResizerUrl?src=p&w=222&h=222&proje=SSCAndroid.
					String webImageUrl = channelName.equals("vidivodo") ? lProducts.get(position).PosterVirtualPath : AppState.imageResizerUrl + "?src=" + lProducts.get(position).PosterVirtualPath + "&w=222&h=222&proje=SSCAndroid";
					cParameters.ImageLoader.displayImage(webImageUrl, objViewHolder.productvidivodo_img, cParameters.options);
					objViewHolder.productvidivodo_txtTitle.setText(lProducts.get(position).ProductCategoryName);
					
					// A final copy of the position, which the click listeners need in order to
					// capture it.
					final int pos = position;
					objViewHolder.productvidivodo_lnr.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v) 
						{
							cParameters.LastListRowPosition = pos;
							// The task reads these by index: channel id, category id, then the
							// optional category name.
							new asynGetProductsOfExternalContentsCategory().execute(String.valueOf(channelId), String.valueOf(lProducts.get(pos).ProductCategoryID),  lProducts.get(pos).ProductCategoryName);
						}
					});
					
					//**** 2 ürün için
					if (channelName.equals("vidivodo") && lProducts.size() > position+1)
					{
						
						// Runs only when a next item exists (size greater than position+1), so the
						// left slot shows item n and the right slot shows item n+1.
						objViewHolder.productvidivodo_img2.setTag(lProducts.get(position+1).PosterVirtualPath);
						cParameters.ImageLoader.displayImage(lProducts.get(position+1).PosterVirtualPath, objViewHolder.productvidivodo_img2, cParameters.options);
								
						objViewHolder.productvidivodo_txtTitle2.setText(lProducts.get(position+1).ProductCategoryName);
						
						objViewHolder.productvidivodo_lnr2.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
								// The right slot records pos+1, because its item belongs to the
								// following list position.
								cParameters.LastListRowPosition = pos+1;
								new asynGetProductsOfExternalContentsCategory().execute(String.valueOf(channelId), String.valueOf(lProducts.get(pos+1).ProductCategoryID), lProducts.get(pos+1).ProductCategoryName);
							}
						});
					}
			   }
			   catch (Exception ex) 
			   {
		        	// The error is reported and the view is still returned, possibly only partly
		        	// bound.
		        	Utils.handleFragmentError(activity, ex,"AdapterCategoriesOfExternalContent");
		        }
		   }

			return vi;
	  }
	  
	//***Asenkron Metodu
		private class asynGetProductsOfExternalContentsCategory extends AsyncTask <String, Void, Integer> 
		{
			   private String categoryId = ""; //Kategoriye ait Id'yi taşıyacak
			   /**
			    * Stays empty when the caller passes no third argument or passes null.
			    */
			   private String categoryName = "";
			   // The task's own list: the adapter's list, which the grid shows, stays as it is.
			   private ArrayList<cProduct> lProducts = new ArrayList<cProduct>();
					
			   @Override
			   protected Integer doInBackground(String... params) 
			   {  
				    try 
				    {
				    	// doInBackground runs off the UI thread, so the dialog is posted to it;
				    	// the download may begin before the dialog is visible, and onPostExecute
				    	// dismisses it through the shared dialog field.
				    	activity.runOnUiThread(new Runnable() 
				     	{
					 		public void run() 
					 		{
					 			if (activity != null)
						 		{
				    				dialog = ProgressDialog.show(activity, "", "Lütfen bekleyin...", true);
							        dialog.show();
				    			}
					 		}
				     	});
				    	
				    	//params kabul ediliyor.
				    	categoryId = params[1];
				    	if (params.length > 2 && params[2] != null)
				    	{
				    		categoryName = params[2];
				    	}
				    	
					    // Each tap builds a new task, so this list starts empty anyway and is
					    // filled only from the current response.
					    lProducts.clear();
				        
				        Uri.Builder uri = new Uri.Builder();
						uri.scheme("http");
						uri.encodedAuthority(cParameters.root());
						uri.path(cParameters.URL);
						
						uri.appendQueryParameter("id", "GetProductsOfExternalContentsCategory");
						uri.appendQueryParameter("ChannelTypeID", params[0]);
						uri.appendQueryParameter("ProductCategoryID", String.valueOf(categoryId));

						//XML Request
						URL url = new URL(uri.toString());
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// Entity references are not expanded while the response is parsed.
						dbf.setExpandEntityReferences(false);
					    DocumentBuilder db = dbf.newDocumentBuilder();
					    Document doc = db.parse(new InputSource(url.openStream()));
					    doc.getDocumentElement().normalize();
					    // Each Table1 element in the response becomes one cProduct.
					    NodeList nodeList = doc.getElementsByTagName("Table1"); //Table1 tablosundan veriler geliyor.	
					    for (int i = 0; i < nodeList.getLength(); i++) 
					    {  
					    	objProduct = new cProduct();
					       
					    	// Each field comes from the first text child of the named element: an
					    	// empty element leaves the field unset, while a missing element makes
					    	// item(0) null, so the call throws and the whole task returns 0.
					    	Element firstElement = (Element)nodeList.item(i);
					    	 
					    	//ProductID
					    	NodeList subNodelist = firstElement.getElementsByTagName("ProductID").item(0).getChildNodes();
					        if(subNodelist.item(0) != null )
					        {   
					        	objProduct.ProductID = subNodelist.item(0).getNodeValue().toString();
					        }
					        
					        //ProductName
					        subNodelist = firstElement.getElementsByTagName("ProductName").item(0).getChildNodes();
					        if(subNodelist.item(0) != null )
					        {   
					        	objProduct.ProductName = subNodelist.item(0).getNodeValue().toString();
					        }
					        
					        //PosterVirtualPath (Resim)
					        subNodelist = firstElement.getElementsByTagName("PosterVirtualPath").item(0).getChildNodes();
					        if(subNodelist.item(0) != null )
					        {   
					        	// Spaces become %20 so the path can be used directly as an image
					        	// URL.
					        	objProduct.PosterVirtualPath = subNodelist.item(0).getNodeValue().toString().replace(" ", "%20");
					        }
					        
					        //HasChild
					        subNodelist = firstElement.getElementsByTagName("HasChild").item(0).getChildNodes();
					        if(subNodelist.item(0) != null )
					        {   
					        	// Only the exact text "1" counts as true; "0", "true" or anything
					        	// else gives false.
					        	objProduct.HasChild =  subNodelist.item(0).getNodeValue().toString().equals("1") ? true : false;
					        }
					        
					        // Only the "vidivodo" response is read for these extra elements; for
					        // other channels they are not looked up.
					        if(channelName.equals("vidivodo"))
					        {
					        	//Vidivodo Duration
						        subNodelist = firstElement.getElementsByTagName("duration").item(0).getChildNodes();
						        if(subNodelist.item(0) != null )
						        {   
						        	objProduct.Duration = subNodelist.item(0).getNodeValue().toString();
						        }
						        
						        //Vidivodo rating
						        subNodelist = firstElement.getElementsByTagName("rating").item(0).getChildNodes();
						        if(subNodelist.item(0) != null )
						        {   
						        	objProduct.IMDbRating = subNodelist.item(0).getNodeValue().toString();
						        }
						        
					        	//vidivodo CategoryId
						        subNodelist = firstElement.getElementsByTagName("categoryId").item(0).getChildNodes();
						        if(subNodelist.item(0) != null )
						        {   
						        	objProduct.ProductCategoryID = subNodelist.item(0).getNodeValue().toString();
						        }
					        }
					        
					        lProducts.add(objProduct);
					    }
					    
						// Returns 1 even when no Table1 rows came back; onPostExecute then stays
						// on this screen because the list is empty.
						return 1;
				    } 
				    catch (Exception ex) 
				    {
				    	// The error is reported to the activity and 0 keeps onPostExecute from
				    	// navigating.
				    	Utils.handleActivityError(activity, ex);
				    	return 0;
					}
			   }
					
			   @Override
			   protected void onPostExecute(Integer result) 
			   {  
				   try 
				   {
					   // Relies on the dialog posted from doInBackground having been created by
					   // now.
					   dialog.dismiss();
					   
					   // Navigates only when the load succeeded and returned at least one item;
					   // otherwise the user stays on the category list.
					   if (result == 1 && lProducts != null && lProducts.size() > 0)
					   {
						   Intent intent;

						   //lProducts.get(0) parametresi alt kategoriye sahip olup olmadığını kontrol ediyor. Alt kategorinin olup olmamasına göre yönlendiriyor.
						   if (lProducts.get(0).HasChild)
						   {
							   // The list object itself is handed over through the static field,
							   // and the next screen reads it from there.
							   cParameters.SharedSelectedSubCategoriesVidivodo = lProducts;
							   
							   intent = new Intent(activity, ActSubCategoriesOfExternalContent.class);
							   intent.putExtra("kanaltip", channelName);
							   intent.putExtra("kanalid", channelId);
							   intent.putExtra("CategoryId", categoryId); //Kategori için ID
							   intent.putExtra("CategoryName", categoryName); //Kategori için Name
						   } 
						   else
						   {
							   cParameters.SharedSelectedProductVidivodo = lProducts;
							   
							   intent = new Intent(activity, ActProductListOfExternalContent.class);
							   intent.putExtra("kanaltip", channelName);
							   intent.putExtra("kanalid", channelId);
							   intent.putExtra("CategoryName", categoryName);
						   }
						   
						   activity.startActivity(intent);
						   // The category screen is finished once the next one is started.
						   activity.finish();
					   }
				   } 
				   catch (Exception ex) 
			       {
					   Utils.handleFragmentError(activity, ex, "AdapterCategoriesOfExternalContent");
				   }  
					
				   super.onPostExecute(result);
			   }
		 }
	
}
