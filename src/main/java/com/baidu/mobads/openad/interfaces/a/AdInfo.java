/*
 * Read access to an ad's URL, parameter map, code and key, plus a settable data object.
 */
package com.baidu.mobads.openad.interfaces.a;

import java.util.Map;

public interface AdInfo {
   String getUrl();

   Map<String, Object> getParams();

   Object getData();

   void setData(Object data);

   int getCode();

   String getKey();
}
