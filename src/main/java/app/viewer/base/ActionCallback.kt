package app.viewer.base

/** Callback that an [app.dialog.AnimatedDialog] can hold for the action it offers. */
interface ActionCallback
