package tuples

/** Two values (the editor's width and height of an inserted image). */
class Pair2(@JvmField val first: Any?, @JvmField val second: Any?)
