package app.widget

/** The four home-screen widgets that the onboarding pages offer to pin, in page order. */
enum class WidgetType {
    FIRST, SECOND, THIRD, FOURTH
}
