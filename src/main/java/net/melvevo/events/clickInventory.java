/*
 * Runs a bag-pack shop and guards bag-pack windows against item moves. A click in the shop window
 * is cancelled, and the clicked item's display name picks one of nine sizes, which are passed to
 * addbagpack. That method charges gold nuggets, mints an unused ID, stores the record and hands
 * over an ink sack whose lore holds the ID. In a window titled with an existing ID, clicks on
 * items that carry lore are cancelled. Any exception thrown along the way is swallowed, which ends
 * the handler silently.
 */
package net.melvevo.events;

import java.util.ArrayList;

import net.melvevo.bagpack.bagpack;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class clickInventory implements Listener {

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		try {
		Inventory inv = e.getInventory();
		Player p = (Player)e.getWhoClicked();
		// The shop window is recognised only by its title.
		if(inv.getName().equalsIgnoreCase("§8§lBag-Pack Shop")) {
			// Cancelling first keeps the shop icons from being taken, even when no size matches.
			e.setCancelled(true);
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eSmall")) {
				addbagpack(p,bagpack.instance.small);
				return;
			} else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eBig")) {
				addbagpack(p,bagpack.instance.big);
				return;
				} else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eMedium")) {
					addbagpack(p,bagpack.instance.medium);
					return;
				} else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eExtra-Small")) {
					addbagpack(p,bagpack.instance.extrasmall);
					return;
				} else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eExtra-Medium")) {
					addbagpack(p,bagpack.instance.extramedium);
					return;
				} else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eExtra-Big")) {
					addbagpack(p,bagpack.instance.extrabig);
					return;
				} else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eMedium-Small")) {
					addbagpack(p,bagpack.instance.mediumsmall);
					return;
				} else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eMedium-Medium")) {
					addbagpack(p,bagpack.instance.mediummedium);
					return;
				} else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eMedium-Big")) {
					addbagpack(p,bagpack.instance.mediumbig);
					return;
				}
			}
		// Items carrying a lore (bag-pack IDs) can't be moved inside a bag-pack
		if(bagpack.bagpackexists(inv.getName())) {
			// A lore list prints as "[a, b]", so stripping the brackets leaves "" only for an
			// empty list; a bag-pack's lore ["482"] becomes "482" and the click is cancelled. An
			// item with no lore throws, so the catch ends the handler and the click goes through.
			if(!(e.getCurrentItem().getItemMeta().getLore().toString().replace("[", "").replace("]", "").equalsIgnoreCase(""))) {
				e.setCancelled(true);
			}
			}
		
		} catch(Exception ex) {
			
		}
	}
	public void addbagpack(Player p, int size) {
		p.closeInventory();
		// A taken ID triggers a recursive retry with a fresh number until an unused one comes up.
		String uuid = bagpack.generateRandomNumber();
		if(bagpack.bagpackexists(uuid)) {
			addbagpack(p,size);
			return;
		}
		// Price is twice the slot count, so a 27-slot bag-pack costs 54 nuggets.
		int price = size*2;
		// contains counts nuggets across all stacks, so several partial stacks can add up to the
		// price.
		if(!(p.getInventory().contains(Material.GOLD_NUGGET, price))) {
			p.sendMessage("§cSorry! §7You dont have enough Money!");
			return;
		}
		p.getInventory().removeItem(new ItemStack(Material.GOLD_NUGGET,price));
		// With no free slot after paying, the bag-pack would not fit: the nuggets go back.
		if(p.getInventory().firstEmpty() == -1) {
			p.getInventory().addItem(new ItemStack(Material.GOLD_NUGGET,price));
			p.sendMessage("§cSorry! §7Your inventory is full!");
			return;
		}
		ArrayList<String> id = new ArrayList<>();
		id.add(uuid);
		ItemStack bpack = new ItemStack(Material.INK_SACK);
		ItemMeta bp = bpack.getItemMeta();
		bp.setDisplayName(size + "§e Bag-Pack of §f" + p.getName());
		// The lore's single entry is the ID that openInventory reads back and that the click guard
		// above detects.
		bp.setLore(id);
		bpack.setItemMeta(bp);
		// The record is stored with the owner's UUID before the item is given.
		bagpack.createbagpack(uuid,size,p.getUniqueId().toString());
		p.getInventory().addItem(bpack);
		p.sendMessage("§7Successfully created your Bag-Pack! §cID: " + uuid);
	}
}
