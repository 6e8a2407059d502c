/*
 * Fetches a WMS GetCapabilities document on a background thread and turns it into a WMSDescription
 * holding layer groups, child layers, styles, supported CRS and contact details. onPreExecute
 * shows a cancelable progress dialog, doInBackground downloads and parses the document, and
 * onPostExecute closes the dialog and then either sets an error text on the AddWMSService activity
 * or hands it the description and calls continueProcess. The fields wmsDesc, contactInfo,
 * contactAddress and xmlparsed are shared state: parsing fills them on the worker thread and
 * onPostExecute reads them afterwards.
 */
package com.pellelio.mappadpro.googleoverlays.wms;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.WMS.WMSContactAddress;
import com.pellelio.mappadpro.geo.WMS.WMSContactInformation;
import com.pellelio.mappadpro.geo.WMS.WMSDescription;
import com.pellelio.mappadpro.geo.WMS.WMSLayer;
import com.pellelio.mappadpro.geo.WMS.WMSLayerGroup;
import com.pellelio.mappadpro.geo.WMS.WMSStyle;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("DefaultLocale")
public class WMSCapabilitiesParser extends AsyncTask<String, Integer, Boolean> {

	private AddWMSService mActivity;
	private String mWMS_url_1_3_0;
	private String mWMS_url_1_1_1;
	private ProgressDialog dialog;
	
	// Whether the XML file has been parsed
	private Boolean xmlparsed = false;

	// Values filled while parsing the capabilities document
	private WMSDescription wmsDesc;
	/**
	 * contactInfo and contactAddress are created afresh in doInBackground and attached to wmsDesc
	 * at the end of parseXML; any field whose element is absent from the document keeps its unset
	 * value.
	 */
	private WMSContactInformation contactInfo;
	private WMSContactAddress contactAddress;

	/**
	 * url must be the base address without a query string, because
	 * "?REQUEST=GetCapabilities&SERVICE=WMS&VERSION=..." is appended to it as is.
	 */
	public WMSCapabilitiesParser(AddWMSService activity, String url) {
		this.mWMS_url_1_3_0 = url + "?REQUEST=GetCapabilities&SERVICE=WMS&VERSION=1.3.0";
		this.mWMS_url_1_1_1 = url + "?REQUEST=GetCapabilities&SERVICE=WMS&VERSION=1.1.1";
		mActivity = activity;
	}

