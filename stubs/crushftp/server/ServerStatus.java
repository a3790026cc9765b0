// Stand-in for the FTP server's ServerStatus: its settings, read by Start.isEnterprise().
package crushftp.server;

import java.util.Properties;

public class ServerStatus {
	public static Properties server_settings = new Properties();

	public static String SG(String key) {
		return server_settings.getProperty(key, "");
	}
}
