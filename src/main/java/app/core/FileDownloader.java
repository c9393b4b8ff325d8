/*
 * Fetches files from the configured server over OkHttp, either as open streams or written into the
 * app's private storage. Each instance fixes one timestamp when it is created and appends it as a
 * "?var=" query to every URL. All requests from one instance therefore share that value, and a new
 * instance gets a fresh one. openStreams is all or nothing: it opens names one by one through
 * openStream, and at the first failure it closes the streams already opened and returns an empty
 * list.
 */
package app.core;

import timber.log.Timber;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

	private long cacheBuster = new Date().getTime();
	private final String baseUrl;
	private Context context;

	private final OkHttpClient client;

	public FileDownloader(Context context) {
		this.context = context;
		// Read only here, so a later switch between the live and staging servers needs a new
		// instance.
		baseUrl = new ServerConfig(context).getServerUrl();
		client = new OkHttpClient.Builder()
					.connectTimeout(20, TimeUnit.SECONDS)
					.writeTimeout(20, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS)
					.build();
	}

	public InputStream openStream(String internalName) {
		InputStream file = null;
		try {
			String url = baseUrl + internalName + "?var=" + cacheBuster;
			Request request = new Request.Builder()
				.url(url)
				.build();
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				// The caller owns the returned stream and must close it; null means an I/O error
				// or an error status.
				file = response.body().byteStream();
			}
		} catch (IOException e) {
			Timber.e(e, "Trying to create the inputfilestream for %s",
					internalName);
		}
		return file;
	}

	public List<InputStream> openStreams(List<String> internalNames) {
		List<InputStream> files = new ArrayList<InputStream>();
		try {
			for (String internalName : internalNames) {
				InputStream theFile = openStream(internalName);
				if (theFile != null) {
					files.add(theFile);
				} else {
					// Close all open files
					for (InputStream oldFiles : files) {
						oldFiles.close();
					}
					// With names a, b and c where b fails, a is closed and c is never requested.
					files.clear();
					return files;
				}
			}
		} catch (IOException e) {
			return files;
		}
		return files;
	}

	/**
	 * Returns internalName on success and an empty string on an I/O error or an error status, which
	 * leaves the stored file as it was. A partly written file may remain.
	 */
	public String downloadFile(String url, String filename, String internalName) {

		FileOutputStream fos = null;
		InputStream input = null;

		try {
			String u = url + filename + "?var=" + cacheBuster;
			Request request = new Request.Builder()
					.url(u)
					.build();
			Response response = client.newCall(request).execute();
			input = response.body().byteStream();
			// An error status brings an error page, not the file.
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " for " + u);
			}
			fos = context.openFileOutput(internalName, Context.MODE_PRIVATE);
			byte[] buffer = new byte[10240];
			int read = 0;
			while ((read = input.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Timber.e(e, "Trying to download file: %s",filename);
			internalName = "";
		} finally {
			try {
				if (fos != null) fos.close();
				if (input != null) input.close();
			} catch (IOException e) {}
		}

		return internalName;
	}

}
