package com.talrimex.capp.mandi.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Request body that streams a file in chunks and reports
 * the upload progress to a listener on the main thread.
 */
public class ProgressRequestBody extends RequestBody {

	private static final String logTag = "c";

	private MediaType contentType;
	private File file;
	private ProgressListener listener;

	public interface ProgressListener {
		void onProgress(int percentage, long uploaded, long total);
	}

	public ProgressRequestBody(MediaType contentType, File file, ProgressListener listener) {
		this.contentType = contentType;
		this.file = file;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return contentType;
	}

	@Override
	public long contentLength() throws IOException {
		return file.length();
	}

	@Override
	public void writeTo(final okio.BufferedSink sink) throws IOException {
		final long fileLength = file.length();

		// Send the file in chunks of bytes...
		final byte[] buffer = new byte[2048];
		// uploaded is the running total of bytes sent. lastPrintedByte counts bytes since the last
		// log line and is reset once it passes 10 MiB (10,485,760 bytes).
		long uploaded = 0;
		long lastPrintedByte = 0;

		final FileInputStream in = new FileInputStream(file);

		try {
			// One progress message is posted per read. A 1 MiB file read in 2048-byte chunks posts
			// about 512 updates to the main thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			int read;
			while ((read = in.read(buffer)) != -1) {
				uploaded += read;
				sink.write(buffer, 0, read);
				lastPrintedByte += read;
				// Wait until at least 10MB uploaded again
				if(lastPrintedByte > 1024 * 1024 * 10) {
					Log.i(logTag, "writeTo: " + uploaded);
					lastPrintedByte = 0;
				}
				// Reports progress in a handler on the UI thread.
				handler.post(new ProgressRunnable(uploaded, fileLength));
			}
		} finally {
			// The file is closed even when writing to the sink fails.
			in.close();
		}
	}

	private class ProgressRunnable implements Runnable {
		private long bytesWritten;
		private long totalBytes;

		public ProgressRunnable(long bytesWritten, long totalBytes) {
			this.bytesWritten = bytesWritten;
			this.totalBytes = totalBytes;
		}

		@Override
		public void run() {
			// Multiplying before dividing keeps integer precision: 1,500 of 2,000 bytes gives
			// 100*1500/2000 = 75.
			listener.onProgress((int) (100 * bytesWritten / totalBytes), bytesWritten, totalBytes);
		}
	}
}
