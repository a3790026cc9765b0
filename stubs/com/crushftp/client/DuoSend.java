// Stand-in for the client of the Duo Auth API, a sign-in service that is not rebuilt: it never approves.
package com.crushftp.client;

public class DuoSend {
	public DuoSend(String method, String host, String path, String ikey, String skey) {
	}

	public void addParam(String name, String value) {
	}

	public String executeRequest() {
		return "deny";
	}
}
