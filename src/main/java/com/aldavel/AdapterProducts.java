/*
 * Binds a list of cProduct rows to a poster, title, genre, duration and a ten-star rating strip,
 * and turns a tap on a row into a detail screen. getView fills a recycled row through a ViewHolder
 * and passes the rounded rating to calculateRatings. A row's click listener reads the row index
 * from the title's tag and starts asynGetProductDetails with that product's ID. The task shows a
 * progress dialog, downloads and parses the detail XML into objProductDetail and the adapter's
 * file, trailer, person and studio lists, then onPostExecute puts the result in cParameters,
 * starts ActProductDetail and finishes the current activity. The dialog field and the detail
 * objects live on the adapter, so every task it starts shares them.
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
import android.widget.RelativeLayout;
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

/**
 * Extends ArrayAdapter but also keeps its own reference to the product list; getCount and getView
 * read lProducts directly, so rows are always indexed into the list given to the constructor.
 */
public class AdapterProducts extends ArrayAdapter<cProduct> {
	    
	    private Activity activity;
	    public Boolean isRatingStar1Finished=false;
	    public Boolean isRatingStar2Finished=false;
	    /**
	     * Static, so every AdapterProducts shares one inflater; each constructor call replaces it
	     * with one from its own activity, and getView uses whichever was set last.
	     */
	    private static LayoutInflater inflater=null;
	    
	    /**
	     * Created inside a Runnable that doInBackground posts to the main thread, and dismissed in
	     * onPostExecute; a task started before an earlier one finishes overwrites this field.
	     */
	    ProgressDialog dialog;

	    /**
	     * The same list handed to the ArrayAdapter superclass; getView indexes into it by
	     * position.
	     */
	    private ArrayList<cProduct> lProducts;

	    int positionAdd=0;
	    int posTag1=0;
	    int posTag2=0;
	    
	    /**
	     * Rebuilt at the start of each detail download, and placed in cParameters only when the
	     * download succeeds.
	     */
	    cProductDetail objProductDetail=null;
	    /**
	     * These four lists are cleared and refilled by each task and assigned by reference to the
	     * detail object, so a detail produced earlier sees its lists emptied and refilled when the
	     * next task runs.
	     */
	    ArrayList<cFile> lFile=new ArrayList<cFile>();
	    ArrayList<cFile> lTrailer=new ArrayList<cFile>();
	    ArrayList<cPerson> lCastNCrew=new ArrayList<cPerson>();
	    ArrayList<cStudio> lStudio=new ArrayList<cStudio>();
	    /**
	     * Scratch holders for the item being parsed in each loop; each is replaced with a new
	     * object per XML element before being added to its list.
	     */
	    cFile objTrailer=null;
	    cFile objFile=null;
	    cPerson objPerson=null;
	    cStudio objStudio=null;

	    public AdapterProducts(Activity context, int textViewResourceId, ArrayList<cProduct> _lProducts) {
	    		super(context, textViewResourceId, _lProducts);
	    // Failures are reported through Utils.handleFragmentError rather than thrown, so
	    // construction always completes.
	    try {
	            activity = context;
	            lProducts = _lProducts;

	            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	     } catch (Exception e) {
	            Utils.handleFragmentError(activity, e, "AdapterProducts");
	     }
	    }

	    public int getCount() {
	            return lProducts.size();
	    }

	    /**
	     * An overload keyed by a product instead of an index: it returns its argument as given,
	     * and the inherited getItem(int) stays in effect for callers that pass a position.
	     */
	    public cProduct getItem(cProduct position) {
	            return position;
	    }

	    /**
	     * Uses the row position as its ID, so IDs follow list order rather than product identity.
	     */
	    public long getItemId(int position) {
	            return position;
	    }

