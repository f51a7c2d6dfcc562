package app.billing

import all.documentreader.filereader.office.viewer.pages.IapTsActivity
import android.content.Context

/** Opens the purchase page for a locked feature; [source] names the place that asked. */
fun FeatureGate.launch(context: Context, source: String = "") = IapTsActivity.start(context, source)

/** The same purchase page, under the names the PDF-to-Word and FAQ screens use. */
fun FeatureGate.openPurchase(context: Context, source: String) = launch(context, source)

fun FeatureGate.openFeature(context: Context, source: String) = launch(context, source)
