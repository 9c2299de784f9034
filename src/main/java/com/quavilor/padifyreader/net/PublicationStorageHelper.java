/*
 * Reads and rewrites the local publication feed, a JSON array stored as feed.json in the app's
 * files directory.
 */
package com.quavilor.padifyreader.net;

import android.content.Context;

import com.quavilor.padifyreader.PadifyReaderApp;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PublicationStorageHelper {

	/**
	 * Set outside this class; the start-up test expects it to hold the application after its
	 * onCreate.
	 */
	public static Context context;

	// The application context, not the field above: the reset runs before that is set.
	private static File getLocalFeedFile() {
		return new File(PadifyReaderApp.getAppContext().getFilesDir(), "feed.json");
	}

	public static JSONArray loadLocalFeed() throws IOException, JSONException {
		File file = getLocalFeedFile();
		// No file yet means an empty feed, so callers loop over nothing.
		if (!file.exists()) {
			return new JSONArray();
		}
		// The whole file is read as UTF-8; content that is not a JSON array throws JSONException.
		return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public static void resetDownloadingStatusInLocalFeed() {
		try {
			JSONArray feed = loadLocalFeed();
			for (int i = 0; i < feed.length(); i++) {
				// getJSONObject throws if an entry is not an object, which aborts the reset before
				// anything is written.
				feed.getJSONObject(i).put("downloading", false);
			}
			// Overwrites the file even when it did not exist, writing an empty array in that case.
			Files.write(getLocalFeedFile().toPath(), feed.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}
}
