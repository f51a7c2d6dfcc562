package draw

/** Told each time a signature pad's strokes change (drawn, undone, redone, cleared). */
interface SignatureListener {
    fun onSignatureChanged()
}
