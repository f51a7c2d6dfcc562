/*
 * Carries UpdateExtras, which parseUpdateInfo builds from the notes' features object.
 */
package app.install

data class UpdateExtrasHolder(
    val extras: UpdateExtras? = null
)
