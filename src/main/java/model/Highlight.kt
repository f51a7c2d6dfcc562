package model

/** A file chosen to have its pages inserted into the organized PDF: the app's file model under the name the organize jobs use. */
typealias Highlight = FileItem
