/*
 * Serializable data for one recommended item, whose fields fill a recommendation card and drive
 * its navigation.
 */
package com.yy.mobile.ui.content;

import java.io.Serializable;

public class LiveContentRecommendInfo implements Serializable {

  public int type;

  public long sid;

  public long ssid;

  public long uid;

  public String name;
  public String avatar;
  public String title;

  public String users;

  public String thumb;

  public String url;

  public String pid;
}
