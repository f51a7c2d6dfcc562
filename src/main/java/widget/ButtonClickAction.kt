package widget

/** The five buttons of the quick-tools notification; the dispatch screen gets the button's name. */
enum class ButtonClickAction { ACTION_1, ACTION_2, ACTION_3, ACTION_4, ACTION_5 }
