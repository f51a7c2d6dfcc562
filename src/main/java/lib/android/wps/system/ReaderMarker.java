/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package lib.android.wps.system;

public interface ReaderMarker
{
}
