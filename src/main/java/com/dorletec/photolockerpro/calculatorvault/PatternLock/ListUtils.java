/*
 * A single generic factory that returns a new empty ArrayList, with its element type inferred at
 * the call site.
 */
package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import java.util.ArrayList;

public class ListUtils
{
  public static <E> ArrayList<E> newArrayList()
  {
    ArrayList<E> list = new ArrayList<>();
    return list;
  }
}
