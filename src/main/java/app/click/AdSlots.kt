package app.click

import all.documentreader.filereader.office.viewer.ad.AdManager as ScreenAdManager

/** A screen's ad for a slot number: shown or loaded ahead. Ads never load in this build, so none is held. */
interface AdSlot {
    fun show(slot: Int)
    fun preload(slot: Int)
}

/** The feedback page's hint ad (none: ads never load). */
val state.AppState.adHint: AdSlot? get() = null

/** The banner of the screen in front (none: ads never load). */
val ScreenAdManager.adBanner: AdSlot? get() = null

fun ScreenAdManager.Companion.getInstance(): ScreenAdManager = ScreenAdManager.factory.getInstance()
