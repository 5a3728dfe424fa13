/*
 * Plain int constants: _all is 0, the id that stands for all properties at once in a change
 * notification, and the other seventeen run from 1 in alphabetical order of their names.
 */
package com.soltevio.vertretungsplan_2;

/**
 * Ids of the bindable properties, as the binding classes and LocalSubscription use them.
 */
public class BR {
  public static final int _all = 0;
  public static final int ad = 1;
  public static final int cityName = 2;
  public static final int code = 3;
  public static final int date = 4;
  public static final int dateString = 5;
  public static final int item = 6;
  public static final int loading = 7;
  public static final int notificationEnabled = 8;
  public static final int schedule = 9;
  public static final int scheduleName = 10;
  public static final int school = 11;
  public static final int schoolName = 12;
  public static final int subscription = 13;
  public static final int substitution = 14;
  public static final int teacherSelect = 15;
  public static final int text = 16;
  public static final int type = 17;
}
