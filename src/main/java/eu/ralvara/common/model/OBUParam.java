/*
 * Holds one box configuration parameter as a name, its value as text and an fv_type tag. Nothing
 * in this class converts the text according to the tag.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * One configuration parameter of the box with its value as text.
 */
public class OBUParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The tag is stored alongside the value, but the value stays a String whatever the tag is.
     */
    public enum fv_type {
        LONG, STRING, FLOAT, LIST, OTHER
    }

    private String mName;
    private String mValue;
    private fv_type mType;

    public OBUParam() {
    }

    public OBUParam(String name, String value, fv_type type) {
        mName = name;
        mValue = value;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public fv_type getType() {
        return mType;
    }

    @Override
    public String toString() {
        // Renders the parameter as name=value, with a null part printed as null. For example, a
        // parameter named x with no value gives x=null.
        return mName + "=" + mValue;
    }
}