	@Override
	protected Boolean doInBackground(String... strings) {

		// The strings arguments are ignored and the address comes from the constructor; any
		// exception, whether from the network, from XML parsing or from a missing required element
		// in parseXML, makes the result false.
		boolean result = false;
		DocumentBuilder builder = null;
		Document doc = null;
		String WMS_url = "";

		try {
			// Request the 1.3.0 capabilities document
			WMS_url = mWMS_url_1_3_0;
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			
			// The stream is opened here in the background method because Android rejects network
			// access on the main thread.
			InputStream mInStream = new URL(WMS_url).openStream();			
			doc = builder.parse(mInStream);
			String capabilityVersion = "1.1.1";
			
			// A WMS_Capabilities root element marks a 1.3.0 response; every other document is
			// treated as 1.1.1.
			if (doc.getElementsByTagName("WMS_Capabilities").getLength() > 0)
				capabilityVersion = "1.3.0";
			
			Node wmsService = doc
					.getElementsByTagName(WMSDescription.SERVICE_TAG).item(0);

			//init the description object and the additional objects
			wmsDesc = new WMSDescription();
			contactInfo = new WMSContactInformation();
			contactAddress = new WMSContactAddress();

			// Parse the <Service> element
			wmsDesc.setVersion(capabilityVersion);
			// The version has to be set before parseXML, because getGroupLayers and getCRS read it
			// to choose between the CRS and SRS tags.
			parseXML(doc);
						
			result = true;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// cancel() dismisses the dialog and also runs onCancelListener.
		dialog.cancel();
		
		// The error text appears unless doInBackground returned true and parseXML reached the
		// point after the layer groups were read.
		if (xmlparsed != true || result == false) {
			mActivity.setErrorText(mActivity.getResources().getString(
					R.string.wms_textview_wmserror_text));
		} else {
			//hand the description back to the activity and continue
			mActivity.setWmsDesc(wmsDesc);
			mActivity.continueProcess();
		}
	}

	/**
	 * Service with its Title, and Capability, are required: if either is missing, a
	 * NullPointerException propagates to doInBackground. Each optional element has its own empty
	 * catch, so a missing one just leaves its setter uncalled.
	 */
	private void parseXML(Document doc) {
		
		Element service = (Element) doc.getElementsByTagName(
				WMSDescription.SERVICE_TAG).item(0);

		// getElementsByTagName searches all descendants, so this takes the first Title under
		// Service in document order.
		wmsDesc.setTitle(service
				.getElementsByTagName(WMSDescription.TITLE_TAG).item(0)
				.getTextContent());

		try {
			wmsDesc.setDescription(service
					.getElementsByTagName(WMSDescription.ABSTRACT_TAG).item(0)
					.getTextContent());
		} catch (Exception e) {
		}

		// This list holds every Layer at any depth under Capability; getGroupLayers keeps only
		// those whose parent is the Capability element itself.
		NodeList layerRootList = ((Element) doc
				.getElementsByTagName(WMSDescription.CAPABILITY_TAG).item(0))
				.getElementsByTagName(WMSDescription.LAYER_TAG);
		Node rootLayerNode = doc.getElementsByTagName(WMSDescription.CAPABILITY_TAG).item(0);

		wmsDesc.setLayerGroups(getGroupLayers(layerRootList, rootLayerNode));

		// xml file parsed
		xmlparsed = true;

		// try to parse the optional elements
		Element curElement;
		try {
			curElement = (Element) service.getElementsByTagName(
					WMSDescription.FEES_TAG).item(0);
			wmsDesc.setFees(curElement.getTextContent());
		} catch (Exception e) {
		}

		try {
			curElement = (Element) service.getElementsByTagName(
					WMSDescription.AccessConstraints_TAG).item(0);
			wmsDesc.setAccessConstraints(curElement.getTextContent());
		} catch (Exception e) {
		}

		// If ContactInformation is absent, curElement is null, every inner try fails quietly, and
		// the unguarded ContactAddress lookup ends the outer block.
		try {
			curElement = (Element) service.getElementsByTagName(
					WMSDescription.ContactInformation_Tag).item(0);
			try {
				Element voiceTelephone = (Element) curElement
						.getElementsByTagName(
								WMSDescription.ContactVoiceTelephone_TAG)
						.item(0);
				contactAddress.setContactVoiceTelephone(voiceTelephone
						.getTextContent());
			} catch (Exception e) {
			}

			try {
				Element email = (Element) curElement.getElementsByTagName(
						WMSDescription.Email_TAG).item(0);
				contactAddress.setEmailAddress(email.getTextContent());
			} catch (Exception e) {
			}

			try {
				Element conPerson = (Element) curElement
						.getElementsByTagName(
								WMSDescription.ContactPersonPrimary_TAG).item(0);
				try {

					Element personName = (Element) conPerson
							.getElementsByTagName(WMSDescription.ContactPerson_TAG)
							.item(0);
					contactInfo.setContactPerson(personName.getTextContent());
				} catch (Exception e) {
				}

				// The organization is looked up inside ContactPersonPrimary, so without that
				// element neither person nor organization is set.
				Element conOrganization = (Element) conPerson
						.getElementsByTagName(
								WMSDescription.ContactOrganization_TAG).item(
								0);
				contactInfo.setContactOrganization(conOrganization
						.getTextContent());
			} catch (Exception e) {
			}

			Element conAddress = (Element) curElement.getElementsByTagName(
					WMSDescription.ContactAddress_TAG).item(0);
			try {
				Element address = (Element) conAddress.getElementsByTagName(
						WMSDescription.Address_TAG).item(0);
				contactAddress.setAddress(address.getTextContent());
			} catch (Exception e) {
			}

			try {
				Element city = (Element) conAddress.getElementsByTagName(
						WMSDescription.City_TAG).item(0);
				contactAddress.setCity(city.getTextContent());
			} catch (Exception e) {
			}

			try {
				Element stateProv = (Element) conAddress.getElementsByTagName(
						WMSDescription.StateOrProvince_TAG).item(0);
				contactAddress.setStateOrProvince(stateProv.getTextContent());
			} catch (Exception e) {
			}

			try {
				Element postcode = (Element) conAddress.getElementsByTagName(
						WMSDescription.PostCode_TAG).item(0);
				contactAddress.setPostCode(postcode.getTextContent());
			} catch (Exception e) {
			}

			// Country has no guard of its own; when it is missing, the outer handler catches the
			// failure, and since it is the last step nothing else is skipped.
			Element country = (Element) conAddress.getElementsByTagName(
					WMSDescription.Country_TAG).item(0);
			contactAddress.setCountry(country.getTextContent());

		} catch (Exception e) {
		}

		// These lines run even when the contact block failed, so after a successful parse wmsDesc
		// always carries a contact object, though its fields may be empty.
		contactInfo.setContactAddress(contactAddress);
		wmsDesc.setContact(contactInfo);
	}

	// Set up a progress dialog
	@Override
	protected void onPreExecute() {
		// The dialog field is assigned here on the UI thread before doInBackground starts, and
		// onPostExecute relies on it being set.
		dialog = ProgressDialog
				.show(mActivity,
						mActivity.getResources().getText(R.string.dialogue_info),
						mActivity.getResources().getText(
								R.string.wms_textview_gettingcapabilities),
						true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(onCancelListener);
	}

	// If the user cancels the dialog, cancel the task
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			// cancel(true) interrupts the worker; AsyncTask then calls onCancelled instead of
			// onPostExecute, so neither the error text nor continueProcess runs.
			WMSCapabilitiesParser.this.cancel(true);
		}
	};
	
