package app.util3

object SharedText {
    var text: String = ""
}
