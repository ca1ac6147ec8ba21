/*
 * Describes a destination by id, address, coordinates and contact, and bases equality on all nine
 * fields. Because of this, lists of destinations compare by content through List.equals.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Arrays;

/** A navigation destination (point of interest). */
public class NavDest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private String mName;
    private String mStreet;
    private String mZip;
    private String mCity;
    private String mCountry;
    private Double mLat;
    private Double mLon;
    private String mContact;

    /**
     * Private no-argument constructor, so other classes must supply every field through the public
     * constructor.
     */
    private NavDest() {
    }

    public NavDest(String uniqueId, String name, String street, String zip, String city, String country, Double lat,
                   Double lon, String contact) {
        mUniqueId = uniqueId;
        mName = name;
        mStreet = street;
        mZip = zip;
        mCity = city;
        mCountry = country;
        mLat = lat;
        mLon = lon;
        mContact = contact;
    }

    /**
     * Fixes the field order shared by equals and hashCode, which keeps the two consistent. A field
     * added to the class but not listed here is ignored by both.
     */
    private Object[] values() {
        return new Object[]{mUniqueId, mName, mStreet, mZip, mCity, mCountry, mLat, mLon, mContact};
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares each element with null-safe equals, so two destinations whose
        // fields are all null are equal, and coordinates compare through Double.equals.
        return o instanceof NavDest && Arrays.equals(values(), ((NavDest) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
