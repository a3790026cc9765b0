// Stand-in for the FTP server's client.Common: wildcard search and the encoding of stored secrets.
package com.crushftp.client;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Pattern;

public class Common {
	// true when s matches pattern, where * is any run of characters and ? one
	public static boolean do_search(String pattern, String s, boolean b, int i) {
		String regex = "";
		for (int x = 0; x < pattern.length(); x++) {
			char c = pattern.charAt(x);
			regex += c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(c + "");
		}
		return s.matches(regex);
	}

	public static String encryptDecrypt(String s, boolean encrypt) {
		if (encrypt) {
			return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
		}
		return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}
}
