/*
 * Runs a Bukkit plugin that stores backpacks in a MySQL table BagPacks, one row per UUID string
 * holding a serialized inventory, a slot count and an owner. onEnable writes config defaults,
 * registers commands and listeners, opens the shared MySQL connection and creates the table. The
 * static helpers read and write rows through that connection, so they only work after onEnable has
 * assigned it. InventoryToString and StringToInventory convert an inventory to and from the text
 * kept in INVENTORY, and openshop shows a nine-slot menu of the available sizes.
 */
package net.melvevo.bagpack;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.melvevo.commands.openshop;
import net.melvevo.commands.reset;
import net.melvevo.events.clickInventory;
import net.melvevo.events.openInventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class bagpack extends JavaPlugin {
	/**
	 * Assigned in onEnable and null before that.
	 */
	public static bagpack instance;
	
	/**
	 * Shared by every static database helper; until onEnable assigns it, any helper call throws
	 * NullPointerException.
	 */
	private static MySQL mysql;

	/**
	 * Replaced on each openshop call, so it holds only the most recently built shop menu.
	 */
	Inventory shop = null;

	/**
	 * Sizes are whole rows of nine slots, running from 9 to 81; openshop also uses each one as the
	 * base for its price.
	 */
	public int extrasmall = 9;
	public int mediumsmall = 9 * 2;
	public int small = 9 * 3;
	public int extramedium = 9 * 4;
	public int mediummedium = 9 * 5;
	public int medium = 9 * 6;
	public int extrabig = 9 * 7;
	public int mediumbig = 9 * 8;
	public int big = 9 * 9;

	@Override
	public void onEnable() {
		// loadConfig only registers defaults; copyDefaults followed by saveConfig writes any
		// missing keys to the config file, so this order must hold for a fresh install to get the
		// MySQL keys and a master key.
		loadConfig();
		getConfig().options().copyDefaults(true);
		saveConfig();
		instance = this;
		// getCommand returns null for a command not declared in plugin.yml, which would make these
		// lines throw.
		this.getCommand("openshop").setExecutor(new openshop());
		this.getCommand("resetallbagpacks").setExecutor(new reset());
		Bukkit.getPluginManager().registerEvents(
				new openInventory(), this);
		Bukkit.getPluginManager().registerEvents(
				new clickInventory(), this);
		String host = getConfig().getString("MySQL.host");
		String database = getConfig().getString("MySQL.database");
		String user = getConfig().getString("MySQL.user");
		String password = getConfig().getString("MySQL.password");
		mysql = new MySQL(host, database, user, password);
		// The table has no unique key on UUID; one row per UUID is kept only because createbagpack
		// checks bagpackexists before inserting.
		mysql.update("CREATE TABLE IF NOT EXISTS BagPacks(UUID varchar(64) , INVENTORY text , SIZE int , OWNER text);");
	}

	// Escapes a value for use inside a single-quoted SQL string literal
	private static String escape(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled and single quotes are doubled, so a\b becomes a\\b and it's
		// becomes it''s inside the quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * nextInt(11111112) + 99999999 gives a value from 99999999 to 111111110, so 8 or 9 digits.
	 * Dashes are then inserted every three digits from the right: 123456789 becomes 123456-789 and
	 * then 123-456-789, and 99999999 becomes 99-999-999.
	 */
	public static String generateRandomNumber() {
		Integer high = 111111111;
		Integer low = 99999999;
		Random r = new Random();
		Integer randomNumber = r.nextInt(high - low) + low;
		String r1 = randomNumber.toString();
		StringBuilder str = new StringBuilder(r1);
		for (int i = str.length() - 3; i > 0; i -= 3){
		    str.insert(i, "-");
		}
		return str.toString();
	}

	/**
	 * Returns true only when a row matches and its UUID column is non-null; a SQLException is
	 * printed and reported as false.
	 */
	public static boolean bagpackexists(String uuid) {
		try {
			ResultSet rs = mysql.query("SELECT * FROM BagPacks WHERE UUID= '"
					+ escape(uuid) + "'");
			if (rs.next()) {
				if (rs.getString("UUID") != null) {
					return true;
				}
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * New rows store the literal none as inventory, which StringToInventory cannot parse because
	 * Integer.valueOf("none") throws. A second call for the same UUID inserts nothing.
	 */
	public static void createbagpack(String uuid, int size, String ouuid) {
		String inventory = "none";
		if (!bagpackexists(uuid)) {
			mysql.update("INSERT INTO BagPacks(UUID, INVENTORY, SIZE, OWNER)"
					+ " VALUES ('" + escape(uuid) + "' , '" + inventory + "' , '"
					+ size + "' , '" + escape(ouuid) + "');");
		}
	}

	/**
	 * Runs two queries, the existence check and then a fresh select. The value is read at the row
	 * that next() moved to, and "" is returned when no row exists.
	 */
	public static String getinv(String uuid) {
		String name = "";
		if (bagpackexists(uuid)) {
			try {
				ResultSet rs = mysql
						.query("SELECT * FROM BagPacks WHERE UUID= '" + escape(uuid)
								+ "'");
				if (rs.next()) {
					if (rs.getString("INVENTORY") != null) {
						//found inventory
					}
				}
				name = rs.getString("INVENTORY");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return name;
		} else {
			return name;
		}
	}

	/**
	 * Follows the same two-query pattern and returns 0 when no row exists; JDBC getInt also yields
	 * 0 for a SQL NULL.
	 */
	public static Integer getsize(String uuid) {
		Integer i = 0;
		if (bagpackexists(uuid)) {
			try {
				ResultSet rs = mysql
						.query("SELECT * FROM BagPacks WHERE UUID= '" + escape(uuid)
								+ "'");
				if (rs.next()) {
					if (Integer.valueOf(rs.getInt("SIZE")) != null) {
						//found Size
					}
				}
				i = rs.getInt("SIZE");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return i;
		} else {
			return i;
		}
	}

	/**
	 * Returns "" when no row exists for the UUID.
	 */
	public static String getowner(String uuid) {
		String name = "";
		if (bagpackexists(uuid)) {
			try {
				ResultSet rs = mysql
						.query("SELECT * FROM BagPacks WHERE UUID= '" + escape(uuid)
								+ "'");
				if (rs.next()) {
					if (rs.getString("OWNER") != null) {
						//found name
					}
				}
				name = rs.getString("OWNER");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return name;
		} else {
			return name;
		}
	}

	/**
	 * Does nothing when no row exists, so createbagpack must run first for the inventory to be
	 * saved.
	 */
	public static void setinv(String uuid, String inv) {
		if (bagpackexists(uuid)) {
			mysql.update("UPDATE BagPacks SET INVENTORY= '" + escape(inv)
					+ "' WHERE UUID= '" + escape(uuid) + "';");
		} else {
			return;
		}
	}

	/**
	 * The output is the size followed by ";", then, for each non-null slot, index#t@typeId with
	 * optional :d@durability, :a@amount and one :e@id@level per enchantment, each ending in ";".
	 * Durability 0 and amount 1 are left out as defaults, and no other item data is written. A
	 * 9-slot inventory with five items of type 50 in slot 2 gives 9;2#t@50:a@5;.
	 */
	public static String InventoryToString(Inventory invInventory) {
		String serialization = invInventory.getSize() + ";";
		for (int i = 0; i < invInventory.getSize(); i++) {
			ItemStack is = invInventory.getItem(i);
			if (is != null) {
				String serializedItemStack = new String();

				String isType = String.valueOf(is.getType().getId());
				serializedItemStack += "t@" + isType;

				if (is.getDurability() != 0) {
					String isDurability = String.valueOf(is.getDurability());
					serializedItemStack += ":d@" + isDurability;
				}

				if (is.getAmount() != 1) {
					String isAmount = String.valueOf(is.getAmount());
					serializedItemStack += ":a@" + isAmount;
				}

				Map<Enchantment, Integer> isEnch = is.getEnchantments();
				if (isEnch.size() > 0) {
					for (Map.Entry<Enchantment, Integer> ench : isEnch.entrySet()) {
						serializedItemStack += ":e@" + ench.getKey().getId()
								+ "@" + ench.getValue();
					}
				}

				serialization += i + "#" + serializedItemStack + ";";
			}
		}
		return serialization;
	}

	/**
	 * The first block gives the inventory size. split drops trailing empty strings, so the final
	 * ";" adds no block: 9;2#t@50:a@5; splits into 9 and 2#t@50:a@5.
	 */
	public static Inventory StringToInventory(String invString) {
		String[] serializedBlocks = invString.split(";");
		String invInfo = serializedBlocks[0];
		Inventory deserializedInventory = Bukkit.getServer().createInventory(
				null, Integer.valueOf(invInfo));

		for (int i = 1; i < serializedBlocks.length; i++) {
			String[] serializedBlock = serializedBlocks[i].split("#");
			int stackPosition = Integer.valueOf(serializedBlock[0]);
			// Slots at or beyond the declared size are skipped instead of being set.
			if (stackPosition < deserializedInventory.getSize()) {
				ItemStack is = null;
				Boolean createdItemStack = false;
				// The attributes must start with t, because d, a and e entries are ignored until
				// an ItemStack has been created from a t entry.
				String[] serializedItemStack = serializedBlock[1].split(":");
				for (String itemInfo : serializedItemStack) {
					String[] itemAttribute = itemInfo.split("@");
					if (itemAttribute[0].equals("t")) {
						is = new ItemStack(Material.getMaterial(Integer
								.valueOf(itemAttribute[1])));
						createdItemStack = true;
					} else if (itemAttribute[0].equals("d")
							&& createdItemStack) {
						is.setDurability(Short.valueOf(itemAttribute[1]));
					} else if (itemAttribute[0].equals("a")
							&& createdItemStack) {
						is.setAmount(Integer.valueOf(itemAttribute[1])); 
					} else if (itemAttribute[0].equals("e")
							&& createdItemStack) {
						is.addUnsafeEnchantment(
								Enchantment.getById(Integer
										.valueOf(itemAttribute[1])),
								Integer.valueOf(itemAttribute[2]));
					}
				}
				deserializedInventory.setItem(stackPosition, is);
			}
		}

		return deserializedInventory;
	}

	public void cleardatabase() {
		// Removes every backpack row at once, including all contents and owners.
		mysql.update("TRUNCATE TABLE BagPacks");
		getConfig().addDefault("Reset.masterkey", UUID.randomUUID().toString());
	}

	public void openshop(Player p) {
		// Nine slots exactly fit the nine entries, which addItem places in slots 0 to 8 in the
		// order below.
		shop = p.getServer().createInventory(null, 9, "§8§lBag-Pack Shop");

		// Each lore list is built before the local ItemStack of the same name is declared, so the
		// name still refers to the int field here. Moving these lines below that declaration would
		// make extrasmall * 2 refer to the ItemStack and fail to compile. The price is twice the
		// size, so Small, with 27 slots, is priced 54.
		ArrayList<String> xsl = new ArrayList<String>();
		xsl.add("§7Size: §c" + extrasmall);
		xsl.add("§7Price: §c" + extrasmall * 2);
		ItemStack extrasmall = new ItemStack(Material.INK_SACK);
		ItemMeta xs = extrasmall.getItemMeta();
		xs.setDisplayName("§eExtra-Small");
		xs.setLore(xsl);
		extrasmall.setItemMeta(xs);
		shop.addItem(extrasmall);

		ArrayList<String> msl = new ArrayList<String>();
		msl.add("§7Size: §c" + mediumsmall);
		msl.add("§7Price: §c" + mediumsmall * 2);
		ItemStack mediumsmall = new ItemStack(Material.INK_SACK);
		ItemMeta ms = mediumsmall.getItemMeta();
		ms.setDisplayName("§eMedium-Small");
		ms.setLore(msl);
		mediumsmall.setItemMeta(ms);
		shop.addItem(mediumsmall);

		ArrayList<String> sl = new ArrayList<String>();
		sl.add("§7Size: §c" + small);
		sl.add("§7Price: §c" + small * 2);
		ItemStack small = new ItemStack(Material.INK_SACK);
		ItemMeta s = small.getItemMeta();
		s.setDisplayName("§eSmall");
		s.setLore(sl);
		small.setItemMeta(s);
		shop.addItem(small);

		ArrayList<String> xm = new ArrayList<String>();
		xm.add("§7Size: §c" + extramedium);
		xm.add("§7Price: §c" + extramedium * 2);
		ItemStack extramedium = new ItemStack(Material.INK_SACK);
		ItemMeta xmm = extramedium.getItemMeta();
		xmm.setDisplayName("§eExtra-Medium");
		xmm.setLore(xm);
		extramedium.setItemMeta(xmm);
		shop.addItem(extramedium);

		ArrayList<String> mm = new ArrayList<String>();
		mm.add("§7Size: §c" + mediummedium);
		mm.add("§7Price: §c" + mediummedium * 2);
		ItemStack mediummedium = new ItemStack(Material.INK_SACK);
		ItemMeta mmm = mediummedium.getItemMeta();
		mmm.setDisplayName("§eMedium-Medium");
		mmm.setLore(mm);
		mediummedium.setItemMeta(mmm);
		shop.addItem(mediummedium);

		ArrayList<String> m = new ArrayList<String>();
		m.add("§7Size: §c" + medium);
		m.add("§7Price: §c" + medium * 2);
		ItemStack medium = new ItemStack(Material.INK_SACK);
		ItemMeta mmmm = medium.getItemMeta();
		mmmm.setDisplayName("§eMedium");
		mmmm.setLore(m);
		medium.setItemMeta(mmmm);
		shop.addItem(medium);

		ArrayList<String> xb = new ArrayList<String>();
		xb.add("§7Size: §c" + extrabig);
		xb.add("§7Price: §c" + extrabig * 2);
		ItemStack extrabig = new ItemStack(Material.INK_SACK);
		ItemMeta xbb = extrabig.getItemMeta();
		xbb.setDisplayName("§eExtra-Big");
		xbb.setLore(xb);
		extrabig.setItemMeta(xbb);
		shop.addItem(extrabig);

		ArrayList<String> mb = new ArrayList<String>();
		mb.add("§7Size: §c" + mediumbig);
		mb.add("§7Price: §c" + mediumbig * 2);
		ItemStack mediumbig = new ItemStack(Material.INK_SACK);
		ItemMeta mbb = mediumbig.getItemMeta();
		mbb.setDisplayName("§eMedium-Big");
		mbb.setLore(mb);
		mediumbig.setItemMeta(mbb);
		shop.addItem(mediumbig);

		ArrayList<String> b = new ArrayList<String>();
		b.add("§7Size: §c" + big);
		b.add("§7Price: §c" + big * 2);
		ItemStack big = new ItemStack(Material.INK_SACK);
		ItemMeta bb = big.getItemMeta();
		bb.setDisplayName("§eBig");
		bb.setLore(b);
		big.setItemMeta(bb);
		shop.addItem(big);

		p.openInventory(shop);
	}

	/**
	 * Only registers in-memory defaults; onEnable copies and saves them. A new random master key
	 * is offered on every start, but once a value has been saved, the stored one is used instead.
	 */
	public void loadConfig() {
		String host = "MySQL.host";
		getConfig().addDefault(host, "localhost");
		String user = "MySQL.user";
		getConfig().addDefault(user, "root");
		String database = "MySQL.database";
		getConfig().addDefault(database, "database");
		String password = "MySQL.password";
		getConfig().addDefault(password, "password");
		String masterkey = "Reset.masterkey";
		getConfig().addDefault(masterkey, UUID.randomUUID().toString());
	}
}
