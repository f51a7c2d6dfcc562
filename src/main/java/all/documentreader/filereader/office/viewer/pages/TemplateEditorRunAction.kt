package all.documentreader.filereader.office.viewer.pages

/** Runs a save step's result on the editor, unless the editor has closed meanwhile. */
internal fun TemplateEditorActivity.runAction(action: () -> Any?) {
    if (isUiReady()) action()
}
