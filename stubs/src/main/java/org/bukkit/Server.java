// Stand-in for the Bukkit API (see README): loads plug-ins, runs their commands, makes inventories.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * The holder is ignored and sizes go unchecked here; Bukkit keeps the holder and rejects sizes
	 * that are not multiples of 9.
	 */
	public Inventory createInventory(Object holder, int size) {
		return createInventory(holder, size, "Chest");
	}

	public Inventory createInventory(Object holder, int size, String title) {
		return new Inventory(size, title);
	}

	/** Loads a plug-in jar or classes folder by its plugin.yml and enables it; false when onEnable throws. */
	@SuppressWarnings("unchecked")
	public boolean loadPlugin(File file, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		// Only each command's usage is read here; Bukkit also honours the aliases and permission
		// entries in plugin.yml.
		Map<String, PluginCommand> declared = new HashMap<>();
		((Map<String, Map<String, String>>) description.get("commands"))
				.forEach((command, keys) -> declared.put(command, new PluginCommand(keys.get("usage"))));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, name), declared);
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			System.out.println("[" + name + "] Error while enabling, " + name + " stays disabled:");
			t.printStackTrace(System.out);
			pluginManager.disable(plugin);
			return false;
		}
		commands.putAll(declared);
		System.out.println("[" + name + "] " + name + " " + description.get("version") + " enabled");
		return true;
	}

	/** Runs a command line (without its slash); when the executor returns false the sender gets the usage. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		}
		return true;
	}
}
