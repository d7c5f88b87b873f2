// Stand-in for a Bukkit server's console (see README): starts the plug-in jars it is given and plays one
// player, a line of standard input at a time.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console implements CommandSender {
	private final Server server = new Server();
	public final Player player = new Player("Steve");
	private final File pluginsFolder;

	public Console(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(server);
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("plugins"));
		for (String jar : args) {
			console.load(new File(jar));
		}
		System.out.println(console.player.getName() + " is online. Type stop to end.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				console.handle(line.trim());
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
	}

	public boolean load(File plugin) throws Exception {
		return server.loadPlugin(plugin, pluginsFolder);
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[console] " + message);
	}

	/** One console line: what the player does, or a command, the player's when it starts with a slash. */
	public void handle(String line) {
		String[] words = line.split("\\s+");
		Inventory own = player.getInventory(), open = player.getOpenInventory();
		switch (words[0]) {
		case "":
			break;
		case "op":
		case "deop":
			player.setOp(words[0].equals("op"));
			break;
		case "give":
			ItemStack item = new ItemStack(Material.valueOf(words[1].toUpperCase()), words.length > 2 ? Integer.parseInt(words[2]) : 1);
			item.setDurability(words.length > 3 ? Short.parseShort(words[3]) : 0);
			own.addItem(item);
			break;
		case "enchant":
			Enchantment enchantment = Enchantment.getById(Integer.parseInt(words[1]));
			player.getItemInHand().addUnsafeEnchantment(Objects.requireNonNull(enchantment, "no such enchantment"), Integer.parseInt(words[2]));
			break;
		case "hold":
			player.setHeldItemSlot(Integer.parseInt(words[1]));
			break;
		case "use":
			server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand()));
			break;
		case "click":
			Objects.requireNonNull(open, "no inventory is open");
			boolean inOwn = words[1].equals("inv");
			Inventory clicked = inOwn ? own : open;
			int slot = Integer.parseInt(words[inOwn ? 2 : 1]);
			ItemStack current = clicked.getItem(slot);
			InventoryClickEvent click = new InventoryClickEvent(player, open, current);
			server.getPluginManager().callEvent(click);
			if (!click.isCancelled() && current != null) {
				// Any click moves the whole stack straight into the other inventory, the way
				// Bukkit's shift-click does, and whatever does not fit stays in the slot; Bukkit's
				// plain click picks the stack up onto the cursor instead.
				clicked.setItem(slot, (inOwn ? open : own).addItem(current).get(0));
			}
			break;
		case "close":
			player.closeInventory();
			break;
		case "inv":
			if (open != null) {
				print(open.getName(), open);
			}
			print(player.getName() + "'s inventory", own);
			break;
		default:
			if (line.startsWith("/")) {
				server.dispatchCommand(player, line.substring(1));
			} else {
				server.dispatchCommand(this, line);
			}
		}
	}

	private static void print(String title, Inventory inventory) {
		System.out.println(title + " (" + inventory.getSize() + " slots):");
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) != null) {
				System.out.println("  " + i + ": " + inventory.getItem(i));
			}
		}
	}
}
