/*
 * Request whose type is fixed at 1 and which also stores a length. format must be non-null, but
 * the check runs only after the super constructor has already wrapped the source and taken an id.
 */
package media.loader;

import format.Format2;

import datasource.DataSource;
import datasource.DataSpec;

import java.util.Objects;

public abstract class RangeRequest
		extends DataRequest{

	public final long length;

	public RangeRequest(DataSource remoteSource,
							  DataSpec dataSpec,
							  Format2 format,
							  int priority,
							  Object trackSelectionData,
							  long startPosition, long endPosition,
							  long length){
		super(remoteSource, dataSpec, 1, format,
				priority, trackSelectionData, startPosition, endPosition);
		Objects.requireNonNull(format);

		this.length = length;
	}
}
