package app.core2

/** The state that errors.AppHelper keeps in its `coreState` slot; nothing sets or reads it yet. */
class CoreState
