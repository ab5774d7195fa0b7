package com.calroro.srt.common.util;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A utility retrieves mstar cookie from request.
 * It validate whether user is premium.
 * It's capable of decryption V5, V6, Morningstar cookie. 
 *
 */
public class AuthUtil {
	
	private static Log logger = LogFactory.getLog(AuthUtil.class);
	
	public static final String USER_NAME = "USER_NAME";

	/**
	 * Check if the user is premium or not.
	 * MSTAR cookie is used for this check.
	 * if member type 1st character = S, it is premium
	 *
	 * @param request
	 * @return
	 */
	public static Boolean isPremiumUser(ServletRequest request) {
		String mstar = getCookieValue(request, "mstar");
		if (mstar != null) {
			String decryptedCookie = getDecryptedCookie(mstar);
			boolean isPremiumUser = isPremiumUser(decryptedCookie);
			String userName = getUserName(decryptedCookie);
			// The user name is stored under USER_NAME even when it is null, which happens when the
			// cookie has six or fewer fields.
			Local.put(USER_NAME, userName);
			if (logger.isDebugEnabled()) {
				logger.debug("username = " + userName);
			}
			return isPremiumUser;
		} else {
			// The result is null, not false, when the cookie is absent, so callers see three
			// states.
			return null;
		}
	}

	/**
	 * Get the cookie's value by key from the request.
	 * 
	 * @param request
	 * @param cookieName
	 * @return String
	 */
	private static String getCookieValue(ServletRequest request, String cookieName) {
		HttpServletRequest servletRequest = (HttpServletRequest) request;
		Cookie[] cookies = servletRequest.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				String name = cookies[i].getName();
				String value = cookies[i].getValue();
				if (name.equals(cookieName)) {
					return value;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	private static String getDecryptedCookie(String value) {
		if (value != null && !value.trim().equals("")) {
			String decryptedCookie = null;
			// Only V5 and V6 prefixes are decrypted. Any other value yields an empty string and
			// therefore a non-premium result.
			if (value.startsWith("V5")) {
				decryptedCookie = CookieUtil.decryptV5(value);
			} else if (value.startsWith("V6")) {
				// check if anything after actual cookie and remove if necessary
				if (value.length() > 32) {
					decryptedCookie = CookieUtil.decryptV6(value.substring(0, value.length() - 32));
				}
				if (decryptedCookie == null || decryptedCookie.trim().equals("")) {
					decryptedCookie = CookieUtil.decryptV6(value);
				}
			}

			return decryptedCookie != null ? decryptedCookie : "";

		} else {
			return "";
		}
	}

	/**
	 * Check if the user is premium or not: the member type
	 * (3rd field of the decrypted cookie) starting with "S" means premium
	 * 
	 * @param decryptedCookie
	 * @return
	 */
	private static boolean isPremiumUser(String decryptedCookie) {
		// The pipe is escaped because split takes a regular expression.
		String[] result = decryptedCookie.split("\\|");
		// At least six fields are required because the user name is field 5. The member type is
		// field 2.
		if (result.length > 5) {
			return result[2].startsWith("S");
		}
		return false;
	}

	/**
	 * Get the user name from the decrypted cookie.
	 * @param decryptedCookie
	 * @return
	 */
	private static String getUserName(String decryptedCookie) {
		String[] result = decryptedCookie.split("\\|");
		if (result.length > 5) {
			return result[5];
		}
		return null;
	}
}
