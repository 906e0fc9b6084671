/*
 * Autocomplete adapter for product names that, when a suggestion is tapped, loads that product's
 * details and then the list of products in the same category, and finally opens ActProductDetail.
 * The list feeds the views and ProductFilter narrows it. A tap on a row starts
 * asynGetProductDetails, which fills objProductDetail from an XML response. Its onPostExecute
 * chains into asynGetProducts, which fills lProducts and hands both results to the next screen
 * through static fields of cParameters. The two tasks must run in that order, because the second
 * request uses the category ID that the first one parsed.
 */
package com.aldavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	/**
	 * Also used for the UI-thread calls in the tasks, and it is finished once the detail screen
	 * starts.
	 */
	Activity _context;
	/**
	 * The list currently shown. It starts as the constructor's list and is replaced by each filter
	 * result, which can be null.
	 */
	ArrayList<cProductAutoComplate> products;
	/**
	 * The unfiltered list that every filter pass searches. The constructor points it at the same
	 * list object as products, and only products is reassigned afterwards.
	 */
	ArrayList<cProductAutoComplate> orig;
	
	/**
	 * Created on the UI thread from inside asynGetProducts.doInBackground and dismissed in its
	 * onPostExecute.
	 */
	ProgressDialog dialog;

	/**
	 * Static, so each new adapter overwrites the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	private ProductFilter filter;
	
	/**
	 * Built on the background thread by asynGetProductDetails and read in its onPostExecute. A new
	 * object is created on each run.
	 */
	cProductDetail objProductDetail = null;
	
	
	/**
	 * Reused on every detail load: each run clears these lists and fills them again, and the
	 * detail object keeps references to them rather than copies. A later run therefore also
	 * empties and refills the lists held by any earlier detail object.
	 */
	ArrayList<cFile> lFile = new ArrayList<cFile>();
	ArrayList<cFile> lTrailer = new ArrayList<cFile>();
	ArrayList<cPerson> lCastNCrew = new ArrayList<cPerson>();
	ArrayList<cStudio> lStudio = new ArrayList<cStudio>();
	
	/**
	 * Scratch objects for the element being parsed. Each loop iteration replaces them before it
	 * adds them to a list.
	 */
	cFile objTrailer = null;
	cFile objFile = null;
	cPerson objPerson = null;
	cStudio objStudio = null;
	
	/**
	 * Filled by asynGetProducts and handed to cParameters.SharedSelectedProducts by reference. The
	 * next run clears this same list.
	 */
	ArrayList<cProduct> lProducts = new ArrayList<cProduct>();
	
	cProduct objProduct;
	/**
	 * The caller's list is used directly, not copied, and it becomes both the displayed and the
	 * original list.
	 */
	public AutoCompleteAdapter(Activity context, ArrayList<cProductAutoComplate> _products) {
		this._context = context;
		products = _products;
		orig = products;
		filter = new ProductFilter();
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public int getCount() {
		// Returns 0 when a filter pass with a null constraint has set products to null.
		return (products != null) ? products.size() : 0;
	}

	/**
	 * Returns the name string, not the product object, so the text that the filter turns a chosen
	 * row into is the product name.
	 */
	public Object getItem(int arg0) {
		return products.get(arg0).ProductName;
	}

	public long getItemId(int position) {
		// Every row reports ID 0; rows are told apart only by position.
		return 0;
	}
	
	/**
	 * Caches the two looked-up views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView AutoCompleteAdapter_txt;
		public LinearLayout AutoCompleteAdapter_ln1;
	}
	/**
	 * Binds the name and attaches a click handler on every call, including on recycled rows. Any
	 * exception while binding goes to Utils.handleActivityError, and the possibly unbound view is
	 * still returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {
			final ViewHolder holder;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.autocompleteadapter, null);
				holder = new ViewHolder();
				
				
				holder.AutoCompleteAdapter_ln1 = (LinearLayout) vi.findViewById(R.id.AutoCompleteAdapter_ln1);
				holder.AutoCompleteAdapter_txt = (TextView) vi.findViewById(R.id.AutoCompleteAdapter_txt);
				vi.setTag(holder);
			}else{
				holder = (ViewHolder) vi.getTag();
			}
			
			holder.AutoCompleteAdapter_txt.setText(products.get(position).ProductName);
			
			final int pos = position;
			// Setting the listener again replaces the one from the row's earlier position, so a
			// recycled row never fires for its old product.
			holder.AutoCompleteAdapter_ln1.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The product is looked up in products when the tap happens, using the
					// position from binding time. The tap starts the detail download on a
					// background thread.
					new asynGetProductDetails().execute(String.valueOf(products.get(pos).ProductID));
				}
			});
			
		}catch (Exception e) {
			Utils.handleActivityError(_context, e);
		}
		return vi;
	}

	public Filter getFilter() {
		return filter;
	}
	
	/**
	 * Matches by case-insensitive substring over orig. Results replace products, and orig stays
	 * the full list for later passes.
	 */
	private class ProductFilter extends Filter {
		
		public ProductFilter() {
		}
		
		/**
		 * Runs on the Filter's worker thread. A null constraint leaves values null, which
		 * publishResults turns into an empty display; an empty constraint matches every product.
		 */
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults oReturn = new FilterResults();
			ArrayList<cProductAutoComplate> results = new ArrayList<cProductAutoComplate>();
			// Falls back to the current list if orig was never set.
			if (orig == null)
				orig = products;

			if (constraint != null) {
				if (orig != null && orig.size() > 0) {
					for (final cProductAutoComplate g : orig) {
						// The constraint is lowercased with Turkish rules and the name with the
						// device default, then both map dotless ı to i. Example: the constraint
						// "IRON" becomes "ıron" and then "iron", and a name "Iron Man" under an
						// English default becomes "iron man", which matches.
						if (g.ProductName.toLowerCase().replace("ı", "i").contains(constraint.toString().toLowerCase(new Locale("tr")).replace("ı", "i")))
							results.add(g);
					}
				}
				oReturn.values = results;
			}
			return oReturn;
		}

		@SuppressWarnings("unchecked")
		protected void publishResults(final CharSequence constraint, final FilterResults results) {
			// Runs on the UI thread. It swaps in the new list, or null, and redraws.
			products = (ArrayList<cProductAutoComplate>) results.values;
			notifyDataSetChanged();
		}
	}
	/**
	 * Static diagnostics set by asynGetProducts: the last request URL and the name of the field
	 * being parsed. asySay below holds the index of the current product.
	 */
	static String asyUrl;
	static String asyHata;
	int asySay;
	static String id;
	/**
	 * Downloads one product's detail XML from the ID passed in params[0]. It returns 1 when the
	 * whole parse finishes and 0 after an error.
	 */
	private class asynGetProductDetails extends AsyncTask<String, Void, Integer>{
		protected Integer doInBackground(String... params) {
			try {
				objProductDetail = new cProductDetail();

				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
			    uri.path(cParameters.URL);
			    uri.appendQueryParameter("id", "GetProductDetails");
			    uri.appendQueryParameter("ProductID", params[0]);
			    
			    URL url = new URL(uri.toString());
			    
			    
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Stops the parser from expanding entity references in the response.
				dbf.setExpandEntityReferences(false);
		    	DocumentBuilder db = dbf.newDocumentBuilder();
		    	Document doc = db.parse(new InputSource(url.openStream()));
		    	// Merges adjacent text nodes, so the first child of each field element carries its
		    	// whole text, which the reads below depend on.
		    	doc.getDocumentElement().normalize();
		    	NodeList nodeList = doc.getElementsByTagName("Product");

		    	// Set from the request argument, so the ID is present even if the response holds
		    	// no Product element.
		    	objProductDetail.ProductID = params[0];
		    	// Every Product element in the response is parsed into the same objProductDetail,
		    	// so a field that appears in a later element overwrites the value from an earlier
		    	// one.
		    	for(int i=0 ; i<nodeList.getLength(); i++) {
		    		Node node = nodeList.item(i);
		    		Element fstElmnt = (Element) node;
		    		
		    		NodeList nodelist; Element element;
		    		
		    		// Each field below reads the text of the first matching descendant element.
		    		// Each read has its own try, so a missing element (a null cast target), an
		    		// empty element or an unparsable number only leaves that field at its current
		    		// value, and parsing goes on.
		    		nodelist= fstElmnt.getElementsByTagName("PosterVirtualPath"); 
		    		element = (Element) nodelist.item(0);
		    		// Spaces become %20 so the path can be used in a URL, for example "a b.jpg"
		    		// becomes "a%20b.jpg".
		    		try{ nodelist = element.getChildNodes(); if(nodelist.item(0)!=null){ objProductDetail.PosterVirtualPath = nodelist.item(0).getNodeValue().toString().replace(" ", "%20"); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("Price"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.Price = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("CurrencyName"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.CurrencyName = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("IMDbRating"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.IMDbRating = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("IsShowcaseItem"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 // Boolean.parseBoolean returns true only for "true", ignoring case. Any
		    			 // other text, such as "1", gives false.
		    			 if(nodelist.item(0)!=null){ objProductDetail.IsShowcaseItem = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString()); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("ProductItemID"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 // A non-numeric value makes parseInt throw, and the catch leaves the
		    			 // default value.
		    			 if(nodelist.item(0)!=null){ objProductDetail.ProductItemID = Integer.parseInt(nodelist.item(0).getNodeValue().toString()); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("ProductCategoryID"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.ProductCategoryID = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("ProductGroupID"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.ProductGroupID = Integer.parseInt(nodelist.item(0).getNodeValue().toString()); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("TitleOriginal"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.TitleOriginal = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("TitleTurkish"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.TitleTurkish = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("PlotSummary"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.PlotSummary = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("IsDubbed"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.IsDubbed = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString()); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("IsSubtitled"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.IsSubtitled = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString()); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("IsTrailer"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.IsTrailer = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString()); } }
		    		catch(Exception e){}
		    		
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("Duration"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.Duration = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("ReleaseDate"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.ReleaseDate = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("ReleaseDate"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.ReleaseDate = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("Countries"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.Countries = nodelist.item(0).getNodeValue().toString(); } }
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("Genres"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.Genres =  nodelist.item(0).getNodeValue().toString(); }}
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("StudiosPlainText"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.StudiosPlainText =  nodelist.item(0).getNodeValue().toString(); }}
		    		catch(Exception e){}
		    		
		    		try{ nodelist= fstElmnt.getElementsByTagName("HasSubProductItems"); 
		    			 element = (Element) nodelist.item(0); nodelist = element.getChildNodes();
		    			 if(nodelist.item(0)!=null){ objProductDetail.HasSubProductItems =  Boolean.parseBoolean((nodelist.item(0).getNodeValue().toString())); }}
		    		catch(Exception e){}
		    		
		    		
		    		// Studios are searched in the whole document rather than under the current
		    		// Product element. They are rebuilt on each pass of the outer loop, so the
		    		// last pass decides the list.
		    		NodeList nodeListStudios = doc.getElementsByTagName("Studio");
		        	lStudio.clear();
		        	for(int iStudio=0 ; iStudio<nodeListStudios.getLength(); iStudio++) {
		        		objStudio = new cStudio();
		        		Node nodeStudio = nodeListStudios.item(iStudio);
		        		Element fstElmntStudio = (Element) nodeStudio;
		        		NodeList nodelistStudio; Element elementStudio;
		        		
		        		try{ nodelistStudio= fstElmntStudio.getElementsByTagName("StudioID"); 
			    			 elementStudio = (Element) nodelistStudio.item(0); nodelistStudio = elementStudio.getChildNodes();
			    			 if(nodelistStudio.item(0)!=null){ objStudio.StudioID = Integer.parseInt(nodelistStudio.item(0).getNodeValue().toString()); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistStudio= fstElmntStudio.getElementsByTagName("StudioName"); 
			    			 elementStudio = (Element) nodelistStudio.item(0); nodelistStudio = elementStudio.getChildNodes();
			    			 if(nodelistStudio.item(0)!=null){ objStudio.StudioName =  nodelistStudio.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		// The studio is added even when both of its fields failed to parse.
		        		lStudio.add(objStudio);
		        	}
		        	
		        	objProductDetail.Studios = lStudio;
		    		
		        	// Works like the studio loop: persons come from the whole document, and each
		        	// one gets its own cPerson with fields parsed independently.
		        	NodeList nodeListCastNCrew = doc.getElementsByTagName("Person");
		        	lCastNCrew.clear();
		        	for(int iCastNCrew=0 ; iCastNCrew<nodeListCastNCrew.getLength(); iCastNCrew++) {
		        		objPerson = new cPerson();
		        		Node nodeCastNCrew = nodeListCastNCrew.item(iCastNCrew);
		        		Element fstElmntCastNCrew = (Element) nodeCastNCrew;
		        		NodeList nodelistCastNCrew; Element elementCastNCrew;
		        		
		        		try{ nodelistCastNCrew= fstElmntCastNCrew.getElementsByTagName("NameID"); 
			    			 elementCastNCrew = (Element) nodelistCastNCrew.item(0); nodelistCastNCrew = elementCastNCrew.getChildNodes();
			    			 if(nodelistCastNCrew.item(0)!=null){ objPerson.NameID = Integer.parseInt(nodelistCastNCrew.item(0).getNodeValue().toString()); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistCastNCrew= fstElmntCastNCrew.getElementsByTagName("GivenName"); 
			    			 elementCastNCrew = (Element) nodelistCastNCrew.item(0); nodelistCastNCrew = elementCastNCrew.getChildNodes();
			    			 if(nodelistCastNCrew.item(0)!=null){ objPerson.GivenName = nodelistCastNCrew.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistCastNCrew= fstElmntCastNCrew.getElementsByTagName("MiddleName"); 
			    			 elementCastNCrew = (Element) nodelistCastNCrew.item(0); nodelistCastNCrew = elementCastNCrew.getChildNodes();
			    			 if(nodelistCastNCrew.item(0)!=null){ objPerson.MiddleName = nodelistCastNCrew.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistCastNCrew= fstElmntCastNCrew.getElementsByTagName("FamilyName"); 
			    			 elementCastNCrew = (Element) nodelistCastNCrew.item(0); nodelistCastNCrew = elementCastNCrew.getChildNodes();
			    			 if(nodelistCastNCrew.item(0)!=null){ objPerson.FamilyName = nodelistCastNCrew.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistCastNCrew= fstElmntCastNCrew.getElementsByTagName("JobTitleID"); 
			    			 elementCastNCrew = (Element) nodelistCastNCrew.item(0); nodelistCastNCrew = elementCastNCrew.getChildNodes();
			    			 if(nodelistCastNCrew.item(0)!=null){ objPerson.JobTitleID = Integer.parseInt(nodelistCastNCrew.item(0).getNodeValue().toString()); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistCastNCrew= fstElmntCastNCrew.getElementsByTagName("JobTitle"); 
			    			 elementCastNCrew = (Element) nodelistCastNCrew.item(0); nodelistCastNCrew = elementCastNCrew.getChildNodes();
			    			 if(nodelistCastNCrew.item(0)!=null){ objPerson.JobTitle = nodelistCastNCrew.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistCastNCrew= fstElmntCastNCrew.getElementsByTagName("CharacterName"); 
			    			 elementCastNCrew = (Element) nodelistCastNCrew.item(0); nodelistCastNCrew = elementCastNCrew.getChildNodes();
			    			 if(nodelistCastNCrew.item(0)!=null){ objPerson.CharacterName = nodelistCastNCrew.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistCastNCrew= fstElmntCastNCrew.getElementsByTagName("IsStarring"); 
			    			 elementCastNCrew = (Element) nodelistCastNCrew.item(0); nodelistCastNCrew = elementCastNCrew.getChildNodes();
			    			 // Unlike the parseBoolean calls above, this uses Boolean.valueOf. It
			    			 // also returns true only for "true", ignoring case, and its result is
			    			 // unboxed if the field is primitive.
			    			 if(nodelistCastNCrew.item(0)!=null){ objPerson.IsStarring = Boolean.valueOf(nodelistCastNCrew.item(0).getNodeValue().toString()); } }
			    		catch(Exception e){}
		        		lCastNCrew.add(objPerson);
		        	}
		        	objProductDetail.CastNCrew = lCastNCrew;
		        	
		        	
		        	
		        	// File elements are collected from the whole document, with three fields read
		        	// from each.
		        	NodeList nodeListFile = doc.getElementsByTagName("File");
		        	lFile.clear();
		        	for(int iFile=0 ; iFile<nodeListFile.getLength(); iFile++) {
		        		objFile = new cFile();
		        		Node nodeFile = nodeListFile.item(iFile);
		        		Element fstElmntFile = (Element) nodeFile;
		        		NodeList nodelistFile; Element elementFile;
		        		
		        		try{ nodelistFile= fstElmntFile.getElementsByTagName("FileFeatureID"); 
			    			 elementFile = (Element) nodelistFile.item(0); nodelistFile = elementFile.getChildNodes();
			    			 if(nodelistFile.item(0)!=null){ objFile.FileFeatureID = Integer.parseInt(nodelistFile.item(0).getNodeValue().toString()); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistFile= fstElmntFile.getElementsByTagName("FileFeatureDescription"); 
			    			 elementFile = (Element) nodelistFile.item(0); nodelistFile = elementFile.getChildNodes();
			    			 if(nodelistFile.item(0)!=null){ objFile.FileFeatureDescription = nodelistFile.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistFile= fstElmntFile.getElementsByTagName("VirtualPath"); 
			    			 elementFile = (Element) nodelistFile.item(0); nodelistFile = elementFile.getChildNodes();
			    			 if(nodelistFile.item(0)!=null){ objFile.VirtualPath = nodelistFile.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		lFile.add(objFile);
		        	}
		        	objProductDetail.Files = lFile;
		        	
		        	// Each Trailers element becomes one cFile, read with the same three tags as
		        	// the File elements.
		        	NodeList nodeListTrailer = doc.getElementsByTagName("Trailers");
		        	lTrailer.clear();
		        	for(int iTrailer=0 ; iTrailer<nodeListTrailer.getLength(); iTrailer++) {
		        		objTrailer = new cFile();
		        		Node nodeTrailer = nodeListTrailer.item(iTrailer);
		        		Element fstElmntTrailer = (Element) nodeTrailer;
		        		NodeList nodelistTrailer; Element elementTrailer;
		        		
		        		try{ nodelistTrailer= fstElmntTrailer.getElementsByTagName("FileFeatureID"); 
			    			 elementTrailer = (Element) nodelistTrailer.item(0); nodelistTrailer = elementTrailer.getChildNodes();
			    			 if(nodelistTrailer.item(0)!=null){ objTrailer.FileFeatureID = Integer.parseInt(nodelistTrailer.item(0).getNodeValue().toString()); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistTrailer= fstElmntTrailer.getElementsByTagName("FileFeatureDescription"); 
			    			 elementTrailer = (Element) nodelistTrailer.item(0); nodelistTrailer = elementTrailer.getChildNodes();
			    			 if(nodelistTrailer.item(0)!=null){ objTrailer.FileFeatureDescription = nodelistTrailer.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		try{ nodelistTrailer= fstElmntTrailer.getElementsByTagName("VirtualPath"); 
			    			 elementTrailer = (Element) nodelistTrailer.item(0); nodelistTrailer = elementTrailer.getChildNodes();
			    			 if(nodelistTrailer.item(0)!=null){ objTrailer.VirtualPath = nodelistTrailer.item(0).getNodeValue().toString(); } }
			    		catch(Exception e){}
		        		
		        		lTrailer.add(objTrailer);
		        	}
		        	objProductDetail.Trailers = lTrailer;
		    	}
				
			}catch(Exception e) {
				// Any failure outside the per-field tries, such as a bad URL, a network error or
				// malformed XML, is reported here and returns 0.
				Utils.handleActivityError(_context, e);
				return 0;
			}
			return 1;
		}
		
		/**
		 * Runs on the UI thread. It publishes the detail and starts the category download, and
		 * does nothing further when the load failed.
		 */
		protected void onPostExecute(Integer result) {
			try{
				if(result != 1) return; // the detail did not load: open nothing
				cParameters.objProductDetail = objProductDetail;
				// ActivityBeforeDetail is only updated when the search runs outside
				// ActProductDetail. A search started from the detail screen keeps the activity
				// stored earlier.
				if(_context.getClass()!=ActProductDetail.class){
					cParameters.ActivityBeforeDetail =  _context;
				}
				// The category ID is a String, so String.valueOf passes null on as the text "null"
				// in the query.
				new asynGetProducts().execute(String.valueOf(cParameters.objProductDetail.ProductCategoryID));
			}catch(Exception e){
				Utils.handleActivityError(_context, e);
			}
			
			super.onPostExecute(result);
		}
	}

	/**
	 * Downloads every product in one category, from the ID in params[0], while a progress dialog
	 * is shown. On success it opens ActProductDetail and finishes the current activity.
	 */
	private class asynGetProducts extends AsyncTask<String, Void, Integer>{
		protected Integer doInBackground(String... params) {
			try {
				// The dialog has to be created on the UI thread. This runnable is queued before
				// onPostExecute, so dialog is set by the time it is dismissed there.
				_context.runOnUiThread(new Runnable() {
					@Override public void run() {
						dialog = ProgressDialog.show(_context, "", "Lütfen bekleyin..." ,true); // show dialog
						dialog.show();
					}
				});
				
				
				
				// The list is cleared before the request, so a failed run leaves it empty or only
				// partly filled.
				lProducts.clear();
				Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
			    uri.path(cParameters.URL);
			    uri.appendQueryParameter("id", "GetProducts");
			    // Same endpoint as the detail request, with id=GetProducts and the category ID as
			    // a query parameter.
			    uri.appendQueryParameter("ProductCategoryID", params[0]);
			    
				URL url = new URL(uri.toString());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
		    	DocumentBuilder db = dbf.newDocumentBuilder();
		    	Document doc = db.parse(new InputSource(url.openStream()));
		    	doc.getDocumentElement().normalize();
		    	NodeList nodeList = doc.getElementsByTagName("Product");
		    	asyUrl = url.toString();
		    	// Unlike the detail parse, these reads have no try around each field. A missing
		    	// element throws on getChildNodes, or parseInt fails, and the whole task returns
		    	// 0. asyHata and asySay then name the field and the index where parsing stopped.
		    	for(int i=0 ; i<nodeList.getLength(); i++) {
		    		
		    		objProduct = new cProduct();
		    		asySay = i;
		    		Node node = nodeList.item(i);
		    		Element fstElmnt = (Element) node;
		    		NodeList nodelist; Element element;
		    		
		    		asyHata = "ProductID";
		    		element = (Element) fstElmnt.getElementsByTagName("ProductID").item(0);
		    		nodelist = element.getChildNodes();
		    		// The first child node is the element's text after normalize. An empty element
		    		// has no child, and the field keeps its default.
		    		if(nodelist.item(0)!=null){ objProduct.ProductID = nodelist.item(0).getNodeValue().toString(); }
		    		
		    		asyHata = "ProviderID";
		    		element = (Element) fstElmnt.getElementsByTagName("ProviderID").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.ProviderID = Integer.parseInt(nodelist.item(0).getNodeValue().toString()); }
		    		
		    		asyHata = "ProductCategoryID";
		    		element = (Element) fstElmnt.getElementsByTagName("ProductCategoryID").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.ProductCategoryID =  nodelist.item(0).getNodeValue().toString(); }
		    		
		    		asyHata = "ProductCategoryName";
		    		element = (Element) fstElmnt.getElementsByTagName("ProductCategoryName").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.ProductCategoryName =  nodelist.item(0).getNodeValue().toString(); }
		    		
		    		asyHata = "ProductName";
		    		element = (Element) fstElmnt.getElementsByTagName("ProductName").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.ProductName = nodelist.item(0).getNodeValue().toString(); }
		    		
		    		asyHata = "PosterVirtualPath";
		    		element = (Element) fstElmnt.getElementsByTagName("PosterVirtualPath").item(0);
		    		nodelist = element.getChildNodes();
		    		// Spaces are encoded as %20 in the same way as the detail poster path.
		    		if(nodelist.item(0)!=null){ objProduct.PosterVirtualPath = nodelist.item(0).getNodeValue().toString().replace(" ", "%20"); }
		    		
		    		asyHata = "Price";
		    		element = (Element) fstElmnt.getElementsByTagName("Price").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.Price =  nodelist.item(0).getNodeValue().toString(); }
		    		
		    		asyHata = "CurrencyName";
		    		element = (Element) fstElmnt.getElementsByTagName("CurrencyName").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.CurrencyName =  nodelist.item(0).getNodeValue().toString(); }
		    		
		    		asyHata = "IsShowcaseItem";
		    		element = (Element) fstElmnt.getElementsByTagName("IsShowcaseItem").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.IsShowcaseItem = Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString()); }
		    		
		    		asyHata = "IMDbRating";
		    		element = (Element) fstElmnt.getElementsByTagName("IMDbRating").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.IMDbRating = nodelist.item(0).getNodeValue().toString(); }
		    		
		    		asyHata = "Genres";
		    		element = (Element) fstElmnt.getElementsByTagName("Genres").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.Genres = nodelist.item(0).getNodeValue().toString(); }
		    		
		    		asyHata = "Duration";
		    		element = (Element) fstElmnt.getElementsByTagName("Duration").item(0);
		    		nodelist = element.getChildNodes();
		    		if(nodelist.item(0)!=null){ objProduct.Duration = nodelist.item(0).getNodeValue().toString(); }
		    		
		    		// Only products whose fields were all read without an exception reach the
		    		// list.
		    		lProducts.add(objProduct);
					
				}
				
				
			}catch(Exception e) {
				// No dialog or error message is raised here; onPostExecute still runs and
				// dismisses the progress dialog.
				return 0;
			}
			return 1;
		}
		
		/**
		 * Runs on the UI thread, so runOnUiThread runs the dismiss right away. The dialog is
		 * closed before the result check, so it also closes after a failure.
		 */
		protected void onPostExecute(Integer result) {
			try{
				_context.runOnUiThread(new Runnable() {
					@Override public void run() {
						dialog.dismiss(); // dismiss dialog
					}
				});
				if(result != 1) return; // the film list did not load: open nothing
				// The next screen reads this list and cParameters.objProductDetail. Both must be
				// set before startActivity.
				cParameters.SharedSelectedProducts = lProducts;
				Intent intent = new Intent(_context, ActProductDetail.class);
				_context.startActivity(intent);
				// Finishing removes the search activity from the back stack. ActivityBeforeDetail
				// still holds a reference to it if it was stored earlier.
				_context.finish();
			}catch (Exception e){
				// Errors here are only logged. The progress dialog may stay open if the dismiss
				// itself threw.
				Log.v("hata", "AutoCompleteAdapter asynGetProducts onPostExecute  : "+e.toString());
			}
			super.onPostExecute(result);
		}
	}
}
