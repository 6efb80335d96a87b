/*
 * Pairs a spec_id with a private_spec_value_id in a serializable bean with plain accessors.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SpecDesc implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * This is a primitive int, so an unset id reads 0 rather than null, unlike the String field
     * below.
     */
    private int spec_id;
    private String private_spec_value_id;
    public int getSpec_id() {
        return spec_id;
    }
    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }
    public String getPrivate_spec_value_id() {
        return private_spec_value_id;
    }
    public void setPrivate_spec_value_id(String private_spec_value_id) {
        this.private_spec_value_id = private_spec_value_id;
    }
	
}
