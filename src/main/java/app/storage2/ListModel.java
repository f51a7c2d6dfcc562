package app.storage2;

import transition.TransitionHelper;

/** The name under which a lazy initializer ({@code R.LazyInitializer}, kind 9) makes the choose screen's strip animator. */
public class ListModel extends TransitionHelper {
}
