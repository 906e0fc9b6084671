/*
 * Shows a list of cCategories as rows of category names, and turns a tap on a row into a
 * background download and XML parse from the server set in cParameters. A row with a positive
 * ProductCategoryID starts asynGetProducts, which reads Product elements and opens ActProductList.
 * Any other row starts asynGetProductsExternal, which reads Table1 elements and opens
 * ActCategoriesOfExternalContent. Both tasks fill the one shared lProducts list, pass it on
 * through static fields of cParameters, show a progress dialog while loading, and finish the
 * current activity after starting the next one.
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

public class AdapterCategories extends ArrayAdapter<cCategories> { 

    private Activity activity;
    private ArrayList<cCategories> lCategories;
    /**
     * Static, so every adapter uses whichever inflater the most recent constructor stored.
     */
    private static LayoutInflater inflater=null;
    /**
     * Shared by both tasks: it is created on the UI thread at the start of doInBackground and
     * dismissed in onPostExecute.
     */
    ProgressDialog dialog;
    
    // Progress of the current parse, used in error reports
    static String asyHata;
    static String asyUrl;
    /**
     * Index of the element being parsed; the catch block in asynGetProducts adds it to the error
     * report.
     */
    int asySay;
    /**
     * A new instance is created for each XML element before it is added, so list entries are never
     * the same object.
     */
    cProduct objProduct;
    
    /**
     * Errors go to Utils.handleFragmentError instead of being thrown, so a failure can leave
     * inflater unset.
     */
    public AdapterCategories(Activity act, int textViewResourceId, ArrayList<cCategories> _lCategories) {
    	super(act, textViewResourceId, _lCategories);
    	
    	try{
	        activity = act;
	        this.lCategories = _lCategories;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}catch(Exception e){Utils.handleFragmentError(activity,e,"AdapterCategories");}
    }
        
    public int getCount() {
		return lCategories.size();
    }

    /**
     * Takes a cCategories rather than an int, so this overloads ArrayAdapter.getItem and hands
     * back its argument unchanged.
     */
    public cCategories getItem(cCategories position) {
		return position;
    }

    /**
     * The row index serves as the item id.
     */
    public long getItemId(int position) {
		return position;
    }
    
    /**
     * Holds the row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder{
        public TextView txtCategoryName;
        public LinearLayout lnrCategoryName;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        try
        {
	        ViewHolder holder;
	        
	        if(convertView==null)
	        {
	            vi = inflater.inflate(R.layout.adaptercategories, null);
	            holder=new ViewHolder();
	            
	            holder.txtCategoryName= (TextView)vi.findViewById(R.id.txtCategoryName);
	            holder.lnrCategoryName= (LinearLayout)vi.findViewById(R.id.lnrCategoryName);
	            
	            vi.setTag(holder);
	        }
	        else 
	            holder=(ViewHolder)vi.getTag();
	        
	        holder.txtCategoryName.setText(lCategories.get(position).CategoryName);
	        
	        final int pos = position; 
	
	        // The listener is set again on every bind, so a recycled row acts on its current
	        // position, not an earlier one.
	        holder.lnrCategoryName.setOnClickListener(new View.OnClickListener() { 
	            @Override 
	            public void onClick(View v){ 
	        		// Keeps the tapped row position in a shared static field.
	        		cParameters.LastListRowPosition = (pos);   
	        		
	        		int productCategoryId = lCategories.get(pos).ProductCategoryID;
	        		
	        		// Positive ids load products directly; zero or negative ids take the external
	        		// path, keyed by name and TopCategoryID.
	        		if(productCategoryId>0){
	        			new asynGetProducts().execute(String.valueOf(lCategories.get(pos).ProductCategoryID));
	        		}
	        		else{
	        			String categoryName = lCategories.get(pos).CategoryName;
	        			// Keeps the text after the first "- ": "Movies - Drama" gives indexOf 7,
	        			// start 9, result "Drama". With no "- ", indexOf is -1, so only the first
	        			// character is dropped.
	        			categoryName = categoryName.substring(categoryName.indexOf("- ")+2, categoryName.length());
	        			// Both values go in as strings; the task parses the id back to an int.
	        			new asynGetProductsExternal().execute(categoryName,String.valueOf(lCategories.get(pos).TopCategoryID));
	        		}
	            } 
        });
		} catch (Exception e) {Utils.handleFragmentError(activity,e,"AdapterCategories");}
        
        return vi;
    }
    
    /**
     * Cleared at the start of each task; the same list object, not a copy, is stored in
     * cParameters for the next screen.
     */
    ArrayList<cProduct> lProducts = new ArrayList<cProduct>();
    
    
    private class asynGetProducts extends AsyncTask<String, Void, Integer> { 
  	  
		@Override
		protected Integer doInBackground(String... params) {
			
			try{
				
				// The dialog has to be built on the UI thread, so it is posted there from the
				// background thread.
				activity.runOnUiThread(new Runnable() {
			        public void run() {
			        	dialog = ProgressDialog.show(activity, "", activity.getString(R.string.pleaseWait), true);
			        	dialog.show();
			    	}
	         	});
				
				lProducts.clear();
					
				Uri.Builder uri = new Uri.Builder(); 
				uri.scheme("http"); 
				uri.encodedAuthority(cParameters.root()); 
				uri.path(cParameters.URL); 
				uri.appendQueryParameter("id", "GetProducts"); 
				uri.appendQueryParameter("ProductCategoryID", params[0]);
				
				URL url = new URL(uri.toString());
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// Blocking download and parse, allowed here because doInBackground runs off the UI
				// thread.
				Document doc = db.parse(new InputSource(url.openStream()));
				// Merges adjacent text nodes, so item(0) below holds an element's whole text.
				doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Product");
				
				asyUrl = url.toString();
				
				// Each Product element becomes one cProduct. A missing child tag makes item(0)
				// null and the cast element throws when used, ending the whole parse in the catch.
				// An empty tag has no child node, so its field keeps its default.
				for (int i = 0; i < nodeList.getLength(); i++) {

					objProduct = new cProduct();
										
					asySay = i;
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
				
					asyHata = "ProductID";
					Element element = (Element) fstElmnt.getElementsByTagName("ProductID").item(0);
					NodeList nodelist = element.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductID = nodelist.item(0).getNodeValue().toString();
					
					
					asyHata = "ProviderID";
					Element element1 = (Element) fstElmnt.getElementsByTagName("ProviderID").item(0);
					nodelist = element1.getChildNodes();
					// A value that is not numeric throws NumberFormatException and ends the parse
					// like a missing tag.
					if (nodelist.item(0) != null)
						objProduct.ProviderID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());
					
					asyHata = "ProductCategoryID";
					Element element2 = (Element) fstElmnt.getElementsByTagName("ProductCategoryID").item(0);
					nodelist = element2.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductCategoryID = nodelist.item(0).getNodeValue().toString();
					
					asyHata = "ProductCategoryName";
					Element element3 = (Element) fstElmnt.getElementsByTagName("ProductCategoryName").item(0);
					nodelist = element3.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductCategoryName = nodelist.item(0).getNodeValue().toString();
					
					asyHata = "ProductName";
					Element element4 = (Element) fstElmnt.getElementsByTagName("ProductName").item(0);
					nodelist = element4.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.ProductName = nodelist.item(0).getNodeValue().toString();
					
					asyHata = "PosterVirtualPath";
					Element element5 = (Element) fstElmnt.getElementsByTagName("PosterVirtualPath").item(0);
					nodelist = element5.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.PosterVirtualPath = nodelist.item(0).getNodeValue().toString().replace(" ", "%20");
					
					asyHata = "Price";
					Element element6 = (Element) fstElmnt.getElementsByTagName("Price").item(0);
					nodelist = element6.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.Price = nodelist.item(0).getNodeValue().toString();
					
					asyHata = "CurrencyName";
					Element element7 = (Element) fstElmnt.getElementsByTagName("CurrencyName").item(0);
					nodelist = element7.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.CurrencyName = nodelist.item(0).getNodeValue().toString();

					asyHata = "IsShowcaseItem";
					Element element8 = (Element) fstElmnt.getElementsByTagName("IsShowcaseItem").item(0);
					nodelist = element8.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.IsShowcaseItem = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
					
					asyHata = "IMDbRating";
					Element element9 = (Element) fstElmnt.getElementsByTagName("IMDbRating").item(0);
					nodelist = element9.getChildNodes();
					if (nodelist.item(0) != null)
						objProduct.IMDbRating = nodelist.item(0).getNodeValue().toString();
					
					lProducts.add(objProduct);
				}
			}
			catch (Exception e) {Utils.handleFragmentError((Activity)activity,e,"AdapterCategories " + asyHata + "  " + asySay);return 0;}
			
			// 1 means success and 0 means failure, but onPostExecute ignores the result.
			return 1;
		}

		/**
		 * Runs after success or failure alike, so a failed parse still opens ActProductList with
		 * whatever lProducts held when it stopped.
		 */
		@Override
	    protected void onPostExecute(Integer result) {
		  
			try{
				cParameters.SharedSelectedProducts = lProducts;  
				cParameters.ActivityBeforeProductList = activity;
                
				Intent intent = new Intent (activity, ActProductList.class);
				activity.startActivity(intent);
				
				// Dismissed after the next activity starts; then this activity finishes.
				dialog.dismiss();
				activity.finish();
			}catch(Exception e){Utils.handleFragmentError(activity,e,"AdapterCategories");}
		 
		 super.onPostExecute(result);
	    }
     } 
    
 private class asynGetProductsExternal extends AsyncTask<String, Void, Integer> { 
	  
	int channelId;
	String channelName;
		
	@Override
	protected Integer doInBackground(String... params) {
		
		channelName = params[0];
		// Parsed outside the try, so a non-numeric id throws out of doInBackground instead of
		// returning -1.
		channelId = Integer.parseInt(params[1]);
		
		try{
			
			activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	dialog = ProgressDialog.show(activity, "", activity.getString(R.string.pleaseWait), true);
		        	dialog.show();
		    	}
     		});
			
			lProducts.clear();
				
			Uri.Builder uri = new Uri.Builder(); 
			uri.scheme("http"); 
			uri.encodedAuthority(cParameters.root()); 
			uri.path(cParameters.URL); 
			uri.appendQueryParameter("id", "GetCategoriesVidivodo"); 
			
			// The TopCategoryID from the tapped row is sent back as ProductCategoryID.
			uri.appendQueryParameter("ProductCategoryID", channelId+"");
			
			URL url = new URL(uri.toString());
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(url.openStream()));
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Table1");
			
			asyUrl = url.toString();
			
			for (int i = 0; i < nodeList.getLength(); i++) {

				objProduct = new cProduct();
									
				asySay = i;
				Node node = nodeList.item(i);
				Element fstElmnt = (Element) node;
				
				// A channelId of 0 reads category tags (ProductCategoryID, CategoryName,
				// VirtualPath); any other value reads product tags. Both store into the same
				// fields, so with channelId 3 the ProductID text ends up in ProductCategoryID.
				asyHata =  channelId==0?"ProductCategoryID":"ProductID";
				
				Element element2 = (Element) fstElmnt.getElementsByTagName(asyHata).item(0);
				NodeList nodelist = element2.getChildNodes();
				if (nodelist.item(0) != null)
					objProduct.ProductCategoryID = nodelist.item(0).getNodeValue().toString();
				
				asyHata = channelId==0?"CategoryName":"ProductName"; 
				Element element3 = (Element) fstElmnt.getElementsByTagName(asyHata).item(0);
				nodelist = element3.getChildNodes();
				if (nodelist.item(0) != null)
					objProduct.ProductCategoryName = nodelist.item(0).getNodeValue().toString();
				
				asyHata = channelId==0?"VirtualPath":"PosterVirtualPath"; 
				Element element5 = (Element) fstElmnt.getElementsByTagName(asyHata).item(0);
				nodelist = element5.getChildNodes();
				if (nodelist.item(0) != null)
					objProduct.PosterVirtualPath = nodelist.item(0).getNodeValue().toString().replace(" ", "%20");

				lProducts.add(objProduct);
			}
		}
		catch (Exception e) {return -1;}
		
		// Returns channelId on success and -1 on failure; onPostExecute ignores it.
		return channelId;
	}

	@Override
    protected void onPostExecute(Integer result) {
	  
		try{
			// onPostExecute already runs on the UI thread, so this posted dismiss runs at once.
			activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	dialog.dismiss();
		    	}
	 		});
			
			cParameters.ActivityBeforeProductList = activity;
			cParameters.SharedSelectedCategoriesVidivodo = lProducts;  
			
			Intent intent = new Intent (activity, ActCategoriesOfExternalContent.class);
			// The next screen gets the trimmed name under "kanaltip" and the id under "kanalid".
			intent.putExtra("kanaltip", channelName.trim());
			intent.putExtra("kanalid", channelId);
			activity.startActivity(intent);
			activity.finish();
		}catch(Exception e){}
	 
	 super.onPostExecute(result);
    }
 } 
}
