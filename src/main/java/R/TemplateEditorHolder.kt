/*
 * Holds a TemplateEditorActivity as its read-only editor property.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity

class TemplateEditorHolder(val editor: TemplateEditorActivity)
