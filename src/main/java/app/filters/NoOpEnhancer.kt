package app.filters

import android.content.Context

class NoOpEnhancer(context: Context) : GpuOnlyEnhancer(context) {
    /**
     * Only the chain is empty; the inherited final processBitmap still runs FTT.
     */
    override fun setupFilters() {
        // Leer: keine Filter in der Kette.
    }
}
