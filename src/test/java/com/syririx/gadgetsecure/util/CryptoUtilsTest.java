/*
 * Checks that decryptToken gives back the text createToken was made from, and gives null rather
 * than throwing for a string that was never encrypted.
 */
package com.syririx.gadgetsecure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoUtilsTest {

	@Test
	public void aTokenGivesItsTextBackAndOneThatDoesNotDecryptGivesNull() {
		assertEquals("user-42", CryptoUtils.decryptToken(CryptoUtils.createToken("user-42")));
		// "user-42" Base64-encoded twice as a token is, but never encrypted.
		assertNull(CryptoUtils.decryptToken("ZFhObGNpMDBNZz09"));
	}
}
