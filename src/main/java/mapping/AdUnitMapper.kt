package mapping

import config.ConfigStore

/**
 * The short code under which the ad reports group an ad unit (the remote config's "ad_unit_code_<unit>"
 * value); "" for a unit that has none, and then no report is sent.
 */
object AdUnitMapper {
    @JvmStatic
    fun mapCountryCode(unitId: String): String = ConfigStore.getString("ad_unit_code_$unitId", "")
}