	    /**
	     * Caches the row's child views so that a recycled row skips the findViewById lookups; it
	     * is stored as the row view's tag.
	     */
	    public static class ViewHolder{
	            public  LinearLayout product_RatingLinearLayout1;
	            public  ImageView product_img;
	            public  TextView product_txtTitle;
	            public  TextView product_txtTur;
	            public  TextView product_txtSure;
	            public  LinearLayout product_lnr;
	            public RelativeLayout relativeLayout1;
	    }

	    @SuppressWarnings("deprecation")
	    public View getView(int position, View convertView, ViewGroup parent) {
	            // vi starts as the recycled view and is replaced only when a new row has to be
	            // inflated.
	            View vi=convertView;
	     try {
	        	 
	            ViewHolder holder;
	            // A null convertView means there is no row to recycle: inflate the layout, look up
	            // the children once and attach the holder; otherwise the holder comes back from
	            // the tag.
	            if(convertView==null){
	                    vi = inflater.inflate(R.layout.adapterproduct, null);
	                    holder=new ViewHolder();

	                    holder.product_img = (ImageView)vi.findViewById(R.id.product_img);
	                    holder.product_txtTitle =(TextView)vi.findViewById(R.id.product_txtTitle);
	                    holder.product_txtTur =(TextView)vi.findViewById(R.id.product_txtTur);
	                    holder.product_txtSure =(TextView)vi.findViewById(R.id.product_txtSure);
	                    holder.product_lnr =(LinearLayout)vi.findViewById(R.id.product_lnr);
	                    holder.product_RatingLinearLayout1=(LinearLayout)vi.findViewById(R.id.product_RatingLinearLayout1);
	                    holder.product_lnr=(LinearLayout)vi.findViewById(R.id.product_lnr);

	                    holder.product_RatingLinearLayout1.removeAllViews();
	                    
	                    vi.setTag(holder);
	            }
	            else{
	                    holder=(ViewHolder)vi.getTag();
	            }

	           
	            // Needed on every bind because calculateRatings only appends stars; a recycled row
	            // would otherwise keep the previous product's ten images and gain ten more.
	            holder.product_RatingLinearLayout1.removeAllViews();
	            
				// The poster takes a third of the screen width, and 148 percent of that as its
				// height, using integer division: a 1080-pixel-wide screen gives 360 wide and 360
				// * 148 / 100 = 532 high.
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(cParameters.getDevice().screenWidth/3, (((cParameters.getDevice().screenWidth/3) * 148)/100));
				mLayoutParams.setMargins(5, 5, 5, 5);
				holder.product_img.setLayoutParams(mLayoutParams);

	            // Records on the ImageView the poster path of the product now bound to it.
	            holder.product_img.setTag(lProducts.get(position).PosterVirtualPath);
	           
	            // The resizer request asks for 150 by 222 pixels, the same 148 percent height
	            // ratio as the layout above (150 * 148 / 100 = 222); the path goes into the query
	            // as it is stored in the product.
	            cParameters.ImageLoader.displayImage(AppState.imageResizerUrl + "?src=" + lProducts.get(position).PosterVirtualPath + "&w=150&h=222&proje=SSCAndroid", holder.product_img, cParameters.options);
	            
	            // The title's tag carries the position bound last, and the click listener reads it
	            // at click time, so a recycled row opens the product it currently shows.
	            holder.product_txtTitle.setTag(position);//sıralama karışımasın diye
	            // A final copy is needed for the anonymous listener; it refers to the holder of
	            // this row view.
	            final ViewHolder holderForClick = holder;
				holder.product_lnr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stores the tapped index in cParameters before the download starts; the same
					// tag then selects the product whose ID goes to the task.
					cParameters.LastListRowPosition=(Integer) holderForClick.product_txtTitle.getTag();
					cProduct objProduct=lProducts.get((Integer) holderForClick.product_txtTitle.getTag());

				   // The product ID travels as a string in params[0]; it is sent in the query and
				   // also stored as the detail's ProductID.
				   new asynGetProductDetails().execute(String.valueOf(objProduct.ProductID));

			}

			});

	            holder.product_txtTitle.setText(lProducts.get(position).ProductName);
	            holder.product_txtTur.setText(lProducts.get(position).Genres);
	            holder.product_txtSure.setText(lProducts.get(position).Duration);

	            // The rating text may use a comma as decimal separator: "7,6" becomes "7.6",
	            // parses to 7.6 and rounds to 8, giving eight filled and two empty stars. A null
	            // or non-numeric rating throws here, the catch below reports it, and the row keeps
	            // its new text but no stars.
	            calculateRatings(holder.product_RatingLinearLayout1,Integer.valueOf(String.valueOf(Math.round(Double.parseDouble(lProducts.get(position).IMDbRating.replace(",", "."))))));

	         } catch (Exception e) {
	                 Utils.handleFragmentError(activity, e, "AdapterProducts");
	         }
	            // The row is returned even when binding failed, so the list never receives null
	            // from this method.
	            return vi;
	    }
	    
	      // Fills ln with ten star images, the first kactane of them filled.
	      private void calculateRatings(LinearLayout ln,int kactane) {

	           try {
	            // A zero rating hides the strip, but both loops still run, so ten empty stars are
	            // added to the hidden layout. A value above ten adds that many filled stars and
	            // the empty-star loop does not run.
	            if(kactane==0)
	                    ln.setVisibility(View.GONE);
	            else
	                    ln.setVisibility(View.VISIBLE);

	               for (int i = 0; i < kactane; i++) {

	               // Each star is a new 15 by 15 pixel view with imdb_rate2 as its background for
	               // the filled positions.
	               ImageView img=new ImageView(activity);              
	               img.setBackgroundResource(R.drawable.imdb_rate2);
	               img.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
	               img.setScaleType(ImageView.ScaleType.FIT_XY);
	               ln.addView(img);

	               }

	               // Starts where the first loop stopped, so for a rating from zero to ten the two
	               // loops add ten stars in all; imdb_rate1 marks the unfilled ones.
	               for (int i = kactane; i < 10; i++) {

	               ImageView img=new ImageView(activity);              
	               img.setBackgroundResource(R.drawable.imdb_rate1);
	               img.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
	               img.setScaleType(ImageView.ScaleType.FIT_XY);
	               ln.addView(img);
	               }
	           
	           }
	                              catch (Exception e) {
	                                                           Utils.handleFragmentError(activity, e, "AdapterProducts");
	                            }
	                                                    
	      }
	      
	      /**
	       * Fetches one product's detail XML on a worker thread, fills objProductDetail and then
	       * opens ActProductDetail. Returns 1 after parsing, 0 when the request or parse throws;
	       * on 0, onPostExecute only closes the dialog and this screen stays.
	       */
	      private class asynGetProductDetails extends AsyncTask<String, Void, Integer> {
		  		/**
		  		 * Runs on a worker thread; the network and parse steps happen here, and views are
		  		 * touched only through runOnUiThread.
		  		 */
		  		@Override
		  		protected Integer doInBackground(final String... params) {
		  			
		  		     try {
		  		    	 // The dialog is created by a posted Runnable, so it appears
		  		    	 // asynchronously while the download goes on in this thread; onPostExecute
		  		    	 // later dismisses whichever dialog the field then holds.
		  		    	 activity.runOnUiThread(new Runnable() {
		  		    	      public void run() {
		  		    	    	  dialog = ProgressDialog.show(activity,"", "L\u00fctfen bekleyin...", true);
		  		    	    	  dialog.show();
		  		    	      }
		  		    	    });
		  			     
		  				 // Replaced before any network call, so fields the XML does not supply
		  				 // keep cProductDetail's own defaults rather than values from an earlier
		  				 // product.
		  				 objProductDetail=new cProductDetail();

		  	             Uri.Builder uri = new Uri.Builder();
		  	             uri.scheme("http");
		  	             uri.encodedAuthority(cParameters.root());
		  	             uri.path(cParameters.URL);
		  	             uri.appendQueryParameter("id","GetProductDetails");
		  	             uri.appendQueryParameter("ProductID", params[0]);



		  	             URL url = new URL(uri.toString());
		  	             
		  	             DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		  	             // Refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
		  	             try {
		  	            	 // A parser that does not recognize this feature throws, and the empty
		  	            	 // catch lets parsing go on with its default settings.
		  	            	 dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		  	             } catch(Exception e) {
		  	            	 
		  	             }
		  				 DocumentBuilder db = dbf.newDocumentBuilder();
		  				 // Reads the whole response stream into a DOM; a connection or
		  				 // malformed-XML failure throws to the outer catch and the task returns 0.
		  				 Document doc = db.parse(new InputSource(url.openStream()));
		  				 // Merges adjacent text nodes, so the first child of each element read
		  				 // below holds its complete text.
		  				 doc.getDocumentElement().normalize();
		  				 // Matches Product elements anywhere in the document; when there is more
		  				 // than one, each pass overwrites the same fields and the last one wins.
		  				 NodeList nodeList = doc.getElementsByTagName("Product");
		  				
		  				// The ID comes from the request argument, not from the XML.
		  				objProductDetail.ProductID= params[0];

		  				 for (int i = 0; i < nodeList.getLength(); i++) {

		  				 Node node = nodeList.item(i);

		  				 Element fstElmnt = (Element) node;

		  				 // A missing PosterVirtualPath element leaves the poster unset, as
		  				 // the fields below do.
		  				 NodeList nodelist = fstElmnt.getElementsByTagName("PosterVirtualPath");
		  				 Element element = (Element) nodelist.item(0);
		  				
		  				 // Each field is read in its own try block: an empty tag has no first
		  				 // child and is skipped, and any exception leaves just that field unset
		  				 // while the rest still parse. Spaces in the path become %20, so "my
		  				 // poster.jpg" is stored as "my%20poster.jpg".
		  				 try {
		  					nodelist = element.getChildNodes();
		  					if(nodelist.item(0)!=null) objProductDetail.PosterVirtualPath=(nodelist.item(0).getNodeValue().toString().replace(" ", "%20"));
		  				} catch(Exception e) {
		  					
		  				}  				 

		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("Price");
		  			  				element = (Element) nodelist.item(0);
		  	  				 nodelist = element.getChildNodes();
		  				 if(nodelist.item(0)!=null) objProductDetail.Price=(nodelist.item(0).getNodeValue().toString());
		  				} catch(Exception e) {
		  					
		  				}
		  				 
		  			     try {
		  			    	 nodelist = fstElmnt.getElementsByTagName("CurrencyName");
		  			    	 element = (Element) nodelist.item(0);
		  	  				 nodelist = element.getChildNodes();
		  				 if(nodelist.item(0)!=null) objProductDetail.CurrencyName=(nodelist.item(0).getNodeValue().toString());
		  				} catch(Exception e) {
		  				
		  				}
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("IMDbRating");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.IMDbRating=(nodelist.item(0).getNodeValue().toString());
		  					 } catch(Exception e) {
		  					
		  					 }
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("IsShowcaseItem");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 // Boolean.parseBoolean yields true only for "true" in any letter
		  					 // case; "1", "yes" or text with padding gives false rather than an
		  					 // error.
		  					 if(nodelist.item(0)!=null) objProductDetail.IsShowcaseItem=Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
		  					 } catch(Exception e) {
		  					
		  					 }

		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("ProductItemID");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 // A non-numeric or out-of-int-range value makes parseInt throw; the
		  					 // catch leaves ProductItemID at its default and parsing goes on.
		  					 if(nodelist.item(0)!=null) objProductDetail.ProductItemID=Integer.parseInt(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("ProductGroupID");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.ProductGroupID=Integer.parseInt(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }


		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("TitleOriginal");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.TitleOriginal=(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  						
		  					}


		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("TitleTurkish");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.TitleTurkish=(nodelist.item(0).getNodeValue().toString());
		  					 } catch(Exception e) {
		  						
		  					 }
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("PlotSummary");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.PlotSummary=(nodelist.item(0).getNodeValue().toString());
		  					 } catch(Exception e) {
		  						
		  					 }

		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("IsDubbed");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.IsDubbed=Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  						
		  					 }
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("IsSubtitled");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.IsSubtitled=Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }

		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("IsTrailer");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.IsTrailer=Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("Duration");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.Duration=(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  						
		  					}

		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("ReleaseDate");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.ReleaseDate=(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }

		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("ReleaseDate");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.ReleaseDate=(nodelist.item(0).getNodeValue().toString());
		  					 } catch(Exception e) {
		  					
		  					 }
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("Countries");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.Countries=(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("Genres");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.Genres=(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }
		  				 
		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("StudiosPlainText");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.StudiosPlainText=(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }


		  				 try {
		  					 nodelist = fstElmnt.getElementsByTagName("HasSubProductItems");
		  					  				element = (Element) nodelist.item(0);
		  					  				 nodelist = element.getChildNodes();
		  					 if(nodelist.item(0)!=null) objProductDetail.HasSubProductItems=Boolean.parseBoolean(nodelist.item(0).getNodeValue().toString());
		  					} catch(Exception e) {
		  					
		  					 }


		  				 NodeList nodeListStudio;
		  				 Node nodeStudio;
		  				 Element fstElmntStudio;

		  				 // Studio elements are collected from the whole document, not only from
		  				 // inside the Product element, so the list holds every studio in the
		  				 // response.
		  				 nodeListStudio = doc.getElementsByTagName("Studio");
		  				 // Cleared before refilling because the list is an adapter field that
		  				 // every task reuses.
		  				 lStudio.clear();

		  		          	for (int iStudio = 0; iStudio < nodeListStudio.getLength(); iStudio++) {
		  					objStudio=new cStudio();

		  		                  nodeStudio = nodeListStudio.item(iStudio);
		  		                  fstElmntStudio = (Element) nodeStudio;
			  		                 try {
			  						 nodelist = fstElmntStudio.getElementsByTagName("StudioID");
			  						  				element = (Element) nodelist.item(0);
			  						  				 nodelist = element.getChildNodes();
			  						 if(nodelist.item(0)!=null) objStudio.StudioID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());
			  						} catch(Exception e) {
			  							
			  						}

		  					 	    	try {
			  						 nodelist = fstElmntStudio.getElementsByTagName("StudioName");
			  						  				element = (Element) nodelist.item(0);
			  						  				 nodelist = element.getChildNodes();
			  						 if(nodelist.item(0)!=null) objStudio.StudioName = nodelist.item(0).getNodeValue().toString();
			  						  					} catch(Exception e) {
			  							
			  						}

			  					// A studio is added even when both of its fields failed to parse,
			  					// so it keeps cStudio's defaults.
			  					lStudio.add(objStudio);

				  			  }


		  		          	objProductDetail.Studios = lStudio;

		  		          	 NodeList nodeListCastNCrew;
			  				 Node nodeCastNCrew;
			  				 Element fstElmntCastNCrew;

			  				 // Person elements, like studios, come from anywhere in the document;
			  				 // each field takes the first matching descendant of its Person.
			  				 nodeListCastNCrew = doc.getElementsByTagName("Person");
			  				 lCastNCrew.clear();


			  		          	for (int iCastNCrew = 0; iCastNCrew < nodeListCastNCrew.getLength(); iCastNCrew++) {
			  					objPerson=new cPerson();

			  		                  nodeCastNCrew = nodeListCastNCrew.item(iCastNCrew);
			  		                  fstElmntCastNCrew = (Element) nodeCastNCrew;

			  		                try {
				  						 nodelist = fstElmntCastNCrew.getElementsByTagName("NameID");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objPerson.NameID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());
				  						 } catch(Exception e) {
				  							
				  						}

			  		                try {
				  						 nodelist = fstElmntCastNCrew.getElementsByTagName("GivenName");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objPerson.GivenName = nodelist.item(0).getNodeValue().toString();
				  						 } catch(Exception e) {
				  							
				  						}

			  		                try {
				  						 nodelist = fstElmntCastNCrew.getElementsByTagName("MiddleName");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objPerson.MiddleName = nodelist.item(0).getNodeValue().toString();
				  						 } catch(Exception e) {
				  							
				  						}

			  		                try {
				  						 nodelist = fstElmntCastNCrew.getElementsByTagName("FamilyName");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objPerson.FamilyName = nodelist.item(0).getNodeValue().toString();
				  						 } catch(Exception e) {
				  							
				  						}

			  		                try {
				  						 nodelist = fstElmntCastNCrew.getElementsByTagName("JobTitleID");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objPerson.JobTitleID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());
				  						 } catch(Exception e) {
				  							
				  						}

			  		                try {
				  						 nodelist = fstElmntCastNCrew.getElementsByTagName("JobTitle");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objPerson.JobTitle = (nodelist.item(0).getNodeValue().toString());
				  						 } catch(Exception e) {
				  							
				  						}

			  		                try {
				  						 nodelist = fstElmntCastNCrew.getElementsByTagName("CharacterName");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objPerson.CharacterName = (nodelist.item(0).getNodeValue().toString());
				  						 } catch(Exception e) {
				  							
				  						}


			  		                try {
				  						 nodelist = fstElmntCastNCrew.getElementsByTagName("IsStarring");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 // Boolean.valueOf on a string follows the same rule as
				  						 // parseBoolean and returns the boxed result.
				  						 if(nodelist.item(0)!=null) objPerson.IsStarring = Boolean.valueOf(nodelist.item(0).getNodeValue().toString());
				  						 } catch(Exception e) {
				  							
				  						}


				  		          		lCastNCrew.add(objPerson);

					  			  }


			  		          	objProductDetail.CastNCrew = lCastNCrew;


			  				 NodeList nodeListFile;
			  				 Node nodeFile;
			  				 Element fstElmntFile;

			  				 // Every File element in the document is taken, including any inside a
			  				 // Trailers element, since the search is not limited by parent.
			  				 nodeListFile = doc.getElementsByTagName("File");
			  				 lFile.clear();

			  		          	for (int iFile = 0; iFile < nodeListFile.getLength(); iFile++) {
			  					objFile=new cFile();

			  		                  nodeFile = nodeListFile.item(iFile);

			  		                  fstElmntFile = (Element) nodeFile;

			  		                try {
				  						 nodelist = fstElmntFile.getElementsByTagName("FileFeatureID");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objFile.FileFeatureID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());
				  						} catch(Exception e) {
				  						
				  						}

			  		                try {
				  						 nodelist = fstElmntFile.getElementsByTagName("FileFeatureDescription");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objFile.FileFeatureDescription = (nodelist.item(0).getNodeValue().toString());
				  						 } catch(Exception e) {
				  							
				  						}


			  		                 try {
				  						 nodelist = fstElmntFile.getElementsByTagName("VirtualPath");
				  						  				element = (Element) nodelist.item(0);
				  						  				 nodelist = element.getChildNodes();
				  						 if(nodelist.item(0)!=null) objFile.VirtualPath = (nodelist.item(0).getNodeValue().toString());
				  						 } catch(Exception e) {
				  							
				  						}

			  		          	
			  		          		lFile.add(objFile);

				  			  }


			  		          	objProductDetail.Files = lFile;
			  		          	
			  		          	
			  		          	NodeList nodeListTrailers;
				  				 Node nodeTrailers;
				  				 Element fstElmntTrailers;

				  				 // Each element named Trailers becomes one cFile, and each of its
				  				 // three fields comes from the first matching descendant, so later
				  				 // matches inside the same Trailers element are not read.
				  				 nodeListTrailers = doc.getElementsByTagName("Trailers");
				  				 lTrailer.clear();

				  		          	for (int iTrailer = 0; iTrailer < nodeListTrailers.getLength(); iTrailer++) {
				  					objTrailer=new cFile();

				  		                  nodeTrailers = nodeListTrailers.item(iTrailer);

				  		                  fstElmntTrailers = (Element) nodeTrailers;

				  		                try {
					  						 nodelist = fstElmntTrailers.getElementsByTagName("FileFeatureID");
					  						  				element = (Element) nodelist.item(0);
					  						  				 nodelist = element.getChildNodes();
					  						 if(nodelist.item(0)!=null) objTrailer.FileFeatureID = Integer.parseInt(nodelist.item(0).getNodeValue().toString());
					  						} catch(Exception e) {
					  						
					  						}

				  		                try {
					  						 nodelist = fstElmntTrailers.getElementsByTagName("FileFeatureDescription");
					  						  				element = (Element) nodelist.item(0);
					  						  				 nodelist = element.getChildNodes();
					  						 if(nodelist.item(0)!=null) objTrailer.FileFeatureDescription = (nodelist.item(0).getNodeValue().toString());
					  						 } catch(Exception e) {
					  							
					  						}


				  		                 try {
					  						 nodelist = fstElmntTrailers.getElementsByTagName("VirtualPath");
					  						  				element = (Element) nodelist.item(0);
					  						  				 nodelist = element.getChildNodes();
					  						 if(nodelist.item(0)!=null) objTrailer.VirtualPath = (nodelist.item(0).getNodeValue().toString());
					  						 } catch(Exception e) {
					  							
					  						}

				  		          	
				  		          		lTrailer.add(objTrailer);

					  			  }


				  		          	objProductDetail.Trailers = lTrailer;
				  		          	

		  		}



		  	} catch (Exception e) {
		  		  // Only failures outside the per-field catches reach this point, such as building
		  		  // the URL, opening the connection, parsing, or a cast of a matched node.
		  		  Utils.handleFragmentError(activity, e, "AdapterProducts");

		  			// Returning 0 makes onPostExecute dismiss the dialog and stop;
		  			// objProductDetail may already hold partly filled data, but it is not
		  			// published.
		  			return 0;
		  		}

		  		      return 1;
		        }

		        /**
		         * Runs on the main thread, where runOnUiThread executes its Runnable at once, so
		         * the dismiss happens before the result is checked.
		         */
		        protected void onPostExecute(Integer result) {

		        	try {
		        		activity.runOnUiThread(new Runnable() {
		  		    	      public void run() {
		  		    	    	dialog.dismiss();
		  		    	      }
		  		    	    });
		        		if (result != 1) return; // the detail did not load: stay on this screen

		        	   // Passed on through the static cParameters field before ActProductDetail is
		        	   // started.
		        	   cParameters.objProductDetail=objProductDetail;
		        	   
		        	   // ActivityBeforeDetail is recorded only when leaving a screen other than
		        	   // the detail screen, so moving from one detail to another keeps the screen
		        	   // the first detail was opened from.
		        	   if(activity.getClass()!=ActProductDetail.class){
		        		cParameters.ActivityBeforeDetail=activity;
		        	   }
		            
		        	   Intent intent = new Intent(activity,ActProductDetail.class);
				       activity.startActivity(intent);
				       // The current activity is finished after starting the detail screen, which
				       // removes it from the back stack.
				       activity.finish();

						     } catch (Exception e) {
						    	  Utils.handleFragmentError(activity, e, "AdapterProducts");
					     }
		        	
		            super.onPostExecute(result);
		        }
		    }
}
