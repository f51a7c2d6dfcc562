/*
 * Stores one boolean preference per tool through PrefsHelper, set to true once that tool's entry
 * is opened, and answers whether the Word and Excel marks are set. Several entry points share a
 * key: handleFunnelFour goes through recordConvertUse, while handleFunnelTwo and refresh go
 * through recordExportUse. No member here clears a mark.
 */
package app.billing

import android.content.Context
import app.common.PrefsHelper
import config.AdConfig2

/**
 * The tools' first-use marks (each tool entry records that it was opened) and the purchase state
 * that the converter screens read.
 */
object PdfFileHelper {
    /**
     * Preference keys, one per tool; code here only ever writes true under them.
     */
    private const val KEY_WORD = "tool_used_word"
    private const val KEY_EXCEL = "tool_used_excel"
    private const val KEY_PDF_TOOLS = "tool_used_pdf_tools"
    private const val KEY_TEMPLATE = "tool_used_template"
    private const val KEY_ALL_FILES = "tool_used_all_files"
    private const val KEY_STORAGE = "tool_used_storage"
    private const val KEY_ACCESS = "tool_used_access"
    private const val KEY_PDF_VIEW = "tool_used_pdf_view"
    private const val KEY_PDF_EDIT = "tool_used_pdf_edit"

    /**
     * Writes true under key; calling it again for a key that is already marked stores the same
     * value.
     */
    private fun mark(context: Context, key: String) = PrefsHelper.get(context).putBoolean(key, true)
    /**
     * A key never written reads as false, so a tool counts as unused until its entry first runs.
     */
    private fun used(context: Context, key: String): Boolean = PrefsHelper.get(context).getBoolean(key, false)

    @JvmStatic fun recordConvertUse(context: Context) = mark(context, KEY_WORD)
    @JvmStatic fun handleFunnelFour(context: Context) = recordConvertUse(context)
    @JvmStatic fun recordExportUse(context: Context) = mark(context, KEY_EXCEL)
    @JvmStatic fun handleFunnelTwo(context: Context) = recordExportUse(context)
    @JvmStatic fun refresh(context: Context) = recordExportUse(context)
    @JvmStatic fun recordPdfToolUse(context: Context) = mark(context, KEY_PDF_TOOLS)
    @JvmStatic fun prepare(context: Context) = mark(context, KEY_TEMPLATE)
    @JvmStatic fun ensureAllFiles(context: Context) = mark(context, KEY_ALL_FILES)
    @JvmStatic fun ensureStorage(context: Context) = mark(context, KEY_STORAGE)
    @JvmStatic fun ensureAccess(context: Context) = mark(context, KEY_ACCESS)
    @JvmStatic fun process(context: Context) = mark(context, KEY_PDF_VIEW)
    @JvmStatic fun notifySaved(context: Context) = mark(context, KEY_PDF_EDIT)

    /**
     * Turns true after recordConvertUse or handleFunnelFour has run once against these
     * preferences.
     */
    @JvmStatic fun isWordUnlocked(context: Context): Boolean = used(context, KEY_WORD)
    @JvmStatic fun isExcelUnlocked(context: Context): Boolean = used(context, KEY_EXCEL)

    /** Stored purchases only (the billing stand-in answers unpaid). */
    @JvmStatic fun isPurchased(context: Context): Boolean = AdConfig2.isPremium(context)
}
