/*
 * Loads textures from streams and keeps them in the singleton store z0.e() instead of the
 * inherited map. contains, clear, getTexture, replaceTexture, addEntry and unload all delegate to
 * that store. load registers the texture under a name, replacing one already stored, while
 * loadByPath returns a texture that is not registered. createTexture forces c(false) when b() and
 * a() differ, and passes GameConfig.fullScreen to d.
 */
package com.belletra.f3d.loader;

import android.content.Context;
import android.util.Log;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.ResourceManager.LoadType;
import com.belletra.f3d.loader.ResourceManager.PathInfo;
import com.belletra.f3d.settings.GameConfig;

import engine.render.o;
import engine.render.x0;
import engine.render.z0;

import java.io.IOException;
import java.io.InputStream;

public class TextureCache extends ResourceCache<x0>{
  public TextureCache(Context context){
    super(context);
  }

  private x0 createTexture(InputStream stream, boolean alpha){
    x0 tex = new x0(stream, alpha);
    if (tex.b() != tex.a()){
      tex.c(false);
    }

    tex.d(GameConfig.fullScreen);
    return tex;
  }

  /**
   * The stream is closed after the texture is built; a failed close is rethrown unchecked and the
   * built texture is lost.
   */
  private x0 loadFile(String filename, LoadType lt, boolean alpha){
    InputStream stream = ResourceManager.openStream(context, filename, lt);
    x0 texture = createTexture(stream, alpha);
    try{
      stream.close();
    }
    catch (IOException e){
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    return texture;
  }

  private x0 loadNamed(String name, String filename, LoadType lt, boolean alpha){
    x0 result = loadFile(filename, lt, alpha);
    register(result, name);
    return result;
  }

  /**
   * An existing name is replaced through b(name, texture), a new one is added through a(name,
   * texture). Unlike the other caches, a duplicate name never throws here.
   */
  private static void register(x0 texture, String name){
	z0 cache = z0.e();
	
    if (cache.b(name)){
      cache.b(name,texture);
      Logger.logInfo("relpace texture: " + name);
    }
    else{
      cache.a(name,texture);
      Logger.logInfo("add new texture: " + name);
    }
  }

  public x0 load(String name, String filename, boolean alpha){
    PathInfo fi = ResourceManager.resolvePath(filename);
    return loadNamed(name, fi.path, fi.type, alpha);
  }

  public x0 loadByPath(String filename, boolean alpha){
    PathInfo fi = ResourceManager.resolvePath(filename);
    return loadFile(fi.path, fi.type, alpha);
  }

  /**
   * Empties the z0 store, not the inherited map.
   */
  @Override
  public void clear(){
	z0.e().a();
  }

  @Override
  public boolean contains(String name){
    return z0.e().b(name);
  }
  
  public void addEntry(String name, x0 texture) {
        z0.e().a(name,texture);
  }
  
  public void replaceTexture(String name, x0 texture){
	z0.e().b(name,texture);
  }

  public x0 getTexture(String name){
	return z0.e().c(name);
  }

  /**
   * Looks up the texture by name and passes it, together with sprite, to the store's a method.
   */
  public void unload(String name, o sprite){
    Log.d("texture", "unload texture " + name);
	z0.e().a(sprite,z0.e().c(name));
  }
}
