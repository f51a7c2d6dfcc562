/*
 * Base for loadable requests, keeping the spec, type, format, priority, selection data and
 * position range in final fields. The given source is wrapped in a StatsDataSource, and id is
 * drawn once from the shared IdGenerator.nextId counter at construction.
 */
package media.loader;

import format.Format2;

import datasource.DataSource;
import datasource.DataSpec;
import datasource.StatsDataSource;

import upstream.Loader;

import media.timeline.IdGenerator;

public abstract class DataRequest
		implements Loader.Loadable{

	public final StatsDataSource dataSource;
	public final DataSpec dataSpec;

	public final long id;
	public final long startPosition;
	public final long endPosition;
	public final int priority;
	public final int type;
	public final Object trackSelectionData;
	public final Format2 format;

	public DataRequest(DataSource remoteSource,
							 DataSpec dataSpec,
							 int type,
							 Format2 format,
							 int priority,
							 Object trackSelectionData,
							 long startPosition,
							 long endPosition){
		// ByteArrayLoader reads from and closes this wrapper rather than remoteSource.
		this.dataSource = new StatsDataSource(remoteSource);

		this.dataSpec = dataSpec;
		this.type = type;
		this.format = format;
		this.priority = priority;
		this.trackSelectionData = trackSelectionData;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.id = IdGenerator.nextId.getAndIncrement();
	}
}
