package app.values

/** A holder that a lazy provider hands out (see app.pdf.actions.ConfigValueProvider). */
class ValueHolder
