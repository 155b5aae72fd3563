/*
 * Runs the game's single full-screen canvas: the constructor probes the device and builds the
 * fonts, skin and shared UI layers, and start() launches one thread whose run loop updates and
 * repaints at a paced frame rate. The key and pointer handlers mostly record state in static flag
 * arrays and pass key presses to the topmost layer; the run loop and the screens read and clear
 * those flags. Outside a blocking transition, each tick updates the first layer present among
 * popup, modal and overlay, or the current screen when none is. paintScreen then draws those
 * layers bottom to top, followed by floating texts, the ticker, the transition shutters and the
 * touch pad. Static helpers build dialogs, format prices and test pointer hits for the other
 * screens.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.Action;
import unnamed.Options;
import unnamed.ImagePack;
import unnamed.DetailListScreen;
import unnamed.MenuItem;
import unnamed.DefaultSkin;
import unnamed.TouchPad;
import unnamed.NumberListScreen;
import unnamed.HomeScreen;
import unnamed.View;
import unnamed.UiTexts;
import unnamed.HubScreen;
import unnamed.ChatScreen;
import unnamed.GameFont;
import unnamed.BaseScreen;
import unnamed.CityRequests;
import unnamed.ModalLayer;
import unnamed.FarmData;
import unnamed.Skin;
import unnamed.BalanceScreen;
import unnamed.BoxScreen;
import unnamed.Animation;
import unnamed.PopupDialog;
import unnamed.FriendListScreen;
import unnamed.PopupLayer;
import unnamed.GameData;
import unnamed.FloatingText;
import unnamed.LoadingScreen;
import unnamed.Tools;
import unnamed.OverlayLayer;
import unnamed.GemBoardScreen;
import unnamed.ServerConnection;
import unnamed.HintArrow;
import unnamed.Point;
import unnamed.NoticeScreen;
import unnamed.ServerListScreen;
import unnamed.RoomScreen;
import unnamed.InputDialog;
import unnamed.MapScreen;
import unnamed.LoginScreen;
import unnamed.EditField;
import unnamed.SystemFont;
import unnamed.CityScreen;
import unnamed.ScrollView;
import unnamed.ItemListScreen;
import unnamed.InputScreen;
import unnamed.ModMenu;
import unnamed.InputCanvas;
import unnamed.Camera;
import unnamed.Chrome;
import unnamed.MessageBox;
import unnamed.TextLine;
import unnamed.MenuPopup;
import unnamed.Scene;
import unnamed.OverviewMapScreen;

public final class GameCanvas extends InputCanvas implements Runnable, CommandListener {
   public static GameCanvas instance;
   private static boolean running;
   /**
    * Fourteen key slots shared by the handlers: 2, 4, 6 and 8 hold the UP, LEFT, RIGHT and DOWN
    * directions, 5 holds fire or select, 10 holds the star key (42), 11 holds the pound key (35),
    * and 12 and 13 hold the left and right soft keys. A pressed flag stays set across ticks until
    * consumeKey or clearPressedKeys clears it.
    */
   public static boolean[] keyPressedFlags = new boolean[14];
   public static boolean[] keyReleasedFlags = new boolean[14];
   /**
    * True while a key is down. On BlackBerry and NX devices the arrow slots ignore releases, and
    * the run loop clears them once keyHoldTimeout has passed.
    */
   public static boolean[] keyHeld = new boolean[14];
   public static boolean pointerDown;
   /**
    * pointerPressed and pointerReleased are edge flags. The run loop clears them after each tick
    * that is not blocked by a transition, so screens see them for only one update pass.
    */
   public static boolean pointerReleased;
   public static boolean pointerPressed;
   public static int pointerX;
   public static int pointerY;
   /**
    * Where the current press started; dragDeltaX and dragDeltaY measure from this point to the
    * latest pointer position.
    */
   public static int pointerPressX;
   public static int pointerPressY;
   public static int tickCount;
   public static int screenWidth = 0;
   public static int screenHeight;
   public static int centerX;
   public static int centerY;
   /**
    * Height of the clip rectangle that resetClip restores; the constructor and updateLayout both
    * set it to the full screen height.
    */
   public static int clipHeight;
   private static boolean useGameActions;
   public static BaseScreen currentScreen;
   public static MessageBox dialog;
   public static OverlayLayer overlay;
   public static InputDialog panel;
   public static PopupLayer popup;
   /**
    * Measured in tenths of a second, because it is compared with keyPressTimes entries taken as
    * currentTimeMillis / 100.
    */
   private static int keyHoldTimeout;
   public static Scene scene;
   public static ScrollView scrollView;
   public static TouchPad touchPad;
   public static ModalLayer modal;
   public static Vector animations = new Vector();
   /**
    * Last press time of each arrow in tenths of a second: index 0 is up, 1 left, 2 right and 3
    * down. It is allocated only on BlackBerry and NX devices, and only code guarded by those flags
    * touches it.
    */
   private static long[] keyPressTimes;
   public static Vector tickerMessages = new Vector();
   public static HintArrow topLayer;
   public static boolean isBlackBerry;
   private static boolean isNxDevice;
   public static boolean isNokiaN7;
   public static boolean touchActive;
   public static boolean hasPointer = false;
   public static boolean auxFlag = false;
   /**
    * -1 means no transition. 1 opens the shutters by 15 px per tick. Any other value keeps the
    * shutters still and spins the loading spinner, and 0 also stops all updating and the drawing
    * of screen content.
    */
   public static int transitionState = -1;
   private static Command leftSoftCommand;
   private static Command rightSoftCommand;
   /**
    * Guards the painted flag. On BlackBerry, paintScreen sets painted and notifies, and the run
    * loop waits on this lock so it does not start the next tick before the frame is drawn.
    */
   private static Object paintLock = new Object();
   public static GameFont font0;
   public static GameFont font1;
   public static GameFont font2;
   public static GameFont font3;
   public static GameFont font4;
   public static GameFont font5;
   public static GameFont font6;
   public static GameFont font7;
   public static Skin layout;
   private static boolean painted;
   public static int bottomOffset = 0;
   /**
    * Computed once in the constructor from total heap size, with a floor of 60.
    */
   public static int cacheLimit;
   public static int auxValue;
   public static int initFlag = 1;
   private int vibrateTicks;
   private static boolean threadStarted = false;
   public static Image tickerBackground;
   /**
    * Current pixel height of the ticker strip. It grows by one pixel per tick up to font1's height
    * while messages are queued and shrinks back to 0 when the queue is empty.
    */
   public static byte tickerHeight = 0;
   private long lastKeyTime = 0L;
   public static Vector floatingItems = new Vector();
   /**
    * Half-gap between the two transition shutters. It grows toward centerY and is reset to 0 when
    * the shutters are fully open.
    */
   private int transitionOffset;
   private int spinnerFrame;
   /**
    * Positions collected during a drag. A press clears them. The vector is created only when the
    * canvas reports pointer events.
    */
   private static Vector dragPoints;
   public static MenuItem backItem;
   public static Point[] touchPoints = new Point[3];
   public static Point activeTouchPoint;

   public GameCanvas() {
      this.setFullScreenMode(true);
      screenWidth = this.getWidth();
      clipHeight = screenHeight = this.getHeight();
      new UiTexts();
      View.scale = 1;
      // When no string is stored under GameMidlet.recordStoreName, any stored farm data is
      // deleted.
      if(Tools.loadString(GameMidlet.recordStoreName) == null) {
         FarmData.deleteStored();
      }

      initFlag = 0;
      // The fonts must exist before the next lines read their heights into BaseScreen and View.
      font0 = new SystemFont(0);
      font1 = new SystemFont(1);
      font2 = new SystemFont(2);
      font3 = new SystemFont(3);
      font4 = new SystemFont(4);
      font5 = new SystemFont(5);
      font6 = new SystemFont(6);
      font7 = new SystemFont(7);
      layout = new DefaultSkin();
      BaseScreen.titleBarHeight = font0.getHeight() + 6;
      View.font3Height = (byte)font3.getHeight();
      View.font1Height = (byte)font1.getHeight();
      View.font0Height = (byte)font0.getHeight();
      View.font5Height = (byte)font5.getHeight();
      hasPointer = this.hasPointerEvents();
      this.updateLayout();
      centerX = screenWidth / 2;
      centerY = screenHeight / 2;
      instance = this;
      System.gc();
      EditField.setKeyboard(0);
      // getKeyCode(8) asks for the key code of the FIRE game action. When that code is -20, all
      // later key events are translated with getGameAction, and the edit keyboard switches to mode
      // 1.
      if(useGameActions = this.getKeyCode(8) == -20) {
         EditField.setKeyboard(1);
      }

      String platform = System.getProperty("microedition.platform");
      // The device family comes from prefixes of the microedition.platform string; these three
      // flags select the key-hold and soft-key workarounds used by the input handlers and the run
      // loop.
      isBlackBerry = platform.indexOf("RIM") == 0 || platform.indexOf("BlackBerry") == 0;
      isNxDevice = platform.indexOf("NX") == 0;
      isNokiaN7 = platform.indexOf("NokiaN7") == 0;
      // On BlackBerry, a "RIM" prefix keeps a 5-tick (half-second) hold timeout and a "BlackBerry"
      // prefix lowers it to 1. The soft keys arrive as a BACK-type close command and a SCREEN-type
      // menu command, which commandAction turns into slots 13 and 12.
      if(isBlackBerry) {
         keyHoldTimeout = 5;
         if(platform.indexOf("BlackBerry") == 0) {
            keyHoldTimeout = 1;
         }

         EditField.setKeyboard(3);
         this.setCommandListener(this);
         rightSoftCommand = new Command(UiTexts.close, 2, 1);
         leftSoftCommand = new Command(UiTexts.menu, 1, 1);
         this.addCommand(leftSoftCommand);
         this.addCommand(rightSoftCommand);
      }

      if(isNxDevice) {
         keyHoldTimeout = 2;
      }

      if(isBlackBerry || isNxDevice) {
         keyPressTimes = new long[4];
      }

      // Digits are treated as free for text entry only when none of the keys '0' to '9' (codes 48
      // to 57) maps to a game action.
      EditField.setDigitsFree(this.getGameAction(48) == 0 && this.getGameAction(49) == 0 && this.getGameAction(50) == 0 && this.getGameAction(51) == 0 && this.getGameAction(52) == 0 && this.getGameAction(53) == 0 && this.getGameAction(54) == 0 && this.getGameAction(55) == 0 && this.getGameAction(56) == 0 && this.getGameAction(57) == 0);
      Tools.initSinTable();
      overlay = new MenuPopup();
      dialog = new MessageBox();
      new GameData();
      panel = new InputDialog();
      scene = new Scene();
      scrollView = new ScrollView();
      Options.getInstance().load();
      layout.initMetrics();
      if(this.hasPointerEvents()) {
         dragPoints = new Vector();
      }

      refreshTexts();
      // Allows one cache entry per 17 KB of total heap. For example, 2048 KB gives 120, while
      // anything under 1020 KB falls back to the floor of 60.
      if((cacheLimit = (int)(Runtime.getRuntime().totalMemory() / 1024L) / 17) < 60) {
         cacheLimit = 60;
      }

   }

   /**
    * Rebuilds the shared "no" item and the menu commands so that their labels follow the current
    * UiTexts values. It also refreshes the current screen's commands when a screen is active.
    */
   public static void refreshTexts() {
      backItem = new MenuItem(UiTexts.no, -1);
      MenuPopup.getInstance().initCommands();
      if(currentScreen != null) {
         currentScreen.initCommands();
      }

   }

   /**
    * The platform calls this when the display size changes; it restores full-screen mode and then
    * reruns the whole layout pass.
    */
   public final void sizeChanged(int width, int height) {
      this.setFullScreenMode(true);
      this.updateLayout();
   }

   /**
    * Rereads the screen size, recomputes margins, centre and skin metrics, and then asks every
    * screen instance that exists to lay itself out again. Any open overlay is dropped, and so is
    * the modal layer when a screen is current, so that neither keeps old coordinates.
    */
   public final void updateLayout() {
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      View.margin = 20;
      // Screens narrower than 176 px get a 4 px margin instead of 20.
      if(screenWidth < 176) {
         View.margin = 4;
      }

      // The touch pad is rebuilt on each layout pass so that it matches the new size. Without the
      // option or pointer support, touch input is turned off.
      if(Options.touchPadOn && hasPointer) {
         touchPad = new TouchPad();
      } else {
         touchActive = false;
         touchPad = null;
      }

      clipHeight = screenHeight;
      centerX = screenWidth / 2;
      layout.initMetrics();
      centerY = screenHeight / 2;
      layout.initTouchPoints();
      if(overlay != null) {
         overlay = null;
      }

      if(LoginScreen.instance != null) {
         LoginScreen.getInstance().layout();
      }

      Camera.getInstance().setMap(Scene.mapId);
      if(ItemListScreen.instance != null) {
         ItemListScreen.computeLayout();
      }

      if(Chrome.instance != null) {
         Chrome.getInstance().updateLayout();
      }

      if(dialog != null) {
         dialog.layout();
         dialog.setVisible(dialog.visible);
      }

      if(currentScreen != null) {
         if(currentScreen == BoxScreen.current) {
            BoxScreen.layout();
         }

         if(RoomScreen.instance == currentScreen) {
            RoomScreen.instance.layoutScreen();
         }

         if(ChatScreen.instance != null) {
            ChatScreen.instance.updateLayout();
         }

         if(OverviewMapScreen.instance != null) {
            OverviewMapScreen.getInstance().centerOnSelection();
         }

         if(NoticeScreen.current == currentScreen) {
            NoticeScreen.current.layout();
         }

         if(BalanceScreen.shown == currentScreen) {
            BalanceScreen.shown.layoutText();
         }
      }

      if(panel != null) {
         panel.layout();
      }

      if(InputScreen.instance != null) {
         InputScreen.getInstance().layoutTextBox();
      }

      if(PopupDialog.instance != null) {
         PopupDialog.getInstance().refresh();
      }

      // The soft-key and chat icons are loaded from the UI pack only once, on the first layout
      // pass of a pointer device.
      if(hasPointer && BaseScreen.softKeyImage == null) {
         ImagePack.open(UiTexts.uiPack);
         BaseScreen.softKeyImage = ImagePack.load("bpa");
         BaseScreen.chatIcon = ImagePack.load("icon_chat");
         ImagePack.close();
      }

      if(currentScreen != null) {
         if(currentScreen == ServerListScreen.instance) {
            ServerListScreen.getInstance().layout();
         }

         if(currentScreen == Options.screen) {
            Options.getInstance().load();
         }

         if(currentScreen == FriendListScreen.getInstance()) {
            FriendListScreen.getInstance().updateTitle();
         }

         if(currentScreen == DetailListScreen.getInstance()) {
            DetailListScreen.getInstance().layout();
         }

         if(modal != null) {
            modal = null;
         }
      }

   }

   /**
    * Queues a ticker line, but not while MapScreen.layoutReady is set and not for empty text. The
    * line starts 10 px past the right edge, and the negated pixel width is passed to TextLine.
    * Raising tickerHeight from 0 to 1 lets the run loop start growing the strip.
    */
   public static void addTickerMessage(String text) {
      if(!MapScreen.layoutReady && !text.equals("")) {
         TextLine message = new TextLine(text, -font0.stringWidth(text));
         message.x = screenWidth + 10;
         tickerMessages.addElement(message);
         if(tickerHeight == 0) {
            tickerHeight = 1;
         }

      }
   }

   /**
    * Connects only when no connection is open. It then sends the city login right after connect is
    * called.
    */
   public static void openSocket() {
      if(!ServerConnection.getInstance().isConnected()) {
         String url;
         int serverIndex;
         // The server index is one less than the server list's selection, with a minimum of 0.
         if((serverIndex = ServerListScreen.getInstance().selection - 1) < 0) {
            serverIndex = 0;
         }

         // The host and port tables are indexed by option value 4, the server group and the server
         // index. For example, a selection of 3 in group 0 reads entry [values[4]][0][2] from both
         // tables.
         url = "socket://" + GameMidlet.serverHosts[Options.getInstance().values[4]][ServerListScreen.getInstance().group][serverIndex] + ":" + GameMidlet.serverPorts[Options.getInstance().values[4]][ServerListScreen.getInstance().group][serverIndex];
         // BlackBerry socket URLs need a transport suffix: wifi when useWifi is set, direct TCP
         // otherwise.
         if(isBlackBerry) {
            if(Options.useWifi) {
               url = url + ";interface=wifi";
            } else {
               url = url + ";deviceside=true";
            }
         }

         ServerConnection.getInstance().connect(url);
         CityRequests.getInstance().login();
      }

   }

   /**
    * Only the first call starts the game thread. Later calls only run the ServerConnection step.
    */
   public final void start() {
      if(!threadStarted) {
         (new Thread(this)).start();
      }

      threadStarted = true;
      ServerConnection.getInstance().disconnect();
   }

   /**
    * Loops until running is cleared. Each pass runs one tick, repaints, and sleeps out the rest of
    * the frame.
    */
   public final void run() {
      running = true;

      while(running) {
         try {
            // Counts vibration ticks down; when the count reaches zero, vibrate(0) stops the
            // vibration.
            if(this.vibrateTicks > 0) {
               --this.vibrateTicks;
               if(this.vibrateTicks == 0) {
                  Display.getDisplay(GameMidlet.instance).vibrate(0);
               }
            }

            long frameStart = System.currentTimeMillis();
            // tickCount wraps to 0 after passing 10000. The clock check below therefore runs only
            // once per wrap, and only on the login screen.
            if(++tickCount > 10000) {
               // the clock is behind the last key press time
               if(System.currentTimeMillis() - this.lastKeyTime < -5L && currentScreen == LoginScreen.instance) {
                  GameMidlet.instance.notifyDestroyed();
               }

               tickCount = 0;
            }

            // In the opening state the gap grows by 15 px per tick. For example, with centerY 160
            // it reaches 165 on the eleventh tick, which ends the transition.
            if(transitionState != -1) {
               if(transitionState == 1) {
                  this.transitionOffset += 15;
               } else {
                  ++this.spinnerFrame;
                  if(this.spinnerFrame >= 8) {
                     this.spinnerFrame = 0;
                  }
               }

               if(this.transitionOffset >= centerY) {
                  this.transitionOffset = 0;
                  transitionState = -1;
               }
            }

            // A transition in state 0 skips all input, animation and screen updates; only the
            // spinner, repaint and sleep still run.
            if(transitionState != 0) {
               if(touchPad != null) {
                  touchPad.update();
               }

               if(topLayer != null && popup == null) {
                  topLayer.update();
               }

               // Animations update every tick, whichever layer currently has focus.
               if(animations.size() > 0) {
                  for(int i = 0; i < animations.size(); ++i) {
                     ((Animation)animations.elementAt(i)).update();
                  }
               }

               if(currentScreen != null) {
                  if(InputScreen.inputPending) {
                     InputScreen.getInstance().update();
                  }

                  // Only the first queued ticker line moves, 2 px per tick. It is removed once its
                  // x falls below message.width, so the next line starts only after it has left
                  // the screen.
                  if(tickerMessages.size() <= 0) {
                     if(tickerHeight > 0) {
                        --tickerHeight;
                     }
                  } else {
                     if(tickerHeight < View.font1Height) {
                        ++tickerHeight;
                     }

                     TextLine message;
                     (message = (TextLine)tickerMessages.elementAt(0)).x -= 2;
                     if(message.x < message.width) {
                        tickerMessages.removeElementAt(0);
                     }
                  }

                  currentScreen.animate();
                  // Kinetic scrolling runs only while no overlay or popup is open. A nonzero fling
                  // moves the scroll position, and with no fling, a position outside 0..max is
                  // pulled back by setting the target to the nearest bound.
                  if(scrollView.active) {
                     ScrollView view = scrollView;
                     if(overlay == null && popup == null) {
                        if(view.flingY != 0) {
                           // Past either bound, the fling is capped at ±500 and cut by a fifth
                           // each tick. It is zeroed once its magnitude drops below 110, because
                           // |fling/10| <= 10 then holds.
                           if(ScrollView.scrollY < 0 || ScrollView.scrollY > view.maxScrollY) {
                              if(view.flingY > 500) {
                                 view.flingY = 500;
                              } else if(view.flingY < -500) {
                                 view.flingY = -500;
                              }

                              view.flingY -= view.flingY / 5;
                              if(Tools.abs(view.flingY / 10) <= 10) {
                                 view.flingY = 0;
                              }
                           }

                           // Moves by a fifteenth of the fling and keeps the target equal to the
                           // position. For example, a fling of 300 moves 20 px, and the fling then
                           // decays to 285.
                           ScrollView.targetY = ScrollView.scrollY += view.flingY / 15;
                           view.flingY -= view.flingY / 20;
                        } else if(ScrollView.scrollY < 0) {
                           ScrollView.targetY = 0;
                        } else if(ScrollView.scrollY > view.maxScrollY) {
                           ScrollView.targetY = view.maxScrollY;
                        }

                        if(view.flingX != 0) {
                           if(ScrollView.scrollX < 0 || ScrollView.scrollX > view.maxScrollX) {
                              if(view.flingX > 500) {
                                 view.flingX = 500;
                              } else if(view.flingX < -500) {
                                 view.flingX = -500;
                              }

                              view.flingX -= view.flingX / 5;
                              if(Tools.abs(view.flingX / 10) <= 10) {
                                 view.flingX = 0;
                              }
                           }

                           ScrollView.targetX = ScrollView.scrollX += view.flingX / 15;
                           view.flingX -= view.flingX / 20;
                        } else if(ScrollView.scrollX < 0) {
                           ScrollView.targetX = 0;
                        } else if(ScrollView.scrollX > view.maxScrollX) {
                           ScrollView.targetX = view.maxScrollX;
                        }

                        // Eases toward the target with a 4-bit fixed-point remainder. For example,
                        // scroll 0 and target 100 give step 400, a move of 25 and remainder 0; the
                        // next tick gives step 300, a move of 18 and remainder 12.
                        if(ScrollView.scrollY != ScrollView.targetY) {
                           view.stepY = ScrollView.targetY - ScrollView.scrollY;
                           view.stepY <<= 2;
                           view.fractionY += view.stepY;
                           ScrollView.scrollY += view.fractionY >> 4;
                           view.fractionY &= 15;
                        }

                        if(ScrollView.scrollX != ScrollView.targetX) {
                           view.stepX = ScrollView.targetX - ScrollView.scrollX;
                           view.stepX <<= 2;
                           view.fractionX += view.stepX;
                           ScrollView.scrollX += view.fractionX >> 4;
                           view.fractionX &= 15;
                        }
                     }
                  }

                  // Only one layer gets update() per tick, in the order popup, modal, overlay,
                  // current screen. The modal is also skipped while a hint arrow (topLayer) is
                  // shown.
                  if(popup != null) {
                     popup.update();
                  } else if(modal != null) {
                     if(topLayer == null) {
                        modal.update();
                     }
                  } else if(overlay != null) {
                     overlay.update();
                     // The overlay's update may clear the overlay, so it is checked again before
                     // its second call.
                     if(overlay != null) {
                        overlay.animate();
                     }
                  } else {
                     if(modal == null && !InputScreen.inputPending) {
                        currentScreen.update();
                     }

                     if(scrollView.active && modal == null) {
                        scrollView.handleDrag();
                     }
                  }

                  // Every 20 ticks (at tick counts 10, 30, 50 and so on) the data and icon caches
                  // are trimmed, and a collection is forced when less than 100 KB is free.
                  if(tickCount % 20 == 10) {
                     GameData.trimCaches();
                     FarmData.trimIcons();
                     if((int)(Runtime.getRuntime().freeMemory() / 1024L) < 100) {
                        System.gc();
                     }
                  }
               }

               if(topLayer != null) {
                  topLayer.checkScreen();
               }

               // Clearing the pointer edges here limits each press and release to one update pass.
               pointerPressed = false;
               pointerReleased = false;

               for(int i = 0; i < floatingItems.size(); ++i) {
                  ((FloatingText)floatingItems.elementAt(i)).update();
               }

               // on these devices the arrow keys stay held until the timeout runs out
               if(isBlackBerry || isNxDevice) {
                  // Index i covers the arrow slot 2i+2, so 0 to 3 map to up, left, right and down.
                  // A slot stays held until more than keyHoldTimeout tenths of a second have
                  // passed since its last press.
                  for(int i = 0; i < 4; ++i) {
                     if(keyHeld[(i << 1) + 2] && System.currentTimeMillis() / 100L - keyPressTimes[i] > keyHoldTimeout) {
                        keyHeld[(i << 1) + 2] = false;
                     }
                  }
               }
            }

            // BlackBerry waits up to one second for paintScreen's notify; other devices block in
            // serviceRepaints until the paint completes.
            this.repaint();
            if(isBlackBerry) {
               // wait until the paint has finished
               synchronized(paintLock) {
                  try {
                     if(!painted) {
                        paintLock.wait(1000L);
                     }
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }

                  painted = false;
               }
            } else {
               this.serviceRepaints();
            }

            // Pads the frame. For example, with ModMenu.frameMillis at 50 and 12 ms of work, the
            // thread sleeps 38 ms.
            long elapsed = System.currentTimeMillis() - frameStart;

            try {
               // Each frame is padded to the ModMenu.frameMillis duration. A frame that overruns
               // still sleeps 1 ms so other threads get to run.
               if(elapsed < ModMenu.frameMillis) {
                  Thread.sleep(ModMenu.frameMillis - elapsed);
               } else {
                  Thread.sleep(1L);
               }
            } catch (InterruptedException e) {
               ;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Key presses are dropped during a transition. Otherwise lastKeyTime is recorded, each key is
    * forwarded to the topmost layer, and the key's slot flags are set.
    */
   public final void handleKeyPressed(int keyCode) {
      if(transitionState != -1) {
         return;
      }

      this.lastKeyTime = System.currentTimeMillis();
      // In game-action mode the four directions and FIRE only set their flags and return, so they
      // never reach a screen's key handler; other keys continue on with their codes.
      if(useGameActions) {
         switch(this.getGameAction(keyCode)) {
         case 1:
            keyHeld[2] = true;
            keyPressedFlags[2] = true;
            return;
         case 2:
            keyHeld[4] = true;
            keyPressedFlags[4] = true;
            return;
         case 5:
            keyHeld[6] = true;
            keyPressedFlags[6] = true;
            return;
         case 6:
            keyHeld[8] = true;
            keyPressedFlags[8] = true;
            return;
         case 8:
            keyHeld[5] = true;
            keyPressedFlags[5] = true;
            return;
         default:
            // Folds -21 and -22 into -6 and -7, so both code pairs fill the same soft-key slots
            // below.
            if(keyCode == -21) {
               keyCode = -6;
            } else if(keyCode == -22) {
               keyCode = -7;
            }
            break;
         }
      } else if(isBlackBerry) {
         long now = System.currentTimeMillis() / 100L;
         switch(keyCode) {
         case -8:
            keyHeld[5] = true;
            keyPressedFlags[5] = true;
            return;
         case 1:
            keyPressTimes[0] = now;
            keyHeld[2] = true;
            keyPressedFlags[2] = true;
            return;
         case 2:
            keyPressTimes[1] = now;
            keyHeld[4] = true;
            keyPressedFlags[4] = true;
            return;
         case 5:
            keyPressTimes[2] = now;
            keyHeld[6] = true;
            keyPressedFlags[6] = true;
            return;
         case 6:
            keyPressTimes[3] = now;
            keyHeld[8] = true;
            keyPressedFlags[8] = true;
            return;
         default:
            break;
         }
      }

      // Dispatch goes to the first of popup and modal that exists. When an overlay is open and
      // neither of them is, the key reaches no handler and only sets its flags below.
      if(popup != null) {
         popup.handleKey(keyCode);
      } else if(modal != null) {
         modal.handleKey(keyCode);
      } else if(overlay == null) {
         if(InputScreen.inputPending) {
            InputScreen.getInstance().onKey(keyCode);
         } else {
            currentScreen.onKeyPressed(keyCode);
         }
      }

      // NX arrows still reach dispatch, but their press time is stamped so the run loop can
      // release them later.
      if(isNxDevice) {
         long now = System.currentTimeMillis() / 100L;
         switch(keyCode) {
         case -39:
         case -2:
            keyPressTimes[3] = now;
            break;
         case -38:
         case -1:
            keyPressTimes[0] = now;
            break;
         case -4:
            keyPressTimes[2] = now;
            break;
         case -3:
            keyPressTimes[1] = now;
            break;
         default:
            break;
         }
      }

      // The flags are set after dispatch, so screens can also poll them on the next update through
      // consumeKey.
      switch(keyCode) {
      case -39:
      case -2:
         keyHeld[8] = true;
         keyPressedFlags[8] = true;
         return;
      case -38:
      case -1:
         keyHeld[2] = true;
         keyPressedFlags[2] = true;
         return;
      case -22:
      case -7:
         keyHeld[13] = true;
         keyPressedFlags[13] = true;
         return;
      case -21:
      case -6:
         keyHeld[12] = true;
         keyPressedFlags[12] = true;
         return;
      case -5:
      case 10:
         keyHeld[5] = true;
         keyPressedFlags[5] = true;
         return;
      case -4:
         keyHeld[6] = true;
         keyPressedFlags[6] = true;
         break;
      case -3:
         keyHeld[4] = true;
         keyPressedFlags[4] = true;
         return;
      case 35:
         keyHeld[11] = true;
         keyPressedFlags[11] = true;
         return;
      case 42:
         keyHeld[10] = true;
         keyPressedFlags[10] = true;
         return;
      default:
         break;
      }
   }

   /**
    * Reads and clears a pressed flag, so each press is reported as true only once.
    */
   public static boolean consumeKey(int key) {
      if(keyPressedFlags[key]) {
         keyPressedFlags[key] = false;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Mirrors the press mapping but only clears held state and raises released flags; it does not
    * dispatch to any layer.
    */
   public final void handleKeyReleased(int keyCode) {
      if(useGameActions) {
         switch(this.getGameAction(keyCode)) {
         case 1:
            keyHeld[2] = false;
            return;
         case 2:
            keyHeld[4] = false;
            return;
         case 5:
            keyHeld[6] = false;
            return;
         case 6:
            keyHeld[8] = false;
            return;
         case 8:
            keyHeld[5] = false;
            return;
         default:
            if(keyCode == -21) {
               keyCode = -6;
            } else if(keyCode == -22) {
               keyCode = -7;
            }
            break;
         }
      } else if(isBlackBerry && keyCode == 27) {
         keyCode = -7;
      }

      switch(keyCode) {
      case -39:
      case -2:
         // On NX and BlackBerry devices an arrow release does not clear its held flag, because the
         // run loop times it out instead; the released flag is still raised.
         if(!isNxDevice && !isBlackBerry) {
            keyHeld[8] = false;
         }

         keyReleasedFlags[8] = true;
         return;
      case -38:
      case -1:
         if(!isNxDevice && !isBlackBerry) {
            keyHeld[2] = false;
         }

         keyReleasedFlags[2] = true;
         return;
      case -22:
      case -7:
         keyHeld[13] = false;
         keyReleasedFlags[13] = true;
         return;
      case -21:
      case -6:
         keyHeld[12] = false;
         keyReleasedFlags[12] = true;
         return;
      case -5:
      case 10:
         keyHeld[5] = false;
         keyReleasedFlags[5] = true;
         return;
      case -4:
         if(!isNxDevice && !isBlackBerry) {
            keyHeld[6] = false;
         }

         keyReleasedFlags[6] = true;
         break;
      case -3:
         if(!isNxDevice && !isBlackBerry) {
            keyHeld[4] = false;
         }

         keyReleasedFlags[4] = true;
         return;
      case 35:
         keyHeld[11] = false;
         keyReleasedFlags[11] = true;
         return;
      case 42:
         keyHeld[10] = false;
         keyReleasedFlags[10] = true;
         return;
      default:
         break;
      }
   }

   /**
    * Each drag step is appended to dragPoints and becomes the current pointer position.
    */
   protected final void handlePointerDragged(int x, int y) {
      dragPoints.addElement(new Point(x, y));
      pointerX = x;
      pointerY = y;
   }

   /**
    * A new press clears the previous drag trail and sets both the press origin and the current
    * position.
    */
   protected final void handlePointerPressed(int x, int y) {
      dragPoints.removeAllElements();
      pointerPressed = true;
      pointerDown = true;
      pointerPressX = x;
      pointerPressY = y;
      pointerX = x;
      pointerY = y;
   }

   protected final void handlePointerReleased(int x, int y) {
      pointerDown = false;
      pointerReleased = true;
      pointerX = x;
      pointerY = y;
   }

   /**
    * Clears all pressed flags and the pointer release edge.
    */
   public static void clearPressedKeys() {
      pointerReleased = false;

      for(int i = 0; i < 14; ++i) {
         keyPressedFlags[i] = false;
      }

   }

   /**
    * Clears all held flags and the pointer-down state.
    */
   public static void clearHeldKeys() {
      pointerReleased = false;
      pointerDown = false;

      for(int i = 0; i < 14; ++i) {
         keyHeld[i] = false;
      }

   }

   /**
    * Clears all released flags and the pointer-down state.
    */
   public static void clearReleasedKeys() {
      pointerDown = false;

      for(int i = 0; i < 14; ++i) {
         keyReleasedFlags[i] = false;
      }

   }

   /**
    * Adds value to every character code. For example, "abc" with 1 gives "bcd", and a negative
    * value shifts downward.
    */
   public static String shiftChars(String str, int value) {
      String result = "";
      for(int i = 0; i < str.length(); i++) {
         result = result + ((char)(str.charAt(i) + value));
      }
      return result;
   }

   /**
    * The helpers below queue floating texts. The run loop updates them each tick, and paintScreen
    * draws them in camera space.
    */
   public static void addFloatingValue(int value, int x, int y, int color) {
      floatingItems.addElement(new FloatingText(x, y, value, -1, (Image)null, color, -1, -1));
   }

   public static void addFloatingIcon(int value, int x, int y, int icon) {
      floatingItems.addElement(new FloatingText(x, y, value, -1, (Image)null, 0, icon, -1));
   }

   public static void addFloatingImage(int value, int x, int y, Image image, int color) {
      floatingItems.addElement(new FloatingText(x, y, value, -1, image, color, -1, -1));
   }

   public static void addFloatingText(String text, int x, int y, int kind, int delay) {
      floatingItems.addElement(new FloatingText(x, y, text, -1, kind, delay));
   }

   /**
    * Draws in layer order so that later layers cover earlier ones. In transition state 0 only the
    * shutters, the spinner and the touch pad are drawn.
    */
   protected final void paintScreen(Graphics g) {
      g.translate(0, 0);
      if(transitionState != 0) {
         if(currentScreen != null) {
            currentScreen.draw(g);
         }

         // Animations are hidden on the notice and balance screens.
         if(animations.size() > 0 && currentScreen != NoticeScreen.current && currentScreen != BalanceScreen.shown) {
            for(int i = 0; i < animations.size(); ++i) {
               ((Animation)animations.elementAt(i)).draw(g);
            }
         }

         if(InputScreen.inputPending) {
            InputScreen.getInstance().draw(g);
         }

         if(modal != null) {
            modal.draw(g);
         }

         if(popup != null) {
            popup.draw(g);
         } else if(overlay != null) {
            overlay.draw(g);
         }

         if(topLayer != null) {
            topLayer.paint(g);
         }

         // Floating items are offset by the camera view, so their coordinates are map positions
         // rather than screen positions.
         resetClip(g);
         g.translate(-Camera.getInstance().viewX, -Camera.getInstance().viewY);

         for(int i = 0; i < floatingItems.size(); ++i) {
            ((FloatingText)floatingItems.elementAt(i)).draw(g);
         }

         // The ticker background is tiled every 30 px, and screenWidth/30+1 tiles cover the width
         // (9 tiles for 240 px). Tiles are drawn at tickerHeight-30, so they slide down as the
         // strip grows, and a black line marks its lower edge.
         if(tickerHeight > 0) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);

            for(int i = 0; i < screenWidth / 30 + 1; ++i) {
               g.drawImage(tickerBackground, i * 30, tickerHeight - 30, 0);
            }

            g.fillRect(0, tickerHeight, screenWidth, 1);
            if(tickerMessages.size() > 0) {
               resetClip(g);
               int textY = tickerHeight / 2 - View.font1Height / 2;
               g.setClip(0, textY, screenWidth, View.font1Height + 2);
               TextLine message = (TextLine)tickerMessages.elementAt(0);
               font1.drawString(g, message.text, message.x, textY, 0);
               resetClip(g);
            }
         }
      }

      // Two shutters leave a gap of twice transitionOffset around centerY. For example, with
      // centerY 160 and offset 45, the top bar is 115 px high and the bottom bar starts at 205.
      if(transitionState != -1) {
         resetClip(g);
         g.setColor(1);
         g.fillRect(0, 0, screenWidth, centerY - this.transitionOffset);
         g.fillRect(0, centerY + this.transitionOffset, screenWidth, centerY - this.transitionOffset + 2 + bottomOffset);
         if(transitionState != 1) {
            MessageBox.spinner.drawFrame(this.spinnerFrame, centerX, centerY, 0, 3, g);
         }
      }

      // The touch pad is drawn last, so it always sits above the screen, the dialogs and the
      // shutters.
      if(touchPad != null) {
         touchPad.draw(g);
      }

      resetClip(g);
      // Signals the BlackBerry run loop that this frame has been painted.
      if(isBlackBerry) {
         synchronized(paintLock) {
            painted = true;
            paintLock.notify();
         }
      }

   }

   /**
    * Removes any translation and restores the full-width clip down to clipHeight.
    */
   public static void resetClip(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(0, 0);
      g.setClip(0, 0, screenWidth, clipHeight);
   }

   /**
    * Hides the message box and also drops any popup layer.
    */
   public static void closeDialog() {
      dialog.setVisible(false);
      popup = null;
   }

   public static void showMessage(String text) {
      dialog.show(text, new MenuItem(UiTexts.ok, -1), (Vector)null);
   }

   /**
    * When MapScreen.layoutReady is set, the dialog gets no default item. Otherwise it gets an item
    * with an empty label and id -1.
    */
   public static void showDialog(String text, Vector items) {
      if(MapScreen.layoutReady) {
         dialog.show(text, (MenuItem)null, items);
      } else {
         dialog.show(text, new MenuItem("", -1), items);
      }

   }

   /**
    * The confirm and notice variants below build a yes or ok item bound to an action, an id or a
    * view target. Confirms add the shared backItem rebuilt by refreshTexts.
    */
   public static void showConfirm(String text, Action action) {
      Vector items = new Vector();
      items.addElement(new MenuItem(UiTexts.yes, action));
      items.addElement(backItem);
      showDialog(text, items);
   }

   public static void showConfirm(String text, int id, View target) {
      Vector items = new Vector();
      items.addElement(new MenuItem(UiTexts.yes, id, target));
      items.addElement(backItem);
      showDialog(text, items);
   }

   public static void showNotice(String text, Action action) {
      Vector items = new Vector();
      items.addElement(new MenuItem(UiTexts.ok, action));
      showDialog(text, items);
   }

   public static void showConfirm(String text, int id) {
      Vector items = new Vector();
      items.addElement(new MenuItem(UiTexts.yes, id));
      items.addElement(backItem);
      showDialog(text, items);
   }

   public static void showNotice(String text, int id, View target) {
      Vector items = new Vector();
      items.addElement(new MenuItem(UiTexts.ok, id, target));
      showDialog(text, items);
   }

   public static void showInfo(String text) {
      dialog.show(text, new MenuItem(UiTexts.ok, -1), (Vector)null);
   }

   public static void showAltInfo(String text) {
      dialog.show(text, new MenuItem(UiTexts.continueLabel, -1), (Vector)null);
   }

   public static void showDefaultInfo() {
      showInfo(UiTexts.waiting);
   }

   /**
    * Joins a coin price and a gold price with " - ", skipping any part that is not positive. For
    * example, (1500, 20, false) gives "1.500" plus coinsSuffix, then " - 20" plus goldSuffix, and
    * (0, 0, x) gives an empty string.
    */
   public static String formatPrice(int first, int second, boolean useFirstLabel) {
      String result = "";
      if(first > 0) {
         result = result + formatThousands(first) + (useFirstLabel?UiTexts.coinsTitle:UiTexts.coinsSuffix);
      }

      if(second > 0) {
         if(first > 0) {
            result = result + " - ";
         }

         result = result + formatThousands(second) + UiTexts.goldSuffix;
      }

      return result;
   }

   /**
    * Builds dot-separated thousands from the right, zero-padding inner groups. For example,
    * 1234567 becomes ".567", then ".234.567", then "1.234.567", and 1005 becomes "1.005". Values
    * below 1000, including negatives, are returned unchanged.
    */
   public static String formatThousands(int value) {
      String result = "";
      int groups = value / 1000 + 1;

      for(int i = 0; i < groups; ++i) {
         if(value < 1000) {
            result = value + result;
            break;
         }

         int group;
         if((group = value % 1000) == 0) {
            result = ".000" + result;
         } else if(group < 10) {
            result = ".00" + group + result;
         } else if(group < 100) {
            result = ".0" + group + result;
         } else {
            result = "." + group + result;
         }

         value /= 1000;
      }

      return result;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == null || command == List.SELECT_COMMAND) {
         if(((List)null).getSelectedIndex() != 0) {
            MapScreen.layoutReady = true;
            MapScreen.getInstance().show();
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(this);
         this.setFullScreenMode(true);
      } else if(command == null) {
         if(currentScreen == LoadingScreen.instance) {
            MapScreen.getInstance().show();
         } else {
            CityScreen.getInstance().show();
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(this);
         this.setFullScreenMode(true);
      }

      // The BlackBerry soft commands raise the same pressed slots, 12 and 13, as the soft keys do
      // in handleKeyPressed.
      if(command == leftSoftCommand) {
         keyPressedFlags[12] = true;
      } else if(command == rightSoftCommand) {
         keyPressedFlags[13] = true;
      }

   }

   /**
    * Counts a hit only while the pointer is down or during its release tick. Bounds are inclusive,
    * so a width of 10 at x 0 accepts pointer x from 0 to 10.
    */
   public static boolean isPointerIn(int x, int y, int width, int height) {
      if(!pointerDown && !pointerReleased) {
         return false;
      } else {
         return isPointerInside(x, y, width, height);
      }
   }

   public static boolean isPointerInside(int x, int y, int width, int height) {
      return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
   }

   /**
    * With both prices positive, the dialog offers a coin button and a gold button and lists both
    * prices. With one price, it offers a single yes button for that price. A cancel action, when
    * given, replaces the shared backItem.
    */
   public static void showPurchaseConfirm(int first, int second, Action firstAction, Action secondAction, Action cancelAction) {
      String amount = "";
      Vector items = new Vector();
      if(first > 0) {
         items.addElement(new MenuItem(second > 0?UiTexts.coinsTitle:UiTexts.yes, firstAction));
         amount = " " + first + UiTexts.coinsTitle;
      }

      if(second > 0) {
         items.addElement(new MenuItem(first > 0?UiTexts.goldSuffix:UiTexts.yes, secondAction));
         amount = " " + second + UiTexts.goldSuffix;
      }

      String text;
      if(items.size() == 1) {
         text = UiTexts.buyForPrice + amount + " " + UiTexts.no + " ?";
      } else {
         text = UiTexts.choosePayment + " \n" + first + UiTexts.coinsTitle + " - " + second + " " + UiTexts.goldSuffix;
      }

      if(cancelAction == null) {
         items.addElement(backItem);
      } else {
         items.addElement(new MenuItem(UiTexts.no, cancelAction));
      }

      showDialog(text, items);
   }

   /**
    * Wall-clock seconds since the epoch, truncated to int.
    */
   public static int currentSeconds() {
      return (int)(System.currentTimeMillis() / 1000L);
   }

   /**
    * The drag deltas are press origin minus current position. For example, pressing at x 100 and
    * moving to x 60 gives 40, so a leftward drag is positive.
    */
   public static int dragDeltaX() {
      return pointerPressX - pointerX;
   }

   public static int dragDeltaY() {
      return pointerPressY - pointerY;
   }

   /**
    * True only when no popup or overlay is open, no home editing or decor placing is under way,
    * and the current screen is not one of the listed screens. The shared gem board counts as idle
    * only while RoomScreen.playing is false.
    */
   public static boolean isIdle() {
      return popup == null && overlay == null && currentScreen != ChatScreen.instance && currentScreen != ItemListScreen.getInstance() && currentScreen != FriendListScreen.instance && currentScreen != NoticeScreen.current && currentScreen != BalanceScreen.shown && currentScreen != HubScreen.instance && currentScreen != MapScreen.instance && currentScreen != OverviewMapScreen.instance && currentScreen != DetailListScreen.instance && !HomeScreen.editing && !HomeScreen.placingDecor && currentScreen != NumberListScreen.instance && (currentScreen != GemBoardScreen.shared || !RoomScreen.playing);
   }
}
