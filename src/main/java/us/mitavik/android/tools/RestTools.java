package us.mitavik.android.tools;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.GetParkingActionListConversation;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.api.rest.data.Vehicle;

/**
 * A collection of tools that combines multiple related REST API calls.
 */
public class RestTools
   {
   /**
    * Performs a REST call to determine if the specified vehicle can currently be parked. The following heuristic
    * is used to make this determination:
    *
    * <p/>For each active parking transaction where parking can be stopped, if one of those parking transactions is for
    * the given vehicle then the given vehicle cannot be parked. If the REST/API call could not be made, assume that the
    * vehicle can be parked by default. Otherwise, return an answer based on the above heuristic.
    *
    * @param activity                    Parent UI context.
    * @param vehicleAbleToParkHandler    Handler interface.
    * @param vehicle                     The vehicle to be checked to see if it can be parked right now.
    * @param shouldSuppressLoadingDialog True if the callback should not show the 'Loading...' UI dialog during the
    *                                    request.
    */

   public static void performVehicleAbleToParkCheck(final BaseActivity activity,
                                                    final VehicleAbleToParkHandler vehicleAbleToParkHandler,
                                                    final Vehicle vehicle, boolean shouldSuppressLoadingDialog)
      {
      // This handler inspects the customer's active parking transactions once they have been retrieved...
      AndroidRestHandler handler = new AndroidRestHandler<GetParkingActionListConversation>()
      {
         // Runs once the active list is fetched. Each request ends in exactly one handler
         // callback, on success or failure.
         @Override
         public void onSuccess()
            {
            boolean vehicleCanParkHere = true;

            for (ParkingAction cur : getConversation().getParkingActions())
               {
               // Only actions that can be stopped count, and each of those must have a non-null
               // car.
               if (cur.isCanStop() && cur.getCar().getVehicleId() == vehicle.getVehicleId())
                  {
                  // If this vehicle already has an active parking transaction in start-stop mode, it can't be parked...
                  vehicleCanParkHere = false;
                  // The first match decides, so the rest of the list is skipped.
                  break;
                  }
               }

            if (vehicleCanParkHere)
               vehicleAbleToParkHandler.onVehicleAbleToPark();
            else
               vehicleAbleToParkHandler.onVehicleAlreadyParkedInStartStop();
            }

         @Override
         public void onFailure()
            {
            // A failed request reports the vehicle as able to park, so this check never blocks
            // parking on its own.
            vehicleAbleToParkHandler.onVehicleAbleToPark();
            }
      };

      // Retrieve all active parking transactions...
      GetParkingActionListConversation getActiveTransactions = new GetParkingActionListConversation();

      // The flag only chooses whether the loading dialog shows; the request is the same either
      // way.
      if(shouldSuppressLoadingDialog)
         activity.apiCall(getActiveTransactions, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
      else
         activity.apiCall(getActiveTransactions, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
      }


   /**
    * Simple interface for a place to be notified of the result of a 'Can Vehicle Be Parked' operation...
    */
   public interface VehicleAbleToParkHandler
      {
      /**
       * Called when the vehicle in question is in a valid parking state and thus can be parked.
       */
      void onVehicleAbleToPark();

      /**
       * Called when the vehicle in question is already parked in start-stop so therefore can't be parked.
       */
      void onVehicleAlreadyParkedInStartStop();
      }
   }
