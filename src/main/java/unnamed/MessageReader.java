/*
 * Decodes each incoming server Packet by its command code and applies it to the game's screens,
 * scene and global state. onMessage hands every packet to readMessage. Its first switch parses
 * most commands in place and returns. Commands that break out, or whose parsing throws, go to the
 * handler field when it is set, and otherwise to a second switch that handles login refusal and
 * login data. Message 50 reassigns handler from Scene.mapId, and static helpers plus four event
 * sub-readers decode the shared structures and table games, always reading fields in wire order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Only one reader is handed out through getInstance, and its public handler field is both
 * consulted and replaced inside readMessage, so the route later messages take depends on the last
 * map message processed.
 */
public final class MessageReader extends RequestSender implements ConnectionListener
{
	/**
	 * Shows the choice list for message -59 and the link for message -7.
	 */
	private SessionEvents sessionEvents = new SessionEvents();
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static MessageReader instance;

	/**
	 * When non-null, this receives every message that leaves the first switch by break or by a
	 * caught exception, and the second switch is then skipped entirely; message 50 also checks it
	 * before parsing and assigns it afterwards.
	 */
	public MessageHandler handler;

	public static MessageReader getInstance()
	{
		if (instance == null)
		{
			instance = new MessageReader();
		}

		return instance;
	}

	/**
	 * When Flags.watchCodes is set, Utils.handleCode receives the message id before the message is handled; handling
	 * is the same in both branches.
	 */
	public final void onMessage(Packet message)
	{
		if (!Flags.watchCodes)
		{
			readMessage(message);
		}
		else
		{
			Utils.handleCode(message.command);
			readMessage(message);
		}
	}

	public final void onConnectFailed()
	{
		GameCanvas.showMessage(UiTexts.cannotConnect);
	}

	/**
	 * The order matters: the dialog is closed before the notice is shown, and currentPlace is set to 8 before
	 * the shared references are cleared.
	 */
	public final void onConnectionLost()
	{
		GameCanvas.closeDialog();
		GameMidlet.currentPlace = 8;

		// When the current screen is already instance, the notice is shown without a ConnectionLostAction
		// follow-up.
		if (GameCanvas.currentScreen != LoginScreen.instance)
		{
			GameCanvas.showNotice(UiTexts.connectionLost, new ConnectionLostAction());
		}
		else
		{
			GameCanvas.showMessage(UiTexts.connectionLost);
		}

		GameCanvas.overlay = null;
		HomeScreen.instance = null;
		ChatScreen.instance = null;
		Trade.current.close();

		// Runs the input screen's pending left soft-key action once, if one is set, before farm
		// data is reset and relogin is attempted.
		if (InputScreen.getInstance().leftSoftKey.action != null)
		{
			InputScreen.getInstance().leftSoftKey.action.execute();
		}

		FarmData.reset();
		// Relogin is tried last, after the screens, trade and farm data above have been cleared.
		AutoReloginAction.reloginIfEnabled();
	}

