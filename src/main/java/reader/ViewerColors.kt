package reader

/** Colours and paddings of the document viewers, set by the Application at start. */
object ViewerColors {
    @JvmField var primaryColor = 0
    @JvmField var accentColor = 0
    @JvmField var accentTranslucentColor = 0
    @JvmField var smallPadding = 0
    @JvmField var largePadding = 0
    @JvmField var highlightColor = 0
    @JvmField var pinkColor = 0
    @JvmField var grayColor = 0
    @JvmField var darkGrayColor = 0
    @JvmField var blueTranslucentColor = 0
    @JvmField var blueLightTranslucentColor = 0
    @JvmField var skyBlueTranslucentColor = 0
}
