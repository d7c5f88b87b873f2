// Stand-in for the Bukkit API (see README).
package org.bukkit.enchantments;

public enum Enchantment {
	/**
	 * Four enchantments only, unlike Bukkit's full set.
	 */
	PROTECTION_ENVIRONMENTAL(0), DAMAGE_ALL(16), DIG_SPEED(32), DURABILITY(34);

	private final int id;

	Enchantment(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Enchantment getById(int id) {
		for (Enchantment enchantment : values()) {
			if (enchantment.id == id) {
				return enchantment;
			}
		}
		return null;
	}
}
