/*
 * Holds one public static 16-byte array that other code reads through the class name, with no
 * instance needed.
 */
package com.syririx.gadgetsecure;

public class EncodedConstants {
		
		public static final byte[] encodedKey = new byte[] {
	        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
	        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
	        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
	        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
	    };
}
