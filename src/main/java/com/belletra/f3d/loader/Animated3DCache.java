/*
 * Loads animated models from asset or file streams and keeps them by name in the map inherited
 * from ResourceCache. load resolves the path through ResourceManager, loadUnique rejects a name
 * already present, and loadFile opens the stream and closes it again. readBones parses the stream
 * with c_2.a and calls build, L and group.c().d on every element before loadFile keeps one of
 * them. unload only drops the map entry.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.ResourceManager.LoadType;
import com.belletra.f3d.loader.ResourceManager.PathInfo;

import engine.render.l0;

import h.a.a.a_2;
import h.a.a.b_2;
import h.a.a.c_2;

import java.io.IOException;
import java.io.InputStream;

public class Animated3DCache extends ResourceCache<a_2>{
  public Animated3DCache(Context context){
    super(context);
  }

  /**
   * Only the first element of the parsed sequence is kept. The stream is closed whether or not
   * parsing succeeds.
   */
  private a_2 loadFile(String filename, LoadType lt){
    Logger.logInfo("load animated3D:  file: " + filename);
    try (InputStream stream = ResourceManager.openStream(context, filename, lt)){
      return readBones(stream).get(0);
    }
    catch (IOException e){
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  private a_2 loadUnique(String name, String filename, LoadType lt){
    Logger.logInfo("load animated3D: " + name + ", file: " + filename);
    // A duplicate name throws before any file is opened, so the entry already cached is left as it
    // was.
    if (contains(name))
      throw new RuntimeException("已经加载了同名的Animated3D: " + name);
    a_2 result = loadFile(filename, lt);
    put(name, result);
    return result;
  }

  private static b_2 readBones(InputStream stream){
    try{
      // Both checked exceptions from parsing are rethrown unchecked; for IOException the message
      // is appended after a fixed "assets/" prefix.
      b_2 group = c_2.a(stream);

      for (l0 bone : group){
        bone.build();
        bone.L();
        group.c().d(bone);
      }

      return group;
    }
    catch (java.io.IOException ee){
      ee.printStackTrace();
      throw new RuntimeException("can't open the bones file: assets/" + ee.getMessage());
    }
    catch (java.lang.ClassNotFoundException ex){
      ex.printStackTrace();
      throw new RuntimeException("Class not found!");
    }
  }

  public a_2 load(String name, String filename){
    PathInfo fi = ResourceManager.resolvePath(filename);
    return loadUnique(name, fi.path, fi.type);
  }

  public void unload(String name){
    Logger.logInfo("unload animated3D: " + name);
    super.remove(name);
  }
}
