package menu

import androidx.fragment.app.Fragment

/** The side menu page; its rows hand their [util.ActionItem] to the listener. */
open class MenuFragment : Fragment()
