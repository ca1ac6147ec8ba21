/*
 * Holds a named address with its coordinates. The constructor sets every field once, and the class
 * has no setters or getters, so construction is the only way to fill it.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** An address with coordinates (remote navigation request). */
public class GeoLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mName;
    private String mStreet;
    private String mZip;
    private String mCity;
    private String mCountry;
    /**
     * Latitude and longitude are boxed Doubles, so either can be null when the constructor gets no
     * coordinate.
     */
    private Double mLat;
    private Double mLng;

    public GeoLocation(String name, String street, String zip, String city, String country, Double lat, Double lng) {
        mName = name;
        mStreet = street;
        mZip = zip;
        mCity = city;
        mCountry = country;
        mLat = lat;
        mLng = lng;
    }
}
