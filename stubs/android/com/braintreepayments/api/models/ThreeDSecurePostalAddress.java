// Stand-in for Braintree (com.braintreepayments.api.models.ThreeDSecurePostalAddress): an address
// for a 3-D Secure check. Written from the app's calls; not the SDK's code.
package com.braintreepayments.api.models;

/**
 * In this stub, the fields are read only by toString, which joins them with spaces and commas and
 * prints any unset field as the word null.
 */
public class ThreeDSecurePostalAddress {
    private String givenName;
    private String surname;
    private String phoneNumber;
    private String streetAddress;
    private String extendedAddress;
    private String locality;
    private String postalCode;

    public ThreeDSecurePostalAddress givenName(String value) {
        givenName = value;
        return this;
    }

    public ThreeDSecurePostalAddress surname(String value) {
        surname = value;
        return this;
    }

    public ThreeDSecurePostalAddress phoneNumber(String value) {
        phoneNumber = value;
        return this;
    }

    public ThreeDSecurePostalAddress streetAddress(String value) {
        streetAddress = value;
        return this;
    }

    public ThreeDSecurePostalAddress extendedAddress(String value) {
        extendedAddress = value;
        return this;
    }

    public ThreeDSecurePostalAddress locality(String value) {
        locality = value;
        return this;
    }

    public ThreeDSecurePostalAddress postalCode(String value) {
        postalCode = value;
        return this;
    }

    @Override
    public String toString() {
        return givenName + " " + surname + ", " + streetAddress + " " + extendedAddress + ", "
                + postalCode + " " + locality + ", " + phoneNumber;
    }
}
