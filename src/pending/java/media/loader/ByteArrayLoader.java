/*
 * Loadable that reads a data source into a byte array until end of input or cancellation. load
 * grows data in 16 KiB steps and, unless canceled, stores a copy trimmed to the bytes read as the
 * result. The source is closed in a finally block on every path.
 */
package media.loader;

import format.Format2;

import datasource.DataSource;
import datasource.DataSpec;

import app.util4.CommonUtils;

import chunks.ChunkSource;

import java.io.IOException;
import java.util.Arrays;

public abstract class ByteArrayLoader
		extends DataRequest{

	public byte[] data;

	private static final int BUFFER_LENGTH = 1024 * 16;

	/**
	 * volatile so a cancelLoad call from another thread is seen by the read loop, which stops
	 * after its current read returns.
	 */
	public volatile boolean canceled;

	@Override
	public final void cancelLoad(){
		canceled = true;
	}

	@Override
	public final void load()
			throws IOException{
		try{
			dataSource.open(dataSpec);

			int bytesRead = 0;
			int totalBytesRead = 0;

			// a read result of -1 marks the end of input
			while(bytesRead != -1 && !canceled){

				byte[] localData = data;

				// For example, with 16384 bytes allocated and 10000 read, 16384 < 26384, so data
				// grows to 32768 before the next read.
				if(localData.length  < totalBytesRead + BUFFER_LENGTH){
					data = Arrays.copyOf(localData, localData.length  + BUFFER_LENGTH);
				}

				bytesRead = dataSource.read(data, totalBytesRead, BUFFER_LENGTH);

				if(bytesRead != -1){
					totalBytesRead += bytesRead;
				}
			}

			if(!canceled){
				((ChunkSource.ResultChunk) this).result = Arrays.copyOf(data, totalBytesRead);
			}
		}finally{
			CommonUtils.closeQuietly(dataSource);
		}
	}

	public ByteArrayLoader(
			DataSource remoteSource,
			DataSpec dataSpec,
			int type,
			Format2 format,
			int priority,
			Object trackSelectionData,
			long startPosition,
			long endPosition){
		super(remoteSource, dataSpec, type, format, priority, trackSelectionData,
				startPosition, endPosition);
	}
}
