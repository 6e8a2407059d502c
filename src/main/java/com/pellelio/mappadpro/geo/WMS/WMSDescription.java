/*
 * Holds what is known about one WMS service: version, title, abstract, fees, access constraints,
 * contact details, layer groups, a list of CRS strings, a chosen CRS, an extent string and debug
 * text. The static strings name elements and one attribute of a WMS GetCapabilities document, from
 * Service and its ContactInformation block to Capability, Layer and Style. Fields start as "" or
 * as empty containers, and the getters return the same live objects, so callers fill lists and the
 * contact record in place.
 */
package com.pellelio.mappadpro.geo.WMS;

import java.util.ArrayList;

public class WMSDescription {
    public static String SERVICE_TAG = "Service";
    public static String TITLE_TAG = "Title";
    public static String ABSTRACT_TAG = "Abstract";
    public static String ContactInformation_Tag = "ContactInformation";
    /**
     * In WMS capabilities, ContactPersonPrimary wraps ContactPerson and ContactOrganization, while
     * ContactAddress wraps AddressType through Country.
     */
    public static String ContactPersonPrimary_TAG = "ContactPersonPrimary";
    public static String ContactPerson_TAG = "ContactPerson";
    public static String Email_TAG = "ContactElectronicMailAddress";
    public static String ContactOrganization_TAG = "ContactOrganization";
    public static String ContactAddress_TAG = "ContactAddress";
    public static String AddressType_TAG = "AddressType";
    public static String Address_TAG = "Address";
    public static String City_TAG = "City";
    public static String PostCode_TAG = "PostCode";
    public static String StateOrProvince_TAG = "StateOrProvince";
    public static String Country_TAG = "Country";
    public static String ContactVoiceTelephone_TAG = "ContactVoiceTelephone";
    public static String FEES_TAG = "Fees";
    public static String AccessConstraints_TAG = "AccessConstraints";
    public static String CAPABILITY_TAG = "Capability";
    public static String LAYER_TAG = "Layer";
    /**
     * Unlike the other names this is an attribute, in lower case, carried on the root element of
     * the document rather than a child element.
     */
    public static String VERSION_ATTRIBUTE = "version";
    public static String Style_TAG = "Style";

    private String version = "";
    private String title = "";
    private String description = "";
    /**
     * These two fields are independent of the Fees and AccessConstraints held in the
     * WMSContactInformation from getContact(); nothing here copies one into the other.
     */
    private String fees = "";
    private String accessConstraints = "";
    /**
     * Starts as a fresh WMSContactInformation, which in turn holds a fresh address, so
     * getContact().getContactAddress() is non-null until a setter replaces either with null.
     */
    private WMSContactInformation contact = new WMSContactInformation();
    private ArrayList<WMSLayerGroup> layerGroups = new ArrayList<WMSLayerGroup>();
    private ArrayList<String> supportedCRS = new ArrayList<String>();

    /**
     * A single CRS string kept apart from supportedCRS; no code here checks that it is one of the
     * listed values.
     */
    private String CRSToSave = "";

    private String debugInfo = "";

    private String wmsExtent = "";

    /**
     * Returns a String that contains the extent of the WMS service
     *
     * @return Extent String
     */
    public String getWmsExtent() {
        return wmsExtent;
    }

    /**
     * Sets the String with extent of the WMS service
     *
     * @param wmsExtent extent String to set
     */
    public void setWmsExtent(String wmsExtent) {
        this.wmsExtent = wmsExtent;
    }

    /**
     * Gets the service title
     *
     * @return the service title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the service title
     *
     * @param title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public WMSContactInformation getContact() {
        return contact;
    }

    public void setContact(WMSContactInformation contact) {
        this.contact = contact;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getAccessConstraints() {
        return accessConstraints;
    }

    public void setAccessConstraints(String accessConstraints) {
        this.accessConstraints = accessConstraints;
    }

    public ArrayList<WMSLayerGroup> getLayerGroups() {
        return layerGroups;
    }

    public void setLayerGroups(ArrayList<WMSLayerGroup> layerGroups) {
        this.layerGroups = layerGroups;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<String> getSupportedCRS() {
        return supportedCRS;
    }

    public void setSupportedCRS(ArrayList<String> supportedCRS) {
        this.supportedCRS = supportedCRS;
    }

    public String getCRSToSave() {
        return CRSToSave;
    }

    public void setCRSToSave(String CRSToSave) {
        this.CRSToSave = CRSToSave;
    }

}
