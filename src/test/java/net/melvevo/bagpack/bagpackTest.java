/*
 * Drives the bagpack plug-in end to end through a Console that loads the compiled classes and
 * plays one player. The tests then check what was printed, what the inventories hold and the rows
 * of the BagPacks table in a MySQL database. start writes a config.yml pointing at that database
 * before each test loads the plug-in. run captures standard output while it feeds console lines,
 * and row and rows read the table directly over JDBC. The tests cover the shop's nine offers,
 * paying in gold nuggets, opening and saving a bag, refusing a bag inside a bag, the reset
 * command, the ID format and decoding stored slots.
 */
package net.melvevo.bagpack;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Each test starts the plug-in in the stand-in server, against the database that .ci/run prepares. */
public class bagpackTest {
	/**
	 * Compiled classes folder; the Console finds plugin.yml in it through a URLClassLoader, so
	 * resources must be built before the tests run.
	 */
	static final File PLUGIN = new File("target/classes");

	Console console;

	@BeforeEach
	void start(@TempDir File plugins) throws Exception {
		Path config = new File(plugins, "BagPack/config.yml").toPath();
		Files.createDirectories(config.getParent());
		Files.write(config, "MySQL:\n  host: localhost\n  database: bagpack_test\n  user: bagpack\n  password: bagpack\n".getBytes());
		console = new Console(plugins);
		// load is false when onEnable throws, so a plug-in that cannot enable fails every test
		// right here.
		assertTrue(console.load(PLUGIN));
	}

