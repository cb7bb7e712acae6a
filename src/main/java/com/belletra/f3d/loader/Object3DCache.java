/*
 * Loads single models through g0.a and caches them by name in the inherited map. parseObject calls
 * d(false) and build, and attaches the shared engine when ResourceManager.engine is set. load
 * stores the model under a name that must not be in use yet and calls a(name) on it. acquire
 * parses a new instance on every call without caching it.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.ResourceManager.LoadType;
import com.belletra.f3d.loader.ResourceManager.PathInfo;

import engine.render.g0;
import engine.render.l0;

import java.io.IOException;
import java.io.InputStream;

public class Object3DCache extends ResourceCache<l0>{
  public Object3DCache(Context context){
    super(context);
  }

  private static l0 parseObject(InputStream stream){
    l0 object = g0.a(stream);
    object.d(false);

    object.build();

    // engine is null before ResourceManager.init and after release; models parsed then are not
    // attached to it.
    if (ResourceManager.engine != null)
      object.a(ResourceManager.engine);

    return object;
  }

  private l0 loadFile(String name, LoadType lt){
    Logger.logInfo("load object3d: file: " + name);
    try (InputStream stream = ResourceManager.openStream(context, name, lt)){
      return parseObject(stream);
    }
    catch (IOException e){
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  private l0 loadUnique(String name, String filename, LoadType lt){
    Logger.logInfo("load object3d: " + name);
    // A duplicate name throws before the file is read.
    if (contains(name))
      throw new RuntimeException("已经有一个同名的Object3D被加载： " + name);
    l0 result = loadFile(filename, lt);
    result.a(name);
    put(name, result);
    return result;
  }

  public l0 load(String name, String filename){
    PathInfo fi = ResourceManager.resolvePath(filename);
    return loadUnique(name, fi.path, fi.type);
  }

  @Override
  public void clear(){
    super.clear();
  }

  /**
   * The argument is a file path, not a cache key; the result is neither stored nor given a name
   * through a(name).
   */
  public l0 acquire(String name){
    PathInfo fi = ResourceManager.resolvePath(name);
    return loadFile(fi.path, fi.type);
  }

  public void unload(String name){
    Logger.logInfo("unload object3d: " + name);
    super.remove(name);
  }
}
