/*
 * Gates CrushFTP logins behind a Duo second-factor check driven by a Properties configuration. The
 * configuration starts from getDefaults and is swapped in whole by setSettings. run chooses when
 * to act, then validateLogin filters the username, requires an enterprise registration, sends a
 * Duo auth request and writes allowLogin and action back into the caller's info map. msg overloads
 * log only in debug mode.
 */
package PriroVio;

import com.crushftp.client.DuoSend;

import crushftp.handlers.Common;

import java.io.Serializable;
import java.util.Properties;

public class Start implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Missing keys read through get come back as "", so split and equals calls there never see
	 * null.
	 */
	Properties settings = new Properties();
	String version = "8.1.0";

	public Properties getDefaults()
	{
		Properties p = new Properties();
		p.put("enabled", "false");
		p.put("debug", "false");
		p.put("duo_host", "api-XXXXXXXX.duosecurity.com");
		p.put("ikey", "");
		p.put("skey", "");
		p.put("factor", "auto");
		p.put("device", "auto");
		p.put("event_only", "false");
		p.put("username_filter", "*");
		p.put("server_item", "All");
		p.put("version", version);
		return p; 
	}
	
	public void setSettings(Properties p) throws Exception {
			settings = p;
	}

	public Properties getSettings() {
		settings.put("version", version);
		return settings;
	}
	
	public boolean isEnterprise(){
		try{
			crushftp.handlers.Common common_code = new crushftp.handlers.Common();
			String name = crushftp.server.ServerStatus.SG("registration_name");
			String email = crushftp.server.ServerStatus.SG("registration_email");
			String code = crushftp.server.ServerStatus.SG("registration_code");
			common_code.register(name, email, code);
			// Any registration lookup or parse failure also lands in the catch and yields false.
			int enterpriseLevel = Integer.parseInt(common_code.getRegistrationAccess("E", crushftp.server.ServerStatus.SG("registration_code")));
			if(enterpriseLevel > 0){
				return true;
			}else{
				throw new Exception("Not enterprise:" + enterpriseLevel);
			}
		}catch (Exception ee){
			msg(ee);
		}
		return false;
	}
	
	public Object run(Properties info) {//validates after login, or on an event when event_only is set
		if (!settings.getProperty("enabled").equalsIgnoreCase("true")) {
			return null;
		}

		Properties user_info = (Properties) info.get("user_info");
		if (user_info == null) {
			user_info = new Properties();
		}
		boolean found = false;

		String[] server_items = get("server_item").trim().split(",");
		for (int x = 0; x < server_items.length; x++) {
			String s = server_items[x];
			if (s.trim().equalsIgnoreCase("All") || s.trim().length() == 0 || (user_info.getProperty("bind_ip_config", "") + "_" + user_info.getProperty("bind_port", "")).equals(s.trim())) {
				found = true;
			}
		}
		// event_only picks exactly one trigger: "false" acts on afterLogin, "true" acts on event.
		if (info.getProperty("action", "").equals("afterLogin") && found && get("event_only").equalsIgnoreCase("false")) {
			validateLogin(info);
		} else if (info.getProperty("action", "").equals("event") && found && get("event_only").equalsIgnoreCase("true")) {
			validateLogin(info);
		}
		return null;
	}

	public void validateLogin(Properties info) {
		String username = info.getProperty("username");
		// In event mode the username comes from user_info's user_name instead.
		if (username == null && get("event_only").equalsIgnoreCase("true")) {
			Properties user_info = (Properties) info.getOrDefault("user_info", new Properties());
			username = user_info.getProperty("user_name", "");
		}

		// Blank and anonymous users return early, leaving info unchanged.
		if (!username.equalsIgnoreCase("") && !username.equalsIgnoreCase("anonymous")) {
			String[] filters = get("username_filter").split(",");
			boolean ok = false;
			for (int x = 0; x < filters.length; x++) {
				// One matching pattern is enough; the default "*" admits every username.
				if (com.crushftp.client.Common.do_search(filters[x], username, false, 0)) {
					ok = true;
				}
			}

			if (!ok) {
				return;
			}

			try {
				if(isEnterprise() == false){
					msg("DuoCrush plugin is an enterpris elciense feature.  Skipping plugin configuration.");
					return;
				}
				// skey is held encrypted in settings and decoded here with encryptDecrypt(...,
				// false).
				DuoSend ds = new DuoSend("POST", get("duo_host"), "/auth/v2/auth", get("ikey"), com.crushftp.client.Common.encryptDecrypt(settings.getProperty("skey"), false));
				ds.addParam("username", username);
				ds.addParam("factor", settings.getProperty("factor", "auto").toLowerCase());
				ds.addParam("device", settings.getProperty("device", "auto").toLowerCase());
				// Only a reply of "allow", ignoring case, grants login; any other reply still
				// records action "success" with allowLogin false.
				boolean allowed = ds.executeRequest().equalsIgnoreCase("allow");
				info.put("allowLogin", allowed + "");
				info.put("action", "success");
			} catch (Exception e) {
				// Any request error denies the login.
				info.put("allowLogin", "false");
				info.put("action", "failed");
				msg(e);
			}
		}
	}

	public String get(String key) {
		return settings.getProperty(key, "");
	}

	public void msg(String s) {
		// Debug must be exactly "true", unlike the case-insensitive enabled check.
		if (settings.getProperty("debug").equals("true")) {
			Common.debug(0, "PriroVio:" + s);
		}
	}

	public void msg(Exception e) {
		if (settings.getProperty("debug").equals("true")) {
			Common.debug(0, e);
		}
	}
}
