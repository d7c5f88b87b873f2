// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
	/**
	 * Every material stacks to 64 here; Bukkit uses each material's own maximum, such as 1 for
	 * swords.
	 */
	private static final int MAX_STACK = 64;
	private final ItemStack[] slots;
	private final String title;

	public Inventory(int size, String title) {
		slots = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return slots.length;
	}

	public String getName() {
		return title;
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item == null || item.getType() == Material.AIR ? null : item;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		for (int i = 0; i < slots.length; i++) {
			setItem(i, i < items.length ? items[i] : null);
		}
	}

	/** Tops up similar stacks first, then fills empty slots; what does not fit comes back by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null || items[i].getType() == Material.AIR) {
				continue;
			}
			int amount = items[i].getAmount();
			for (int pass = 0; pass < 2; pass++) {
				for (int s = 0; s < slots.length && amount > 0; s++) {
					if (pass == 1 && slots[s] == null) {
						slots[s] = items[i].clone();
						slots[s].setAmount(0);
					}
					if (slots[s] != null && slots[s].isSimilar(items[i])) {
						int moved = Math.max(0, Math.min(amount, MAX_STACK - slots[s].getAmount()));
						slots[s].setAmount(slots[s].getAmount() + moved);
						amount -= moved;
					}
				}
			}
			if (amount > 0) {
				left.put(i, items[i].clone());
				left.get(i).setAmount(amount);
			}
		}
		return left;
	}

	public int firstEmpty() {
		return Arrays.asList(slots).indexOf(null);
	}

	/**
	 * Returns nothing here; Bukkit's removeItem returns what could not be removed.
	 */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int amount = item.getAmount();
			for (int s = 0; s < slots.length && amount > 0; s++) {
				if (slots[s] != null && slots[s].isSimilar(item)) {
					int taken = Math.min(amount, slots[s].getAmount());
					amount -= taken;
					slots[s].setAmount(slots[s].getAmount() - taken);
					setItem(s, slots[s].getAmount() == 0 ? null : slots[s]);
				}
			}
		}
	}

	public boolean contains(Material material, int amount) {
		int count = 0;
		for (ItemStack slot : slots) {
			if (slot != null && slot.getType() == material) {
				count += slot.getAmount();
			}
		}
		return count >= amount;
	}
}
