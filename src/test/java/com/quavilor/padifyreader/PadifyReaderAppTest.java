/*
 * Robolectric tests of app start-up and of the subscription lookup, driven through feed.json in
 * the app's files directory. writeFeed is also used by GooglePurchaseManagerTest.
 */
package com.quavilor.padifyreader;

import static org.junit.Assert.*;

import com.quavilor.padifyreader.net.PublicationManager;
import com.quavilor.padifyreader.net.PublicationStorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PadifyReaderAppTest {

	public static void writeFeed(String json) throws Exception {
		// Same path that PublicationStorageHelper reads. getBytes uses the default charset, which
		// matches UTF-8 for these ASCII feeds.
		Files.write(new File(PadifyReaderApp.getAppContext().getFilesDir(), "feed.json").toPath(), json.getBytes());
	}

	@Test
	public void startResetsDownloadingAndSetsHelperContext() throws Exception {
		writeFeed("[{\"downloading\":true},{\"downloading\":true}]");
		// Calling onCreate again reruns app start-up on the prepared feed; the assertions expect
		// it to clear every downloading flag and set the helper's context.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("[{\"downloading\":false},{\"downloading\":false}]", PublicationStorageHelper.loadLocalFeed().toString());
		assertSame(RuntimeEnvironment.getApplication(), PublicationStorageHelper.context);
	}

	@Test
	public void resultReceiverIsShared() {
		// Expects one shared receiver rather than a new one per call.
		assertSame(PadifyReaderApp.getResultReceiver(), PadifyReaderApp.getResultReceiver());
	}

	@Test
	public void subscriptionLookupReadsTheFeed() throws Exception {
		writeFeed("[{\"android_id\":\"a\"},{\"android_id\":\"b\",\"subscription\":true}]");
		// b has subscription true; a lacks the flag and c is absent, so both read false.
		assertTrue(PublicationManager.checkIfSubscriptionById("b"));
		assertFalse(PublicationManager.checkIfSubscriptionById("a"));
		assertFalse(PublicationManager.checkIfSubscriptionById("c"));
	}
}
