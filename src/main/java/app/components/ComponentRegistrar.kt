package app.components

/** Hands out the components that a registrar provides for a request. */
interface ComponentRegistrar {
    fun getComponents(request: ComponentRequest?): Any
}
