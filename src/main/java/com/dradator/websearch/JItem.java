/*
 * A generic record whose fields are stored by name in a HashMap; reading an unset name returns
 * null, and setting a name again replaces its value.
 */
package com.dradator.websearch;

import java.util.HashMap;

public class JItem implements JItemInf{
  private static final long serialVersionUID = -2782802002877106139L;
  
  HashMap<String, Object> mapData = new HashMap<String, Object>();
  
  @Override
  public void setData(String szName, Object obj) {
    mapData.put(szName, obj);
  }
  
  @Override
  public Object getData(String szName) {
    return mapData.get(szName);
  }
}
