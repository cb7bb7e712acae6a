/*
 * Base for the per-kind caches: a name-to-resource HashMap plus the Context that subclasses use to
 * open streams. put overwrites silently, so subclasses that need unique names check contains
 * first.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class ResourceCache<T>{
  protected final Context context;
  /**
   * TextureCache overrides contains and clear to use a separate store and never fills this map.
   */
  protected Map<String,T> entries = new HashMap<String,T>(128);

  public ResourceCache(Context c){
    context = c;
  }

  public void clear(){
    entries.clear();
  }

  public final void put(String name, T elem){
    entries.put(name, elem);
  }

  public boolean contains(String name){
    return entries.containsKey(name);
  }

  public T get(String name){
    return entries.get(name);
  }

  protected final void remove(String name){
    entries.remove(name);
  }
}
