/*
 * Plain holder for the postal and contact fields of a WMS contact address, each a String that
 * starts as "" and has one getter and one setter.
 */
package com.pellelio.mappadpro.geo.WMS;

public class WMSContactAddress {
    /**
     * Fields begin with capitals while the setter parameters are lower-case, which is why the
     * setters can assign without this.; renaming a parameter to match its field would turn that
     * assignment into a no-op.
     */
    private String AddressType = "";
    private String Address = "";
    private String City = "";
    private String StateOrProvince = "";
    private String PostCode = "";
    private String Country = "";
    private String ContactVoiceTelephone = "";
    /**
     * Getters return "" rather than null unless a setter has been given null, since no setter
     * checks its argument.
     */
    private String EmailAddress = "";

    public String getAddressType() {
        return AddressType;
    }

    public void setAddressType(String addressType) {
        AddressType = addressType;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getStateOrProvince() {
        return StateOrProvince;
    }

    public void setStateOrProvince(String stateOrProvince) {
        StateOrProvince = stateOrProvince;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getContactVoiceTelephone() {
        return ContactVoiceTelephone;
    }

    public void setContactVoiceTelephone(String contactVoiceTelephone) {
        ContactVoiceTelephone = contactVoiceTelephone;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }
}
