/*
 * Wraps a type string in single quotes, so image/png becomes 'image/png'.
 */
package androidx.appcompat.app.lf.util

object MimeTypeQuoter : Function1<String, CharSequence> {
  override operator fun invoke(type: String) = "'$type'"
}
