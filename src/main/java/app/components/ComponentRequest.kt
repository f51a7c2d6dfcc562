package app.components

/** What a component factory is asked for when a registrar builds its components. */
interface ComponentRequest
