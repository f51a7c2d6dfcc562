/*
 * Holds a canvas width and height together with the editor items placed on it.
 */
package app.editor

import android.lib.templatelib.editor.EditorItem

data class ResumeData(val width: Float, val height: Float, val items: List<EditorItem>)
