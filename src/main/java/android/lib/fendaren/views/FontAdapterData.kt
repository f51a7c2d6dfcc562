/*
 * Row models for the font list: a section title, or a font entry with its selection flag.
 */
package android.lib.fendaren.views

import app.fendaren.FontDownInfoState

sealed class FontAdapterData {
  data class FontTitleData(val title: String) : FontAdapterData()

  data class FontInfoData(
    val fontInfo: FontDownInfoState,
    val isSelect: Boolean,
    val isFontList: Boolean
  ) : FontAdapterData()
}
