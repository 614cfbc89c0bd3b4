package us.mitavik.android.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.LocationSource;

import us.mitavik.android.ui.screens.base.DebugOverrideData;

/**
 * This class provides a LocationSource instance for use with the Google Maps v2 API.  All this class does is:
 * <p/>
 * -- Listen for changes from the Location Services service.
 * -- Notify the registered listener any time the device's location changes.
 */
public class CurrentLocationProvider implements LocationSource, LocationListener
{
   private LocationSource.OnLocationChangedListener listener;        //< The registered listener
   private LocationManager                      locationManager;  //< The manager from which we receive updates...
   private Context context;

   /**
    * Constructor.
    *
    * @param context The parent activity (retained).
    */
   public CurrentLocationProvider(Context context)
      {
      this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      this.context = context;
      }

   /**
    * When we're asked to activate, (1) tell the location manager to begin listening for location changes, (2) provide
    * the map with an initial location estimate.
    *
    * @param listener The map object that wants to receive location updates.
    */
   @Override
   public void activate(OnLocationChangedListener listener)
      {
      // Save the data in the instance variables...
      this.listener = listener;

      // Without fine location permission the method returns after storing the listener, so no
      // updates are requested and no seed is sent; requestLocationUpdates would otherwise throw
      // SecurityException.
      if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
         return;

      // Listen for updates from whichever providers are available...
      if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
         {
         // At least 5000 ms between GPS updates and a 0 m minimum distance, so time alone gates
         // delivery.
         locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
         }

      // Network updates are requested as well and arrive on this same object, so the map gets
      // whichever provider reports next.
      if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null)
         {
         locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this);
         }

      // Seed the listener with an initial location estimate...
      Location sampleLocation = UITools.getLastKnownLocation(context);

      // The seed goes through onLocationChanged so the debug override applies to it as well; with
      // no last known location the map waits for the first real update.
      if (sampleLocation != null)
         onLocationChanged(sampleLocation);
      }

   /**
    * Deactivate the map source... Basically, if the user changes screens, reverses the orientation, etc, We don't want
    * Google Maps to continue to listen for multiple location updates.  So, calling this ensures that we stop that.
    */
   @Override
   public void deactivate()
      {
      // Disable updates...
      this.locationManager.removeUpdates(this);
      }

   /**
    * When we receive a location change notification, relay that notification onto our parent activity.
    *
    * @param location New location info.
    */
   @Override
   public void onLocationChanged(Location location)
      {
      // Updates that arrive while no listener is registered are dropped.
      if (listener != null)
         {
         // For debugging purposes, it makes it much easier to simulate a specific location if we can somehow simulate
         // the current location...  So, if we have a staged starting location, simulate being there...

         if (DebugOverrideData.isPresent())
            {
            DebugOverrideData data = DebugOverrideData.getInstance();
            // The override applies only when at least one coordinate is non-zero, so (0, 0) means
            // no override; the incoming Location object is changed in place.
            if (data != null && (data.latitudeOverride != 0 || data.longitudeOverride != 0))
               {
               location.setLatitude(data.latitudeOverride);
               location.setLongitude(data.longitudeOverride);
               }
            }

         listener.onLocationChanged(location);
         }
      }

   @Override
   public void onProviderDisabled(String provider)
      {
      }

   @Override
   public void onProviderEnabled(String provider)
      {
      }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras)
      {
      }
   }
