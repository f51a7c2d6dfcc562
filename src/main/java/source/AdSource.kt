package source

import app.work.dao.AdSlotParams

/**
 * One ad source of a placement's waterfall: the network kind that loads it ([type], one of the
 * source-type enums), its [key] (the tier "h"/"m"/"r"/"n" or the full key from the ad filter
 * list) and the unit's [params].
 */
class AdSource(val type: Any, val key: String, val params: AdSlotParams) {
    val unitId: String? get() = params.unitId
}
