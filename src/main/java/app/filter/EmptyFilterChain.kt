package app.filter

import android.content.Context

/**
 * Filter chain that adds no filters.
 */
class EmptyFilterChain(context: Context) : FilterChain(context) {

    override fun setupFilters() {
    }
}
