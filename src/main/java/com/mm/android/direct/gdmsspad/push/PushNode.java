/*
 * Serializable tree node for push settings: each node carries an id, title, type, count and
 * checked flag, plus a list of child nodes that the lookups below walk only one level deep.
 */
package com.mm.android.direct.gdmsspad.push;

import java.io.Serializable;
import java.util.ArrayList;

public class PushNode
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private int id;
  private int num;
  private boolean isChecked;
  private String title;
  private String type;
  private ArrayList<PushNode> pushItems;
  
  public PushNode()
  {
    pushItems = new ArrayList();
  }
  
  public PushNode(int id, String title, String type)
  {
    this.id = id;
    this.title = title;
    this.type = type;
    pushItems = new ArrayList();
  }
  
  public PushNode(int id, String title, String type, int num)
  {
    this.id = id;
    this.title = title;
    this.type = type;
    this.num = num;
    pushItems = new ArrayList();
  }
  
  public int getId()
  {
    return id;
  }
  
  public int getNum()
  {
    return num;
  }
  
  /**
   * Searches direct children only; returns the first child with that id, or null.
   */
  public PushNode getPushChildByChildId(int childId)
  {
    for (PushNode node : pushItems) {
      if (node.getId() == childId) {
        return node;
      }
    }
    return null;
  }
  
  public ArrayList<PushNode> getPushItems()
  {
    return pushItems;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String getType()
  {
    return type;
  }
  
  /**
   * Also false when setPushItems has replaced the list with null.
   */
  public boolean hasChildren()
  {
    return (pushItems != null) && (pushItems.size() != 0);
  }
  
  /**
   * Looks only at the first child, so a tree where just a later child has children reports false.
   */
  public boolean hasGrandson()
  {
    return (hasChildren()) && (((PushNode)pushItems.get(0)).hasChildren());
  }
  
  public boolean isChecked()
  {
    return isChecked;
  }
  
  public void setChecked(boolean isChecked)
  {
    this.isChecked = isChecked;
  }
  
  public void setId(int id)
  {
    this.id = id;
  }
  
  public void setNum(int num)
  {
    this.num = num;
  }
  
  public void setPushItems(ArrayList<PushNode> pushItems)
  {
    this.pushItems = pushItems;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
}
