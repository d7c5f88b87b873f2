/*
 * Loads and saves bag-pack contents, with the inventory title acting as the key. Right-clicking in
 * the air with an item whose bracket-stripped lore names an existing bag-pack reads its serialized
 * contents and opens them in a new window titled with that ID. Closing any window whose title is
 * an existing ID writes its contents back under that ID. This title is also what clickInventory
 * checks when it blocks moves inside a bag-pack.
 */
package net.melvevo.events;

import net.melvevo.bagpack.bagpack;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class openInventory implements Listener {

	@EventHandler
	public void onRightClick(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		try {
		if(e.getAction() == Action.RIGHT_CLICK_AIR) {
			// A one-line lore "[482]" becomes "482"; a lore with several lines becomes "a, b"
			// instead.
			if(bagpack.bagpackexists((e.getItem().getItemMeta().getLore()).toString().replace("[", "").replace("]", ""))) {
				String uuid = e.getItem().getItemMeta().getLore().toString().replace("]","").replace("[","");
				Inventory content;
				int size = bagpack.getsize(uuid);
				String invString = bagpack.getinv(uuid);
				// The stored value "none" marks a bag-pack that holds no saved contents yet, so an
				// empty inventory of its size is serialized and saved first, giving the conversion
				// below data to read.
				if(invString.equalsIgnoreCase("none")) {
					ItemStack air = new ItemStack(Material.AIR);
					Inventory emptyInv = p.getServer().createInventory(null, size, uuid);
					emptyInv.addItem(air);
					
					String ais = bagpack.InventoryToString(emptyInv);
					bagpack.setinv(uuid,ais);
					invString = ais;
				}
				
				content = bagpack.StringToInventory(invString);
				ItemStack[] contents = content.getContents();
				// A fresh window is built so its title is the ID and its size comes from the
				// database.
				Inventory inv = p.getServer().createInventory(null, size, uuid);
				inv.setContents(contents);
				p.openInventory(inv);
			}
		}
		} catch(Exception ex) {
			
		}
	}
	
	@EventHandler
	  public void onClose(InventoryCloseEvent e) {
	    Inventory inv = e.getInventory();
	    if(bagpack.bagpackexists(inv.getName())) {
	    // The whole stored string is replaced by the window's current contents.
	    bagpack.setinv(inv.getName(), bagpack.InventoryToString(inv));
	    }
}
	

}
