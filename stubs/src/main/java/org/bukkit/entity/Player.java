// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {
	private final String name;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private Inventory open;
	private int heldSlot;
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Null when nothing is open, unlike Bukkit, which always returns a view.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	public ItemStack getItemInHand() {
		return inventory.getItem(heldSlot);
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	public void setOp(boolean value) {
		op = value;
	}

	/**
	 * Any permission name gives the op flag here, unlike Bukkit's per-permission checks.
	 */
	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
	}

	public void closeInventory() {
		if (open != null) {
			Inventory closed = open;
			open = null;
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
		}
	}
}
