/*
 * Callback GroupLoader invokes once for each XML element, with its type code, the loaded object
 * and that element's params.
 */
package com.belletra.f3d.loader;

import java.util.Map;

public interface ResourceListener{
  void onResourceLoaded(int resourceType, Object resourceObject, Map<String,Object> resourceParam);
}
