package main;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.HeroStats;
import unnamed.ServerConnection;
import unnamed.LogoScreen;
import unnamed.ItemListScreen;
import unnamed.Unit;

/**
 * The server addresses come from the application properties Server-Host and Server-Port (a
 * comma-separated list each, one entry per server), or from the system properties of the same
 * names when the application gives none.
 */
public final class GameMidlet extends MIDlet {
   public static GameMidlet instance;
   public static Unit player;
   public static HeroStats playerStats;
   public static Vector bagItems;
   public static int currentPlace = 8;
   public static byte dataSetId;
   public static String dataSetName;
   public static String recordStoreName;
   public static String[][][] serverHosts;
   public static String[][][] serverPorts;
   private GameCanvas canvas;

   public GameMidlet() {
      instance = this;
   }

   protected final void startApp() {
      if(this.canvas == null) {
         Vector hosts = list(this.setting("Server-Host", ""));
         Vector ports = list(this.setting("Server-Port", "14444"));
         serverHosts = new String[1][1][hosts.size()];
         serverPorts = new String[1][1][hosts.size()];
         for(int i = 0; i < hosts.size(); ++i) {
            serverHosts[0][0][i] = (String)hosts.elementAt(i);
            serverPorts[0][0][i] = (String)ports.elementAt(Math.min(i, ports.size() - 1));
         }

         player = new Unit();
         playerStats = new HeroStats();
         ItemListScreen.initStrings();
         this.canvas = new GameCanvas();
         LogoScreen.getInstance().show();
      }

      Display.getDisplay(this).setCurrent(this.canvas);
      this.canvas.start();
   }

   private String setting(String key, String fallback) {
      String value = this.getAppProperty(key);
      if(value == null || value.length() == 0) {
         value = System.getProperty(key);
      }

      return value == null || value.length() == 0 ? fallback : value;
   }

   private static Vector list(String value) {
      Vector items = new Vector();
      int start = 0;
      int end;
      while((end = value.indexOf(',', start)) != -1) {
         items.addElement(value.substring(start, end).trim());
         start = end + 1;
      }

      items.addElement(value.substring(start).trim());
      return items;
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      ServerConnection.getInstance().disconnect();
   }

   public static void openUrl(String title, String url) {
      try {
         if(instance.platformRequest(url)) {
            instance.notifyDestroyed();
         }
      } catch (ConnectionNotFoundException e) {
         GameCanvas.showMessage(title);
      }

   }

   // Stand-in: the string it is given is never decoded or shown; the failed check only ends the program.
   public static void fail(String text) {
      instance.notifyDestroyed();
   }
}
