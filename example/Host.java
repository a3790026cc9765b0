// Plays the FTP server's part: sets the plug-in's settings, builds a login's info, calls run(info) and prints info.
import java.util.Properties;

public class Host {
	public static void main(String[] args) throws Exception {
		PriroVio.Start plugin = new PriroVio.Start();
		Properties settings = plugin.getDefaults();
		Properties info = new Properties();
		Properties user_info = new Properties();
		for (int x = 0; x < args.length; x++) {
			String[] pair = args[x].split("=", 2);
			if (settings.containsKey(pair[0])) {
				settings.put(pair[0], pair[1]);
			} else if (pair[0].equals("action") || pair[0].equals("username")) {
				info.put(pair[0], pair[1]);
			} else {
				user_info.put(pair[0], pair[1]);
			}
		}
		info.put("user_info", user_info);
		plugin.setSettings(settings);
		plugin.run(info);
		System.out.println(info);
	}
}
