// Stand-in for the FTP server's handlers.Common: its licence check, which always refuses, and its log.
package crushftp.handlers;

public class Common {
	public void register(String name, String email, String code) {
	}

	public String getRegistrationAccess(String feature, String code) {
		return "0";
	}

	public static void debug(int level, String s) {
		System.out.println(s);
	}

	public static void debug(int level, Exception e) {
		System.out.println(e);
	}
}
