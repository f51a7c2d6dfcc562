package Z5

/** The data that errors.AppHelper keeps in its `sharedData` slot; nothing sets or reads it yet. */
class SharedData