	/**
	 * Each Layer that is a direct child of Capability becomes one WMSLayerGroup. Name, Title and
	 * Abstract are searched among all descendants, so a group without its own Name takes the Name
	 * of its first nested layer.
	 */
	private ArrayList<WMSLayerGroup> getGroupLayers(NodeList rootList, Node rootLayerNode) {
		ArrayList<WMSLayerGroup> groupLayers = new ArrayList<WMSLayerGroup>();
		
		for (int i = 0; i < rootList.getLength(); i++) {
			
			Node nNode = rootList.item(i);
			
			//check valid node type
			if(nNode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			// This skips nested layers, because layerRootList also contains Layer elements at
			// every depth.
			if(rootList.item(i).getParentNode().isSameNode(rootLayerNode) == false)
				continue;
			
			Element nElement = (Element) nNode;
			
			WMSLayerGroup currentList = new WMSLayerGroup();
			
			try {
				currentList.setName(nElement.getElementsByTagName(WMSLayer.NAME_TAG).item(0).getTextContent());
			} catch (Exception e) {		
			}
			
			try {
				currentList.setTitle(nElement.getElementsByTagName(WMSLayer.TITLE_TAG).item(0).getTextContent());
			} catch (Exception e) {			
			}
			
			try {
				currentList.setAbstractText(nElement.getElementsByTagName(WMSLayer.ABSTRACT_TAG).item(0).getTextContent());
			} catch (Exception e) {
			}
			
			try {
				currentList.setChildren(getChildrenLayers(nElement));
			} catch (Exception e) {
			}

			groupLayers.add(currentList);
			
			NodeList CRSNodes = null;

			// Supported CRS and the CRS to save are written once per group, so each group
			// overwrites the values of the one before, and the last group that parses wins. Nested
			// layers' CRS or SRS elements are included because the search covers descendants.
			try {
				if(wmsDesc.getVersion().contains("1.3.0")){
					CRSNodes = nElement.getElementsByTagName(WMSLayer.CRS_TAG);
					}
				else if(wmsDesc.getVersion().contains("1.1.1")){
					CRSNodes = nElement.getElementsByTagName(WMSLayer.SRS_TAG);
				}
				//add supported CRS (or SRS) to description
				ArrayList<String> CRSList = getCRS(CRSNodes);

				wmsDesc.setSupportedCRS(CRSList);
				wmsDesc.setCRSToSave(getCRSToSave(CRSList));
				
				} catch (Exception e) {}
			}
			return groupLayers;
	}
	
	/**
	 * Collects the text of every CRS or SRS element in document order, keeping duplicates; an
	 * element whose text cannot be read adds an empty string.
	 */
	private ArrayList<String> getCRS(NodeList CRSNodes){
		//get supported CRS and save required CRS
		
		ArrayList<String> CRSList = new ArrayList<String>();
		
		for (int j = 0; j < CRSNodes.getLength(); j++) {
			
			Node cNode = CRSNodes.item(j); 
			
			if(cNode.getNodeType() != Node.ELEMENT_NODE){
				continue;
			}
			
			Element cElement = (Element) cNode;
			
			String CRS = "";
			
			if(wmsDesc.getVersion().contains("1.3.0")){
				try {
					CRS = cElement.getTextContent();
				} catch (Exception e) {}
				}
			else if(wmsDesc.getVersion().contains("1.1.1")){
				try {CRS = cElement.getTextContent();
					} catch (Exception e) {}
			}
			
			CRSList.add(CRS);
			}
		
		return CRSList;
	}
	
	/**
	 * Matching uses contains, and the whole list is scanned for one preference before moving to
	 * the next. For example, ["EPSG:4326", "CRS:84"] yields "CRS:84", and ["CRS:84", "EPSG:3857"]
	 * yields "EPSG:3857".
	 */
	String getCRSToSave(ArrayList<String> CRSList){
		
		//get preferred CRS in this order:
		//EPSG:3857
		//CRS:84
		//EPSG:4326
		//If none of them is available, an empty string is returned

		for (int i = 0; i < CRSList.size(); i++) {
			if(CRSList.get(i).contains("EPSG:3857")) return CRSList.get(i);
		}
		for (int i = 0; i < CRSList.size(); i++) {
			if(CRSList.get(i).contains("CRS:84")) return CRSList.get(i);
		}
		for (int i = 0; i < CRSList.size(); i++) {
			if(CRSList.get(i).contains("EPSG:4326")) return CRSList.get(i);
		}
		return "";	
	}
	
	/**
	 * Every Layer descendant of the group becomes a child, flattened into one list whatever its
	 * depth; the parameter nElement is reused as the loop variable.
	 */
	private ArrayList<WMSLayer> getChildrenLayers(Element nElement) {
		
		ArrayList<WMSLayer> childLayers = new ArrayList<WMSLayer>();
	
		// get current layer list
		NodeList layerList = nElement
				.getElementsByTagName(WMSDescription.LAYER_TAG);

		for (int childLayerCount = 0; childLayerCount < layerList.getLength(); childLayerCount++) {

			Node nNode = layerList.item(childLayerCount);
			// check valid node type
			if (nNode.getNodeType() != Node.ELEMENT_NODE)
				continue;

			nElement = (Element) nNode;

			WMSLayer currentLayer = new WMSLayer();

			try {
				currentLayer.setName(nElement
						.getElementsByTagName(WMSLayer.NAME_TAG).item(0)
						.getTextContent());
			} catch (Exception e) {
			}

			try {
				currentLayer
						.setTitle(nElement
								.getElementsByTagName(WMSLayer.TITLE_TAG)
								.item(0).getTextContent());
			} catch (Exception e) {
			}

			try {
				currentLayer.setAbstractText(nElement
						.getElementsByTagName(WMSLayer.ABSTRACT_TAG).item(0)
						.getTextContent());
			} catch (Exception e) {
			}
						
			// The styles include those declared on layers nested below this one, since getStyles
			// also searches all descendants.
			currentLayer.setStyles(getStyles(nElement));

			childLayers.add(currentLayer);
			
		}
		
		
		return childLayers;
	}
	
	/**
	 * Builds one WMSStyle per Style descendant, taking the first Name and Title found under each;
	 * a missing one leaves its setter uncalled.
	 */
	private ArrayList<WMSStyle> getStyles(Element element) {
		
		ArrayList<WMSStyle> currentStyles = new ArrayList<WMSStyle>();

		NodeList styleList = element
				.getElementsByTagName(WMSLayer.STYLE_TAG);
		
		for (int StyleCount = 0; StyleCount < styleList.getLength(); StyleCount++) {

			Node nNode = styleList.item(StyleCount);
			// check valid node type
			if (nNode.getNodeType() != Node.ELEMENT_NODE)
				continue;

			element = (Element) nNode;

			WMSStyle newStyle = new WMSStyle();

			try {
				newStyle.setName(element
						.getElementsByTagName(WMSStyle.NAME_TAG).item(0)
						.getTextContent());
			} catch (Exception e) {
			}

			try {
				newStyle.setTitle(element
								.getElementsByTagName(WMSStyle.TITLE_TAG)
								.item(0).getTextContent());
			} catch (Exception e) {
			}

			currentStyles.add(newStyle);

		}
		return currentStyles;
	}
}
