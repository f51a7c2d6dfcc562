package helper

/** Marks a screen or page that hosts the file search. */
interface PageCallbacks
