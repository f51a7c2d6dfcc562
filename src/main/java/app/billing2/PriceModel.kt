/*
 * Holds one price as display text, currency code and an amount in micros, with value equality over
 * all three fields so instances can be compared and used as hash keys.
 */
package app.billing2

class PriceModel(
    val formattedPrice: String = "",
    val currencyCode: String = "USD",
    val priceAmountMicros: Long = 0L
) {
    override fun hashCode(): Int {
        // Uses the same three fields as equals, so equal prices always hash alike.
        return 31 * (31 * priceAmountMicros.hashCode() + formattedPrice.hashCode()) +
                currencyCode.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PriceModel) return false

        if (this.priceAmountMicros != other.priceAmountMicros) return false
        if (this.formattedPrice != other.formattedPrice) return false
        if (this.currencyCode != other.currencyCode) return false

        return true
    }

    override fun toString(): String {
        return "PriceModel(priceAmountMicros=$priceAmountMicros, formattedPrice=$formattedPrice, currencyCode=$currencyCode)"
    }
}