	/** Runs console lines and returns what they print. */
	String run(String... lines) throws Exception {
		// The Console and Player print every message to System.out, so it is swapped for a buffer;
		// finally restores it even when a line throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			for (String line : lines) {
				console.handle(line);
			}
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	/**
	 * Same credentials as the config.yml written in start, so the tests read the very table the
	 * plug-in writes.
	 */
	static Connection database() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/bagpack_test", "bagpack", "bagpack");
	}

	/** INVENTORY, SIZE and OWNER of a bag-pack's row. */
	static String row(String id) throws Exception {
		// CONCAT_WS joins the three columns with single spaces, giving text such as "none 54
		// <owner uuid>" as the buying test expects; null when no row has that UUID.
		try (Connection c = database(); PreparedStatement s = c.prepareStatement("SELECT CONCAT_WS(' ', INVENTORY, SIZE, OWNER) FROM BagPacks WHERE UUID = ?")) {
			s.setString(1, id);
			ResultSet rs = s.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static int rows() throws Exception {
		try (Connection c = database(); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM BagPacks")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Buys an Extra-Small bag-pack with exactly its price and returns its ID. */
	String buyExtraSmall() throws Exception {
		// 18 nuggets is the Extra-Small price, 18 × 1, and slot 0 is that offer.
		String out = run("give gold_nugget 18", "/openshop", "click 0");
		// \S+ takes the ID up to the first whitespace after "ID: " in the success message.
		Matcher id = Pattern.compile("ID: (\\S+)").matcher(out);
		assertTrue(id.find(), out);
		return id.group(1);
	}

	@Test
	void startWritesTheDefaultsAndEnablesOnceTheDatabaseSettingsAreMended(@TempDir File plugins) throws Exception {
		// This fresh folder has no config.yml, so the plug-in writes its defaults and is expected
		// not to enable with them.
		console = new Console(plugins);
		assertFalse(console.load(PLUGIN));
		// A plug-in whose enabling failed never gets its commands registered, so the Console
		// answers Unknown command.
		assertTrue(run("/openshop").contains("Unknown command"));
		Path config = new File(plugins, "BagPack/config.yml").toPath();
		String text = new String(Files.readAllBytes(config));
		for (String line : new String[] { "host: localhost", "database: database", "user: root", "password: password" }) {
			assertTrue(text.contains(line), text);
		}
		// The masterkey is generated rather than fixed, so it is captured to check that the second
		// start keeps it.
		Matcher key = Pattern.compile("masterkey: (\\S+)").matcher(text);
		assertTrue(key.find(), text);

		Files.write(config, text.replace("database: database", "database: bagpack_test").replace("user: root", "user: bagpack")
				.replace("password: password", "password: bagpack").getBytes());
		// Dropping the table means the zero count below can only pass if the second start creates
		// BagPacks again.
		try (Connection c = database()) {
			c.createStatement().executeUpdate("DROP TABLE BagPacks");
		}
		// A new Console also becomes the Bukkit server; with the mended settings the load must now
		// succeed.
		assertTrue(new Console(plugins).load(PLUGIN));
		assertTrue(new String(Files.readAllBytes(config)).contains("masterkey: " + key.group(1)));
		assertEquals(0, rows());
	}

	@Test
	void shopOffersTheNineSizesToPlayers() throws Exception {
		// Without a slash the console itself sends the command, and openshop refuses anything that
		// is not a player, so only its usage comes back.
		assertTrue(run("openshop").contains("[console] /openshop"));
		assertNull(console.player.getOpenInventory());
		run("/openshop");
		Inventory shop = console.player.getOpenInventory();
		assertEquals("§8§lBag-Pack Shop", shop.getName());
		// Offer i has size 9·(i+1) and price 18·(i+1); slot 5, Medium, is 54 slots for 108
		// nuggets.
		String[] names = { "Extra-Small", "Medium-Small", "Small", "Extra-Medium", "Medium-Medium", "Medium", "Extra-Big", "Medium-Big", "Big" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(Material.INK_SACK, shop.getItem(i).getType());
			ItemMeta meta = shop.getItem(i).getItemMeta();
			assertEquals("§e" + names[i], meta.getDisplayName());
			assertEquals(Arrays.asList("§7Size: §c" + 9 * (i + 1), "§7Price: §c" + 18 * (i + 1)), meta.getLore());
		}
	}

	@Test
	void buyingTakesTwiceTheSizeInNuggetsAndHandsOutTheBagPack() throws Exception {
		// Counted first because earlier tests leave their rows in the shared table.
		int before = rows();
		Inventory own = console.player.getInventory();
		// 17 nuggets is one short of the Extra-Small price of 18.
		assertTrue(run("give gold_nugget 17", "/openshop", "click 0").contains("[Steve] §cSorry! §7You dont have enough Money!"));
		assertEquals(before, rows());
		assertEquals(17, own.getItem(0).getAmount());

		// 93 more makes 110 nuggets, enough for Medium at 108, leaving the 2 that the next two
		// checks expect.
		run("give gold_nugget 93", "/openshop");
		Inventory shop = console.player.getOpenInventory();
		String out = run("click 5");
		assertNull(console.player.getOpenInventory());
		// The offer is still in slot 5, so the click was cancelled rather than moving the item
		// into the player's inventory.
		assertNotNull(shop.getItem(5));
		assertTrue(own.contains(Material.GOLD_NUGGET, 2));
		assertFalse(own.contains(Material.GOLD_NUGGET, 3));
		// Slot 0 held 64 of the 110 nuggets; after paying 108 the bag sits there, and its first
		// lore line is its ID.
		String id = own.getItem(0).getItemMeta().getLore().get(0);
		// The expected text follows the ItemStack and ItemMeta toString formats: type, amount,
		// then name and lore.
		assertEquals("INK_SACK x1 name 54§e Bag-Pack of §fSteve lore [" + id + "]", own.getItem(0).toString());
		assertTrue(out.contains("[Steve] §7Successfully created your Bag-Pack! §cID: " + id), out);
		// A never-opened bag is stored with "none" as its inventory, 54 as its size and the
		// buyer's UUID as owner.
		assertEquals("none 54 " + console.player.getUniqueId(), row(id));

		// With the bag in slot 0 and 2 nuggets in slot 1, 2176 stones fill the other 34 slots at
		// 64 each; 17 more nuggets bring slot 1 to 19, enough money but no free slot.
		assertTrue(run("give stone 2176", "give gold_nugget 17", "/openshop", "click 0").contains("[Steve] §cSorry! §7Your inventory is full!"));
		assertEquals(before + 1, rows());
		// The refused purchase takes no nuggets.
		assertEquals(19, own.getItem(1).getAmount());
	}

	@Test
	void rightClickWithTheBagPackOpensIt() throws Exception {
		String id = buyExtraSmall();
		// After the purchase, slot 1 holds a stone and slot 2 nothing, so neither right-click may
		// open a bag.
		run("give stone", "hold 1", "use", "hold 2", "use");
		assertNull(console.player.getOpenInventory());
		run("hold 0", "use");
		Inventory bag = console.player.getOpenInventory();
		assertEquals(id, bag.getName());
		// Extra-Small is 9 slots, and a bag that was never opened starts empty.
		assertEquals(9, bag.getSize());
		assertTrue(Arrays.stream(bag.getContents()).allMatch(item -> item == null));
	}

	@Test
	void closingStoresTheContentsForTheNextOpening() throws Exception {
		String id = buyExtraSmall();
		// The bag is in slot 0; the sword with durability 7 goes to slot 1 and gets enchantment 16
		// at level 2, the dirt to slot 2; both are then clicked into the open bag before closing
		// saves it.
		run("give diamond_sword 1 7", "hold 1", "enchant 16 2", "give dirt 5", "hold 0", "use", "click inv 1", "click inv 2", "close");
		assertTrue(row(id).startsWith("9;0#t@276"), row(id));
		run("use");
		Inventory bag = console.player.getOpenInventory();
		assertEquals("DIAMOND_SWORD x1 durability 7 {DAMAGE_ALL=2}", bag.getItem(0).toString());
		assertEquals("DIRT x5", bag.getItem(1).toString());
	}

	@Test
	void aBagPackCannotGoIntoABagPack() throws Exception {
		buyExtraSmall();
		buyExtraSmall();
		// The two bags sit in slots 0 and 1 and the stone in slot 2; clicking slot 1 tries to move
		// the second bag into the open first one, and clicking slot 2 moves the stone.
		run("give stone", "hold 0", "use", "click inv 1", "click inv 2");
		Inventory own = console.player.getInventory(), bag = console.player.getOpenInventory();
		assertEquals(Material.INK_SACK, own.getItem(1).getType());
		assertNull(own.getItem(2));
		assertEquals(Material.STONE, bag.getItem(0).getType());
		assertNull(bag.getItem(1));
	}

	@Test
	void resetNeedsThePermissionAndTheMasterkey() throws Exception {
		buyExtraSmall();
		// Reset.masterkey is the path under which the key is read back from the plug-in's
		// configuration.
		String key = bagpack.instance.getConfig().getString("Reset.masterkey");
		// The player is not op yet, so the command is refused and only its usage is printed.
		assertTrue(run("/resetallbagpacks " + key).contains("[Steve] /resetallbagpacks <masterkey>"));
		// A wrong key and the right key given twice are both rejected, hence exactly two "not
		// valid" messages.
		String out = run("op", "/resetallbagpacks wrong", "resetallbagpacks " + key + " " + key);
		assertEquals(2, out.split("Masterkey §cis not valid").length - 1, out);
		assertTrue(rows() > 0);
		// The console has every permission, and the key is accepted even when upper-cased.
		assertTrue(run("resetallbagpacks " + key.toUpperCase()).contains("[console] §7Masterkey §asuccessfully §7cleared the Database!"));
		assertEquals(0, rows());
	}

	@Test
	void idsAreDigitsInGroupsOfThree() {
		// The first group may have two or three digits, the others exactly three, such as
		// 12-345-678; many draws make a shorter first group likely to appear.
		for (int i = 0; i < 1000; i++) {
			String id = bagpack.generateRandomNumber();
			assertTrue(id.matches("\\d{2,3}-\\d{3}-\\d{3}"), id);
		}
	}

	@Test
	void storedSlotsBeyondTheSizeAreDropped() {
		// The stored size is 9 with entries for slots 3 and 9; slot 9 lies past the last index 8,
		// so only the dirt in slot 3 survives.
		Inventory cut = bagpack.StringToInventory("9;3#t@3;9#t@1;");
		assertEquals(9, cut.getSize());
		assertEquals(Material.DIRT, cut.getItem(3).getType());
		assertEquals(1, Arrays.stream(cut.getContents()).filter(item -> item != null).count());
	}
}
