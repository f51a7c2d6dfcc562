/*
 * Checks how SubscriptionCatalog picks an offer by tag: the cheapest matching offer wins, an empty
 * tag matches all offers, and an unknown tag gives null. The price helpers read the offer found
 * this way, except the shown price, which skips offers with more than one tag.
 */
package app.billing2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SubscriptionCatalogTest {

    /**
     * Each offer has one USD price whose text is the micros number itself, so getFormattedPrice
     * returns digits that identify the offer.
     */
    private fun offer(token: String, micros: Long, vararg tags: String) = SubscriptionProduct().apply {
        productId = token
        prices.add(PriceModel("$micros", "USD", micros))
        this.tags.addAll(tags)
    }

    @Test
    fun findsTheCheapestOfferWithTheTag() {
        val catalog = SubscriptionCatalog()
        catalog.products.add(offer("base", 4_990_000L, "yearly"))
        catalog.products.add(offer("trial", 0L, "yearly", "trial"))
        catalog.products.add(offer("monthly", 990_000L, "monthly"))

        assertEquals("trial", catalog.findProduct("yearly")?.productId)
        // An empty tag matches every offer, and the 0-micros trial is the cheapest of all.
        assertEquals("trial", catalog.findProduct("")?.productId)
        assertNull(catalog.findProduct("weekly"))
        assertTrue(catalog.isFree("yearly"))
        assertFalse(catalog.isFree("monthly"))
        // Only offers with exactly one tag give the shown price.
        assertEquals("4990000", catalog.getFormattedPrice("yearly"))
        assertEquals(990_000L, catalog.getPriceMicros("monthly"))
    }
}
