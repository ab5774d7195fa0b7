/*
 * Checks CookieUtil.decryptV5, which turns a V5 cookie value back into text, and
 * AuthUtil.isPremiumUser, which reads the pipe-separated fields of the cookie the tests set.
 * Member type S1 means premium and also stores the sixth field in Local as the user name.
 */
package com.calroro.srt.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Test;

/** Mstar cookie decoding and the premium check. */
public class CookieAuthTest {

	/** Encodes text the way a V5 cookie carries it: each character as two hex bytes whose difference is the character. */
	public static String v5(String text) {
		StringBuilder sb = new StringBuilder("V5");
		for (int i = 0; i < text.length(); i++) {
			// The first byte cycles from 0x10 to 0x4F. For 'a' (97) at index 0, the pair is 10 and
			// 71. The second byte fits two hex digits only while first plus character stays below
			// 256, which holds for ASCII text.
			int first = 16 + i % 64;
			sb.append(String.format("%02X%02X", first, first + text.charAt(i)));
		}
		return sb.toString();
	}

	private static HttpServletRequest withCookies(Cookie... cookies) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getCookies()).thenReturn(cookies);
		return request;
	}

	@After
	public void clear() {
		Local.clear();
	}

	@Test
	public void v5CookiesDecode() {
		assertEquals("1|x|S1|y|z|jsmith", CookieUtil.decryptV5(v5("1|x|S1|y|z|jsmith")));
		// Text after a pipe that follows the encoded pairs is dropped.
		assertEquals("ab", CookieUtil.decryptV5(v5("ab") + "|trailer"));
		// Pairs that are not hex decode to an empty string.
		assertEquals("", CookieUtil.decryptV5("V5ZZZZ"));
	}

	@Test
	public void memberTypeSMeansPremium() {
		assertEquals(Boolean.TRUE, AuthUtil.isPremiumUser(withCookies(new Cookie("other", "1"), new Cookie("mstar", v5("1|x|S1|y|z|jsmith")))));
		assertEquals("jsmith", Local.get(AuthUtil.USER_NAME));
	}

	@Test
	public void otherMemberTypesAndShortCookiesAreFree() {
		assertEquals(Boolean.FALSE, AuthUtil.isPremiumUser(withCookies(new Cookie("mstar", v5("1|x|F1|y|z|jdoe")))));
		// With only three fields the user is not premium, even with S1, and no user name is
		// stored.
		assertEquals(Boolean.FALSE, AuthUtil.isPremiumUser(withCookies(new Cookie("mstar", v5("1|x|S1")))));
		assertNull(Local.get(AuthUtil.USER_NAME));
		// A value without the V5 prefix counts as free, not as missing.
		assertEquals(Boolean.FALSE, AuthUtil.isPremiumUser(withCookies(new Cookie("mstar", "X9garbage"))));
	}

	@Test
	public void noCookieIsNeither() {
		assertNull(AuthUtil.isPremiumUser(withCookies(new Cookie("other", "1"))));
		// An empty cookie array, or the null array from an unstubbed mock, gives null as well.
		assertNull(AuthUtil.isPremiumUser(withCookies()));
		assertNull(AuthUtil.isPremiumUser(mock(HttpServletRequest.class)));
	}
}
