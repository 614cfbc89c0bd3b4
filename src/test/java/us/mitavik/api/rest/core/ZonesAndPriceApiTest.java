/*
 * Checks zone lookup by signage code and by distance, parking price with a promotion, the zone's
 * maximum stay, and space numbers against zone 1002. A new account runs every call. Expected
 * values come from the server's zone data, so prices and distances here must stay consistent with
 * it. Lookups that find nothing still count as a successful run and yield an empty result.
 */
package us.mitavik.api.rest.core;

import org.junit.Test;

import us.mitavik.api.rest.conversations.root.phonixxapi.parking.price.GetParkingZonePriceConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zones.GetParkingZonesConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.search.zones.GetLocationMapperSearchConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.spaces.GetSpaceValidationConversation;
import us.mitavik.api.rest.data.PriceDetail;
import us.mitavik.api.rest.data.Zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ZonesAndPriceApiTest extends StandInServerTest {

    @Test
    public void zonesAreFoundBySignageCodeAndByDistance() {
        UserCredentials user = newAccount();
        GetParkingZonesConversation byCode = new GetParkingZonesConversation();
        // Signage code 102 resolves to internal zone 1002, and the coordinates below give the
        // distance checked.
        byCode.setSignageCode("102");
        byCode.getParameters().setLat(40.7500f);
        byCode.getParameters().setLon(-73.9900f);
        assertTrue(run(byCode, user));
        Zone zone = byCode.getZones().get(0);
        assertEquals("1002", zone.getInternalZoneCode());
        assertEquals(240, zone.getParkInfo().getMaxParkingTime().getTotalMinutes());
        assertTrue(zone.getParkInfo().isPayBySpace());
        assertTrue(zone.getParkInfo().getPaymentOptions().isWalletAccepted());
        // The distance from the given point is about 0.42 miles, allowing 0.02 for rounding.
        assertEquals(0.42, zone.getDistanceMiles(), 0.02);

        GetLocationMapperSearchConversation near = new GetLocationMapperSearchConversation();
        near.setLatitude(40.7510);
        near.setLongitude(-73.9890);
        // A radius of 1 around this point takes in two zones, returned nearest first.
        near.setRadius(1);
        near.setMaxResults(10);
        assertTrue(run(near, user));
        assertEquals(2, near.getResult().getZones().length);
        assertEquals("101", near.getResult().getZones()[0].getSignageCode()); // nearest first
        // The second zone's latitude is read from its zone info.
        assertEquals(40.755, near.getResult().getZones()[1].getZoneInfo().getLatitude(), 1e-6);

        GetLocationMapperSearchConversation far = new GetLocationMapperSearchConversation();
        // This point lies far from every listed zone, so the server's 404 is read as an empty
        // result.
        far.setLatitude(34.05);
        far.setLongitude(-118.24);
        far.setRadius(1);
        far.setMaxResults(10);
        assertTrue(run(far, user)); // 404: no zones
        assertEquals(0, far.getResult().getZones().length);
    }

    @Test
    public void thePriceFollowsTheZoneRateTheDurationAndThePromotion() {
        UserCredentials user = newAccount();
        GetParkingZonePriceConversation price = new GetParkingZonePriceConversation();
        price.getParameters().setInternalZonecode("1002");
        price.getParameters().setTimeBlockUnit("Hours");
        // Two hours cost 8.00, the promotion takes 10% or 0.80, and the 0.35 fee gives 8.00 − 0.80
        // + 0.35 = 7.55.
        price.getParameters().setTimeBlockQuantity(2);
        price.getParameters().setPromoCode("WELCOME10");
        assertTrue(run(price, user));
        PriceDetail detail = price.getPriceResponse().getPrice();
        assertEquals(8.00, detail.getParkingPrice(), 1e-9);
        assertEquals(0.80, detail.getParkingDiscount(), 1e-9);
        assertEquals(7.55, detail.getTotalPrice(), 1e-9);
        assertEquals("WELCOME10", detail.getAppliedDiscounts().get(0));
        assertTrue(price.getPriceResponse().isParkingAllowed());

        GetParkingZonePriceConversation tooLong = new GetParkingZonePriceConversation();
        tooLong.getParameters().setInternalZonecode("1002");
        tooLong.getParameters().setTimeBlockUnit("Minutes");
        // 300 minutes is over the zone's 240 minute maximum. The call still succeeds, but it
        // reports that parking is not allowed and returns the maximum.
        tooLong.getParameters().setTimeBlockQuantity(300);
        assertTrue(run(tooLong, user));
        assertFalse(tooLong.getPriceResponse().isParkingAllowed());
        assertEquals(240, tooLong.getPriceResponse().getMaxParkingTime().getTotalMinutes());
    }

    @Test
    public void spacesAreCheckedAgainstTheZone() {
        UserCredentials user = newAccount();
        GetSpaceValidationConversation inside = new GetSpaceValidationConversation();
        inside.setInternalZoneCode("1002");
        // Space 12 falls within zone 1002 and space 41 does not. Both runs succeed, and the answer
        // comes only from isSpaceValid.
        inside.setSpaceNumber("12");
        assertTrue(run(inside, user));
        assertTrue(inside.isSpaceValid());

        GetSpaceValidationConversation outside = new GetSpaceValidationConversation();
        outside.setInternalZoneCode("1002");
        outside.setSpaceNumber("41");
        assertTrue(run(outside, user));
        assertFalse(outside.isSpaceValid());
    }
}
