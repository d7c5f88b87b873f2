/*
 * Handles a command that clears the whole bag-pack database when the sender has the bgp.reset
 * permission and passes exactly one argument matching the configured Reset.masterkey, and answers
 * every other permitted call with the same refusal message.
 */
package net.melvevo.commands;

import net.melvevo.bagpack.bagpack;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class reset implements CommandExecutor {

	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		
		String masterkey = bagpack.instance.getConfig().getString("Reset.masterkey");
		// Returning false here makes Bukkit show the command's usage text instead of a reply.
		if(!cs.hasPermission("bgp.reset")) return false;
		if(cs.hasPermission("bgp.reset") && (args.length == 1)) {
			// The match ignores case.
			if(args[0].equalsIgnoreCase(masterkey)) {
				bagpack.instance.cleardatabase();
				cs.sendMessage("§7Masterkey §asuccessfully §7cleared the Database!");
			} else {
				cs.sendMessage("§7Masterkey §cis not valid§7!");
			}
		} else {
			cs.sendMessage("§7Masterkey §cis not valid§7!");
		}
		// Returning true tells Bukkit the command was handled, so no usage text is added after the
		// reply.
		return true;
	}

}
