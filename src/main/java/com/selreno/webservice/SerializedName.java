package com.selreno.webservice;

/**
 * Holds the JSON key a field maps to. In DealDetailsBase the value always repeats the field's own
 * name.
 */
public @interface SerializedName {
    String value();
}
