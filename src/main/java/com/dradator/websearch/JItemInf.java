/*
 * A name-to-value record type, Serializable so items can be written to parcels.
 */
package com.dradator.websearch;

import java.io.Serializable;

public interface JItemInf extends Serializable {

  public void setData(String szName, Object obj);

  public Object getData(String szName);
}
