package app.editor

/** One node read from a Figma-style template document: text, image, rectangle or line. */
sealed class FigmaItem
