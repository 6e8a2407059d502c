/*
 * Groups a WMS service's contact person, organisation, nested WMSContactAddress, fees and access
 * constraints as mutable fields with plain getters and setters.
 */
package com.pellelio.mappadpro.geo.WMS;

public class WMSContactInformation {
    private String ContactPerson = "";
    private String ContactOrganization = "";
    /**
     * Created up front so getContactAddress() can be chained straight into its setters without a
     * null check, until setContactAddress(null) is called.
     */
    private WMSContactAddress contactAddress = new WMSContactAddress();
    /**
     * Kept apart from the fees and access-constraints fields of WMSDescription; setting one never
     * changes the other.
     */
    private String Fees = "";
    private String AccessConstraints = "";

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getContactOrganization() {
        return ContactOrganization;
    }

    public void setContactOrganization(String contactOrganization) {
        ContactOrganization = contactOrganization;
    }

    public WMSContactAddress getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(WMSContactAddress contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getFees() {
        return Fees;
    }

    public void setFees(String fees) {
        Fees = fees;
    }

    public String getAccessConstraints() {
        return AccessConstraints;
    }

    public void setAccessConstraints(String accessConstraints) {
        AccessConstraints = accessConstraints;
    }
}
