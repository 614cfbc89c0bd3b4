/*
 * Inflates a layout resource through the context's layout inflater service and can append the
 * result to a parent view.
 */
package us.mitavik.android.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutTools
   {
   public static View safeInflate(Context context, int layoutResourceId, ViewGroup root)
      {
      final Object service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View v = null;
      if (service instanceof LayoutInflater)
         {
         // Inflating with attach false returns the new view itself rather than the root, while the
         // root still supplies its layout parameters.
         v = ((LayoutInflater)service).inflate(layoutResourceId, root, false);
         }
      else if (service instanceof LayoutInflater)
         {
         v = ((LayoutInflater)service).inflate(layoutResourceId, root, false);
         }
      else
         return null;

      if (root != null && v != null)
         root.addView(v);

      return v;
      }
   }