	/**
	 * Each case must read its fields in exactly the wire order of that command. Any exception from
	 * a case is printed, and the message then continues to handler or the second switch with its
	 * reader already partly consumed.
	 */
	private void readMessage(Packet message)
	{
		// Messages handled here return directly; those that break fall through to handler or the second switch
		try
		{
			switch (message.command)
			{
			case -128:
				{
					// The race: six racers (id, icon, odds, own stake, path steps), the time, then
					// the countdown and betting flags.
					Racer[] racers = new Racer[6];

					// Exactly six racers are read; no count is sent for them.
					for(int i = 0; i < 6; i++)
					{
						Racer racer = racers[i] = new Racer();
						racer.id = message.getReader().readInt();
						racer.iconId = message.getReader().readShort();
						racer.odds = message.getReader().readInt();
						racer.stake = message.getReader().readInt();
						// A signed byte gives the step count, so at most 127 steps; a negative
						// value throws, and the whole message then falls through after the catch.
						racer.stepTicks = new int[message.getReader().readByte()];
						racer.stepSpeeds = new int[racer.stepTicks.length];

						// Each step is a short tick value followed by a byte speed, stored at the
						// same index in the two parallel arrays.
						for(int step = 0; step < racer.stepTicks.length; step++)
						{
							racer.stepTicks[step] = message.getReader().readShort();
							racer.stepSpeeds[step] = message.getReader().readByte();
						}
					}

					// Java evaluates arguments left to right, so the short and the two booleans
					// are read in wire order after the last racer.
					RaceMenu.getInstance().open(racers, message.getReader().readShort(), message.getReader().readBoolean(), message.getReader().readBoolean());
					return;
				}
			case -127:
				// Arguments are read left to right: a short, a string, a short, then three bytes,
				// matching the order of setInfo's parameters.
				RaceMenu.getInstance().setInfo(message.getReader().readShort(), message.getReader().readUTF(), message.getReader().readShort(), message.getReader().readByte(), message.getReader().readByte(), message.getReader().readByte());
				return;
			case -126:
				RaceMenu.getInstance().waitSeconds = message.getReader().readShort();
				return;
			case -125:
				// Replaces whatever reward dialog RaceMenu held with a new one built from the int
				// amount.
				RaceMenu.getInstance().reward = new RaceRewardDialog(message.getReader().readInt());
				return;
			case -124:
				RaceMenu.getInstance().showTextOnUnit(message.getReader().readUTF());
				return;
			case -107:
				{
					byte listType = message.getReader().readByte();
					String debugMessage = null;

					String[] itemNames = null;
					String[] descriptions = null;
					String[] extraTexts = null;

					short[] quantity = null;
					short[] places = null;

					short[] itemStyles = null;
					int[] counts = null;

					// The two link types send the same fields in a different order; type 1 also
					// sends an int per entry into counts. Other types pass all-null arrays.
					if (listType == 0)
					{
						debugMessage = message.getReader().readUTF();

						// A size of zero gives empty arrays; a negative short throws
						// NegativeArraySizeException, which the catch below turns into a
						// fall-through.
						short size = message.getReader().readShort();

						itemNames = new String[size];
						itemStyles = new short[size];
						descriptions = new String[size];
						extraTexts = new String[size];
						quantity = new short[size];
						places = new short[size];

						// Type 0 field order: quantity, itemStyles, places, itemNames, descriptions,
						// extraTexts.
						for(int i = 0; i < size; i++)
						{
							quantity[i] = message.getReader().readShort();
							itemStyles[i] = message.getReader().readShort();
							places[i] = message.getReader().readShort();
							itemNames[i] = message.getReader().readUTF();
							descriptions[i] = message.getReader().readUTF();
							extraTexts[i] = message.getReader().readUTF();
						}
					}
					else if (listType == 1)
					{
						debugMessage = message.getReader().readUTF();

						short size = message.getReader().readShort();

						quantity = new short[size];
						itemNames = new String[size];
						itemStyles = new short[size];
						counts = new int[size];
						extraTexts = new String[size];
						places = new short[size];
						descriptions = new String[size];

						// Type 1 field order: quantity, itemNames, descriptions, itemStyles, places,
						// counts, extraTexts.
						for(int i = 0; i < size; i++)
						{
							quantity[i] = message.getReader().readShort();
							itemNames[i] = message.getReader().readUTF();
							descriptions[i] = message.getReader().readUTF();
							itemStyles[i] = message.getReader().readShort();
							places[i] = message.getReader().readShort();
							counts[i] = message.getReader().readInt();
							extraTexts[i] = message.getReader().readUTF();
						}
					}

					// For type 0 counts stays null, while type 1 fills every array; both types
					// pass the arrays in the same parameter order regardless of the wire order
					// above.
					HomeScreen.getInstance().showItemChoices(listType, debugMessage, itemNames, itemStyles, quantity, descriptions, extraTexts, counts, places);

					return;
				}
			case -105:
				{
					// Each row is a short width then a label; the loop index becomes
					// ChooseRowAction's argument, so the first row carries 0, the second 1, and so
					// on.
					byte rowCount = message.getReader().readByte();
					Vector rows = new Vector();

					for(int i = 0; i < rowCount; i++)
					{
						short width = message.getReader().readShort();
						String label = message.getReader().readUTF();
						rows.addElement(new IconMenuItem(label, new ChooseRowAction(i), width));
					}

					// The open dialog is closed before the farm menu is shown with the collected
					// rows.
					GameCanvas.closeDialog();
					FarmScreen.getInstance();
					FarmScreen.showMenu(rows);
				}
				// Breaks rather than returns, so handler or the second switch also gets this
				// message.
				break;
			case -103:
				{
					int playerId = message.getReader().readInt();
					// findUnit may return null, which would throw here; the exception is caught
					// below and the message then goes on to handler.
					Unit player = Scene.findUnit(playerId);
					// Slot 0 sets the top icon; any other slot value sets the bottom icon, both
					// from the short that follows.
					byte iconSlot = message.getReader().readByte();

					if (iconSlot == 0)
					{
						player.topIconId = message.getReader().readShort();
					}
					else
					{
						player.bottomIconId = message.getReader().readShort();
					}

					break;
				}
			case -102:
				{
					// Both ints are read before the lookup, so an unknown id only skips the update
					// and leaves the stream fully consumed.
					int playerId = message.getReader().readInt();
					int speed = message.getReader().readInt();
					Unit player = null;

					// When MapScreen.layoutReady is set the uid is looked up through RoomScreen, otherwise
					// through Scene; an unknown uid is ignored.
					if (MapScreen.layoutReady)
					{
						player = RoomScreen.getPlayer(playerId);
					}
					else
					{
						player = Scene.findUnit(playerId);
					}

					if (player != null)
					{
						// Index 3 of stats holds the value; message -33 type 5 and the login data
						// also use stats[3].
						player.stats[3] = speed;
					}
				}
				return;
			case -101:
				{
					// Status 1 adds a challenge with its text, icon and level; any other status
					// removes by id and reads nothing more.
					byte status = message.getReader().readByte();
					short id = message.getReader().readShort();

					if (status == 1)
					{
						TextLine challenge = new TextLine();
						challenge.id = id;
						challenge.text = message.getReader().readUTF();
						challenge.iconOrScroll = message.getReader().readShort();
						challenge.level = message.getReader().readByte();
						CityScreen.challenges.addElement(challenge);

						// If the item list is on screen it is left first; then the hub root is
						// refreshed when a scene unit is selected, and shown otherwise.
						if (GameCanvas.currentScreen == ItemListScreen.getInstance())
						{
							ItemListScreen.getInstance().goBack();
						}

						if (Scene.selected != null)
						{
							HubScreen.getInstance().refreshRoot();
						}
						else
						{
							HubScreen.getInstance().showRoot();
						}

					}
					else
					{
						for(int i = 0; i < CityScreen.challenges.size(); i++)
						{
							TextLine challenge = (TextLine)CityScreen.challenges.elementAt(i);

							// Only the first entry with a matching id is removed; any later
							// duplicate stays in the list.
							if (challenge.id == id)
							{
								CityScreen.challenges.removeElementAt(i);
								break;
							}
						}
					}

					// Breaks instead of returning, so after the list change the message also
					// reaches handler or the second switch.
					break;
				}
			case -99:
				{
					// An area index and a byte count of players follow; each player carries id,
					// name, byte-counted item ids, position, badge, a spawn byte, top icon and a
					// byte-counted list of scroll lines.
					byte areaIndex = message.getReader().readByte();
					byte playerCount = message.getReader().readByte();
					Vector players = new Vector();

					for(int i = 0; i < playerCount; i++)
					{
						Unit player = new Unit();
						player.id = message.getReader().readInt();
						player.setName(message.getReader().readUTF());
						byte itemCount = message.getReader().readByte();

						for(int j = 0; j < itemCount; j++)
						{
							short id = message.getReader().readShort();
							player.addItem(new InventoryItem(id));
						}

						player.x = message.getReader().readShort();
						player.y = message.getReader().readShort();
						player.badge = message.getReader().readByte();
						// spawnX stores 100 minus the byte: a byte of 30 gives 70, while -50 gives
						// 150, which the byte cast wraps to -106.
						player.spawnX = (byte)(0x64 - message.getReader().readByte());
						player.topIconId = message.getReader().readShort();
						int lineCount = message.getReader().readByte();
						player.scrollLines = new String[lineCount];

						for(int j = 0; j < lineCount; j++)
						{
							player.scrollLines[j] = message.getReader().readUTF();
						}

						players.addElement(player);
					}

					// Decor types must be read before decor items, matching the wire order; with a
					// zero or negative count neither is read and both stay null.
					int sizeMap = message.getReader().readShort();
					Vector monsters = null;
					Vector decorItems = null;

					if (sizeMap > 0)
					{
						monsters = readDecorTypes(message);
						decorItems = readDecorItems(message);
					}

					CityScreen.getInstance().enterArea(areaIndex, players, monsters, decorItems);
					// Also breaks, so after enterArea the message continues to handler or the
					// second switch.
					break;
				}
			case -98:
				{
					short zoneID = message.getReader().readShort();
					byte[] imageData = new byte[message.getReader().readShort()];
					message.getReader().read(imageData);
					// Images are keyed by the decimal text of the id, so zone 7 is stored under
					// the key "7"; a later image for the same zone replaces it.
					GameData.zoneImages.put(new StringBuffer().append(zoneID).toString(), new RemoteImage(Tools.decodeImage(imageData)));
					return;
				}
			case -97:
				{
					// Every byte left in the packet forms one item definition block, parsed with
					// the flag true; only the first parsed entry is stored.
					byte[] defData = new byte[message.getReader().available()];
					message.getReader().read(defData);
					Vector data = GameData.parseItems(defData, true);
					ItemDef itemDef = (ItemDef)data.elementAt(0);
					GameData.extraItems.put(new StringBuffer().append(itemDef.id).toString(), itemDef);

					// Each scene entity of type 0 is cast to Unit and re-sorts its items after the
					// new definition has been stored.
					for(int i = 0; i < Scene.entities.size(); i++)
					{
						SceneEntity entity = (SceneEntity)Scene.entities.elementAt(i);

						if (entity.entityType == 0)
						{
							((Unit)entity).sortItems();
						}
					}
				}
				return;
			case -96:
				{
					// The current position is sent and city state reset before the logo screen
					// appears, and introTicks is set to 0 after show has been called.
					GameCanvas.closeDialog();
					CityScreen.getInstance();
					CityScreen.sendCurrentPosition();
					CityScreen.resetState();
					LogoScreen.getInstance().show();
					LogoScreen.getInstance().introTicks = 0;
				}
				return;
			case -94:
				{
					byte type = message.getReader().readByte();
					// The sheet takes all bytes left after the type byte.
					byte[] sheetData = new byte[message.getReader().available()];
					message.getReader().read(sheetData);
					GameCanvas.scene.setTileSheet(type, sheetData);
					return;
				}
			case -93:
				{
					// Layout: map type, action, an ignored short, column count, short-counted tile
					// bytes, byte-counted code shorts, short-counted image bytes, then an optional
					// decor block.
					byte mapType = message.getReader().readByte();
					byte action = message.getReader().readByte();
					message.getReader().readShort();
					byte columns = message.getReader().readByte();
					byte[] tileData = new byte[message.getReader().readShort()];
					message.getReader().read(tileData);

					short[] codes = null;

					byte size;
					// codes stays null when the count byte is zero or negative, and no code shorts
					// are read.
					if ((size = message.getReader().readByte()) > 0)
					{
						codes = new short[size];

						for(int i = 0; i < size; i++)
						{
							codes[i] = message.getReader().readShort();
						}
					}

					Image image = null;

					short imageLength = message.getReader().readShort();
					// imageLength is the byte length of an image; zero or less means no image.
					if (imageLength > 0)
					{
						byte[] img = new byte[imageLength];
						message.getReader().read(img);
						image = Tools.decodeImage(img);
					}

					Vector decorTypes = null;
					Vector mountain = null;

					short niv = message.getReader().readShort();

					if (niv > 0)
					{
						decorTypes = readDecorTypes(message);
						mountain = readDecorItems(message);
					}

					CityScreen.getInstance();
					CityScreen.loadMapData(tileData, mapType, action, columns, image, codes, decorTypes, mountain);
					return;
				}
			case -92:
				{
					// One byte is skipped, then an int-counted block, an int length, another
					// skipped byte, and that many map bytes read one at a time.
					message.getReader().readByte();
					byte[] blueprint = new byte[message.getReader().readInt()];
					message.getReader().read(blueprint);
					int mapLength = message.getReader().readInt();
					message.getReader().readByte();
					byte[] mapBytes = new byte[mapLength];

					for(int i = 0; i < mapLength; i++)
					{
						mapBytes[i] = message.getReader().readByte();
					}

					byte size = message.getReader().readByte();
					Vector points = new Vector();

					// Each point is a skipped byte, a short id, a name, then column and row bytes.
					for(int i = 0; i < size; i++)
					{
						MapPoint point = new MapPoint();
						message.getReader().readByte();
						point.id = message.getReader().readShort();
						point.name = message.getReader().readUTF();
						point.column = message.getReader().readByte();
						point.row = message.getReader().readByte();
						points.addElement(point);
					}

					OverviewMapScreen.showingCityMap = false;
					OverviewMapScreen.getInstance().show();
					Scene.mapId = -1;
					Scene.var_ba3 = -108;
					Scene.var_c03 = -1;
					return;
				}
			case -89:
				{
					boolean success = message.getReader().readBoolean();
					String text = message.getReader().readUTF();
					HomeScreen.getInstance().handleMoveReply(success, text);
				}
				return;
			case -90:
			case -53:
				{
					byte kind = message.getReader().readByte();
					String text = message.getReader().readUTF();

					if (kind == 0)
					{
						// Kind 0 asks for confirmation, with AcceptQuestionAction given 0 for
						// message -53 and 1 for message -90; any other kind shows the text as a
						// plain message.
						GameCanvas.showConfirm(text, new AcceptQuestionAction(message.command == -53 ? (byte)0 : (byte)1));
					}
					else
					{
						GameCanvas.showMessage(text);
					}

					return;
				}
			case -88:
				{
					HomeScreen.getInstance().showInputPrompt();
					return;
				}
			case -87:
				{
					// Two lists with the same entry layout, short id, byte count and name,
					// surround an int and a byte that are passed on unchanged to showStorageLists.
					short homeCount = message.getReader().readShort();
					Vector homeItems = new Vector();

					for(int i = 0; i < homeCount; i++)
					{
						InventoryItem homeItem = new InventoryItem();
						homeItem.itemId = message.getReader().readShort();
						homeItem.count = message.getReader().readByte();
						homeItem.name = message.getReader().readUTF();
						homeItems.addElement(homeItem);
					}

					int attackerId = message.getReader().readInt();
					byte nofloor = message.getReader().readByte();
					short bagCount = message.getReader().readShort();
					Vector bagItems = new Vector();

					for(int i = 0; i < bagCount; i++)
					{
						InventoryItem bagItem = new InventoryItem();
						bagItem.itemId = message.getReader().readShort();
						bagItem.count = message.getReader().readByte();
						bagItem.name = message.getReader().readUTF();
						bagItems.addElement(bagItem);
					}

					HomeScreen.getInstance().showStorageLists(homeItems, bagItems, attackerId, nofloor);
					return;
				}
			case -85:
				{
					int playerId = message.getReader().readInt();
					byte size = message.getReader().readByte();
					Vector mountains = new Vector();

					for(int i = 0; i < size; i++)
					{
						SpriteChange mountain = new SpriteChange();
						// Each entry begins with a byte that is skipped, followed by sprite and
						// delay shorts.
						message.getReader().readByte();
						mountain.sprite = message.getReader().readShort();
						mountain.delay = message.getReader().readShort();
						mountains.addElement(mountain);
					}

					CityScreen.getInstance();
					CityScreen.setPlayerList(playerId, mountains);
					return;
				}
			case -84:
				{
					byte kind = message.getReader().readByte();

					byte id;
					// Ids 5 and 2 end the message right after the id byte, leaving any later bytes
					// unread.
					if ((id = message.getReader().readByte()) == 5)
					{
						return;
					}

					if (id == 2)
					{
						return;
					}

					if (kind == 0)
					{
						// A missing effect definition is requested from the server, but the timed
						// effect is still built and stored now.
						if (GameData.getEffect(id) == null)
						{
							HomeRequests.getInstance().requestEffect(id);
						}

						TimedEffect effect = new TimedEffect();
						effect.id = id;
						effect.type = message.getReader().readByte();
						// ticksLeft and duration both start from the same byte.
						effect.ticksLeft = effect.duration = message.getReader().readByte();

						// Type 4 opens a spell popup instead of storing effect, and is skipped when
						// GameCanvas.animations already has an entry with the same id.
						if (effect.type == 4)
						{
							// Type 4 reads a spell id and a byte that becomes the popup's
							// removeTick.
							short idSpell = message.getReader().readShort();
							byte niv = message.getReader().readByte();

							if (GameCanvas.animations.size() > 0)
							{
								for(int m = 0; m < GameCanvas.animations.size(); m++)
								{
									Animation c = (Animation)GameCanvas.animations.elementAt(m);

									if (c.id == id)
									{
										return;
									}
								}
							}

							FallingEffect popup = new FallingEffect(2, idSpell);
							popup.removeTick = niv;
							popup.id = id;
							popup.start();
							return;
						}
						else
						{
							effect.var_34d = message.getReader().readShort();
						}

						effect.pointsLayout = message.getReader().readByte();

						// pointsLayout picks the layout: 1 is one short, 2 is a count of short pairs,
						// anything else reads nothing.
						if (effect.pointsLayout == 1)
						{
							effect.var_48d = message.getReader().readShort();
						}
						else if (effect.pointsLayout == 2)
						{
							byte nb = message.getReader().readByte();
							effect.pointsX = new short[nb];
							effect.pointsY = new short[nb];

							for(int l = 0; l < nb; l++)
							{
								effect.pointsX[l] = message.getReader().readShort();
								effect.pointsY[l] = message.getReader().readShort();
							}
						}

						// Type 0 targets a unit by int id; every other type reads a short x and y
						// instead.
						if (effect.type == 0)
						{
							effect.unitId = message.getReader().readInt();
						}
						else
						{
							effect.x = message.getReader().readShort();
							effect.y = message.getReader().readShort();
						}

						CityScreen.getInstance();
						CityScreen.addTrade(effect);
					}
					else
					{
						// A nonzero kind delivers an animation definition: a short-counted sheet
						// image, byte-counted parts of five bytes each, byte-counted frames, then
						// a byte-counted frame sequence.
						EffectAnimation animation = new EffectAnimation();
						animation.id = id;

						byte[] sheetData = new byte[message.getReader().readShort()];
						message.getReader().read(sheetData);
						animation.sheet = Tools.decodeImage(sheetData);

						byte count = message.getReader().readByte();
						animation.parts = new FrameRect[count];

						for(int i = 0; i < count; i++)
						{
							animation.parts[i] = new FrameRect();
							animation.parts[i].id = message.getReader().readByte();
							animation.parts[i].x = message.getReader().readByte();

							animation.parts[i].y = message.getReader().readByte();
							animation.parts[i].width = message.getReader().readByte();
							animation.parts[i].height = message.getReader().readByte();
						}

						count = message.getReader().readByte();
						animation.frames = new AnimationFrame[count];

						for(int p = 0; p < count; p++)
						{
							animation.frames[p] = new AnimationFrame();

							// Each frame lists its placements as x, y and part id, one byte each,
							// widened into the short and byte arrays.
							byte partCount = message.getReader().readByte();

							animation.frames[p].partX = new short[partCount];
							animation.frames[p].partY = new short[partCount];
							animation.frames[p].partIds = new byte[partCount];

							for(int l = 0; l < partCount; l++)
							{
								animation.frames[p].partX[l] = message.getReader().readByte();
								animation.frames[p].partY[l] = message.getReader().readByte();
								animation.frames[p].partIds[l] = message.getReader().readByte();
							}
						}

						count = message.getReader().readByte();
						animation.sequence = new byte[count];

						for(int p = 0; p < count; p++)
						{
							animation.sequence[p] = message.getReader().readByte();
						}

						// Appended to GameData.effects; nothing here removes an earlier animation
						// with the same id.
						GameData.effects.addElement(animation);
					}
				}
				return;
			case -83:
				{
					// Unlike message -101 these entries carry no level, and the list goes to
					// showChallenges instead of CityScreen.challenges.
					byte size = message.getReader().readByte();
					Vector challenges = new Vector();

					for(int i = 0; i < size; i++)
					{
						TextLine challenge = new TextLine();
						challenge.id = message.getReader().readShort();
						challenge.text = message.getReader().readUTF();
						challenge.iconOrScroll = message.getReader().readShort();
						challenges.addElement(challenge);
					}

					CityScreen.getInstance().showChallenges(challenges);
				}
				return;
			case -82:
				{
					int movable = message.getReader().readInt();
					short style = message.getReader().readShort();
					CityScreen.getInstance();
					CityScreen.setPlayerStyle(movable, style);
					return;
				}
			case -81:
				{
					String debugMessage = message.getReader().readUTF();
					int nb = 0;

					// Counts the dashes in the name; exactly two, or the name equal to friendListKey,
					// sends the data to the cache branch.
					for(int i = 0; i < debugMessage.length(); i++)
					{
						// For example "a-b-c" counts 2 dashes and takes the cache branch, while
						// "a-b" counts 1 and is parsed directly unless it equals friendListKey.
						if (debugMessage.charAt(i) == '-')
						{
							nb++;
						}
					}

					// The data is every byte left after the string.
					byte[] data = new byte[message.getReader().available()];
					message.getReader().read(data);

					// Other names are passed to parse and the dialog is closed; matching names are
					// stored in the cache under the name before loadCached.
					if (nb != 2 && !debugMessage.equals(FriendListScreen.friendListKey))
					{
						FriendListScreen.getInstance().parse(data, debugMessage);
						GameCanvas.closeDialog();
					}
					else
					{
						FriendListScreen.cache.put(debugMessage, data);
						FriendListScreen.getInstance().loadCached(debugMessage);
					}

					return;
				}
			case -80:
				{
					short idMonster = message.getReader().readShort();
					byte[] imageData = new byte[message.getReader().readShort()];
					message.getReader().read(imageData);
					// Keyed like zone images, by the decimal text of the id, so an icon for the
					// same id replaces the earlier one.
					GameData.iconCache.put(new StringBuffer().append(idMonster).toString(), new RemoteImage(Tools.decodeImage(imageData)));
					return;
				}
			case -78:
				{
					// Fields: kind, an int passed as extra, shop id, title, then a short count of
					// entries.
					byte kind = message.getReader().readByte();
					int extra = message.getReader().readInt();
					byte shopId = message.getReader().readByte();
					String title = message.getReader().readUTF();
					short count;

					// A count of zero or less shows no shop and reads nothing further.
					if ((count = message.getReader().readShort()) > 0)
					{
						short[] ids = new short[count];
						String[] names = new String[count];

						String[] notes = null;

						// Kind 1 entries carry a third string, read into notes so that each
						// following id stays aligned with the stream.
						if (kind == 1)
						{
							notes = new String[count];
						}

						for(int i = 0; i < count; i++)
						{
							ids[i] = message.getReader().readShort();
							names[i] = message.getReader().readUTF();

							if (kind == 1)
							{
								notes[i] = message.getReader().readUTF();
							}
						}

						CityScreen.getInstance().showShop(kind, shopId, title, ids, extra, names);
					}
				}
				return;
			case -77:
				{
					int id = message.getReader().readInt();
					byte type = message.getReader().readByte();
					String title = message.getReader().readUTF();
					byte count = message.getReader().readByte();
					String[] lines = new String[count];

					for(int p = 0; p < count; p++)
					{
						lines[p] = message.getReader().readUTF();
					}

					// Ignored while the current screen is ItemListScreen.instance.
					if (ItemListScreen.instance != GameCanvas.currentScreen)
					{
						CityScreen.getInstance().showChoices(id, type, title, lines);
					}

					return;
				}
			case -74:
				{
					DecorItem mapItem = new DecorItem();
					mapItem.typeId = message.getReader().readShort();
					// Positions arrive as cell bytes and are multiplied by 24: a byte of 3 gives
					// 72.
					mapItem.x = 0x18 * message.getReader().readByte();
					mapItem.y = 0x18 * message.getReader().readByte();
					HomeScreen.getInstance().addPlacedItem(mapItem);
					return;
				}
			case -70:
				{
					int id = message.getReader().readInt();
					// Same 100-minus transform as spawnX: a byte of 40 gives 60.
					byte value = (byte)(0x64 - message.getReader().readByte());
					CityScreen.getInstance();
					CityScreen.setPlayerType(id, value);
				}
				return;
			case -64:
				{
					int playerId = message.getReader().readInt();
					short idspell = message.getReader().readShort();
					byte rewardCount = message.getReader().readByte();
					Vector v = new Vector();

					for(int i = 0; i < rewardCount; i++)
					{
						WheelReward effect = new WheelReward();
						effect.type = message.getReader().readByte();

						// Reward types outside 1 to 4 read nothing more but are still added to the
						// list.
						switch (effect.type)
						{
						case 1:
							effect.itemId = message.getReader().readShort();
							byte roll = message.getReader().readByte();

							// A roll of -1 shows the miss text instead of a number.
							if (roll == -1)
							{
								effect.label = new StringBuffer("(").append(UiTexts.miss).append(")").toString();
							}
							else
							{
								// A roll of 5 yields "(5 ", then UiTexts.points, then ")".
								effect.label = new StringBuffer("(").append(roll).append(" ").append(UiTexts.points).append(")").toString();
							}

							break;
						case 2:
							effect.coins = message.getReader().readInt();
							break;
						case 3:
							effect.xp = message.getReader().readInt();
							break;
						case 4:
							effect.gold = message.getReader().readInt();
							break;
						}

						v.addElement(effect);
					}

					LuckyWheelScreen.getInstance().onRewardsReady(playerId, idspell, v);
				}
				return;
			case -63:
				{
					byte weatherType = message.getReader().readByte();
					Scene.setWeather(weatherType);
					return;
				}
			case -60:
				{
					int movable = message.getReader().readInt();
					byte dir = message.getReader().readByte();
					String name = message.getReader().readUTF();
					byte type = message.getReader().readByte();
					byte[] data = null;

					// The image is optional: it is read only if bytes remain, as a short length
					// then that many bytes.
					if (message.getReader().available() > 0)
					{
						data = new byte[message.getReader().readShort()];
						message.getReader().read(data);
					}

					GameCanvas.panel.show(name, new ServerRequestAction(movable, dir), type);

					if (data != null)
					{
						// Image.createImage decodes the raw bytes here, rather than
						// Tools.decodeImage as the other image messages use.
						GameCanvas.panel.setImage(Image.createImage(data, 0, data.length));
					}

					return;
				}
			case -59:
				{
					// A popup equal to the dialog does not count as busy; any other popup drops
					// the message unread.
					if (GameCanvas.popup == GameCanvas.dialog)
					{
						GameCanvas.popup = null;
					}

					if (GameCanvas.popup != null)
					{
						return;
					}

					int idMonster = message.getReader().readInt();
					byte count = message.getReader().readByte();

					byte lineCount;
					// lineCount sizes both the names and the turn array; the turn shorts and the
					// trailing two strings and flags are consumed only if bytes remain at each
					// check.
					String[] monsters = new String[lineCount = message.getReader().readByte()];
					short[] lengthTurn = new short[lineCount];

					for(int i = 0; i < lineCount; i++)
					{
						monsters[i] = message.getReader().readUTF();
					}

					if (message.getReader().available() > 0)
					{
						for(int i = 0; i < lineCount; i++)
						{
							lengthTurn[i] = message.getReader().readShort();
						}
					}

					if (message.getReader().available() > 0)
					{
						message.getReader().readUTF();
						message.getReader().readUTF();
						boolean[] flags = new boolean[lineCount];

						for(int i = 0; i < lineCount; i++)
						{
							flags[i] = message.getReader().readBoolean();
						}
					}

					this.sessionEvents.showChoices(idMonster, count, monsters);
					return;
				}
			case -58:
				{
					byte imageCount = message.getReader().readByte();
					Hashtable images = new Hashtable();

					for(int i = 0; i < imageCount; i++)
					{
						short id = message.getReader().readShort();
						byte[] img = new byte[message.getReader().readShort()];
						message.getReader().read(img);
						Image image = Tools.decodeImage(img);
						// Each image is stored under the decimal text of its id, so a repeated id
						// keeps the last image.
						images.put(new StringBuffer().append(id).toString(), image);
					}

					String name = message.getReader().readUTF();
					String body = message.getReader().readUTF();
					byte kind = -1;

					// kind stays -1 when the packet ends right after the body.
					if (message.getReader().available() > 0)
					{
						kind = message.getReader().readByte();
					}

					PopupDialog.instance = null;
					PopupDialog.getInstance().setContent(images, name, body, kind);
					PopupDialog.getInstance().showModal();
					return;
				}
			case -54:
				{
					String prompt = message.getReader().readUTF();
					String taskData = message.getReader().readUTF();
					String nomb = message.getReader().readUTF();
					// The open dialog is closed before the confirmation is shown; the case then
					// breaks, so handler or the second switch also sees the message.
					GameCanvas.closeDialog();
					GameCanvas.showConfirm(prompt, new TaskAnswerAction(taskData, nomb));
				}
				// Breaks, so handler or the second switch also gets this message.
				break;
			case -52:
				{
					String name = message.getReader().readUTF();
					message.getReader().readInt();
					LoginScreen.getInstance().setUsername(name);
					return;
				}
			case -51:
				{
					byte type = message.getReader().readByte();
					byte[] data = new byte[message.getReader().available()];
					message.getReader().read(data);
					// The contents are all bytes left after the type byte.
					Trade.current.putContents(data, type);
					return;
				}
			case -50:
				{
					String partner = message.getReader().readUTF();
					byte tradeId = message.getReader().readByte();
					Trade.current.open(partner, tradeId);
					return;
				}
			case -49:
				{
					byte id = message.getReader().readByte();
					System.out.println(new StringBuffer("OPEN_SHOP: ").append(id).toString());

					String shopName = message.getReader().readUTF();
					short[] items = null;
					short itemCount;

					if ((itemCount = message.getReader().readShort()) > 0)
					{
						items = new short[itemCount];

						for(int i = 0; i < itemCount; i++)
						{
							items[i] = message.getReader().readShort();
						}
					}

					// Opened as kind 0 with extra -1 and no names; items is null when the count is
					// zero or less.
					CityScreen.getInstance().showShop((byte)0, id, shopName, items, -1, null);
					return;
				}
			case -48:
				{
					int id = message.getReader().readInt();
					short value = message.getReader().readShort();
					CityScreen.getInstance();
					CityScreen.updateItem(id, value);
					return;
				}
			case -47:
				{
					Vector v = new Vector();
					short count = message.getReader().readShort();

					for(int i = 0; i < count; i++)
					{
						InventoryItem entry = new InventoryItem();
						entry.itemId = message.getReader().readShort();
						entry.count = message.getReader().readByte();
						entry.name = message.getReader().readUTF();
						v.addElement(entry);
					}

					CityScreen.getInstance().setHomeItems(v);
				}
				return;
			case -42:
				{
					Vector maps = new Vector();
					byte mapCount = message.getReader().readByte();

					for(int i = 0; i < mapCount; i++)
					{
						MapInfo s = new MapInfo();
						// Per map: a skipped short, five strings, then a byte-counted list of
						// points of three bytes each.
						message.getReader().readShort();
						s.var_326 = message.getReader().readUTF();
						s.var_391 = message.getReader().readUTF();
						s.var_3fa = message.getReader().readUTF();
						s.var_456 = message.getReader().readUTF();
						s.var_46a = message.getReader().readUTF();
						s.points = new Vector();
						byte pointCount = message.getReader().readByte();

						for(int nss = 0; nss < pointCount; nss++)
						{
							Point point = new Point();
							point.value = message.getReader().readByte();
							point.x = message.getReader().readByte();
							point.y = message.getReader().readByte();
							s.points.addElement(point);
						}

						maps.addElement(s);
					}

					// A second pass reads one byte per map into var_2d0 after all map records;
					// with 2 maps the last 2 bytes go to map 0 then map 1.
					for(int i = 0; i < mapCount; i++)
					{
						((MapInfo)maps.elementAt(i)).var_2d0 = message.getReader().readByte();
					}

					GameData.setMaps(maps);
				}
				return;
			case -38:
				{
					short doorId = message.getReader().readShort();
					int owner = 0;
					// A door id of -1 carries no owner int, and owner stays 0.
					if (doorId != -1)
					{
						owner = message.getReader().readInt();
					}
					CityScreen.getInstance();
					CityScreen.applyConsumable(doorId, owner);
					return;
				}
			case -36:
				{
					int id = message.getReader().readInt();
					short value = message.getReader().readShort();
					CityScreen.getInstance();
					CityScreen.removeFromInventory(id, value);
					return;
				}
			case -35:
				{
					boolean open = message.getReader().readBoolean();
					BodyPickerScreen.getInstance();
					GameCanvas.closeDialog();
					if (open)
					{
						CityScreen.getInstance().showCityMap();
					}
					else
					{
						GameCanvas.showMessage(UiTexts.areaClosed);
					}
				}
				return;
			case -33:
				{
					int amount = message.getReader().readInt();
					byte type = message.getReader().readByte();

					// The floating number appears for any nonzero amount, whatever the type; for
					// example amount 10 with type 3 shows 10 and also the text "10xp".
					if (amount != 0)
					{
						GameCanvas.addFloatingValue(amount, GameMidlet.player.x, GameMidlet.player.y, -1);
					}

					// Type 1 adds to health and type 2 to stats[2]; types 3 and 4 only show text;
					// type 5 passes stats[3] plus the amount to setDisplayValue; other types show
					// only the number.
					if (type == 1)
					{
						GameMidlet.player.setHealth(GameMidlet.player.getHealth() + amount);
					}
					else if (type == 2)
					{
						GameMidlet.player.stats[2] += amount;
					}
					else if (type == 3)
					{
						GameCanvas.addFloatingText(new StringBuffer(String.valueOf(amount)).append("xp").toString(), GameMidlet.player.x, GameMidlet.player.y, 0, -1);
					}
					else if (type == 4)
					{
						GameCanvas.addFloatingText(new StringBuffer(String.valueOf(amount)).append("xu").toString(), GameMidlet.player.x, GameMidlet.player.y, 0, -1);
					}
					else if (type == 5)
					{
						GameMidlet.player.setDisplayValue(GameMidlet.player.stats[3] + amount);
						GameCanvas.addFloatingText(new StringBuffer(String.valueOf(amount)).append("xeng").toString(), GameMidlet.player.x, GameMidlet.player.y, 0, -1);
					}

					return;
				}
			case -24:
				{
					short size = message.getReader().readShort();
					int value = 0;
					byte flag = 0;

					// A size of -1 means no int or flag follow, and both stay 0.
					if (size != -1)
					{
						value = message.getReader().readInt();
						flag = message.getReader().readByte();
					}

					String text = message.getReader().readUTF();
					CityScreen.getInstance();
					CityScreen.applyPurchase(size, value, flag, text);
					return;
				}
			case -23:
				{
					Vector entries = new Vector();

					// Entries are read while available reports bytes left; each has four strings,
					// and the third is skipped.
					while (message.getReader().available() > 0)
					{
						InfoEntry entry = new InfoEntry();
						entry.title = message.getReader().readUTF();
						entry.text = message.getReader().readUTF();
						message.getReader().readUTF();
						entry.note = message.getReader().readUTF();
						entries.addElement(entry);
					}

					DetailListScreen.getInstance().setEntries(entries);
					// The list screen is opened with the current screen passed in, and the dialog
					// is closed only afterwards.
					DetailListScreen.getInstance().open(GameCanvas.currentScreen);

					GameCanvas.closeDialog();
					return;
				}
			case -22:
				{
					int playerId = message.getReader().readInt();
					HeroStats stats = new HeroStats();
					stats.level = message.getReader().readByte();
					stats.levelBonus = message.getReader().readByte();
					stats.attack = message.getReader().readByte();
					stats.defense = message.getReader().readByte();
					stats.speed = message.getReader().readByte();
					stats.health = message.getReader().readByte();
					stats.energy = message.getReader().readByte();
					int weaponUID = message.getReader().readInt();
					Unit weapon = null;
					String weaponTypeName = "";
					String weaponName = "";
					short weaponId = 0;
					byte weaponLevel = 0;
					byte weaponJetPA = 0;
					short runeId = -1;
					String amuletTypeName = "";

					// A weapon uid of -1 means no weapon block: the names stay empty, weaponId and
					// weaponLevel 0, and runeId -1.
					if (weaponUID != -1)
					{
						weapon = new Unit();
						weapon.id = weaponUID;
						weapon.setName(message.getReader().readUTF());
						byte size = message.getReader().readByte();

						for(int i = 0; i < size; i++)
						{
							short id = message.getReader().readShort();
							weapon.addItem(new InventoryItem(id));
						}

						weaponName = message.getReader().readUTF();
						weaponId = message.getReader().readShort();
						weaponLevel = message.getReader().readByte();
						weaponJetPA = message.getReader().readByte();
						amuletTypeName = message.getReader().readUTF();
						runeId = message.getReader().readShort();

						// The weapon type name follows only when runeId is not -1.
						if (runeId != -1)
						{
							weaponTypeName = message.getReader().readUTF();
						}
					}

					// A trailing short, when present, overrides the level in stats and also
					// updates the global playerStats level and the player's scoreLevel.
					if (message.getReader().available() > 0)
					{
						short level = message.getReader().readShort();
						stats.level = level;
						GameMidlet.playerStats.level = level;
						GameMidlet.player.scoreLevel = level;
					}

					CityScreen.getInstance().showPlayerInfo(playerId, stats, weapon, weaponName, weaponId, weaponLevel, weaponJetPA, amuletTypeName, runeId, weaponTypeName);
					return;
				}
			case -21:
				{
					Unit player = new Unit();
					player.id = message.getReader().readInt();
					player.name = message.getReader().readUTF();
					String text = message.getReader().readUTF();
					CityScreen.getInstance().showFriendRequest(player, text);
					return;
				}
			case -19:
				{
					Unit currentPlayer = new Unit();
					currentPlayer.id = message.getReader().readInt();
					currentPlayer.name = message.getReader().readUTF();
					boolean closeFirst = message.getReader().readBoolean();
					String text = message.getReader().readUTF();
					CityScreen.getInstance();
					CityScreen.showAlert(closeFirst, text);
					return;
				}
			case -17:
				// The data set id and name are stored before GameData.checkDataSet runs.
				GameMidlet.dataSetId = message.getReader().readByte();
				GameMidlet.dataSetName = message.getReader().readUTF();
				GameData.checkDataSet();
				// Breaks, so handler or the second switch also gets this message.
				break;
			case -10:
				{
					String debugMessage = message.getReader().readUTF();
					boolean notice = false;

					// Without the flag, or with it false, the text is a plain message; true shows
					// a notice whose action is QuitGameAction.
					if (message.getReader().available() > 0)
					{
						notice = message.getReader().readBoolean();
					}

					if (notice)
					{
						GameCanvas.showNotice(debugMessage, new QuitGameAction());
					}
					else
					{
						GameCanvas.showMessage(debugMessage);
					}

					return;
				}
			case -9:
				GameCanvas.showMessage(message.getReader().readUTF());
				return;
			case -8:
				GameCanvas.addTickerMessage(message.getReader().readUTF());
				return;
			case -7:
				this.sessionEvents.showLink(message.getReader().readUTF(), message.getReader().readUTF());
				return;
			case -6:
				{
					int energy = message.getReader().readInt();
					String serial = message.getReader().readUTF();
					String timer = message.getReader().readUTF();

					// unreadMessages is counted up only when the screen is not already shown.
					if (GameCanvas.currentScreen != ChatScreen.getInstance())
					{
						BaseScreen.unreadMessages++;
					}

					ChatScreen.getInstance().addPrivateMessage(energy, serial, timer);
				}
				return;
			case -1:
				SessionEvents.enterPlace(message.getReader().readByte());
				return;
			case 34:
				// An int of -1 ends the message with nothing shown; any other value means the full
				// record follows.
				if (message.getReader().readInt() != -1)
				{
					String characterName = message.getReader().readUTF();
					int idCharacter = message.getReader().readInt();
					message.getReader().readShort();
					int weaponEffect = message.getReader().readInt();
					int weaponMinDmg = message.getReader().readInt();
					int weaponMaxDmg = message.getReader().readInt();
					int weaponDmgPerc = message.getReader().readInt();
					int weaponRangePerc = message.getReader().readInt();
					// scoreHolder is a scratch Unit: setScore runs on weaponEffect, and its
					// scoreLevel and scoreFraction then go into the text.
					Unit scoreHolder = new Unit();
					scoreHolder.setScore(weaponEffect);
					GameCanvas.showMessage(new StringBuffer(String.valueOf(UiTexts.characterPrefix)).append(characterName).append(". ").append(UiTexts.codePrefix).append(idCharacter).append("$. Level: ").append(scoreHolder.scoreLevel).append("+").append(scoreHolder.scoreFraction).append("%. ").append(UiTexts.win).append(": ").append(weaponMinDmg).append(". ").append(UiTexts.lose).append(": ").append(weaponMaxDmg).append(". ").append(UiTexts.damage).append(": ").append(weaponDmgPerc).append(". ").append(UiTexts.range).append(": ").append(weaponRangePerc).toString());
				}

				return;
			case 50:
				// Message 50 is parsed only while handler is one of these three handlers;
				// otherwise nothing is read and the message falls through to handler below.
				if (handler == PacketHandler.instance || handler == ServerMessageHandler.instance || handler == HomeMessageHandler.instance)
				{
					byte mapType = message.getReader().readByte();
					byte mapIndex = message.getReader().readByte();
					short x = 0;
					short y = 0;
					Vector players = new Vector();

					// Map indexes -1 and -2 carry no position or player list, so x and y stay 0
					// and players stays empty.
					if (mapIndex != -1 && mapIndex != -2)
					{
						x = message.getReader().readShort();
						y = message.getReader().readShort();
						players = readPlayers(message);
					}

					short decorCount = message.getReader().readShort();
					Vector decorTypes = null;
					Vector decorItems = null;

					if (decorCount > 0)
					{
						decorTypes = readDecorTypes(message);
						decorItems = readDecorItems(message);
					}

					// Only when currentPlace is 9 does the message carry one extra short per player in
					// the list from readPlayers, read in its order; currentPlace is set to 8 by onConnectionLost.
					if (GameMidlet.currentPlace == 9)
					{
						// players is left empty when mapIndex was -1 or -2, so this loop then
						// reads nothing.
						for(int i = 0; i < players.size() && players.elementAt(i) instanceof Unit; i++)
						{
							Unit player = (Unit)players.elementAt(i);
							player.bottomIconId = message.getReader().readShort();
						}
					}

					CityScreen.getInstance().enterMap(mapType, mapIndex, x, y, players, decorTypes, decorItems);
					// Scene.mapId is read after enterMap returns: ids 24, 25 and 53 select
					// PacketHandler, and every other id ServerMessageHandler.
					handler = Scene.mapId == 24 || Scene.mapId == 25 || Scene.mapId == 53 ? PacketHandler.instance : ServerMessageHandler.instance;

					// After the screen update, a mapId value of 0x15 (21) also resets transitionState
					// and runs the three follow-up calls.
					if (Scene.mapId == 0x15)
					{
						GameCanvas.transitionState = 0;
						HomeMessageHandler.register();
						HomeRequests.getInstance().sub_46e(0);
						GameCanvas.showDefaultInfo();
					}
				}

				// Breaks, so the message then also goes to whatever handler is set at this point.
				break;
			case 89:
				// A first byte of 0 adds a decoration from six fields; any other value reads two
				// ints for setDecorationValue.
				if (message.getReader().readByte() == 0)
				{
					byte type = message.getReader().readByte();
					short idN = message.getReader().readShort();
					int idFM = message.getReader().readInt();
					int idMapS = message.getReader().readInt();
					short idNpc = message.getReader().readShort();
					short cellFM = message.getReader().readShort();
					CityScreen.getInstance();
					CityScreen.addDecoration(type, idMapS, idN, idFM, idNpc, cellFM);
				}
				else
				{
					int idFM = message.getReader().readInt();
					int cote = message.getReader().readInt();
					CityScreen.getInstance();
					CityScreen.setDecorationValue(idFM, cote);
				}

				return;
			case 122:
				// The first byte is skipped; two bytes and two shorts follow, read left to right
				// in argument order.
				message.getReader().readByte();
				Scene.goTo(message.getReader().readByte(), message.getReader().readByte(), message.getReader().readShort(), message.getReader().readShort());
				return;
			case 95:
				// Messages 95, 96, 97, 104 and 103 hand the raw stream to a sub-reader that
				// switches on its own leading event byte.
				readRoom(message.getReader());
				return;
			case 96:
				readCardTable(message.getReader());
				return;
			case 97:
				readTable(message.getReader());
				return;
			case 104:
				readFormation(message.getReader());
				return;
			case 103:
				readBoard(message.getReader());
				return;
			}
		}
		catch (Exception e)
		{
			// Exceptions from any case, including reads past the end or negative array sizes from
			// signed counts, are printed and the message still continues below.
			e.printStackTrace();
		}

		// Any message that breaks out of the first switch, or whose parsing threw, reaches here;
		// when handler is set it takes the message and the second switch is never reached.
		if (handler != null)
		{
			// Only RuntimeException is caught around handle, which declares no checked exception.
			try
			{
				handler.handle(message);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				// Reached only while handler is null; commands other than -5 and -4 are ignored
				// here.
				switch (message.command)
				{
				case -5:
					SessionEvents.refuseLogin(message.getReader().readUTF());
					break;
				case -4:
					{
						// Builds a new player object each time; its name comes from usernameBox,
						// lower-cased.
						GameMidlet.player = new Unit();
						GameMidlet.player.id = message.getReader().readInt();
						// For example a typed name "Bob" is stored as "bob".
						GameMidlet.player.setName(LoginScreen.getInstance().usernameBox.getText().toLowerCase());
						byte size = message.getReader().readByte();
						// Items are read in two passes: ids now, then counts and names later, one
						// pair per item in the same order.
						GameMidlet.player.items = new Vector();

						for(int i = 0; i < size; i++)
						{
							InventoryItem nss = new InventoryItem();
							nss.itemId = message.getReader().readShort();
							GameMidlet.player.addItem(nss);
						}

						GameMidlet.player.level = message.getReader().readByte();
						GameMidlet.playerStats.level = message.getReader().readByte();
						GameMidlet.playerStats.levelBonus = message.getReader().readByte();
						GameMidlet.player.setHealth(message.getReader().readInt());
						GameMidlet.playerStats.attack = message.getReader().readByte();
						GameMidlet.playerStats.defense = message.getReader().readByte();
						GameMidlet.playerStats.speed = message.getReader().readByte();
						GameMidlet.playerStats.health = message.getReader().readByte();
						GameMidlet.playerStats.energy = message.getReader().readByte();
						GameMidlet.player.stats[2] = message.getReader().readInt();
						GameMidlet.player.badge = message.getReader().readByte();

						for(int i = 0; i < GameMidlet.player.items.size(); i++)
						{
							InventoryItem s = (InventoryItem)GameMidlet.player.items.elementAt(i);
							s.count = message.getReader().readByte();
							s.name = message.getReader().readUTF();
						}

						short value = message.getReader().readShort();
						GameMidlet.player.topIconId = value;
						// itemList, challenges and giftItems are replaced with new Vectors on each
						// login rather than appended to.
						CityScreen.itemList = new Vector();

						byte size2 = message.getReader().readByte();
						for(int i = 0; i < size2; i++)
						{
							TextLine entry = new TextLine();
							entry.text = message.getReader().readUTF();
							entry.iconOrScroll = message.getReader().readShort();
							CityScreen.itemList.addElement(entry);
						}

						CityScreen.challenges = new Vector();

						byte size3 = message.getReader().readByte();
						for(int i = 0; i < size3; i++)
						{
							TextLine challenge = new TextLine();
							challenge.id = message.getReader().readShort();
							challenge.text = message.getReader().readUTF();
							challenge.iconOrScroll = message.getReader().readShort();
							CityScreen.challenges.addElement(challenge);
						}

						CityScreen.getInstance().canEnterMap = message.getReader().readBoolean();

						// Levels follow only if bytes remain, one per challenge read above,
						// reusing size3 as the count.
						if (message.getReader().available() > 0)
						{
							for(int i = 0; i < size3; i++)
							{
								TextLine challenge = (TextLine)CityScreen.challenges.elementAt(i);
								challenge.level = message.getReader().readByte();
							}
						}

						if (message.getReader().available() > 0)
						{
							// auxValue keeps its earlier value when this byte is absent; values 1
							// and 2 switch the level title to the short form below.
							GameCanvas.auxValue = message.getReader().readByte();
						}

						value = message.getReader().readShort();
						GameMidlet.player.scoreLevel = value;
						GameMidlet.playerStats.level = value;

						if (GameCanvas.auxValue == 1 || GameCanvas.auxValue == 2)
						{
							UiTexts.levelTitle = UiTexts.levelShort;
						}

						value = message.getReader().readShort();
						GameMidlet.player.bottomIconId = value;

						if (message.getReader().available() > 0)
						{
							CityScreen.goldCurrency = message.getReader().readBoolean();
						}

						// The extra int is read only when CityScreen.goldCurrency is set; it may keep its earlier
						// value when this message omits the flag.
						if (CityScreen.goldCurrency)
						{
							GameMidlet.player.stats[3] = message.getReader().readInt();
						}

						CityScreen.giftItems = new Vector();

						size2 = message.getReader().readByte();

						for(int i = 0; i < size2; i++)
						{
							GiftItem entry = new GiftItem();
							entry.itemId = message.getReader().readShort();
							entry.name = message.getReader().readUTF();
							entry.iconId = message.getReader().readShort();
							entry.price = message.getReader().readInt();
							entry.amount = message.getReader().readByte();
							CityScreen.giftItems.addElement(entry);
						}

						// ServerMessageHandler is registered before acceptLogin, and both run only
						// after every login field has been read.
						ServerMessageHandler.register();
						SessionEvents.acceptLogin();
					}
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads a list of players from message 50, followed by a list of link entries and, optionally,
	 * a set of points. It fills Scene.gates as a side effect.
	 */
	public static Vector readPlayers(Packet message)
	{
		Vector players = new Vector();

		try
		{
			byte size = message.getReader().readByte();
			byte m;
			
			// The data is column-wise: all base records first, then one heading byte per player,
			// one spawn byte per player, and one top icon short per player, so each later loop
			// reuses size.
			for(m = 0; m < size; ++m)
			{
				Unit player = new Unit();
				player.id = message.getReader().readInt();
				player.setName(message.getReader().readUTF());

				byte itemCount = message.getReader().readByte();

				for(byte k = 0; k < itemCount; ++k)
				{
					short itemId = message.getReader().readShort();
					player.addItem(new InventoryItem(itemId));
				}

				player.x = message.getReader().readShort();
				player.y = message.getReader().readShort();
				player.badge = message.getReader().readByte();
				players.addElement(player);
			}

			for(m = 0; m < size; ++m)
			{
				((Unit)players.elementAt(m)).heading = message.getReader().readByte();
			}

			// Same 100-minus transform as message -99: a byte of 25 gives 75.
			for(m = 0; m < size; ++m)
			{
				((Unit)players.elementAt(m)).spawnX = (byte)(0x64 - message.getReader().readByte());
			}

			for(m = 0; m < size; ++m)
			{
				((Unit)players.elementAt(m)).topIconId = message.getReader().readShort();
			}

			// Link entries are appended after the items, so the returned Vector mixes Unit
			// and Decoration objects; only the first size entries are Unit.
			byte linkCount = message.getReader().readByte();

			for(byte j = 0; j < linkCount; j++)
			{
				Decoration link = new Decoration();
				link.type = message.getReader().readByte();
				link.iconId = message.getReader().readShort();
				link.id = message.getReader().readInt();
				link.x = message.getReader().readShort();
				link.y = message.getReader().readShort();
				players.addElement(link);
			}

			// gates is cleared on every call and rebuilt only when a positive count follows; an
			// absent count leaves it null.
			Scene.gates = null;

			byte gateCount = 0;

			if (message.getReader().available() > 0)
			{
				gateCount = message.getReader().readByte();
			}

			if (gateCount > 0)
			{
				Scene.gates = new Vector();

				for(int i = 0; i < gateCount; i++)
				{
					Point point = new Point();
					point.value = message.getReader().readShort();
					point.x = message.getReader().readShort();
					point.y = message.getReader().readShort();
					point.var_3bf = message.getReader().readByte();
					Scene.gates.addElement(point);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Runs after success and after a caught IOException, so a partly filled Vector is still
		// passed on and returned.
		PlayerLooks.copyOwnLooks(players);
		return players;
	}

	/**
	 * Reads a byte-counted list of map items, four bytes each, all flagged inTiles. Returns null
	 * if reading fails.
	 */
	private static Vector readDecorItems(Packet message)
	{
		try
		{
			// A zero or negative count returns an empty Vector.
			byte size = message.getReader().readByte();
			System.out.println(new StringBuffer("readMapItemaaaa: ").append(size).toString());
			Vector items = new Vector();
			
			for(int i = 0; i < size; i++)
			{
				DecorItem item = new DecorItem();
				item.type = message.getReader().readByte();
				item.typeId = message.getReader().readByte();
				item.x = message.getReader().readByte();
				item.y = message.getReader().readByte();
				// Positions here are stored as the raw bytes, whereas message -74 multiplies its
				// bytes by 24.
				item.inTiles = true;
				items.addElement(item);
			}

			return items;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a byte-counted list of decor types: byte id, short image id, byte passability, two
	 * short offsets, then a byte-counted list of cells as byte x and y. Returns null after an
	 * IOException; other exceptions reach the caller.
	 */
	private static Vector readDecorTypes(Packet message) {
        try {
            byte typeCount = message.getReader().readByte();
            Vector types = new Vector();
            System.out.println(new StringBuffer("size item: ").append(typeCount).toString());
            
            for(byte i = 0; i < typeCount; ++i) {
                DecorType type = new DecorType();
                type.id = message.getReader().readByte();
                type.imageId = message.getReader().readShort();
                type.passability = message.getReader().readByte();
                type.offsetX = message.getReader().readShort();
                type.offsetY = message.getReader().readShort();
                byte cellCount = message.getReader().readByte();
                type.cells = new Vector();
                for(byte j = 0; j < cellCount; ++j) {
                    Point cell = new Point();
                    cell.x = message.getReader().readByte();
                    cell.y = message.getReader().readByte();
                    type.cells.addElement(cell);
                }
                types.addElement(type);
            }
            return types;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Reads a player position update: int id, short x and y, byte facing, and an optional short
	 * state that stays 0 when no bytes remain. IOException reaches the caller.
	 */
	public static void readPlayerMove(Packet message) throws IOException
	{
		int playerId = message.getReader().readInt();
		short x = message.getReader().readShort();
		short y = message.getReader().readShort();
		byte facing = message.getReader().readByte();
		short state = 0;

		if (message.getReader().available() > 0)
		{
			state = message.getReader().readShort();
		}

		CityScreen.getInstance();
		CityScreen.updatePlayerState(playerId, x, y, facing, state);
	}

	/**
	 * Reads an int player id and a string, and has CityScreen show the string for that player.
	 */
	public static void readChatBubble(Packet message) throws IOException
	{
		int playerId = message.getReader().readInt();
		String text = message.getReader().readUTF();
		CityScreen.getInstance();
		CityScreen.showMessage(playerId, text);
	}

	/**
	 * Message 95, the room: a byte names the event, its fields follow. Event 0 opens a room: the
	 * table (0 CardTableScreen, 1 TableScreen, 2 FormationScreen, 3 the gem board GemBoardScreen), the
	 * room's player count, pieces, bonus, owner, coins, then a seat (id, -1 when empty; name; score)
	 * for each seat position the table draws, as the tables walk them all even in a smaller room.
	 */
	private static void readRoom(DataInputStream in) throws IOException
	{
		// Events 1 to 10 act on the room already held in RoomScreen.instance; only event 0 picks a
		// table screen.
		RoomScreen room = RoomScreen.instance;
		switch (in.readByte())
		{
		case 0:
			room = table(in.readByte());
			room.layoutScreen();
			RoomScreen.maxPlayers = in.readByte();
			byte pieces = in.readByte();
			byte bonus = in.readByte();
			int owner = in.readInt();
			int coins = in.readInt();
			Vector seats = new Vector();
			// One seat is read per entry of slotPositions, so the seat count comes from that
			// array's length, not from maxPlayers.
			for (int i = 0; i < RoomScreen.slotPositions.length; i++)
			{
				seats.addElement(readSeat(in));
			}
			// The room data is set before players are laid out and the screen shown.
			room.setRoom(pieces, bonus, owner, coins, seats);
			room.relayoutPlayers();
			room.show();
			break;
		case 1:
			room.setPlayerAt(in.readByte(), readSeat(in));
			break;
		case 2:
			room.removePlayer(in.readInt());
			break;
		case 3:
			RoomScreen.setOwner(in.readInt());
			break;
		case 4:
			RoomScreen.setCoins(in.readInt());
			break;
		case 5:
			GameCanvas.closeDialog();
			RoomScreen.setReady(in.readInt(), in.readBoolean());
			break;
		case 6:
			RoomScreen.clearReady();
			break;
		case 7:
			RoomScreen.showMessage(in.readInt(), in.readUTF());
			break;
		case 8:
			RoomScreen.showEffectAt(in.readInt(), in.readInt());
			break;
		case 9:
			// Arguments are read left to right: string, byte, int.
			RoomScreen.showBubble(in.readUTF(), in.readByte(), in.readInt());
			break;
		case 10:
			room.showScreen(in.readUTF());
			break;
		}
	}

	/**
	 * Kinds other than 1, 2 and 3 fall back to CardTableScreen, so 0 and an unknown value such as
	 * 7 both give the card table.
	 */
	private static RoomScreen table(int kind)
	{
		switch (kind)
		{
		case 1:
			return TableScreen.getInstance();
		case 2:
			return FormationScreen.getInstance();
		case 3:
			return GemBoardScreen.getInstance();
		default:
			return CardTableScreen.getInstance();
		}
	}

	/**
	 * Reads one seat: int id, string name, and an int score passed to setScore.
	 */
	private static Unit readSeat(DataInputStream in) throws IOException
	{
		Unit seat = new Unit();
		seat.id = in.readInt();
		seat.setName(in.readUTF());
		seat.setScore(in.readInt());
		return seat;
	}

	/** A byte count, then that many bytes. */
	private static byte[] readBytes(DataInputStream in) throws IOException
	{
		// The count is a signed byte, so at most 127 bytes; a negative count throws
		// NegativeArraySizeException, and readFully throws EOFException if the stream ends early.
		byte[] bytes = new byte[in.readByte()];
		in.readFully(bytes);
		return bytes;
	}

	private static int[] readTiles(DataInputStream in) throws IOException
	{
		byte[] bytes = readBytes(in);
		int[] tiles = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			// Each byte is sign-extended: 0xFF becomes -1, not 255.
			tiles[i] = bytes[i];
		}
		return tiles;
	}

	private static int[][] readRows(DataInputStream in) throws IOException
	{
		// Always four rows, each its own byte-counted tile list.
		int[][] rows = new int[4][];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = readTiles(in);
		}
		return rows;
	}

	private static Vector readCards(DataInputStream in) throws IOException
	{
		byte[] bytes = readBytes(in);
		Vector cards = new Vector();
		for (int i = 0; i < bytes.length; i++)
		{
			// Each byte becomes one PlayingCard, in wire order.
			cards.addElement(new PlayingCard(bytes[i]));
		}
		return cards;
	}

	/** Message 96, CardTableScreen: a byte names the event, its fields follow (player ids, cards). */
	private static void readCardTable(DataInputStream in) throws IOException
	{
		CardTableScreen table = CardTableScreen.getInstance();
		// Unknown event bytes match no case, so the fields after them are left unread.
		switch (in.readByte())
		{
		case 0:
			table.startRound(in.readInt(), in.readByte(), readCards(in));
			break;
		case 1:
			table.playCards(in.readInt(), readBytes(in), in.readInt());
			break;
		case 2:
			table.onTurn(in.readInt(), in.readInt(), in.readBoolean());
			break;
		case 3:
			table.onOtherHand(in.readInt(), readBytes(in));
			break;
		case 4:
			CardTableScreen.applyResult(in.readInt(), in.readByte(), in.readInt(), in.readInt());
			break;
		case 5:
			CardTableScreen.setRoundCompleted();
			break;
		case 6:
			table.showMessage(in.readUTF());
			break;
		case 7:
			CardTableScreen.endRound();
			break;
		}
	}

	/** Message 97, TableScreen: a byte names the event, its fields follow (player ids, tiles). */
	private static void readTable(DataInputStream in) throws IOException
	{
		TableScreen table = TableScreen.getInstance();
		switch (in.readByte())
		{
		case 0:
			table.startRound(in.readByte(), readCards(in), in.readInt(), in.readInt());
			break;
		case 1:
			table.onGroupResult(in.readByte());
			break;
		case 2:
			table.onCardPlaced(in.readInt(), in.readInt(), in.readByte(), in.readByte());
			break;
		case 3:
			table.onSeatChanged(in.readInt(), in.readInt());
			break;
		case 4:
			table.onMeldReceived(in.readBoolean(), readTiles(in), in.readBoolean(), in.readInt());
			break;
		case 5:
			table.onRoundEnd(readTiles(in), readRows(in));
			break;
		case 6:
			table.onSpectate();
			break;
		case 7:
			table.onWinner(in.readInt());
			break;
		case 8:
			table.onCardTaken(in.readBoolean(), in.readByte(), in.readInt(), in.readByte());
			break;
		case 9:
			table.beginPickup(in.readByte());
			break;
		case 10:
			table.onTileAdded(in.readBoolean(), in.readByte());
			break;
		case 11:
			// Left-to-right evaluation reads three ints, two sets of four tile rows, then a final
			// int.
			table.restoreGame(in.readInt(), in.readInt(), in.readInt(), readRows(in), readRows(in), in.readInt());
			break;
		}
	}

	/**
	 * Message 104, FormationScreen: a byte names the event, its fields follow (seat indexes, the
	 * six slots' counts of a seat).
	 */
	private static void readFormation(DataInputStream in) throws IOException
	{
		FormationScreen screen = (FormationScreen) FormationScreen.getInstance();
		byte seat;
		switch (in.readByte())
		{
		case 0:
			screen.beginRound(in.readByte());
			break;
		case 1:
			seat = in.readByte();
			// readFully fills layout[seat] to its existing length, so that row's size decides how
			// many bytes are consumed.
			in.readFully(screen.layout[seat]);
			screen.markPlaced(seat);
			break;
		case 2:
			// roundSeconds is set before onPick runs with the next byte.
			screen.roundSeconds = in.readByte();
			screen.onPick(in.readByte());
			break;
		case 3:
			seat = in.readByte();
			byte from = in.readByte();
			byte to = in.readByte();
			in.readFully(screen.layout[seat]);
			screen.startMove(seat, from, to);
			break;
		case 4:
			screen.onReady();
			break;
		case 5:
			screen.setOrder(readBytes(in));
			break;
		case 6:
			screen.spawnProjectile(in.readByte(), in.readByte(), in.readInt());
			break;
		case 7:
			// A byte count, then that many ints; a zero count passes an empty array.
			int[] counts = new int[in.readByte()];
			for (int i = 0; i < counts.length; i++)
			{
				counts[i] = in.readInt();
			}
			screen.applyCounts(counts);
			break;
		}
	}

	/** The 8x8 board, row by row. */
	private static byte[][] readCells(DataInputStream in) throws IOException
	{
		// Always 64 bytes: row 2, column 3 comes from byte 19, counting from 0.
		byte[][] cells = new byte[8][8];
		for (int row = 0; row < 8; row++)
		{
			in.readFully(cells[row]);
		}
		return cells;
	}

	private static Vector readLines(DataInputStream in) throws IOException
	{
		Vector lines = new Vector();
		// A count of zero or less yields an empty Vector.
		for (int i = in.readByte(); i > 0; i--)
		{
			lines.addElement(in.readUTF());
		}
		return lines;
	}

	/**
	 * Message 103, the gem board GemBoardScreen: a byte names the event, its fields follow (player ids,
	 * cells as flat indexes 0..63, gem types).
	 */
	private static void readBoard(DataInputStream in) throws IOException
	{
		GemBoardScreen board = GemBoardScreen.getInstance();
		switch (in.readByte())
		{
		case 0:
			board.startMatch(in.readInt(), in.readByte(), readCells(in));
			break;
		case 1:
			board.onSwap(in.readInt(), in.readByte(), in.readByte());
			break;
		case 2:
			board.strongAttack = in.readBoolean();
			board.jumpingPlayerId = in.readInt();
			// Exactly two players are updated, the first two entries of RoomScreen.players, each
			// reading a short bonus, a short penalty and a byte.
			for (int i = 0; i < 2; i++)
			{
				Unit player = (Unit) RoomScreen.players.elementAt(i);
				player.bonus = in.readShort();
				player.penalty = in.readShort();
				player.spawnTicks = in.readByte();
			}
			byte[] cleared = readBytes(in);
			// Each refill is two bytes, stored as value then var_3bf.
			Point[] refills = new Point[in.readByte()];
			for (int i = 0; i < refills.length; i++)
			{
				refills[i] = new Point();
				refills[i].value = in.readByte();
				refills[i].var_3bf = in.readByte();
			}
			// After the refills come one byte and a byte-counted string list, read left to right.
			board.applyClear(cleared, refills, in.readByte(), readLines(in));
			break;
		case 3:
			board.startTurn(in.readInt());
			break;
		case 4:
			board.refillBoard(in.readInt(), readCells(in));
			break;
		case 5:
			board.showResult(readLines(in));
			break;
		case 6:
			board.setCells(readCells(in));
			break;
		}
	}
}
