/*
 * Fills one list row per active device with its caption, model and a remove button. Tapping remove
 * stores the row index in deletedItemIndex and starts asynDeactivateDevice with that device's Id.
 * The task sends the server's DeactiveDevice request and parses the XML reply off the UI thread.
 * On success it drops the matching entry from cParameters.SharedActiveDevice and calls
 * ActActiveDevices.refreshList().
 */
package com.aldavel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AdapterActiveDevice extends ArrayAdapter<cActiveDevice> {
	private static LayoutInflater inflater = null;
	private ArrayList<cActiveDevice> devices;
	private Activity activity;
	/**
	 * Index into devices of the row whose remove button was last tapped; onPostExecute reads it to
	 * find the Id to drop, so a later tap overwrites it for any task still running.
	 */
	int deletedItemIndex;
	public AdapterActiveDevice(final Activity activity,
			final int textViewResourceId,
			final ArrayList<cActiveDevice> devices) {
		super(activity, textViewResourceId, devices);
		try {
			this.activity = activity;
			this.devices = devices;

			// The inflater is static, so each new adapter replaces the one every instance uses.
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		} catch (final Exception e) {

		}
	}

	public int getCount() {
		return devices.size();
	}

	public cCategories getItem(final cCategories position) {
		return position;
	}

	/**
	 * The row id is just the position.
	 */
	public long getItemId(final int position) {
		return position;
	}
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		View vi = convertView;
		try {
			ViewHolder holder;
			// A new row view is inflated once and its children are cached in a ViewHolder on its
			// tag; a recycled view reuses that holder instead of calling findViewById again.
			if (convertView == null) {

				vi = inflater.inflate(R.layout.adapteractivedevice, null);
				holder = new ViewHolder();

				holder.AdapterActiveDevice_DeviceInfo = (TextView) vi
						.findViewById(R.id.AdapterActiveDevice_DeviceInfo);
				holder.AdapterActiveDevice_lnr = (LinearLayout) vi
						.findViewById(R.id.AdapterActiveDevice_lnr);
				holder.AdapterActiveDevice_BtnRemove = (Button) vi
						.findViewById(R.id.AdapterActiveDevice_BtnRemove);

				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			// Caption and model are joined by two spaces, e.g. "Tablet" and "X1" show as "Tablet
			// X1".
			holder.AdapterActiveDevice_DeviceInfo
					.setText(devices.get(position).DeviceCaption + "  "
							+ devices.get(position).DeviceModel);

			// the button's tag carries the row position for the click handler
			holder.AdapterActiveDevice_BtnRemove.setTag(position);
			holder.AdapterActiveDevice_BtnRemove
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View v) {

							int tagnumber = 0;
							// The tag holds the Integer set in getView, read back through its
							// string form, e.g. 3 → "3" → 3.
							tagnumber = Integer.valueOf(String.valueOf(v.getTag()));
							deletedItemIndex = tagnumber;
							new asynDeactivateDevice().execute(String.valueOf(devices.get(tagnumber).Id));
						}
					});

		} catch (final Exception e) {

		}
		return vi;
	}

	public static class ViewHolder {
		public TextView AdapterActiveDevice_DeviceInfo;
		public LinearLayout AdapterActiveDevice_lnr;
		public Button AdapterActiveDevice_BtnRemove;

	}

	
	ArrayList<cActiveDevice> lProducts = new ArrayList<cActiveDevice>();
	cProduct objProduct;
	private class asynDeactivateDevice extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(final String... params) {
			try {
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				final Uri.Builder uri = new Uri.Builder();
				uri.scheme("http");
				uri.encodedAuthority(cParameters.root());
				uri.path(cParameters.URL);
				uri.appendQueryParameter("id", "DeactiveDevice");
				uri.appendQueryParameter("ActiveDeviceID", params[0]);

				final URL url = new URL(uri.toString());
				final DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db;
				db = dbf.newDocumentBuilder();
				// external entities are never loaded
				db.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(final String publicId, final String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				// openStream blocks while the reply downloads, which is why this runs in
				// doInBackground.
				final Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				final NodeList nodeList = doc.getElementsByTagName("item");
				asyUrl = url.toString();
				// Each <item> must contain <result> and <resultText>; a missing one makes element
				// null, the exception is caught and the task returns 0. Zero items still returns
				// 1.
				for (int i = 0; i < nodeList.getLength(); i++) {
					objProduct = new cProduct();
					asySay = i;
					final Node node = nodeList.item(i);
					final Element fstElmnt = (Element) node;
				
					// asyHata is set to the element name before each lookup, recording which
					// lookup was last started.
					asyHata = "result";
					Element element = (Element) fstElmnt
							.getElementsByTagName("result").item(0);
					NodeList nodelist = element.getChildNodes();
					if (nodelist.item(0) != null) {
						objProduct.ProductID = nodelist.item(0).getNodeValue()
								.toString();
					}

					asyHata = "resultText";
					element = (Element) fstElmnt
							.getElementsByTagName("resultText").item(0);

					nodelist = element.getChildNodes();
					// resultText must be an integer, e.g. "5" gives 5; other text throws
					// NumberFormatException and the task returns 0. An empty element has no child
					// and leaves the field unset.
					if (nodelist.item(0) != null)
						objProduct.ProviderID = Integer.parseInt(nodelist
								.item(0).getNodeValue().toString());

				}

			} catch (final Exception e) {
				return 0;

			}
			// 1 only says that the request and parsing completed; the values read are not checked.
			return 1;
		}

		@Override
		protected void onPostExecute(final Integer result) {

			try {
				// Runs on the UI thread. Only the first entry with a matching Id is removed, and
				// the early return means the loop never continues over shifted indexes. A failed
				// request (0) removes nothing, as the server still has the device.
				for (int i = 0; result == 1 && i < cParameters.SharedActiveDevice.size(); i++) {
					cActiveDevice activedevice = cParameters.SharedActiveDevice.get(i);
					if (activedevice.Id ==
							devices.get(deletedItemIndex).Id) {
						cParameters.SharedActiveDevice.remove(activedevice);
						ActActiveDevices.refreshList();
						return;
					}
				}
			} catch (final Exception e) {
			}
			// Reached when nothing was removed: a failed request, no matching Id, or a caught
			// exception.
			super.onPostExecute(result);
		}
	}
	static String asyHata;

	/**
	 * URL of the last deactivate request built.
	 */
	static String asyUrl;

	/**
	 * Index of the <item> currently being parsed.
	 */
	int asySay;
}
