/*
 * Holds one shipment's id, recipient names and address, pallet and product figures, references and
 * status, each written through its own setter. Only the unique id has a getter.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** A shipment of a tour stop. */
public class Shipment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private String mCountry;
    private String mName1;
    private String mName2;
    /**
     * The pallet count is kept as text rather than a number, so it is stored exactly as supplied,
     * without parsing.
     */
    private String mNumberPallets;
    private String mPalletType;
    /**
     * The positions number is a primitive int that defaults to 0. Quantity and status are boxed
     * and stay null until set, so only those two can show that no value was given.
     */
    private int mPositionsNr;
    private String mProductName;
    private Double mQuantity;
    private String mSendungNr1;
    private String mShipmentRef01;
    private String mShipmentRef02;
    private Integer mStatus;
    private String mTown;
    private String mZIP;

    public String getUniqueId() { return mUniqueId; }
    public void setUniqueId(String v) { mUniqueId = v; }
    public void setCountry(String v) { mCountry = v; }
    public void setName1(String v) { mName1 = v; }
    public void setName2(String v) { mName2 = v; }
    public void setNumberPallets(String v) { mNumberPallets = v; }
    public void setPalletType(String v) { mPalletType = v; }
    public void setPositionsNr(int v) { mPositionsNr = v; }
    public void setProductName(String v) { mProductName = v; }
    public void setQuantity(Double v) { mQuantity = v; }
    public void setSendungNr1(String v) { mSendungNr1 = v; }
    public void setShipmentRef01(String v) { mShipmentRef01 = v; }
    public void setShipmentRef02(String v) { mShipmentRef02 = v; }
    public void setStatus(Integer v) { mStatus = v; }
    public void setTown(String v) { mTown = v; }
    public void setZIP(String v) { mZIP = v; }
}
