/*
 * Checks that ProductPrice fills its fields from a JSON string, including the nested pricing
 * information with its VAT array, and that an unparseable body leaves the fields null instead of
 * failing construction.
 */
package lordeno.response.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProductPriceTest {
    @Test
    fun parsesPriceWithNestedPricingInformationAndVatList() {
        val price = ProductPrice(
            """{"price":"250","formattedPrice":"2.50 €","pricingInformation":
              {"currency":"EUR","price_without_vat":"208","vat":[{"percentage":"20","amount":"42"}]}}"""
        )
        assertEquals("250", price.price)
        assertEquals("2.50 €", price.formattedPrice)
        val info = price.pricingInformation!!
        assertEquals("EUR", info.currency)
        // The key price_without_vat is read into priceWithoutVat.
        assertEquals("208", info.priceWithoutVat)
        // single() also asserts that the VAT list holds exactly one entry.
        assertEquals("20", info.pricingInfoVat!!.single().percentage)
    }

    @Test
    fun malformedBodyGivesEmptyModel() {
        val price = ProductPrice("not json")
        assertNull(price.price)
    }
}
