package net.melvevo.commands;

import net.melvevo.bagpack.bagpack;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class openshop implements CommandExecutor {

	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		// Only a player has an inventory to open the shop in; returning false shows the command's usage.
		if(!(cs instanceof Player)) return false;
		bagpack.instance.openshop((Player)cs);
		return true;
	}

}
