package app.settings.mode

import androidx.appcompat.app.AppCompatActivity

/** The screen where the display mode (0, 1, 2) is picked; the pick is stored by the click dispatcher. */
class ModeSelectActivity : AppCompatActivity()
