/*
 * Loads a file holding several models into an l0 array, using g0.a with a null second argument and
 * 1.0f. parseGroup calls d(false), build, L and p().e() on each element, and attaches the shared
 * engine when one exists. load caches the whole array under a name that must be unused, and
 * loadFile closes the stream even when parsing throws.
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

public class Object3DGroupCache extends ResourceCache<l0[]>{
  public Object3DGroupCache(Context context){
    super(context);
  }

  private static l0[] parseGroup(InputStream stream){
    l0[] objects = g0.a(stream, null, 1.0f);
    for (l0 kid : objects){
      kid.d(false);
      kid.build();
      kid.L();

      kid.p().e();

      if (ResourceManager.engine != null)
        kid.a(ResourceManager.engine);
    }
    return objects;
  }

  private l0[] loadFile(String name, LoadType lt){
    Logger.logInfo("load object3d group: file: " + name);
    try (InputStream stream = ResourceManager.openStream(context, name, lt)){
      return parseGroup(stream);
    }
    catch (IOException e){
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  private l0[] loadUnique(String name, String filename, LoadType lt){
    Logger.logInfo("load object3d group: " + name);
    // A duplicate name throws before the file is opened, so the cached array is kept.
    if (contains(name))
      throw new RuntimeException("已经有一个同名的Object3D group被加载： " + name);
    l0[] result = loadFile(filename, lt);
    put(name, result);
    return result;
  }

  public l0[] load(String name, String filename){
    PathInfo fi = ResourceManager.resolvePath(filename);
    return loadUnique(name, fi.path, fi.type);
  }
}
