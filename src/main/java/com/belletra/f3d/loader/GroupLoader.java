/*
 * Reads a scene description XML and builds its texture, object3d, animated3d and object3dGroup
 * elements, in that order, reporting each one to an optional ResourceListener. Each element's
 * attributes are written into the shared params map, which is handed to the listener and cleared
 * right afterwards, so a listener must copy anything it needs later. A model is taken from the
 * matching ResourceManager cache when its name is already there, and otherwise loaded from its
 * file attribute. Per-element properties are then applied to each resulting l0. After the four
 * passes, release drops the XML, params, listener and replacement strings, so the listener has to
 * be set again before each load.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager.LoadType;
import com.belletra.f3d.loader.ResourceManager.PathInfo;

import engine.render.l0;
import engine.render.x0;

import h.a.a.a_2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class GroupLoader extends ResourceCache<Object>{
  /**
   * One map reused for every element; its keys are written by readModel or loadTextureNodes and
   * removed after each listener callback.
   */
  private Map<String,Object> params = new HashMap<String,Object>(32);
  private XmlConfig xml = null;
  private ResourceListener listener = null;
  /**
   * Both must be non-null for loadFile to install a replacement on the XmlConfig; resetReplacement
   * and release set both back to null.
   */
  private String replaceFrom = null;
  private String replaceTo = null;

  public GroupLoader(Context context){
    super(context);
  }

  /**
   * A cached entry under name wins and filename is then ignored; otherwise filename is required,
   * and the model is loaded and cached under name.
   */
  private a_2 obtainAnimated(String name, String filename){
    a_2 result = null;
    if (ResourceManager.animated.contains(name)){
      result = ResourceManager.animated.get(name);
    }
    else{
      if (filename == null)
        throw new RuntimeException("未找到预加载的Animated3D： " + name);
      result = ResourceManager.animated.load(name, filename);
    }
    return result;
  }

  private Object readModel(NamedNodeMap attr, String type){
    Object result = null;
    boolean isSingle = false;
    // name is required, so getAttribute throws "lack attribute" when it is absent; the other
    // attributes are optional.
    String name = xml.getAttribute(attr, "name", true);
    params.put("name", name);
    String filename = xml.getAttribute(attr, "file", false);
    params.put("file", filename);
    String texture = xml.getAttribute(attr, "texture", false);
    params.put("texture", texture);

    // Defaults when an attribute is absent: alpha false, autoReset true, visible true, static
    // false, autoRemove false, backCulling true. Any value other than the exact text "true" counts
    // as false.
    boolean withAlpha = parseBool(xml.getAttribute(attr, "alpha", false), false);
    params.put("alpha", withAlpha);

    boolean autoReset = parseBool(xml.getAttribute(attr, "autoReset", false), true);
    params.put("autoReset", autoReset);

    boolean visible = parseBool(xml.getAttribute(attr, "visible", false), true);
    params.put("visible", visible);

    boolean isStatic = parseBool(xml.getAttribute(attr, "static", false), false);
    params.put("static", isStatic);

    boolean autoRemove = parseBool(xml.getAttribute(attr, "autoRemove", false), false);
    params.put("autoRemove", autoRemove);

    boolean backCulling = parseBool(xml.getAttribute(attr, "backCulling", false), true);
    params.put("backCulling", backCulling);

    // sortOffset and transprancy are passed only to applyProperties and never put in params; a
    // non-numeric value throws NumberFormatException.
    String val = xml.getAttribute(attr, "sortOffset", false);
    int sortOffset = (val != null) ? Integer.parseInt(val) : 0;

    val = xml.getAttribute(attr, "transprancy", false);
    int transprancy = (val != null) ? Integer.parseInt(val) : -1;

    // An absent collision becomes "none"; setCollision throws on any value outside its four names.
    String collision = xml.getAttribute(attr, "collision", false);
    if (collision == null)
      collision = "none";
    params.put("collision", collision);
    // object3d and animated3d yield one model, which is later cast to l0; object3dGroup yields an
    // array, and each element gets the same properties.
    if (type.equals("object3d")){
      result = obtainObject(name, filename);
      isSingle = true;
    }
    else if (type.equals("animated3d")){
      result = obtainAnimated(name, filename);
      isSingle = true;
    }
    else if (type.equals("object3dGroup")){
      result = obtainGroup(name, filename);
    }
    else{
      throw new RuntimeException("wrong model type: " + type);
    }

    if (isSingle){
      if (result == null){
        throw new RuntimeException("couldn't find " + type + ": " + name);
      }
      applyProperties((l0) result, visible, collision, texture, withAlpha, isStatic, backCulling, sortOffset,
        transprancy);
    }
    else{
      if (result == null){
        throw new RuntimeException("couldn't find " + type + ": " + name);
      }
      for (l0 obj : (l0[]) result){
        applyProperties(obj, visible, collision, texture, withAlpha, isStatic, backCulling, sortOffset, transprancy);
      }
    }
    return result;
  }

  /**
   * Maps mode names to the int passed to obj.a: none 0, checkOther 1, checkSelf 2, checkBoth 3.
   */
  private void setCollision(l0 obj, String mode){
    int found = -1;
    if (mode.equals("none")){
      found = 0;
    }
    else if (mode.equals("checkSelf")){
      found = 2;
    }
    else if (mode.equals("checkOther")){
      found = 1;
    }
    else if (mode.equals("checkBoth")){
      found = 3;
    }
    else
      throw new RuntimeException("bad collision param: " + mode);
    obj.a(found);
  }

  private void applyProperties(l0 obj, boolean visibility, String collision, String texture, boolean alpha,
                               boolean isStatic, boolean backCulling, int sortOffset, int transparency){
    obj.e(visibility);
    setCollision(obj, collision);
    // Without a texture attribute, the fixed name "--dummy--" is passed instead.
    if (texture != null)
      obj.b(texture);
    else
      obj.b("--dummy--");
    // The order of the b(int) calls matters. alpha passes 0xFF, otherwise 0xFFFFFFFF (-1 as an
    // int) is passed. A transparency other than -1 is applied later and overrides either value:
    // alpha="true" with transprancy="128" gives b(0xFF) and then b(128).
    if (alpha){
      obj.b(0xFF);
    }
    else{
      obj.b(0xFFFFFFFF); //-1
    }

    if (isStatic)
      obj.k();
    else
      obj.i();

    obj.c(backCulling);

    obj.e(sortOffset);
    if (transparency != -1){
      obj.b(transparency);
    }
  }

  /**
   * Each pass handles every matching element anywhere in the document. release runs only if all
   * four passes complete, so an exception leaves xml, params and listener set.
   */
  private void loadFile(String filename, LoadType lt){
    Logger.logInfo("load group:  file: " + filename);
    Profiler.log(filename);
    Profiler.log(context);
    InputStream resource = ResourceManager.openStream(context, filename, lt);
    xml = new XmlConfig(resource);
    if (replaceFrom != null && replaceTo != null)
      xml.setReplacement(replaceFrom, replaceTo);
    loadTextureNodes();
    Logger.logInfo("********************finish loading texture*********************");

    loadObject3dNodes();
    Logger.logInfo("********************finish loading object3d*********************");

    loadAnimated3dNodes();
    Logger.logInfo("********************finish loading animated3d*********************");

    loadObject3dGroupNodes();
    Logger.logInfo("********************finish loading object3dGroup*********************");

    release();
  }

  /**
   * A null attribute returns defaultVal. The comparison is exact and case-sensitive, so "TRUE" or
   * "1" give false.
   */
  private boolean parseBool(String attr, boolean defaultVal){
    if (attr == null)
      return defaultVal;
    return (attr.equals("true"));
  }

  /**
   * Clears the replacement on the XmlConfig and on this loader before dropping the XmlConfig
   * itself.
   */
  private void release(){
    xml.clearReplacement(replaceFrom);
    resetReplacement(replaceFrom);
    xml = null;
    params.clear();
    listener = null;
  }

  private l0[] obtainGroup(String name, String filename){
    l0[] result = null;
    if (ResourceManager.object3dGroups.contains(name)){
      result = ResourceManager.object3dGroups.get(name);
    }
    else{
      if (filename == null)
        throw new RuntimeException("未找到预加载的Object3D group： " + name);
      result = ResourceManager.object3dGroups.load(name, filename);
    }
    return result;
  }

  private l0 obtainObject(String name, String filename){
    l0 result = null;
    if (ResourceManager.objects.contains(name)){
      result = ResourceManager.objects.get(name);
    }
    else{
      if (filename == null)
        throw new RuntimeException("未找到预加载的Object3D： " + name);
      result = ResourceManager.objects.load(name, filename);
    }
    return result;
  }

  /**
   * The listener type codes are 1 texture, 2 object3d, 3 animated3d and 4 object3dGroup;
   * SceneBuilder switches on these.
   */
  private void loadAnimated3dNodes(){
    NodeList list = xml.getElements("animated3d");
    for (int i = 0; i < list.getLength(); i++){
      l0 instance = (l0) readModel(list.item(i).getAttributes(), "animated3d");

      if (listener != null)
        listener.onResourceLoaded(3, instance, params);

      // The same params instance is passed on every callback and emptied here, so the next element
      // starts with no keys.
      params.clear();
    }
  }

  private void loadObject3dNodes(){
    NodeList list = xml.getElements("object3d");
    for (int i = 0; i < list.getLength(); i++){
      l0 obj = (l0) readModel(list.item(i).getAttributes(), "object3d");

      if (listener != null)
        listener.onResourceLoaded(2, obj, params);

      params.clear();
    }
  }

  private void loadObject3dGroupNodes(){
    NodeList list = xml.getElements("object3dGroup");
    for (int i = 0; i < list.getLength(); i++){
      l0[] group = (l0[]) readModel(list.item(i).getAttributes(), "object3dGroup");

      if (listener != null)
        listener.onResourceLoaded(4, group, params);

      params.clear();
    }
  }

  private void loadTextureNodes(){
    NodeList list = xml.getElements("texture");
    for (int i = 0; i < list.getLength(); i++){
      NamedNodeMap attr = list.item(i).getAttributes();
      String name = xml.getAttribute(attr, "name", true);
      params.put("name", name);
      String filename = xml.getAttribute(attr, "file", false);
      params.put("file", filename);

      // Defaults: alpha false, autoRemove true, lowQuality true, mipmapping true. lowQuality and
      // mipmapping are not put in params.
      boolean withAlpha = parseBool(xml.getAttribute(attr, "alpha", false), false);
      params.put("alpha", withAlpha);
      boolean autoRemove = parseBool(xml.getAttribute(attr, "autoRemove", false), true);
      params.put("autoRemove", autoRemove);

      boolean lowQuality = parseBool(xml.getAttribute(attr, "lowQuality", false), true);
      boolean mipmapping = parseBool(xml.getAttribute(attr, "mipmapping", false), true);
      x0 instance = null;
      // With a file, the texture is loaded and registered under name, replacing any texture
      // already stored with that name. It then gets a(true) when lowQuality is set, or d(false)
      // and a(false) otherwise.
      if (filename != null){
        instance = ResourceManager.textures.load(name, filename, withAlpha);

        if (lowQuality){
          instance.a(true);
        }
        else{
          instance.d(false);
          instance.a(false);
        }

        // When b() and a() differ, c is forced to false, the same check TextureCache.createTexture
        // makes; otherwise the mipmapping attribute decides.
        if (instance.b() != instance.a()){
          instance.c(false);
        }
        else{
          instance.c(mipmapping);
        }
      }
      else{
        // 预加载的情况
        if (!ResourceManager.textures.contains(name)){
          throw new RuntimeException("未找到预加载的纹理： " + name);
        }
      }

      if (listener != null)
        listener.onResourceLoaded(1, instance, params);

      params.clear();
    }
  }

  /**
   * Package-private; SceneBuilder sets it just before one load call and clears it right after.
   */
  void setListener(ResourceListener listener){
    this.listener = listener;
  }

  public void load(String filename){
    PathInfo fi = ResourceManager.resolvePath(filename);
    loadFile(fi.path, fi.type);
  }

  /**
   * Ignores its argument and sets both replacement fields to null.
   */
  public void resetReplacement(String from){
    replaceFrom = null;
    replaceTo = null;
  }

}
