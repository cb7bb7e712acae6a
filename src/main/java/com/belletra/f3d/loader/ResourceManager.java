/*
 * Holds the process-wide caches, loaders and render engine as static fields, and provides the path
 * resolution and stream opening that every loader uses. init builds all of them once and does
 * nothing while they are initialized; release nulls them and calls engine.a(), after which init
 * builds new instances. Until init runs, every field is null.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.settings.GameConfig;

import engine.render.d1;

import java.io.FileInputStream;
import java.io.InputStream;

public class ResourceManager{
  @SuppressWarnings("unused")
  public static enum LoadType{ ASSETS,SD}

  public static TextureCache textures = null;
  public static Object3DCache objects = null;
  public static Object3DGroupCache object3dGroups = null;
  public static Animated3DCache animated = null;
  public static SceneBuilder sceneBuilder = null;
  public static GroupLoader groups = null;
  public static d1 engine = null;

  private static boolean initialized = false;

  /**
   * For SD, GameConfig.dataPath is prefixed by plain concatenation with no separator added:
   * dataPath "data/" and "a.xml" give "data/a.xml". For ASSETS the path is returned unchanged.
   */
  public static PathInfo resolvePath(String filepath){
    LoadType rs = GameConfig.resourceSource;
    String path = filepath;
    if (rs == LoadType.SD){
      path = GameConfig.dataPath + filepath;
    }
    PathInfo result = new PathInfo();
    result.type = rs;
    result.path = path;
    return result;
  }

  /**
   * Any failure, including a missing file, is rethrown as a RuntimeException. The caller owns the
   * returned stream and must close it.
   */
  public static InputStream openStream(Context context, String path, LoadType lt){
    Logger.logInfo("load file: " + path + ", load type: " + lt);
    try{
      InputStream ret = null;
      switch (lt){
        case ASSETS:{
          ret = context.getResources().getAssets().open(path);
          break;
        }
        case SD:{
          ret = new FileInputStream(path);
          break;
        }
      }
      return ret;
    }
    catch (Exception e){
      throw new RuntimeException(e);
    }
  }

  /**
   * Must follow init, because engine.a() is called before engine is set to null.
   */
  public static void release(){
    initialized = false;
    textures = null;
    objects = null;
    object3dGroups = null;
    animated = null;
    sceneBuilder = null;
    groups = null;
    engine.a();
    engine = null;
  }

  public static void init(Context context){
    if (!initialized){
      textures = new TextureCache(context);
      objects = new Object3DCache(context);
      object3dGroups = new Object3DGroupCache(context);
      animated = new Animated3DCache(context);
      sceneBuilder = new SceneBuilder();
      groups = new GroupLoader(context);
      engine = new d1();
      // The engine gets the application Context rather than the one passed in.
      engine.a(context.getApplicationContext());
      initialized = true;
    }
  }

  /**
   * The defaults are always overwritten by resolvePath.
   */
  public static class PathInfo{
    public LoadType type = LoadType.ASSETS;
    public String path = null;
  }
}
