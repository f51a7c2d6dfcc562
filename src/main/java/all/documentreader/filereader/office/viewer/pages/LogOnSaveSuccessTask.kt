/*
 * Turns the edit records collected for a save into analytics events. run walks the same record
 * list three times. The first two walks handle text style records and image source records. Each
 * keeps the last record per view and edit type, and a Clear record drops everything gathered so
 * far for its view. The third walk covers every record and also lets add, delete and text-edit
 * records replace what came before for their view. It then drops records whose values match the
 * copy in previous and sends one funnel event for each distinct kind of edit left.
 */
package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ProApplication
import analytics.logEvent
import analytics.logFunnelEvent
import app.palette.ColorPalette
import app.template.FormatType
import app.template.FormatType.*
import app.template.ViewRecord
import app.template.ViewRecord.ImageViewRecord
import app.template.ViewRecord.TextViewRecord

/**
 * views is read in order, so later records win over earlier ones. previous is looked up by view
 * id. activity receives the image source reports.
 */
internal class LogOnSaveSuccessTask(private val views: List<ViewRecord>, private val previous: Map<String, ViewRecord>, private val activity: TemplateEditorActivity) {
    /**
     * Logs analytics events for the edits that were saved. Text edits are
     * compared with the record kept in [previous] for the same view.
     */
    suspend fun run() {
        // Grouping is view id to edit type to record. For example, two TextColor records for one
        // view leave only the second.
        val operations = views
        val filteredText = operations.filterIsInstance<TextViewRecord>()
        val groupedText = mutableMapOf<String, MutableMap<FormatType, ViewRecord>>()
        filteredText.forEach { operation ->
            val viewId = operation.viewId
            when (operation.operateType) {
                TextSizeDown, TextColor, TextSizeUp, Bold, Italic, Underline, Strikethrough -> {
                    // Adds the record to the view's inner map, or starts that map if this is the
                    // view's first kept record.
                    groupedText[viewId]?.let { it[operation.operateType] = operation }
                        ?: run { groupedText[viewId] = mutableMapOf(operation.operateType to operation) }
                }
                // A Clear forgets every text record gathered for the view before it. Records after
                // the Clear start a new map.
                Clear -> groupedText.remove(viewId)
                else -> {}
            }
        }
        val filteredText2 = mutableListOf<ViewRecord>()
        // mutableMapOf keeps insertion order, so events follow the order in which views first
        // entered the map.
        groupedText.values.forEach { filteredText2.addAll(it.values) }
        filteredText2.forEach { operation ->
            if (operation !is TextViewRecord) return@forEach
            val fontInfo = operation.fontInfo
            when (operation.operateType) {
                // The size picks one of six names. For example, 30f falls in 26f..45f and gets the
                // second name. Any size that is in none of the five ranges, such as 120f, gets the
                // last name.
                TextSizeDown, TextSizeUp -> logEvent(AppHelper.decodeString("", "") + (if (operation.textSize in 0f..25f) AppHelper.decodeString("", "") else if (operation.textSize in 26f..45f) AppHelper.decodeString("", "") else if (operation.textSize in 46f..65f) AppHelper.decodeString("", "") else if (operation.textSize in 66f..85f) AppHelper.decodeString("", "") else if (operation.textSize in 86f..105f) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")))
                // With no application instance, no color event is sent. The palette index is
                // shifted by one, so index 0 is logged as 1.
                TextColor -> ProApplication.instance?.let {
                    logEvent(AppHelper.decodeString("", "") + (ColorPalette.indexOfColor(operation.textColor, it) + 1))
                }
                Bold -> {
                    // With a null fontInfo, neither Bold event is sent. Otherwise the event
                    // depends on the current bold state.
                    if (fontInfo != null && fontInfo.isBold) logEvent(AppHelper.decodeString("", ""))
                    else if (fontInfo != null && !fontInfo.isBold) logEvent(AppHelper.decodeString("", ""))
                }
                Italic -> {
                    if (fontInfo != null && fontInfo.isItalic) logEvent(AppHelper.decodeString("", ""))
                    else if (fontInfo != null && !fontInfo.isItalic) logEvent(AppHelper.decodeString("", ""))
                }
                Underline -> {
                    // Underline and Strikethrough always send one of their two events, because
                    // their flags are never null.
                    if (operation.isUnderline) logEvent(AppHelper.decodeString("", ""))
                    else logEvent(AppHelper.decodeString("", ""))
                }
                Strikethrough -> {
                    if (operation.isStrikethrough) logEvent(AppHelper.decodeString("", ""))
                    else logEvent(AppHelper.decodeString("", ""))
                }
                else -> {}
            }
        }

        // This pass groups image records the same way, keyed on the four image source types.
        val filteredImage = operations.filterIsInstance<ImageViewRecord>()
        val groupedImage = mutableMapOf<String, MutableMap<FormatType, ViewRecord>>()
        filteredImage.forEach { operation ->
            val viewId = operation.viewId
            when (operation.operateType) {
                LocalSelect, ColorPaletteSelect, CameraSelect, AIGenerateImage -> {
                    groupedImage[viewId]?.let { it[operation.operateType] = operation }
                        ?: run { groupedImage[viewId] = mutableMapOf(operation.operateType to operation) }
                }
                Clear -> groupedImage.remove(viewId)
                else -> {}
            }
        }
        val filteredImage2 = mutableListOf<ViewRecord>()
        groupedImage.values.forEach { filteredImage2.addAll(it.values) }
        filteredImage2.forEach { operation ->
            if (operation !is ImageViewRecord) return@forEach
            when (operation.operateType) {
                // Each source type is reported to the activity with the record's viewFrom and its
                // own decoded name.
                LocalSelect -> activity.reportView(operation.viewFrom, AppHelper.decodeString("", ""))
                ColorPaletteSelect -> activity.reportView(operation.viewFrom, AppHelper.decodeString("", ""))
                CameraSelect -> activity.reportView(operation.viewFrom, AppHelper.decodeString("", ""))
                AIGenerateImage -> activity.reportView(operation.viewFrom, AppHelper.decodeString("", ""))
                else -> {}
            }
        }

        // This third grouping covers all records, text and image alike, and feeds the funnel
        // events.
        val grouped = mutableMapOf<String, MutableMap<FormatType, ViewRecord>>()
        operations.forEach { operation ->
            val viewId = operation.viewId
            when (operation.operateType) {
                // These replace every earlier record of the same view
                AddElement, DeleteElement, TextEdit -> {
                    grouped[viewId] = mutableMapOf(operation.operateType to operation)
                }
                // Clear drops the view entirely, so nothing before it reaches the funnel.
                Clear -> grouped.remove(viewId)
                else -> {
                    // All other types merge into the view's map. For example, a TextColor after a
                    // TextEdit is kept beside it.
                    grouped[viewId]?.let { it[operation.operateType] = operation }
                        ?: run { grouped[viewId] = mutableMapOf(operation.operateType to operation) }
                }
            }
        }
        val filteredOperations = mutableListOf<ViewRecord>()
        grouped.values.forEach { filteredOperations.addAll(it.values) }
        // Keep only records that actually changed something
        val finalOps = filteredOperations.filter { op ->
            when (op.operateType) {
                // Added and deleted elements always count as changes, without checking previous.
                AddElement, DeleteElement -> true
                else -> when (op) {
                    is TextViewRecord -> {
                        // If the view has no earlier record, or the earlier record is not text,
                        // each comparison below falls back to true and keeps the record.
                        val op2 = previous[op.viewId] as? TextViewRecord
                        // TextEdit and any type not listed reach the else branch and are dropped.
                        // So the text-edit funnel event never fires from here.
                        when (op.operateType) {
                            TextSizeDown, TextSizeUp -> op2?.let {
                                it.textSize != op.textSize
                            } ?: true
                            FontFamily -> op2?.let {
                                it.fontFamilyName != op.fontFamilyName
                            } ?: true
                            TextColor -> op2?.let {
                                it.textColor != op.textColor
                            } ?: true
                            Bold -> {
                                val previousFont = op2?.fontInfo
                                val fontInfo = op.fontInfo
                                // The record is dropped only when both fontInfos exist and the
                                // bold flags match. For example, bold before and bold now means it
                                // is dropped, while a null on either side keeps it.
                                !(previousFont != null && fontInfo != null && previousFont.isBold == fontInfo.isBold)
                            }
                            Italic -> {
                                val previousFont = op2?.fontInfo
                                val fontInfo = op.fontInfo
                                !(previousFont != null && fontInfo != null && previousFont.isItalic == fontInfo.isItalic)
                            }
                            Underline -> op2?.let {
                                it.isUnderline != op.isUnderline
                            } ?: true
                            Strikethrough -> op2?.let {
                                it.isStrikethrough != op.isStrikethrough
                            } ?: true
                            else -> false
                        }
                    }
                    is ImageViewRecord -> {
                        when (op.operateType) {
                            // Image source records are kept without comparing against previous.
                            LocalSelect, ColorPaletteSelect, CameraSelect, AIGenerateImage -> true
                            else -> false
                        }
                    }
                    else -> false
                }
            }
        }
        // Collecting into a set removes duplicates. The four style toggles collapse into Format,
        // so bolding two views and underlining one gives a single Format entry.
        val operationTypes = finalOps.mapTo(mutableSetOf<FormatType>()) {
            when (it.operateType) {
                Bold,
                Italic,
                Underline,
                Strikethrough -> Format
                else -> it.operateType
            }
        }
        // Each distinct type sends at most one funnel event, however many views it touched.
        // TextSizeDown and TextSizeUp share one event.
        operationTypes.forEach { operationType ->
            when (operationType) {
                AddElement -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                DeleteElement -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                TextSizeDown, TextSizeUp -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                FontFamily -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                TextColor -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                Format -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                LocalSelect -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                ColorPaletteSelect -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                CameraSelect -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                AIGenerateImage -> logFunnelEvent("core_funnel", AppHelper.decodeString("", ""))
                else -> {}
            }
        }
    }
}
