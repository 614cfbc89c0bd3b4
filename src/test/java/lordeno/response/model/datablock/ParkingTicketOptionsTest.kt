/*
 * Builds a BoughtProduct from DataBlock JSON and checks the parking options read from it. With
 * ext-parking-mpp and MPP as the ids, the options come back as MppParkingSpecificParams, which
 * derive display values: the vehicle as plate and label joined by a dash, the location as place
 * and city, and each extension's start time. With ext-pbsc and PBSC, the options come back as
 * UnDefinedSpecificParams instead.
 */
package lordeno.response.model.datablock

import lordeno.response.model.datablock.options.MppParkingSpecificParams
import lordeno.response.model.datablock.options.UnDefinedSpecificParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The parking ticket details screen reads its plate, order times, extensions and stop from these options.
 */
class ParkingTicketOptionsTest {

    /**
     * Puts the adapter id, operator id and raw options JSON into one DataBlock body and returns
     * its datablockData. Each !! fails the test at once if a level of the nesting did not parse.
     */
    private fun data(adapter: String, operator: String, options: String) =
        BoughtProduct(DataBlock("""{"id":"DB-1","json":{"datablockData":{"thirdPartyAdapterId":"$adapter","operatorId":"$operator",
            "options":$options}}}""")).dataBlock!!.dataBlockContent!!.dataBlockData!!

    @Test
    fun extensionsStartWhereThePreviousOrderEnded() {
        val options = data("ext-parking-mpp", "MPP", """{"ticketNumber":"T1",
            "parkingOrder":{"vehicle":{"plate":"AB123","label":"Van"},"startTime":"09:00","endTime":"10:00"},
            "parkingTicket":{"posLabel":"Main street","city":"Northville","isExtendable":"true","isStoppable":"false"},
            "extensionOrders":[{"endTime":"11:00"},{"endTime":"12:30"}],
            "stopOrder":{"timestamp":"12:00"}}""").options as MppParkingSpecificParams

        assertEquals("AB123-Van", options.vehicle)
        assertEquals("Main street, Northville", options.location)
        assertEquals("10:00", options.getMainParkingOrderInformation().endTime)
        // Each extension starts where the order before it ended. The first starts at the main
        // order's 10:00 end and the second at the first extension's 11:00 end, so the last end
        // time of 12:30 never appears as a start.
        assertEquals(listOf("10:00", "11:00"), options.extensionsOrderInformation.map { it.startTime })
        assertEquals("12:00", options.stopOrderInformation!!.stopTimeStamp)
        assertTrue(options.extensionActionData.isExtendable)
        // The stop action's order id equals the options' ticketNumber.
        assertEquals("T1", options.stopOrderActionData.orderId)
    }

    @Test
    fun aLocationWithoutItsPlaceOrCityShowsWhatIsThere() {
        // When one part is missing, only the other part is shown, with no leftover comma.
        val noPlace = data("ext-parking-mpp", "MPP", """{"parkingTicket":{"city":"Northville"}}""").options as MppParkingSpecificParams
        assertEquals("Northville", noPlace.location)
        val noCity = data("ext-parking-mpp", "MPP", """{"parkingTicket":{"posLabel":"Main street"}}""").options as MppParkingSpecificParams
        assertEquals("Main street", noCity.location)
    }

    @Test
    fun otherOperatorsGetUndefinedOptions() {
        val options = data("ext-pbsc", "PBSC", """{"activationAfterPurchase":"true"}""").options
        assertTrue(options is UnDefinedSpecificParams)
        assertTrue(options!!.isAllowToActivateAfterPayment)
    }
}
