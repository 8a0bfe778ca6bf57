/*
 * Masks characters four to seven of an exactly 11-digit string, so 12345678901 becomes
 * 123****8901; any other input, including null, is returned unchanged.
 */
package com.prirator.android.mt.parent.util;

public class SecurityUtil {
	public static String hideSomeNumbersOf(String phonenumber) {
		if (phonenumber != null && phonenumber.matches("[0-9]{11}")) {
			StringBuffer buf = new StringBuffer(phonenumber);
			for (int i = 3; i < 7; i++) {
				buf.setCharAt(i, '*');
			}
			phonenumber = buf.toString();
		}
		return phonenumber;
	}
	
}
