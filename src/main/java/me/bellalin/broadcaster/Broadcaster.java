/*
 * Runs a Bukkit plugin that broadcasts the lines of a text file one at a time on a repeating
 * scheduler task and offers commands to start, stop, reload and describe it, plus a free-text
 * broadcast. onEnable writes config defaults, makes sure the message file exists, then schedules
 * the task if the config allows it. The static fields currentLine, ID and run are shared between
 * the scheduled task and the command handler. ID must hold the live task's id for stop, reload and
 * the error path to cancel it.
 */
package me.bellalin.broadcaster;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Broadcaster extends JavaPlugin
{
	
	
	public Broadcaster plugin;
	public static Broadcaster splugin;
	/**
	 * Zero-based index of the next message line to send; it returns to 0 after the last line.
	 */
	public static int currentLine = 0;
	public static int ID = 0;
	/**
	 * Whether a broadcast task is believed to be scheduled; start and stop check it to avoid a
	 * second task or a second cancel.
	 */
	public static boolean run = true;
	/**
	 * Period in seconds, turned into ticks at scheduling time: 150 * 20 = 3000 ticks, which is 150
	 * s at 20 ticks per second.
	 */
	public static long Interval = 150;
	/**
	 * Only tasks scheduled after this call use the new value, because the period is read once when
	 * scheduling.
	 */
	public static void setInterval( long interval )
    {
        Interval = interval;
     }
	public void onDisable()
	{
		System.out.println("[Broadcaster] Successfully disabled!");
	}
	  public File messageFile;
	  /**
	   * If the file cannot be created, the failure is only logged and enabling goes on.
	   */
	  public void loadMessages()
	  {
	    this.messageFile = new File("plugins/Broadcaster/messages.yml");
	    if (!this.messageFile.exists())
	      try
	      {
	        this.messageFile.createNewFile();
	      }
	      catch (IOException e)
	      {
	        System.out.println("[Broadcaster] Couldn't create §cmessages.yml!");
	      }
	  }
	public void onEnable()
	{
		loadConfig();
		loadMessages();
		// The config value decides whether broadcasting starts on its own; if it is false, a start
		// command is needed.
		run = getConfig().getBoolean("Config.BroadcastOnServerStart");
		if(run == true){
		// The first run comes after 200 ticks, and later runs come every Interval * 20 ticks.
		ID = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
		  public void run()
		  {
			  try
			  {
				  broadcastMessages("plugins/Broadcaster/messages.yml");
			  }
			  catch (IOException e)
			  {
				  System.err.println("Broadcaster could not broadcast message.");
				  System.err.println("Stopping Broadcaster...");
				  // A missing or unreadable message file stops the task, so broadcasting stays off
				  // until it is started again.
				  Bukkit.getScheduler().cancelTask(ID);
				  run = false;
			  }
			
		  }
		}, 200L, Interval * 20L);
		}
		System.out.println("[Broadcaster] Successfully enabled!");
	}
	
	private void loadConfig(){
		getConfig().addDefault("Broadcaster.BroadcastPrefix", "§8[§6BroadCaster§8]§e");
		getConfig().addDefault("Config.BroadcastOnServerStart", true);
		getConfig().options().copyDefaults(true); 
		saveConfig();
	}
	
	
	/**
	 * Reopens the file on every call and skips currentLine lines, so edits to the file take effect
	 * on the next run. For example, with 3 lines and currentLine 2, it skips two lines, sends the
	 * third, finds no next line and resets to 0.
	 */
	private static void broadcastMessages(String filename) throws IOException
	{
	  FileInputStream file = new FileInputStream(filename);
	  BufferedReader reader = new BufferedReader(new InputStreamReader(file));
	  for (int i = 0; i < currentLine; i++) {
	    reader.readLine();
	  }
	  String line = reader.readLine();
	  // An empty or shortened file sends nothing and starts over.
	  if (line == null) {
	    currentLine = 0;
	    reader.close();
	    return;
	  }
	  // Turns & into § so lines can carry colour codes.
	  line = line.replaceAll("&", "§");
	  if (line.contains("%online%")) {
	    // Inserts the online count over the maximum, such as "5/20".
	    line = line.replace("%online%", Bukkit.getOnlinePlayers().length + "/" + Bukkit.getMaxPlayers());
	  }
	  Bukkit.getServer().broadcastMessage("§8[§6Server§8] §f" + line);
	  // The index wraps to 0 when no line follows the one just sent, and otherwise advances by one.
	  if (reader.readLine() == null) {
	    currentLine = 0;
	    reader.close();
	  } else {
	    currentLine++;
	    reader.close();
	  }
	}
       
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		CommandSender p = sender;
		PluginDescriptionFile descFile = this.getDescription();
		// A bare /broadcaster from a sender without the permission falls through to the final
		// return false.
		if (cmd.getName().equalsIgnoreCase("broadcaster") && p.hasPermission("broadcaster.bc") && args.length == 0) {
			p.sendMessage("§8[§6Broadcaster§8]");
			p.sendMessage(ChatColor.GOLD + "Type " + ChatColor.YELLOW + "/broadcaster help " + ChatColor.GOLD + "for a list of Commands");
			return true;
		}
		// first argument of /broadcaster, or empty when none was given or the command is another
		String sub = cmd.getName().equalsIgnoreCase("broadcaster") && args.length > 0 ? args[0] : "";
		if(sub.equalsIgnoreCase("stop")){
			if(!p.hasPermission("broadcaster.stop")){
				return false;
			} else {
				if(run == true){
				Bukkit.getServer().getScheduler().cancelTask(ID);
				p.sendMessage("§8[§6BroadCaster§8] §6Broadcaster is disabled!");
				run = false;
				return true;
				}
				p.sendMessage("§8[§6BroadCaster§8] §6Broadcaster is already disabled!");
				return true;
			}
		}
		else if(sub.equalsIgnoreCase("start")){
			if(!p.hasPermission("broadcaster.start")){
				return false;
			} else {
				if(run == true){
					p.sendMessage("§8[§6BroadCaster§8] §6Broadcaster is already Enabled!");
					return true;
				} 
				p.sendMessage("§8[§6BroadCaster§8] §6Starting Broadcaster ... !");
				// Schedules the same task as onEnable and overwrites ID so a later stop cancels
				// this new task.
				ID = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
				{
				  public void run()
				  {
					  try
					  {
						  broadcastMessages("plugins/Broadcaster/messages.yml");
					  }
					  catch (IOException e)
					  {
						  System.err.println("Broadcaster could not broadcast message.");
						  System.err.println("Stopping Broadcaster...");
						  Bukkit.getScheduler().cancelTask(ID);
						  run = false;
					  }
				  }
				}, 200L, Interval * 20L);
				run = true;
				p.sendMessage("§8[§6BroadCaster§8] §6Broadcaster is Enabled!");
				return true;
			}
		}
		else if(sub.equalsIgnoreCase("help"))
		{
			if(!p.hasPermission("broadcaster.help")){
				return false;
			} else {
				p.sendMessage("§eBroadcaster §6Help");
				p.sendMessage("");
				p.sendMessage(ChatColor.GOLD + "/broadcaster" + ChatColor.YELLOW + " | " + ChatColor.YELLOW + "Controll the Plugin");
				p.sendMessage(ChatColor.GOLD + "/broadcaster help" + ChatColor.RED + " | " + ChatColor.YELLOW + "Get the commands");
				p.sendMessage(ChatColor.GOLD + "/broadcaster start" + ChatColor.RED + " | " + ChatColor.YELLOW + "Start the Broadcast");
				p.sendMessage(ChatColor.GOLD + "/broadcaster stop" + ChatColor.RED + " | " + ChatColor.YELLOW + "Stop the Broadcast");
				p.sendMessage(ChatColor.GOLD + "/broadcaster info" + ChatColor.RED + " | " + ChatColor.YELLOW + "Get info about the plugin");
				p.sendMessage(ChatColor.GOLD + "/broadcaster reload" + ChatColor.RED + " | " + ChatColor.YELLOW + "Reload the plugin!");
				p.sendMessage(ChatColor.GOLD + "/sendbc" + ChatColor.RED + " | " + ChatColor.YELLOW + "Broadcast Something!");
				return true;
			}
		}
		else if(sub.equalsIgnoreCase("info")){
		// Info needs no permission check.
		p.sendMessage("§c==========§8[§6Broadcaster§8]§c==========");
		p.sendMessage("§c=========== §eInformation§c ==========");
		p.sendMessage("§aAuthor: " + descFile.getAuthors());
		p.sendMessage("§aVersion: " + descFile.getVersion());
		p.sendMessage("§aWebsite: " + descFile.getWebsite());
		p.sendMessage("§c================================");
		return true;
		}
		else if(sub.equalsIgnoreCase("reload") && p.hasPermission("broadcast.reload")){
			p.sendMessage("Reloading Broadcaster ...");
			// Cancels broadcasting and marks it stopped, so it stays off after the reload until a
			// start command runs.
			Bukkit.getScheduler().cancelTask(ID);
			run = false;
			this.reloadConfig();
			p.sendMessage("§8[§6Broadcaster§8] §eSuccessfully reloaded");
			
			return true;
		}
		else if(cmd.getName().equalsIgnoreCase("sendbc") && p.hasPermission("broadcast.send"))

	      {
	        if (args.length == 0)
	        {
	          sender.sendMessage("§8[§6Broadcaster§8] §aNot enough text!");
	          return false;
	        }
	        // Joins the arguments with spaces, starting and ending with one; for example,
	        // ["Hi","&aall"] becomes " Hi &aall " before & colour codes are translated and the
	        // configured prefix is put in front.
	        String cast = " ";
	        for (String str : args) {
	          cast = cast + str + " ";
	        }
	        Bukkit.broadcastMessage(this.getConfig().getString("Broadcaster.BroadcastPrefix") + ChatColor.translateAlternateColorCodes('&', cast));
	        return true;
	      }
			// Returning false makes Bukkit show the command's usage text.
			return false;
		}
	}
