package focus

/**
 * Handed with a tap on the camera preview to the focus handler; [mode] 0 asks for one autofocus
 * run at the tapped point (the focus mode comes back by itself afterwards).
 */
class FocusCallback(val mode: Int)
