package widget

/** What a home-screen widget button asks for; its name travels in the tap's intent. */
enum class ActionType {
    HOME,
    THUMBNAIL,
    EDIT,
    SIGN,
    SHARE,
    SEARCH,
    LAYOUTS,
    PASSWORD_LOCK,
    READ_HOLDING
}
