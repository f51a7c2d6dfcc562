package app.tasks4

import android.content.Context

/** The store of a saved state, made for the [context] its reader names. */
class StateStore(val context: Context)
