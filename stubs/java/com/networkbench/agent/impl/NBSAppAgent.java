/*
 * Stand-in for the APM agent's com.networkbench.agent.impl.NBSAppAgent. No licence server can be
 * reached, so every licence key is refused and the agent never starts.
 */
package com.networkbench.agent.impl;

import android.content.Context;
import android.util.Log;

public class NBSAppAgent {
	private final String licenseKey;

	private NBSAppAgent(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public static NBSAppAgent setLicenseKey(String key) {
		return new NBSAppAgent(key);
	}

	public void start(Context context) {
		Log.w("NBSAppAgent", "licence key " + licenseKey + " refused: the agent is not started");
	}
}
