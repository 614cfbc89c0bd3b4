/*
 * Wraps an ArrayList that callers read and modify through getList; the no-argument constructor
 * starts it empty.
 */
package us.mitavik.android.tools;

import java.util.ArrayList;

/**
 * A simple wrapper around an ArrayList.
 */
public class SerializableList<T>
   {
   private ArrayList list;

   /**
    * Keeps the caller's list itself, so the caller's later changes show through getList.
    */
   public SerializableList(ArrayList<T> list)
      {
      this.list = list;
      }

   public SerializableList()
      {
      this.list = new ArrayList<T>();
      }

   public ArrayList<T> getList()
      {
      return list;
      }
   }
