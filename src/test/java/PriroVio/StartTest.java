/*
 * Unit tests that drive the Start plug-in as the FTP server would: take its defaults, lay chosen
 * settings over them, run an info Properties and capture what it prints as the log. Each check
 * compares that output, or the info left behind, with which logins and events the settings pick
 * out.
 */
package PriroVio;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Test;

public class StartTest {
	static Properties props(String... pairs) {
		Properties p = new Properties();
		for (String pair : pairs) {
			// Each pair needs an "=" or index 1 throws; only the text between the first and second
			// "=" becomes the value.
			p.put(pair.split("=")[0], pair.split("=")[1]);
		}
		return p;
	}

	// sets the defaults with the given settings laid over, runs info as the server does and returns the log
	static String log(Properties info, String... settings) throws Exception {
		Start start = new Start();
		Properties p = start.getDefaults();
		p.putAll(props(settings));
		start.setSettings(p);
		// The real stdout is restored in finally, so a failing run cannot silence later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			assertNull(start.run(info));
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	static Properties login(String username, String server) {
		Properties info = props("action=afterLogin", "username=" + username);
		// The bind IP and port together, here lo and 21, are what server_item entries such as
		// lo_21 are matched against.
		info.put("user_info", props("bind_ip_config=lo", "bind_port=" + server));
		return info;
	}

	@Test
	public void settingsComeBackWithVersionStamped() throws Exception {
		Start start = new Start();
		start.setSettings(props("enabled=true", "version=1.0"));
		// Version 1.0 goes in but 8.1.0 comes back, so the plug-in stamps its own version over the
		// given one.
		assertEquals(props("enabled=true", "version=8.1.0"), start.getSettings());
	}

	@Test
	public void disabledLeavesLoginAlone() throws Exception {
		Properties info = login("alice", "21");
		assertEquals("", log(info, "debug=true"));
		// A freshly built login equals info, showing run changed nothing in it.
		assertEquals(login("alice", "21"), info);
	}

	@Test
	public void afterLoginChecksMatchingUsersOnListedServers() throws Exception {
		Properties info = login("alice", "21");
		assertTrue(log(info, "enabled=true", "debug=true").contains("Not enterprise:0"));
		assertNull(info.get("allowLogin"));
		assertTrue(log(login("alice", "21"), "enabled=true", "debug=true", "server_item=lo_2121,lo_21").contains("Not enterprise:0"));
		assertEquals("", log(login("alice", "21"), "enabled=true", "debug=true", "server_item=lo_2121"));
		assertEquals("", log(login("bob", "21"), "enabled=true", "debug=true", "username_filter=a*"));
		assertEquals("", log(login("anonymous", "21"), "enabled=true", "debug=true"));
	}

	@Test
	public void eventOnlyChecksEventsAlone() throws Exception {
		Properties info = props("action=event");
		info.put("user_info", props("user_name=alice"));
		assertTrue(log(info, "enabled=true", "debug=true", "event_only=true").contains("Not enterprise:0"));
		// With event_only an afterLogin is skipped, without it (next line) an event is skipped,
		// and an event lacking user_info logs nothing.
		assertEquals("", log(login("alice", "21"), "enabled=true", "debug=true", "event_only=true"));
		assertEquals("", log(info, "enabled=true", "debug=true"));
		assertEquals("", log(info, "enabled=true", "debug=true", "event_only=true", "server_item=lo_2121"));
		assertEquals("", log(props("action=event"), "enabled=true", "debug=true", "event_only=true"));
	}
}
