package dialog

/** Marker of a class that answers dialogs; its implementers declare no dialog answers of their own. */
interface DialogCallback
