// Stand-in for the Bukkit API (see README).
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server value) {
		server = value;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
