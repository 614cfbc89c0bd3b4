/*
 * Supplies profile helpers; getMaximumAllowableVehicles always returns the constant 5.
 */
package us.mitavik.android.tools;

import android.content.Context;

public class ProfileTools
   {

   public static int getMaximumAllowableVehicles()
      {
      return 5;
      }


   public static void logout(Context context)
      {

      }

   }
