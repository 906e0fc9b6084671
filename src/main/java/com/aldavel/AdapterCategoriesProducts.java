/*
 * Shows product categories one to a row, sizing each poster by screen width, and on a tap loads
 * that category's products in a background task. The task requests GetProducts for the category
 * ID, parses each Product element into a cProduct and appends it to the adapter's lProducts. After
 * a successful parse it passes that list through cParameters.SharedSelectedProducts, records the
 * current activity in cParameters.ActivityBeforeProductList, starts ActProductList and finishes
 * the current activity. If the request or any field parse fails, the task returns 0 and the user
 * stays on the category screen.
 */
package com.aldavel;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdapterCategoriesProducts extends ArrayAdapter<cCategories> 
{
	private Activity activity;
	/**
	 * Replaced by the list passed to the constructor; its size is the row count.
	 */
	ArrayList<cCategories> lCategories = new ArrayList<cCategories>();
	/**
	 * One list shared by every task this adapter starts; each task clears it and refills it before
	 * handing it on.
	 */
	ArrayList<cProduct> lProducts = new ArrayList<cProduct>();
	cProduct objProduct;
	ProgressDialog dialog;
	/**
	 * Static, so each new adapter replaces the inflater all instances use.
	 */
	private static LayoutInflater inflater = null;
	public Boolean isRatingStar1Finished = false;
	public Boolean isRatingStar2Finished = false;
	
	public AdapterCategoriesProducts(Activity a, int textViewResourceId, ArrayList<cCategories> objects) 
	  {
	    	super(a, textViewResourceId, objects);
	    	try
	    	{
	    		activity = a;
				lCategories = objects;
				inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	}
	    	catch (Exception ex) 
	    	{
	        	Utils.handleFragmentError(a, ex, "AdapterCategoriesProducts");
	  		}
	    }
	  
	  public int getCount() 
	  {
	    return lCategories.size();
	  }
	 
	  /**
	   * Takes a cProduct and returns it unchanged; ArrayAdapter's getItem(int) still answers
	   * lookups by position.
	   */
	  public cProduct getItem(cProduct position) 
	  {
	    return position;
	  }
	 
	  public long getItemId(int position) 
	  {
	    return position;
	  }
	  
	  static public class ViewHolder 
	  { 
			public ImageView productvidivodo_img;
			public TextView productvidivodo_txtTitle;
			public LinearLayout productvidivodo_lnr;
	  }
	  
	  int asySay = 0;
	  static String asyHata, id;
	  static String asyUrl;
	  
	  int positionAdd = 0;
	  int posTag1 = 0;
	  int posTag2 = 0;
	  /**
	   * Reuses recycled rows: a layout is inflated and a ViewHolder attached only when convertView
	   * is null; otherwise the stored holder is read back from the tag.
	   */
	  public View getView(int position, View convertView, ViewGroup parent) 
		   {
			   ViewHolder view;
		    	   View vi = convertView;
		    	   
		    	   try
		    	   {
		    		   if (convertView == null) 
						{
		    			   vi = inflater.inflate(R.layout.adapter_products_external, null);
			    		   view = new ViewHolder();

					   		view.productvidivodo_img = (ImageView)vi.findViewById(R.id.productvidivodo_img);
					   		view.productvidivodo_txtTitle = (TextView)vi.findViewById(R.id.productvidivodo_txtTitle);
					   		view.productvidivodo_lnr = (LinearLayout)vi.findViewById(R.id.productvidivodo_lnr);

		    				vi.setTag(view);

						} 
		    	    	
						else 
						{
							view=(ViewHolder)vi.getTag();
						}
						// Screens 320 pixels wide or narrower get a 100x148 poster, wider ones
						// 150x222; for example a screenWidth of 480 gives 150x222, with a 5-pixel
						// margin on each side.
						LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				                cParameters.getDevice().screenWidth <= 320 ? 100 : 150, cParameters.getDevice().screenWidth <= 320 ? 148 : 222);
						layout.setMargins(5, 5, 5, 5);
						view.productvidivodo_img.setLayoutParams(layout);
						view.productvidivodo_img.setTag(lCategories.get(position).Images);
						cParameters.ImageLoader.displayImage(lCategories.get(position).Images, view.productvidivodo_img, cParameters.options);
						final int pos = position;
						view.productvidivodo_txtTitle.setText(lCategories.get(position).CategoryName);
						
						// The listener is set again on every bind so a recycled row opens the
						// category now shown in it, not the one it showed before.
						view.productvidivodo_lnr.setOnClickListener(new View.OnClickListener()
						{
							
							public void onClick(View v) 
							{
								cParameters.LastListRowPosition = pos;
								// The task reads only this one argument, the category ID.
								new asynGetProducts().execute(String.valueOf(lCategories.get(pos).ProductCategoryID));
							}
						});
		    	   } 
		    	   catch (Exception ex)
		    	   {
		    		   Utils.handleFragmentError(activity, ex, "AdapterCategoriesProducts");
				   }
		    	   return vi;
		   }
	  //***Asenkron Metodu
		private class asynGetProducts extends AsyncTask <String, Void, Integer> 
				 {
					   @Override
					   protected Integer doInBackground(String... params) 
					   {  
						    try 
						    {
						    	// Posted to the UI thread because doInBackground runs off it;
						    	// onPostExecute later dismisses it through the shared dialog
						    	// field.
						    	activity.runOnUiThread(new Runnable() 
						     	{
							 		public void run() 
							 		{
							 			dialog = ProgressDialog.show(activity, "", "Lütfen bekleyin...", true);
								        dialog.show();
							 		}
						     	});
						        
							    // The same list object is later stored in
							    // cParameters.SharedSelectedProducts, so clearing it here also
							    // empties the list held there from an earlier tap.
							    lProducts.clear();
						        
						        Uri.Builder uri = new Uri.Builder();
								uri.scheme("http");
								uri.encodedAuthority(cParameters.root());
								uri.path(cParameters.URL);
								
								uri.appendQueryParameter("id", "GetProducts");
								uri.appendQueryParameter("ProductCategoryID", params[0]);

								//XML Request
								URL url = new URL(uri.toString());
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
								// Entity references are not expanded while the response is parsed.
								dbf.setExpandEntityReferences(false);
							    DocumentBuilder db = dbf.newDocumentBuilder();
							    Document doc = db.parse(new InputSource(url.openStream()));
							    doc.getDocumentElement().normalize();
							    // Each Product element in the response becomes one cProduct.
							    NodeList nodeList = doc.getElementsByTagName("Product");
							    asyUrl = url.toString();
							    for (int i = 0; i < nodeList.getLength(); i++) 
							    {  
							    	objProduct = new cProduct();
							    	asySay = i;
							    	Node node = nodeList.item(i);
							    	// Each field follows one pattern: asyHata is set to the
							    	// field's name, then the first text child of that element is
							    	// read. A missing element throws when getChildNodes is called,
							    	// and an empty element leaves the field unset.
							    	Element fstElmnt = (Element) node;
							    	asyHata = "ProductID";asyHata = "ProductID";
							        Element  nodo = (Element)fstElmnt.getElementsByTagName("ProductID").item(0);
							        NodeList name = nodo.getChildNodes();
							         if(name.item(0) != null )
							         {   
							        	 objProduct.ProductID = name.item(0).getNodeValue().toString(); 
							         }
							         
							         asyHata = "ProviderID";
							         nodo = (Element)fstElmnt.getElementsByTagName("ProviderID").item(0);
							         name = nodo.getChildNodes();
							         if(name.item(0) != null )
							         {
							        	 // A non-numeric ProviderID makes parseInt throw, which
							        	 // fails the whole load, not just this product.
							        	 objProduct.ProviderID = Integer.parseInt(name.item(0).getNodeValue().toString()); 
							         }
							        
							         asyHata = "ProductCategoryID";
							         nodo = (Element)fstElmnt.getElementsByTagName("ProductCategoryID").item(0);
							         name = nodo.getChildNodes();
							         if(name.item(0) != null )
							         {   
							        	 objProduct.ProductCategoryID =  name.item(0).getNodeValue().toString();
							         }
							         
							         asyHata = "ProductCategoryName";nodo = (Element)fstElmnt.getElementsByTagName("ProductCategoryName").item(0);
							         name = nodo.getChildNodes();
							         if(name.item(0) != null )
						        	 {
						        		 objProduct.ProductCategoryName = name.item(0).getNodeValue().toString(); 
						        	 }
						        	 
						        	asyHata = "ProductName";
							        nodo = (Element)fstElmnt.getElementsByTagName("ProductName").item(0);
							        name = nodo.getChildNodes();
							        if(name.item(0) != null )
				        	 		{
				        		 		objProduct.ProductName = name.item(0).getNodeValue().toString(); 
				        	 		}
							        
							         asyHata = "PosterVirtualPath";
							         nodo = (Element)fstElmnt.getElementsByTagName("PosterVirtualPath").item(0);
							         name = nodo.getChildNodes();
							         if(name.item(0) != null )
							         {   
							        	 objProduct.PosterVirtualPath =  name.item(0).getNodeValue().toString().replace(" ", "%20");
							         }
							         
							         asyHata = "Price";
							         nodo = (Element)fstElmnt.getElementsByTagName("Price").item(0);
							         name = nodo.getChildNodes();
							         if(name.item(0) != null )
							         {   
							        	 objProduct.Price=  name.item(0).getNodeValue().toString();
							         }
							        
							         asyHata = "CurrencyName";
							         nodo = (Element)fstElmnt.getElementsByTagName("CurrencyName").item(0);
							         name = nodo.getChildNodes();
							         if(name.item(0) != null )
							       {   
							       	objProduct.CurrencyName = name.item(0).getNodeValue().toString();
							        }
							       
							       asyHata = "IsShowcaseItem";
							       nodo = (Element)fstElmnt.getElementsByTagName("IsShowcaseItem").item(0);
							       name = nodo.getChildNodes();
							       if(name.item(0) != null )
							       {   
							    	// parseBoolean gives true only for "true" in any letter case,
							    	// so a value of "1" gives false.
							    	objProduct.IsShowcaseItem = Boolean.parseBoolean(name.item(0).getNodeValue().toString());
							       }
							       
							       asyHata = "IMDbRating";
							       nodo = (Element)fstElmnt.getElementsByTagName("IMDbRating").item(0);
							       name = nodo.getChildNodes();
							       if(name.item(0) != null )
							       {   
							    	objProduct.IMDbRating = name.item(0).getNodeValue().toString();
							       }

							       asyHata = "Genres";
							       nodo = (Element)fstElmnt.getElementsByTagName("Genres").item(0);
							       name = nodo.getChildNodes();
							       if(name.item(0) != null )
							       {   
							    	   objProduct.Genres = name.item(0).getNodeValue().toString();
							       }
							       
							       asyHata = "Duration";
							       nodo = (Element)fstElmnt.getElementsByTagName("Duration").item(0);
							       name = nodo.getChildNodes();
							       if(name.item(0) != null )
							       {   
							      	 objProduct.Duration = name.item(0).getNodeValue().toString();
							       }
							       
							       lProducts.add(objProduct);
							    }
							    
								// Returns 1 even when the response holds no Product elements, so
								// onPostExecute still opens ActProductList with an empty list.
								return 1;
						    } 
						    catch(Exception ex) 
						    {
						    	// Nothing is reported here; the 0 alone makes onPostExecute stay
						    	// on the category screen.
						    	return 0;
							}
					   }
							
					   @Override
					   protected void onPostExecute(Integer result) 
					   {  
						   try 
						   {
							   // onPostExecute already runs on the UI thread, so runOnUiThread
							   // runs this at once; the null and isShowing checks cover a dialog
							   // that was never created or is already gone.
							   activity.runOnUiThread(new Runnable() 
						     	{
							 		public void run() 
							 		{
							 			if (dialog != null && dialog.isShowing())
							 		{
							 		dialog.dismiss();	
							 		}
							 		}
						     	});
							   if (result != 1) return; // the films did not load: stay on this screen
						   
							   // The list is passed by reference through static fields, and
							   // ActivityBeforeProductList records that the list was opened from a
							   // category.
							   cParameters.SharedSelectedProducts = lProducts;
							   cParameters.ActivityBeforeProductList = activity; //category'den çalıştığına dair handler
							   Intent intent = new Intent(activity, ActProductList.class);
							   intent.putExtra("kanaltip","normal");
							   activity.startActivity(intent);
							   // The category screen is finished once ActProductList has been
							   // started.
							   activity.finish();
						   }
				           catch (Exception ex2) {}  
							
							super.onPostExecute(result);
					   }
		  }
}
