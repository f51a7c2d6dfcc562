package data

/** The theme the user chose (night mode); held by the Application's live data. */
class ThemeConfig(val nightMode: Int = 0)
