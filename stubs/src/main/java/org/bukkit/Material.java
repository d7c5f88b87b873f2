// Stand-in for the Bukkit API (see README).
package org.bukkit;

public enum Material {
	/**
	 * Seven materials only, unlike Bukkit's full list.
	 */
	AIR(0), STONE(1), DIRT(3), DIAMOND(264), DIAMOND_SWORD(276), INK_SACK(351), GOLD_NUGGET(371);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
