/*
 * Looks up in the cached local feed whether the publication with a given android_id is a
 * subscription.
 */
package com.quavilor.padifyreader.net;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicationManager {

	public static boolean checkIfSubscriptionById(String id) {
		try {
			JSONArray feed = PublicationStorageHelper.loadLocalFeed();
			for (int i = 0; i < feed.length(); i++) {
				JSONObject publication = feed.getJSONObject(i);
				// The first match wins. A missing or false subscription flag, an unknown id, or
				// any read or parse error all give false.
				if (publication.optString("android_id").equals(id)) {
					return publication.optBoolean("subscription");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
