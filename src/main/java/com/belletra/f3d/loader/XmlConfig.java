/*
 * Wraps the root element of a parsed XML document and returns attribute values after three
 * rewrites, in this order. First "?" is replaced by the element's name attribute for file and
 * texture keys. Then "$var" references are filled from the attributes of the first var element.
 * Last comes an optional literal replacement. Both constructors parse eagerly and rethrow any
 * failure unchecked; the asset constructor closes its own stream, the other leaves closing to the
 * caller.
 */
package com.belletra.f3d.loader;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlConfig{
  private Element root = null;
  private NamedNodeMap variables = null;
  private String replaceFrom = null;
  private String replaceTo = null;

  public XmlConfig(Context context, String filename){
    try (InputStream stream = context.getResources().getAssets().open(filename)){
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
      loadVariables();
    }
    catch (Exception e){
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public XmlConfig(InputStream stream){
    try{
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
      loadVariables();
    }
    catch (Exception e){
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Applies only to file and texture keys, and only when the element has a name attribute; every
   * "?" is replaced.
   */
  private String resolveFileName(String value, String name, NamedNodeMap attrs){
    if ((name.equals("file") || name.equals("texture")) && (attrs.getNamedItem("name") != null)){
      value = value.replace("?", attrs.getNamedItem("name").getNodeValue());
    }
    return value;
  }

  private void loadVariables(){
    // Only the first var element anywhere in the document is used; without one, variables stay
    // null and no expansion happens.
    Node vars = getElements("var").item(0);
    this.variables = (vars != null) ? vars.getAttributes() : null;
  }

  private String applyReplacement(String origin){
    return origin.replace(replaceFrom, replaceTo);
  }

  /**
   * Each "$" plus attribute name is replaced by that attribute's value, in the map's iteration
   * order.
   */
  private String expandVariables(String input){
    String s = input;
    if (this.variables != null){
      int count = variables.getLength();
      for (int i = 0; i < count; i++){
        s = s.replace("$" + variables.item(i).getNodeName(), variables.item(i).getNodeValue());
      }
    }
    return s;
  }

  /**
   * With <var root="models"/> and <object3d name="tree" file="$root/?.obj"/>, "file" becomes
   * "$root/tree.obj" and then "models/tree.obj". An absent key throws when required and returns
   * null otherwise.
   */
  public String getAttribute(NamedNodeMap attributes, String key, boolean required){
    Node v = attributes.getNamedItem(key);
    if (v != null){
      String s = v.getNodeValue();
      s = resolveFileName(s, key, attributes);
      s = expandVariables(s);
      if (replaceFrom != null && replaceTo != null)
        s = applyReplacement(s);
      return s;
    }
    if (required)
      throw new RuntimeException("lack attribute: " + key);
    return null;
  }

  public NodeList getElements(String name){
    return root.getElementsByTagName(name);
  }

  /**
   * Both values must be non-null for getAttribute to apply the replacement.
   */
  public void setReplacement(String from, String to){
    replaceFrom = from;
    replaceTo = to;
  }

  /**
   * Ignores its argument and clears both fields.
   */
  public void clearReplacement(String from){
    replaceFrom = null;
    replaceTo = null;
  }
}
