package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_9d3 extends RequestSender implements ConnectionListener
{
	private Class_4ea var_60 = new Class_4ea();
	private static Class_9d3 var_98;

	public Class_16cd var_106;

	public static Class_9d3 sub_55()
	{
		if (var_98 == null)
		{
			var_98 = new Class_9d3();
		}

		return var_98;
	}

	/**
	 * When Flags.watchCodes is set, Utils.handleCode receives the message id before the message is handled; handling
	 * is the same in both branches.
	 */
	public final void onMessage(Packet message)
	{
		if (!Flags.watchCodes)
		{
			sub_65(message);
		}
		else
		{
			Utils.handleCode(message.command);
			sub_65(message);
		}
	}

	public final void onConnectFailed()
	{
		GameCanvas.showMessage(Class_1b64.var_d91);
	}

	/**
	 * The order matters: sub_53a runs before the notice is shown, and var_744 is set to 8 before
	 * the shared references are cleared.
	 */
	public final void onConnectionLost()
	{
		GameCanvas.closeDialog();
		GameMidlet.currentPlace = 8;

		// When the current screen is already var_2d, the notice is shown without a Class_e2f
		// follow-up.
		if (GameCanvas.currentScreen != LoginScreen.instance)
		{
			GameCanvas.showNotice(Class_1b64.var_1724, new Class_e2f());
		}
		else
		{
			GameCanvas.showMessage(Class_1b64.var_1724);
		}

		GameCanvas.overlay = null;
		Class_1a17.var_84 = null;
		Class_1be.var_16a = null;
		Class_1b15.var_25a.sub_103();

		if (InputScreen.getInstance().leftSoftKey.action != null)
		{
			InputScreen.getInstance().leftSoftKey.action.execute();
		}

		Class_24e5.sub_24();
		Class_57eb.sub_1a2();
	}

	/**
	 * Reads each message's fields in wire order; a read that is skipped or put in the wrong order
	 * shifts every field after it.
	 */
	private void sub_65(Packet message)
	{
		// Messages handled here return directly; those that break fall through to the var_106 handler or the second switch
		try
		{
			switch (message.command)
			{
			case -128:
				{
					// The race: six racers (id, icon, odds, own stake, path steps), the time, then
					// the countdown and betting flags.
					Class_1480[] racers = new Class_1480[6];

					for(int i = 0; i < 6; i++)
					{
						Class_1480 racer = racers[i] = new Class_1480();
						racer.var_5a = message.getReader().readInt();
						racer.var_286 = message.getReader().readShort();
						racer.var_6b = message.getReader().readInt();
						racer.var_311 = message.getReader().readInt();
						racer.var_2e3 = new int[message.getReader().readByte()];
						racer.var_2fa = new int[racer.var_2e3.length];

						for(int step = 0; step < racer.var_2e3.length; step++)
						{
							racer.var_2e3[step] = message.getReader().readShort();
							racer.var_2fa[step] = message.getReader().readByte();
						}
					}

					RaceMenu.getInstance().open(racers, message.getReader().readShort(), message.getReader().readBoolean(), message.getReader().readBoolean());
					return;
				}
			case -127:
				RaceMenu.getInstance().setInfo(message.getReader().readShort(), message.getReader().readUTF(), message.getReader().readShort(), message.getReader().readByte(), message.getReader().readByte(), message.getReader().readByte());
				return;
			case -126:
				RaceMenu.getInstance().spawnCooldown = message.getReader().readShort();
				return;
			case -125:
				RaceMenu.getInstance().reward = new Class_3cee(message.getReader().readInt());
				return;
			case -124:
				RaceMenu.getInstance().showTextOnUnit(message.getReader().readUTF());
				return;
			case -107:
				{
					byte linkType = message.getReader().readByte();
					String debugMessage = null;

					String[] noms = null;
					String[] descriptions = null;
					String[] blockNoms = null;

					short[] quantity = null;
					short[] places = null;

					short[] capesMatrice = null;
					int[] persos = null;

					// The two link types send the same fields in a different order; type 1 also
					// sends an int per entry into persos. Other types pass all-null arrays.
					if (linkType == 0)
					{
						debugMessage = message.getReader().readUTF();

						short size = message.getReader().readShort();

						noms = new String[size];
						capesMatrice = new short[size];
						descriptions = new String[size];
						blockNoms = new String[size];
						quantity = new short[size];
						places = new short[size];

						// Type 0 field order: quantity, capesMatrice, places, noms, descriptions,
						// blockNoms.
						for(int i = 0; i < size; i++)
						{
							quantity[i] = message.getReader().readShort();
							capesMatrice[i] = message.getReader().readShort();
							places[i] = message.getReader().readShort();
							noms[i] = message.getReader().readUTF();
							descriptions[i] = message.getReader().readUTF();
							blockNoms[i] = message.getReader().readUTF();
						}
					}
					else if (linkType == 1)
					{
						debugMessage = message.getReader().readUTF();

						short size = message.getReader().readShort();

						quantity = new short[size];
						noms = new String[size];
						capesMatrice = new short[size];
						persos = new int[size];
						blockNoms = new String[size];
						places = new short[size];
						descriptions = new String[size];

						// Type 1 field order: quantity, noms, descriptions, capesMatrice, places,
						// persos, blockNoms.
						for(int i = 0; i < size; i++)
						{
							quantity[i] = message.getReader().readShort();
							noms[i] = message.getReader().readUTF();
							descriptions[i] = message.getReader().readUTF();
							capesMatrice[i] = message.getReader().readShort();
							places[i] = message.getReader().readShort();
							persos[i] = message.getReader().readInt();
							blockNoms[i] = message.getReader().readUTF();
						}
					}

					Class_1a17.sub_5a().sub_737(linkType, debugMessage, noms, capesMatrice, quantity, descriptions, blockNoms, persos, places);

					return;
				}
			case -105:
				{
					byte nbRows = message.getReader().readByte();
					Vector rows = new Vector();

					for(int i = 0; i < nbRows; i++)
					{
						short width = message.getReader().readShort();
						String numero = message.getReader().readUTF();
						rows.addElement(new IconMenuItem(numero, new Class_2c39(i), width));
					}

					GameCanvas.closeDialog();
					Class_c4.sub_51();
					Class_c4.sub_2fb(rows);
				}
				// Breaks rather than returns, so var_106 or the second switch also gets this
				// message.
				break;
			case -103:
				{
					int idInstance = message.getReader().readInt();
					// sub_900 may return null, which would throw here; the exception is caught
					// below and the message then goes on to var_106.
					Unit instance = Class_bdc.sub_900(idInstance);
					byte accessoryPlace = message.getReader().readByte();

					if (accessoryPlace == 0)
					{
						instance.topIconId = message.getReader().readShort();
					}
					else
					{
						instance.bottomIconId = message.getReader().readShort();
					}

					break;
				}
			case -102:
				{
					int uid = message.getReader().readInt();
					int speed = message.getReader().readInt();
					Unit instance = null;

					// When var_943 is set the uid is looked up through RoomScreen, otherwise
					// through Class_bdc; an unknown uid is ignored.
					if (MapScreen.layoutReady)
					{
						instance = RoomScreen.getPlayer(uid);
					}
					else
					{
						instance = Class_bdc.sub_900(uid);
					}

					if (instance != null)
					{
						instance.stats[3] = speed;
					}
				}
				return;
			case -101:
				{
					byte status = message.getReader().readByte();
					short id = message.getReader().readShort();

					// Status 1 adds a challenge and refreshes the views; any other status removes
					// only the first challenge with this id.
					if (status == 1)
					{
						Class_a8e challenge = new Class_a8e();
						challenge.var_169 = id;
						challenge.var_54 = message.getReader().readUTF();
						challenge.var_108 = message.getReader().readShort();
						challenge.var_2a7 = message.getReader().readByte();
						CityScreen.spareList.addElement(challenge);

						if (GameCanvas.currentScreen == ItemListScreen.getInstance())
						{
							ItemListScreen.getInstance().sub_19d();
						}

						if (Class_bdc.var_49d != null)
						{
							Class_1bac.sub_39().sub_f0();
						}
						else
						{
							Class_1bac.sub_39().sub_14c();
						}

					}
					else
					{
						for(int i = 0; i < CityScreen.spareList.size(); i++)
						{
							Class_a8e challenge = (Class_a8e)CityScreen.spareList.elementAt(i);

							if (challenge.var_169 == id)
							{
								CityScreen.spareList.removeElementAt(i);
								break;
							}
						}
					}

					break;
				}
			case -99:
				{
					byte operationId = message.getReader().readByte();
					byte numItems = message.getReader().readByte();
					Vector instances = new Vector();

					for(int i = 0; i < numItems; i++)
					{
						Unit instance = new Unit();
						instance.var_5a = message.getReader().readInt();
						instance.setName(message.getReader().readUTF());
						byte numSpells = message.getReader().readByte();

						for(int j = 0; j < numSpells; j++)
						{
							short id = message.getReader().readShort();
							instance.addItem(new Class_445f(id));
						}

						instance.var_14 = message.getReader().readShort();
						instance.var_77 = message.getReader().readShort();
						instance.badge = message.getReader().readByte();
						// Stored as 100 minus the wire byte, e.g. a byte of 25 becomes 75.
						instance.spawnX = (byte)(0x64 - message.getReader().readByte());
						instance.topIconId = message.getReader().readShort();
						int nbEffects = message.getReader().readByte();
						instance.scrollLines = new String[nbEffects];

						for(int j = 0; j < nbEffects; j++)
						{
							instance.scrollLines[j] = message.getReader().readUTF();
						}

						instances.addElement(instance);
					}

					int sizeMap = message.getReader().readShort();
					Vector monsters = null;
					Vector ressources = null;

					// Monsters and resources are present only when the map size is positive;
					// otherwise both stay null.
					if (sizeMap > 0)
					{
						monsters = sub_ef(message);
						ressources = sub_c2(message);
					}

					CityScreen.getInstance().sub_1053(operationId, instances, monsters, ressources);
					break;
				}
			case -98:
				{
					short zoneID = message.getReader().readShort();
					byte[] imageM = new byte[message.getReader().readShort()];
					message.getReader().read(imageM);
					// Images are cached under the decimal string of the zone id, e.g. zone 12
					// under "12".
					GameData.zoneImages.put(new StringBuffer().append(zoneID).toString(), new RemoteImage(Tools.decodeImage(imageM)));
					return;
				}
			case -97:
				{
					// The game map takes every remaining byte of the message.
					byte[] gameMapM = new byte[message.getReader().available()];
					message.getReader().read(gameMapM);
					Vector data = GameData.parseItems(gameMapM, true);
					Class_3e11 gameMap = (Class_3e11)data.elementAt(0);
					GameData.extraItems.put(new StringBuffer().append(gameMap.var_40d).toString(), gameMap);

					// Entities of type 0 are refreshed after the new map is stored.
					for(int i = 0; i < Class_bdc.var_3a4.size(); i++)
					{
						Class_17f5 entity = (Class_17f5)Class_bdc.var_3a4.elementAt(i);

						if (entity.var_160 == 0)
						{
							((Unit)entity).sortItems();
						}
					}
				}
				return;
			case -96:
				{
					GameCanvas.closeDialog();
					CityScreen.getInstance();
					CityScreen.sendCurrentPosition();
					LogoScreen.getInstance().show();
					LogoScreen.getInstance().introTicks = 0;
				}
				return;
			case -94:
				{
					byte type = message.getReader().readByte();
					byte[] dataDescrChallenge = new byte[message.getReader().available()];
					message.getReader().read(dataDescrChallenge);
					GameCanvas.scene.sub_a82(type, dataDescrChallenge);
					return;
				}
			case -93:
				{
					byte typeIP = message.getReader().readByte();
					byte monsterEntities = message.getReader().readByte();
					// This short is read only to move past it.
					message.getReader().readShort();
					byte mapFile = message.getReader().readByte();
					byte[] back = new byte[message.getReader().readShort()];
					message.getReader().read(back);

					short[] monstersMaps = null;

					byte size;
					if ((size = message.getReader().readByte()) > 0)
					{
						monstersMaps = new short[size];

						for(int i = 0; i < size; i++)
						{
							monstersMaps[i] = message.getReader().readShort();
						}
					}

					Image keyNpc = null;

					short nbNpc = message.getReader().readShort();
					// nbNpc is the byte length of an image, not an NPC count; zero or less means
					// no image.
					if (nbNpc > 0)
					{
						byte[] img = new byte[nbNpc];
						message.getReader().read(img);
						keyNpc = Tools.decodeImage(img);
					}

					Vector entities = null;
					Vector mountain = null;

					short niv = message.getReader().readShort();

					// Entities and the second list are read only when niv is positive.
					if (niv > 0)
					{
						entities = sub_ef(message);
						mountain = sub_c2(message);
					}

					CityScreen.getInstance();
					CityScreen.loadMapData(back, typeIP, monsterEntities, mapFile, keyNpc, monstersMaps, entities, mountain);
					return;
				}
			case -92:
				{
					// The first byte is skipped and the blueprint and map bytes are read only to
					// move past them.
					message.getReader().readByte();
					byte[] blueprint = new byte[message.getReader().readInt()];
					message.getReader().read(blueprint);
					int sizeConnexion = message.getReader().readInt();
					message.getReader().readByte();
					byte[] DonneMap = new byte[sizeConnexion];

					for(int i = 0; i < sizeConnexion; i++)
					{
						DonneMap[i] = message.getReader().readByte();
					}

					byte size = message.getReader().readByte();
					Vector dispositif = new Vector();

					for(int i = 0; i < size; i++)
					{
						Class_1904 catalog = new Class_1904();
						// A leading byte per catalog entry is skipped.
						message.getReader().readByte();
						catalog.var_1f9 = message.getReader().readShort();
						catalog.var_1d4 = message.getReader().readUTF();
						catalog.var_b6 = message.getReader().readByte();
						catalog.var_149 = message.getReader().readByte();
						dispositif.addElement(catalog);
					}

					Class_dcb.var_68a = false;
					Class_dcb.sub_35().show();
					Class_bdc.var_41 = -1;
					// These three fields are reset after the dialog state is cleared.
					Class_bdc.var_ba3 = -108;
					Class_bdc.var_c03 = -1;
					return;
				}
			case -89:
				{
					boolean cond = message.getReader().readBoolean();
					String r = message.getReader().readUTF();
					Class_1a17.sub_5a().sub_6da(cond, r);
				}
				return;
			case -90:
			case -53:
				{
					byte z = message.getReader().readByte();
					String r = message.getReader().readUTF();

					if (z == 0)
					{
						// The popup kind follows the message id: -53 gives 0, -90 gives 1.
						GameCanvas.showConfirm(r, new Class_875(message.command == -53 ? (byte)0 : (byte)1));
					}
					else
					{
						GameCanvas.showMessage(r);
					}

					return;
				}
			case -88:
				{
					Class_1a17.sub_5a().sub_6a7();
					return;
				}
			case -87:
				{
					short defense = message.getReader().readShort();
					Vector defenderNoms = new Vector();

					for(int i = 0; i < defense; i++)
					{
						Class_445f defender = new Class_445f();
						defender.var_35b = message.getReader().readShort();
						defender.var_438 = message.getReader().readByte();
						defender.var_465 = message.getReader().readUTF();
						defenderNoms.addElement(defender);
					}

					int attackerId = message.getReader().readInt();
					byte nofloor = message.getReader().readByte();
					short attack = message.getReader().readShort();
					Vector attackerNoms = new Vector();

					for(int i = 0; i < attack; i++)
					{
						Class_445f attacker = new Class_445f();
						attacker.var_35b = message.getReader().readShort();
						attacker.var_438 = message.getReader().readByte();
						attacker.var_465 = message.getReader().readUTF();
						attackerNoms.addElement(attacker);
					}

					Class_1a17.sub_5a().sub_67d(defenderNoms, attackerNoms, attackerId, nofloor);
					return;
				}
			case -85:
				{
					int paieChallenged = message.getReader().readInt();
					byte size = message.getReader().readByte();
					Vector mountains = new Vector();

					for(int i = 0; i < size; i++)
					{
						Class_43fb mountain = new Class_43fb();
						message.getReader().readByte();
						mountain.var_2ef = message.getReader().readShort();
						mountain.var_3cc = message.getReader().readShort();
						mountains.addElement(mountain);
					}

					CityScreen.getInstance();
					CityScreen.setPlayerList(paieChallenged, mountains);
					return;
				}
			case -84:
				{
					byte mapn = message.getReader().readByte();

					byte id;
					// Ids 5 and 2 are dropped with the rest of the message unread.
					if ((id = message.getReader().readByte()) == 5)
					{
						return;
					}

					if (id == 2)
					{
						return;
					}

					if (mapn == 0)
					{
						// sub_591 is called when no entry exists yet for this id.
						if (GameData.getEffect(id) == null)
						{
							HomeRequests.getInstance().sub_591(id);
						}

						Class_3888 infoc = new Class_3888();
						infoc.var_32b = id;
						infoc.var_693 = message.getReader().readByte();
						infoc.var_3eb = infoc.var_59d = message.getReader().readByte();

						// Type 4 opens a spell popup instead of storing infoc, and is skipped when
						// var_f84 already has an entry with the same id.
						if (infoc.var_693 == 4)
						{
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
							infoc.var_34d = message.getReader().readShort();
						}

						infoc.var_6d4 = message.getReader().readByte();

						// var_6d4 picks the layout: 1 is one short, 2 is a count of short pairs,
						// anything else reads nothing.
						if (infoc.var_6d4 == 1)
						{
							infoc.var_48d = message.getReader().readShort();
						}
						else if (infoc.var_6d4 == 2)
						{
							byte nb = message.getReader().readByte();
							infoc.var_720 = new short[nb];
							infoc.var_736 = new short[nb];

							for(int l = 0; l < nb; l++)
							{
								infoc.var_720[l] = message.getReader().readShort();
								infoc.var_736[l] = message.getReader().readShort();
							}
						}

						// Type 0 carries one int; other types carry two shorts.
						if (infoc.var_693 == 0)
						{
							infoc.var_660 = message.getReader().readInt();
						}
						else
						{
							infoc.var_4e7 = message.getReader().readShort();
							infoc.var_540 = message.getReader().readShort();
						}

						CityScreen.getInstance();
						CityScreen.addTrade(infoc);
					}
					else
					{
						Class_2c45 experience = new Class_2c45();
						experience.var_46e = id;

						byte[] mapss = new byte[message.getReader().readShort()];
						message.getReader().read(mapss);
						experience.var_2a1 = Tools.decodeImage(mapss);

						byte idsou = message.getReader().readByte();
						experience.var_1a0 = new FrameRect[idsou];

						for(int i = 0; i < idsou; i++)
						{
							experience.var_1a0[i] = new FrameRect();
							experience.var_1a0[i].id = message.getReader().readByte();
							experience.var_1a0[i].x = message.getReader().readByte();

							experience.var_1a0[i].y = message.getReader().readByte();
							experience.var_1a0[i].width = message.getReader().readByte();
							experience.var_1a0[i].height = message.getReader().readByte();
						}

						idsou = message.getReader().readByte();
						experience.var_323 = new Class_2beb[idsou];

						for(int p = 0; p < idsou; p++)
						{
							experience.var_323[p] = new Class_2beb();

							byte idd = message.getReader().readByte();

							experience.var_323[p].var_2e2 = new short[idd];
							experience.var_323[p].var_32f = new short[idd];
							experience.var_323[p].var_23e = new byte[idd];

							for(int l = 0; l < idd; l++)
							{
								// Each value is read as a byte and widened into the short arrays.
								experience.var_323[p].var_2e2[l] = message.getReader().readByte();
								experience.var_323[p].var_32f[l] = message.getReader().readByte();
								experience.var_323[p].var_23e[l] = message.getReader().readByte();
							}
						}

						idsou = message.getReader().readByte();
						experience.var_da = new byte[idsou];

						for(int p = 0; p < idsou; p++)
						{
							experience.var_da[p] = message.getReader().readByte();
						}

						GameData.effects.addElement(experience);
					}
				}
				return;
			case -83:
				{
					byte size = message.getReader().readByte();
					Vector vecChallenge = new Vector();

					for(int i = 0; i < size; i++)
					{
						Class_a8e challenge = new Class_a8e();
						challenge.var_169 = message.getReader().readShort();
						challenge.var_54 = message.getReader().readUTF();
						challenge.var_108 = message.getReader().readShort();
						vecChallenge.addElement(challenge);
					}

					CityScreen.getInstance().sub_cd9(vecChallenge);
				}
				return;
			case -82:
				{
					int movable = message.getReader().readInt();
					short state_ID = message.getReader().readShort();
					CityScreen.getInstance();
					CityScreen.setPlayerStyle(movable, state_ID);
					return;
				}
			case -81:
				{
					String debugMessage = message.getReader().readUTF();
					int nb = 0;

					// Counts the dashes in the name; exactly two, or the name equal to var_5b7,
					// sends the data to the cache branch.
					for(int i = 0; i < debugMessage.length(); i++)
					{
						if (debugMessage.charAt(i) == '-')
						{
							nb++;
						}
					}

					byte[] data = new byte[message.getReader().available()];
					message.getReader().read(data);

					// Other names are passed to sub_27f and sub_53a is called; matching names are
					// stored in var_5fb under the name before sub_22a.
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
					byte[] imageM = new byte[message.getReader().readShort()];
					message.getReader().read(imageM);
					GameData.iconCache.put(new StringBuffer().append(idMonster).toString(), new RemoteImage(Tools.decodeImage(imageM)));
					return;
				}
			case -78:
				{
					byte idnpc = message.getReader().readByte();
					int quests = message.getReader().readInt();
					byte nComp = message.getReader().readByte();
					String space = message.getReader().readUTF();
					short date;

					// Nothing is shown unless the count is positive.
					if ((date = message.getReader().readShort()) > 0)
					{
						short[] turns = new short[date];
						String[] mounts = new String[date];

						String[] notes = null;

						// Only npc type 1 sends a note per entry; the notes are read to keep the
						// stream in step but are not passed on.
						if (idnpc == 1)
						{
							notes = new String[date];
						}

						for(int i = 0; i < date; i++)
						{
							turns[i] = message.getReader().readShort();
							mounts[i] = message.getReader().readUTF();

							if (idnpc == 1)
							{
								notes[i] = message.getReader().readUTF();
							}
						}

						CityScreen.getInstance().sub_be2(idnpc, nComp, space, turns, quests, mounts);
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

					// Ignored while the current screen is var_25d.
					if (ItemListScreen.instance != GameCanvas.currentScreen)
					{
						CityScreen.getInstance().sub_c44(id, type, title, lines);
					}

					return;
				}
			case -74:
				{
					Class_2192 mapItem = new Class_2192();
					mapItem.var_22a = message.getReader().readShort();
					// Grid cells become positions by multiplying by 0x18 (24), e.g. cell 3 becomes
					// 72.
					mapItem.var_14 = 0x18 * message.getReader().readByte();
					mapItem.var_77 = 0x18 * message.getReader().readByte();
					Class_1a17.sub_5a().sub_310(mapItem);
					return;
				}
			case -70:
				{
					int id = message.getReader().readInt();
					// Stored as 100 minus the wire byte, as in the other places that read this
					// value.
					byte value = (byte)(0x64 - message.getReader().readByte());
					CityScreen.getInstance();
					CityScreen.setPlayerType(id, value);
				}
				return;
			case -64:
				{
					int uid = message.getReader().readInt();
					short idspell = message.getReader().readShort();
					byte nseffects = message.getReader().readByte();
					Vector v = new Vector();

					for(int i = 0; i < nseffects; i++)
					{
						Class_3fa4 effect = new Class_3fa4();
						effect.var_ca = message.getReader().readByte();

						// Each effect type sends a different field; unknown types read nothing
						// more, and any data they carried is then read as the next effect.
						switch (effect.var_ca)
						{
						case 1:
							effect.var_a4 = message.getReader().readShort();
							byte jet = message.getReader().readByte();

							// A roll of -1 shows the var_2d9d text instead of a number.
							if (jet == -1)
							{
								effect.var_51c = new StringBuffer("(").append(Class_1b64.var_2d9d).append(")").toString();
							}
							else
							{
								effect.var_51c = new StringBuffer("(").append(jet).append(" ").append(Class_1b64.var_2ca7).append(")").toString();
							}

							break;
						case 2:
							effect.var_138 = message.getReader().readInt();
							break;
						case 3:
							effect.var_30c = message.getReader().readInt();
							break;
						case 4:
							effect.var_3d4 = message.getReader().readInt();
							break;
						}

						v.addElement(effect);
					}

					LuckyWheelScreen.getInstance().onRewardsReady(uid, idspell, v);
				}
				return;
			case -63:
				{
					byte result = message.getReader().readByte();
					Class_bdc.sub_91a(result);
					return;
				}
			case -60:
				{
					int movable = message.getReader().readInt();
					byte dir = message.getReader().readByte();
					String name = message.getReader().readUTF();
					byte type = message.getReader().readByte();
					byte[] data = null;

					if (message.getReader().available() > 0)
					{
						data = new byte[message.getReader().readShort()];
						message.getReader().read(data);
					}

					GameCanvas.panel.show(name, new ServerRequestAction(movable, dir), type);

					if (data != null)
					{
						GameCanvas.panel.setImage(Image.createImage(data, 0, data.length));
					}

					return;
				}
			case -59:
				{
					// A screen equal to var_d81 does not count as busy; any other var_e6a drops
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

					byte nbMoments;
					String[] monsters = new String[nbMoments = message.getReader().readByte()];
					short[] lengthTurn = new short[nbMoments];

					for(int i = 0; i < nbMoments; i++)
					{
						monsters[i] = message.getReader().readUTF();
					}

					// Turn lengths are optional and read only when bytes remain.
					if (message.getReader().available() > 0)
					{
						for(int i = 0; i < nbMoments; i++)
						{
							lengthTurn[i] = message.getReader().readShort();
						}
					}

					// Two strings and a flag per entry are optional and read only to move past
					// them.
					if (message.getReader().available() > 0)
					{
						message.getReader().readUTF();
						message.getReader().readUTF();
						boolean[] co = new boolean[nbMoments];

						for(int i = 0; i < nbMoments; i++)
						{
							co[i] = message.getReader().readBoolean();
						}
					}

					this.var_60.sub_122(idMonster, count, monsters);
					return;
				}
			case -58:
				{
					byte nbr = message.getReader().readByte();
					Hashtable imgs = new Hashtable();

					for(int i = 0; i < nbr; i++)
					{
						short id = message.getReader().readShort();
						byte[] img = new byte[message.getReader().readShort()];
						message.getReader().read(img);
						Image image = Tools.decodeImage(img);
						imgs.put(new StringBuffer().append(id).toString(), image);
					}

					String name = message.getReader().readUTF();
					String MonsterLogin = message.getReader().readUTF();
					byte inscriptionTurn = -1;

					// The turn byte is optional and defaults to -1.
					if (message.getReader().available() > 0)
					{
						inscriptionTurn = message.getReader().readByte();
					}

					PopupDialog.instance = null;
					PopupDialog.getInstance().setContent(imgs, name, MonsterLogin, inscriptionTurn);
					PopupDialog.getInstance().showModal();
					return;
				}
			case -54:
				{
					String taskId = message.getReader().readUTF();
					String taskData = message.getReader().readUTF();
					String nomb = message.getReader().readUTF();
					GameCanvas.closeDialog();
					GameCanvas.showConfirm(taskId, new Class_29fe(taskData, nomb));
				}
				// Breaks, so var_106 or the second switch also gets this message.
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
					Class_1b15.var_25a.sub_c3(data, type);
					return;
				}
			case -50:
				{
					String name2 = message.getReader().readUTF();
					byte idCommerce = message.getReader().readByte();
					Class_1b15.var_25a.sub_4c(name2, idCommerce);
					return;
				}
			case -49:
				{
					byte id = message.getReader().readByte();
					System.out.println(new StringBuffer("OPEN_SHOP: ").append(id).toString());

					String shopName = message.getReader().readUTF();
					short[] items = null;
					short nbItems;

					if ((nbItems = message.getReader().readShort()) > 0)
					{
						items = new short[nbItems];

						for(int i = 0; i < nbItems; i++)
						{
							items[i] = message.getReader().readShort();
						}
					}

					CityScreen.getInstance().sub_be2((byte)0, id, shopName, items, -1, null);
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
						Class_445f entry = new Class_445f();
						entry.var_35b = message.getReader().readShort();
						entry.var_438 = message.getReader().readByte();
						entry.var_465 = message.getReader().readUTF();
						v.addElement(entry);
					}

					CityScreen.getInstance().sub_862(v);
				}
				return;
			case -42:
				{
					Vector maps = new Vector();
					byte nbMaps = message.getReader().readByte();

					for(int i = 0; i < nbMaps; i++)
					{
						Class_2cf9 s = new Class_2cf9();
						message.getReader().readShort();
						s.var_326 = message.getReader().readUTF();
						s.var_391 = message.getReader().readUTF();
						s.var_3fa = message.getReader().readUTF();
						s.var_456 = message.getReader().readUTF();
						s.var_46a = message.getReader().readUTF();
						s.var_4b8 = new Vector();
						byte nbLong = message.getReader().readByte();

						for(int nss = 0; nss < nbLong; nss++)
						{
							Class_3b5a point = new Class_3b5a();
							point.var_38b = message.getReader().readByte();
							point.var_28d = message.getReader().readByte();
							point.var_2bb = message.getReader().readByte();
							s.var_4b8.addElement(point);
						}

						maps.addElement(s);
					}

					// Each map's var_2d0 byte is sent after all maps, in the same order.
					for(int i = 0; i < nbMaps; i++)
					{
						((Class_2cf9)maps.elementAt(i)).var_2d0 = message.getReader().readByte();
					}

					GameData.setMaps(maps);
				}
				return;
			case -38:
				{
					short doorId = message.getReader().readShort();
					int owner = 0;
					// An owner follows only when the door id is not -1; otherwise it stays 0.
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
					Class_4522.sub_14();
					GameCanvas.closeDialog();
					if (open)
					{
						CityScreen.getInstance().sub_ded();
					}
					else
					{
						GameCanvas.showMessage(Class_1b64.var_26fe);
					}
				}
				return;
			case -33:
				{
					int amount = message.getReader().readInt();
					byte type = message.getReader().readByte();

					// A zero amount shows no floating number; the type then applies it.
					if (amount != 0)
					{
						GameCanvas.addFloatingValue(amount, GameMidlet.player.var_14, GameMidlet.player.var_77, -1);
					}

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
						GameCanvas.addFloatingText(new StringBuffer(String.valueOf(amount)).append("xp").toString(), GameMidlet.player.var_14, GameMidlet.player.var_77, 0, -1);
					}
					else if (type == 4)
					{
						GameCanvas.addFloatingText(new StringBuffer(String.valueOf(amount)).append("xu").toString(), GameMidlet.player.var_14, GameMidlet.player.var_77, 0, -1);
					}
					else if (type == 5)
					{
						GameMidlet.player.setDisplayValue(GameMidlet.player.stats[3] + amount);
						GameCanvas.addFloatingText(new StringBuffer(String.valueOf(amount)).append("xeng").toString(), GameMidlet.player.var_14, GameMidlet.player.var_77, 0, -1);
					}

					return;
				}
			case -24:
				{
					short size = message.getReader().readShort();
					int value = 0;
					byte flag = 0;

					// Value and flag are sent only when size is not -1.
					if (size != -1)
					{
						value = message.getReader().readInt();
						flag = message.getReader().readByte();
					}

					String decrypteur = message.getReader().readUTF();
					CityScreen.getInstance();
					CityScreen.applyPurchase(size, value, flag, decrypteur);
					return;
				}
			case -23:
				{
					Vector dialog = new Vector();

					// Reads four strings per entry until the message is empty; the third string is
					// dropped.
					while (message.getReader().available() > 0)
					{
						Class_40a5 crypteur = new Class_40a5();
						crypteur.var_38d = message.getReader().readUTF();
						crypteur.var_4a1 = message.getReader().readUTF();
						message.getReader().readUTF();
						crypteur.var_3ba = message.getReader().readUTF();
						dialog.addElement(crypteur);
					}

					DetailListScreen.getInstance().setEntries(dialog);
					DetailListScreen.getInstance().open(GameCanvas.currentScreen);

					GameCanvas.closeDialog();
					return;
				}
			case -22:
				{
					int uid = message.getReader().readInt();
					Class_18ce stats = new Class_18ce();
					stats.var_20a = message.getReader().readByte();
					stats.var_1f5 = message.getReader().readByte();
					stats.var_10d = message.getReader().readByte();
					stats.var_170 = message.getReader().readByte();
					stats.var_1ba = message.getReader().readByte();
					stats.var_196 = message.getReader().readByte();
					stats.var_1ac = message.getReader().readByte();
					int weaponUID = message.getReader().readInt();
					Unit weapon = null;
					String weaponTypeName = "";
					String weaponName = "";
					short weaponId = 0;
					byte weaponLevel = 0;
					byte weaponJetPA = 0;
					short runeId = -1;
					String amuletTypeName = "";

					// Weapon data is present only when its uid is not -1; otherwise the default
					// empty values are passed on.
					if (weaponUID != -1)
					{
						weapon = new Unit();
						weapon.var_5a = weaponUID;
						weapon.setName(message.getReader().readUTF());
						byte size = message.getReader().readByte();

						for(int i = 0; i < size; i++)
						{
							short id = message.getReader().readShort();
							weapon.addItem(new Class_445f(id));
						}

						weaponName = message.getReader().readUTF();
						weaponId = message.getReader().readShort();
						weaponLevel = message.getReader().readByte();
						weaponJetPA = message.getReader().readByte();
						amuletTypeName = message.getReader().readUTF();
						runeId = message.getReader().readShort();

						// weaponTypeName is sent only when the rune id is not -1.
						if (runeId != -1)
						{
							weaponTypeName = message.getReader().readUTF();
						}
					}

					// An optional level overrides the stats level and is also copied to the
					// player.
					if (message.getReader().available() > 0)
					{
						short level = message.getReader().readShort();
						stats.var_20a = level;
						GameMidlet.playerStats.var_20a = level;
						GameMidlet.player.scoreLevel = level;
					}

					CityScreen.getInstance().sub_ac3(uid, stats, weapon, weaponName, weaponId, weaponLevel, weaponJetPA, amuletTypeName, runeId, weaponTypeName);
					return;
				}
			case -21:
				{
					Unit instance = new Unit();
					instance.var_5a = message.getReader().readInt();
					instance.var_1f2 = message.getReader().readUTF();
					String gapAmuletTypeName = message.getReader().readUTF();
					CityScreen.getInstance().sub_768(instance, gapAmuletTypeName);
					return;
				}
			case -19:
				{
					Unit currentPlayer = new Unit();
					currentPlayer.var_5a = message.getReader().readInt();
					currentPlayer.var_1f2 = message.getReader().readUTF();
					boolean amuletIsRune = message.getReader().readBoolean();
					String effects = message.getReader().readUTF();
					CityScreen.getInstance();
					CityScreen.showAlert(amuletIsRune, effects);
					return;
				}
			case -17:
				GameMidlet.var_78d = message.getReader().readByte();
				GameMidlet.var_7b0 = message.getReader().readUTF();
				GameData.checkDataSet();
				// Breaks, so var_106 or the second switch also gets this message.
				break;
			case -10:
				{
					String debugMessage = message.getReader().readUTF();
					boolean part = false;

					// The flag is optional and defaults to false.
					if (message.getReader().available() > 0)
					{
						part = message.getReader().readBoolean();
					}

					if (part)
					{
						GameCanvas.showNotice(debugMessage, new Class_911());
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
				this.var_60.sub_73(message.getReader().readUTF(), message.getReader().readUTF());
				return;
			case -6:
				{
					int energy = message.getReader().readInt();
					String serial = message.getReader().readUTF();
					String timer = message.getReader().readUTF();

					// var_441 is counted up only when the screen is not already shown.
					if (GameCanvas.currentScreen != Class_1be.sub_48())
					{
						BaseScreen.unreadMessages++;
					}

					Class_1be.sub_48().sub_10a(energy, serial, timer);
				}
				return;
			case -1:
				Class_4ea.sub_be(message.getReader().readByte());
				return;
			case 34:
				// An int of -1 means there is nothing to show.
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
					Unit theSpead = new Unit();
					theSpead.setScore(weaponEffect);
					GameCanvas.showMessage(new StringBuffer(String.valueOf(Class_1b64.var_1440)).append(characterName).append(". ").append(Class_1b64.var_1170).append(idCharacter).append("$. Level: ").append(theSpead.scoreLevel).append("+").append(theSpead.scoreFraction).append("%. ").append(Class_1b64.var_1771).append(": ").append(weaponMinDmg).append(". ").append(Class_1b64.var_179d).append(": ").append(weaponMaxDmg).append(". ").append(Class_1b64.var_17b3).append(": ").append(weaponDmgPerc).append(". ").append(Class_1b64.var_17c6).append(": ").append(weaponRangePerc).toString());
				}

				return;
			case 50:
				// Message 50 is parsed only while var_106 is one of these three handlers;
				// otherwise nothing is read and the message falls through to var_106 below.
				if (var_106 == PacketHandler.instance || var_106 == ServerMessageHandler.instance || var_106 == Class_3f93.var_210)
				{
					byte action = message.getReader().readByte();
					byte mapData = message.getReader().readByte();
					short callLand = 0;
					short aidxy = 0;
					Vector visitedLands = new Vector();

					if (mapData != -1 && mapData != -2)
					{
						callLand = message.getReader().readShort();
						aidxy = message.getReader().readShort();
						visitedLands = sub_72(message);
					}

					short nbAttContainer = message.getReader().readShort();
					Vector attContainerLatitudes = null;
					Vector attContainerLongitudes = null;

					if (nbAttContainer > 0)
					{
						attContainerLatitudes = sub_ef(message);
						attContainerLongitudes = sub_c2(message);
					}

					// Only when var_744 is 9 does the message carry one extra short per player in
					// the list from sub_72, read in its order; var_744 is set to 8 by sub_c7.
					if (GameMidlet.currentPlace == 9)
					{
						// visitedLands is the empty Vector from line 1306 when mapData was -1 or
						// -2, so this loop then reads nothing.
						for(int i = 0; i < visitedLands.size() && visitedLands.elementAt(i) instanceof Unit; i++)
						{
							Unit tEqu = (Unit)visitedLands.elementAt(i);
							tEqu.bottomIconId = message.getReader().readShort();
						}
					}

					CityScreen.getInstance().enterMap(action, mapData, callLand, aidxy, visitedLands, attContainerLatitudes, attContainerLongitudes);
					var_106 = Class_bdc.var_41 == 24 || Class_bdc.var_41 == 25 || Class_bdc.var_41 == 53 ? (Class_16cd) PacketHandler.instance : ServerMessageHandler.instance;

					// After the screen update, a var_41 value of 0x15 (21) also resets var_11da
					// and runs the three follow-up calls.
					if (Class_bdc.var_41 == 0x15)
					{
						GameCanvas.transitionState = 0;
						Class_3f93.sub_8a();
						HomeRequests.getInstance().sub_46e(0);
						GameCanvas.showDefaultInfo();
					}
				}

				break;
			case 89:
				// Mode 0 and other modes have different field layouts.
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
				message.getReader().readByte();
				// Java evaluates arguments left to right, so the fields are read in the order
				// listed after the skipped byte.
				Class_bdc.sub_ba9(message.getReader().readByte(), message.getReader().readByte(), message.getReader().readShort(), message.getReader().readShort());
				return;
			case 95:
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
			e.printStackTrace();
		}

		// Any message that breaks out of the first switch, or whose parsing threw, reaches here;
		// when var_106 is set it takes the message and the second switch is never reached.
		if (var_106 != null)
		{
			try
			{
				var_106.sub_16(message);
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
				switch (message.command)
				{
				case -5:
					Class_4ea.sub_1a(message.getReader().readUTF());
					break;
				case -4:
					{
						// Builds a new player object each time; its name comes from var_264,
						// lower-cased.
						GameMidlet.player = new Unit();
						GameMidlet.player.var_5a = message.getReader().readInt();
						GameMidlet.player.setName(LoginScreen.getInstance().usernameBox.getText().toLowerCase());
						byte size = message.getReader().readByte();
						GameMidlet.player.items = new Vector();

						for(int i = 0; i < size; i++)
						{
							Class_445f nss = new Class_445f();
							nss.var_35b = message.getReader().readShort();
							GameMidlet.player.addItem(nss);
						}

						GameMidlet.player.level = message.getReader().readByte();
						GameMidlet.playerStats.var_20a = message.getReader().readByte();
						GameMidlet.playerStats.var_1f5 = message.getReader().readByte();
						GameMidlet.player.setHealth(message.getReader().readInt());
						GameMidlet.playerStats.var_10d = message.getReader().readByte();
						GameMidlet.playerStats.var_170 = message.getReader().readByte();
						GameMidlet.playerStats.var_1ba = message.getReader().readByte();
						GameMidlet.playerStats.var_196 = message.getReader().readByte();
						GameMidlet.playerStats.var_1ac = message.getReader().readByte();
						GameMidlet.player.stats[2] = message.getReader().readInt();
						GameMidlet.player.badge = message.getReader().readByte();

						// Each spell's level and text follow the block of stats, in the order the
						// ids were read above.
						for(int i = 0; i < GameMidlet.player.items.size(); i++)
						{
							Class_445f s = (Class_445f)GameMidlet.player.items.elementAt(i);
							s.var_438 = message.getReader().readByte();
							s.var_465 = message.getReader().readUTF();
						}

						// The same variable is reused for three unrelated shorts read in turn.
						short AmuletSpellID = message.getReader().readShort();
						GameMidlet.player.topIconId = AmuletSpellID;
						CityScreen.itemList = new Vector();

						byte size2 = message.getReader().readByte();
						for(int i = 0; i < size2; i++)
						{
							Class_a8e entry = new Class_a8e();
							entry.var_54 = message.getReader().readUTF();
							entry.var_108 = message.getReader().readShort();
							CityScreen.itemList.addElement(entry);
						}

						CityScreen.spareList = new Vector();

						byte size3 = message.getReader().readByte();
						for(int i = 0; i < size3; i++)
						{
							Class_a8e challenge = new Class_a8e();
							challenge.var_169 = message.getReader().readShort();
							challenge.var_54 = message.getReader().readUTF();
							challenge.var_108 = message.getReader().readShort();
							CityScreen.spareList.addElement(challenge);
						}

						CityScreen.getInstance().canEnterMap = message.getReader().readBoolean();

						// Challenge levels are optional and, when present, one per challenge in
						// list order.
						if (message.getReader().available() > 0)
						{
							for(int i = 0; i < size3; i++)
							{
								Class_a8e challenge = (Class_a8e)CityScreen.spareList.elementAt(i);
								challenge.var_2a7 = message.getReader().readByte();
							}
						}

						if (message.getReader().available() > 0)
						{
							GameCanvas.auxValue = message.getReader().readByte();
						}

						AmuletSpellID = message.getReader().readShort();
						GameMidlet.player.scoreLevel = AmuletSpellID;
						GameMidlet.playerStats.var_20a = AmuletSpellID;

						if (GameCanvas.auxValue == 1 || GameCanvas.auxValue == 2)
						{
							Class_1b64.var_3d1c = Class_1b64.var_3d32;
						}

						AmuletSpellID = message.getReader().readShort();
						GameMidlet.player.bottomIconId = AmuletSpellID;

						if (message.getReader().available() > 0)
						{
							CityScreen.flagB9b = message.getReader().readBoolean();
						}

						// The extra int is read only when var_b9b is set; it may keep its earlier
						// value when this message omits the flag.
						if (CityScreen.flagB9b)
						{
							GameMidlet.player.stats[3] = message.getReader().readInt();
						}

						CityScreen.extraItems = new Vector();

						size2 = message.getReader().readByte();

						for(int i = 0; i < size2; i++)
						{
							Class_1241 entry = new Class_1241();
							entry.var_78 = message.getReader().readShort();
							entry.var_9d = message.getReader().readUTF();
							entry.var_93 = message.getReader().readShort();
							entry.var_125 = message.getReader().readInt();
							entry.var_17e = message.getReader().readByte();
							CityScreen.extraItems.addElement(entry);
						}

						ServerMessageHandler.register();
						Class_4ea.sub_38();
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
	 * a set of points. It fills Class_bdc.var_40a as a side effect.
	 */
	public static Vector sub_72(Packet message)
	{
		Vector peptide = new Vector();

		try
		{
			byte size = message.getReader().readByte();
			byte m;
			
			for(m = 0; m < size; ++m)
			{
				Unit cof = new Unit();
				cof.var_5a = message.getReader().readInt();
				cof.setName(message.getReader().readUTF());

				byte nbk = message.getReader().readByte();

				for(byte k = 0; k < nbk; ++k)
				{
					short a = message.getReader().readShort();
					cof.addItem(new Class_445f(a));
				}

				cof.var_14 = message.getReader().readShort();
				cof.var_77 = message.getReader().readShort();
				cof.badge = message.getReader().readByte();
				peptide.addElement(cof);
			}

			// The list holds entries for every item first; the following arrays come as one block
			// per field, each read in the same item order.
			for(m = 0; (m) < size; ++m)
			{
				((Unit)peptide.elementAt(m)).var_7b2 = message.getReader().readByte();
			}

			// The wire value is stored as 100 minus the byte, e.g. 30 on the wire gives 70.
			for(m = 0; (m) < size; ++m)
			{
				((Unit)peptide.elementAt(m)).spawnX = (byte)(0x64 - message.getReader().readByte());
			}

			for(m = 0; (m) < size; ++m)
			{
				((Unit)peptide.elementAt(m)).topIconId = message.getReader().readShort();
			}

			// Link entries are appended after the items, so the returned Vector mixes Unit
			// and Class_185e objects; only the first size entries are Unit.
			byte ip = message.getReader().readByte();

			for(byte m1 = 0; m1 < ip; m1++)
			{
				Class_185e link = new Class_185e();
				link.var_3c4 = message.getReader().readByte();
				link.var_40 = message.getReader().readShort();
				link.var_2aa = message.getReader().readInt();
				link.var_14 = message.getReader().readShort();
				link.var_77 = message.getReader().readShort();
				peptide.addElement(link);
			}

			// var_40a is cleared on every call and rebuilt only when a positive count follows; an
			// absent count leaves it null.
			Class_bdc.var_40a = null;

			byte land = 0;

			if (message.getReader().available() > 0)
			{
				land = message.getReader().readByte();
			}

			if (land > 0)
			{
				Class_bdc.var_40a = new Vector();

				for(int i = 0; i < land; i++)
				{
					Class_3b5a point = new Class_3b5a();
					point.var_38b = message.getReader().readShort();
					point.var_28d = message.getReader().readShort();
					point.var_2bb = message.getReader().readShort();
					point.var_3bf = message.getReader().readByte();
					Class_bdc.var_40a.addElement(point);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Runs even when parsing failed part way.
		Class_335f.sub_10(peptide);
		return peptide;
	}

	/**
	 * Reads a byte-counted list of map items, four bytes each, all flagged var_2ba. Returns null
	 * if reading fails.
	 */
	private static Vector sub_c2(Packet message)
	{
		try
		{
			byte size = message.getReader().readByte();
			System.out.println(new StringBuffer("readMapItemaaaa: ").append(size).toString());
			Vector items = new Vector();
			
			for(int i = 0; i < size; i++)
			{
				Class_2192 manager = new Class_2192();
				manager.var_2a7 = message.getReader().readByte();
				manager.var_22a = message.getReader().readByte();
				manager.var_14 = message.getReader().readByte();
				manager.var_77 = message.getReader().readByte();
				manager.var_2ba = true;
				items.addElement(manager);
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
	 * Reads a byte-counted list, each entry with its own byte-counted list of byte pairs. Returns
	 * null on an IOException, so callers can get null even when the map size was positive.
	 */
	private static Vector sub_ef(Packet cfg) {
        try {
            byte nbMonsters = cfg.getReader().readByte();
            Vector monsters = new Vector();
            System.out.println(new StringBuffer("size item: ").append(nbMonsters).toString());
            
            for(byte i = 0; i < nbMonsters; ++i) {
                Class_745 s = new Class_745();
                s.var_55 = cfg.getReader().readByte();
                s.var_c1 = cfg.getReader().readShort();
                s.var_e4 = cfg.getReader().readByte();
                s.var_11e = cfg.getReader().readShort();
                s.var_133 = cfg.getReader().readShort();
                byte nbMonstersIG = cfg.getReader().readByte();
                s.var_278 = new Vector();
                for(byte j = 0; j < nbMonstersIG; ++j) {
                    Class_3b5a re = new Class_3b5a();
                    re.var_28d = cfg.getReader().readByte();
                    re.var_2bb = cfg.getReader().readByte();
                    s.var_278.addElement(re);
                }
                monsters.addElement(s);
            }
            return monsters;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

	public static void sub_114(Packet message) throws IOException
	{
		int uid = message.getReader().readInt();
		short initialSpellID = message.getReader().readShort();
		short interMapIdOfMap = message.getReader().readShort();
		byte initialCellId = message.getReader().readByte();
		short charid = 0;

		if (message.getReader().available() > 0)
		{
			charid = message.getReader().readShort();
		}

		CityScreen.getInstance();
		CityScreen.updatePlayerState(uid, initialSpellID, interMapIdOfMap, initialCellId, charid);
	}

	public static void sub_15b(Packet message) throws IOException
	{
		int auctionHallFactor = message.getReader().readInt();
		String symbol = message.getReader().readUTF();
		CityScreen.getInstance();
		CityScreen.showMessage(auctionHallFactor, symbol);
	}

	/**
	 * Message 95, the room: a byte names the event, its fields follow. Event 0 opens a room: the
	 * table (0 CardTableScreen, 1 TableScreen, 2 FormationScreen, 3 the gem board Class_3874), the
	 * room's player count, pieces, bonus, owner, coins, then a seat (id, -1 when empty; name; score)
	 * for each seat position the table draws, as the tables walk them all even in a smaller room.
	 */
	private static void readRoom(DataInputStream in) throws IOException
	{
		RoomScreen room = RoomScreen.instance;
		switch (in.readByte())
		{
		case 0:
			room = table(in.readByte());
			room.sub_13e();
			RoomScreen.maxPlayers = in.readByte();
			byte pieces = in.readByte();
			byte bonus = in.readByte();
			int owner = in.readInt();
			int coins = in.readInt();
			Vector seats = new Vector();
			for (int i = 0; i < RoomScreen.slotPositions.length; i++)
			{
				seats.addElement(readSeat(in));
			}
			room.sub_8e2(pieces, bonus, owner, coins, seats);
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
			RoomScreen.showBubble(in.readUTF(), in.readByte(), in.readInt());
			break;
		case 10:
			room.showScreen(in.readUTF());
			break;
		}
	}

	private static RoomScreen table(int kind)
	{
		switch (kind)
		{
		case 1:
			return TableScreen.getInstance();
		case 2:
			return FormationScreen.getInstance();
		case 3:
			return Class_3874.sub_91();
		default:
			return CardTableScreen.getInstance();
		}
	}

	private static Unit readSeat(DataInputStream in) throws IOException
	{
		Unit seat = new Unit();
		seat.var_5a = in.readInt();
		seat.setName(in.readUTF());
		seat.setScore(in.readInt());
		return seat;
	}

	/** A byte count, then that many bytes. */
	private static byte[] readBytes(DataInputStream in) throws IOException
	{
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
			tiles[i] = bytes[i];
		}
		return tiles;
	}

	private static int[][] readRows(DataInputStream in) throws IOException
	{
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
			cards.addElement(new Class_2475(bytes[i]));
		}
		return cards;
	}

	/** Message 96, CardTableScreen: a byte names the event, its fields follow (player ids, cards). */
	private static void readCardTable(DataInputStream in) throws IOException
	{
		CardTableScreen table = CardTableScreen.getInstance();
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
			table.sub_5eb(in.readByte(), readCards(in), in.readInt(), in.readInt());
			break;
		case 1:
			table.sub_45c(in.readByte());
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
			in.readFully(screen.layout[seat]);
			screen.markPlaced(seat);
			break;
		case 2:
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
		for (int i = in.readByte(); i > 0; i--)
		{
			lines.addElement(in.readUTF());
		}
		return lines;
	}

	/**
	 * Message 103, the gem board Class_3874: a byte names the event, its fields follow (player ids,
	 * cells as flat indexes 0..63, gem types).
	 */
	private static void readBoard(DataInputStream in) throws IOException
	{
		Class_3874 board = Class_3874.sub_91();
		switch (in.readByte())
		{
		case 0:
			board.sub_f8(in.readInt(), in.readByte(), readCells(in));
			break;
		case 1:
			board.sub_46f(in.readInt(), in.readByte(), in.readByte());
			break;
		case 2:
			board.var_c5b = in.readBoolean();
			board.var_bed = in.readInt();
			for (int i = 0; i < 2; i++)
			{
				Unit player = (Unit) RoomScreen.players.elementAt(i);
				player.bonus = in.readShort();
				player.penalty = in.readShort();
				player.spawnTicks = in.readByte();
			}
			byte[] cleared = readBytes(in);
			Class_3b5a[] refills = new Class_3b5a[in.readByte()];
			for (int i = 0; i < refills.length; i++)
			{
				refills[i] = new Class_3b5a();
				refills[i].var_38b = in.readByte();
				refills[i].var_3bf = in.readByte();
			}
			board.sub_43c(cleared, refills, in.readByte(), readLines(in));
			break;
		case 3:
			board.sub_4c8(in.readInt());
			break;
		case 4:
			board.sub_4df(in.readInt(), readCells(in));
			break;
		case 5:
			board.sub_528(readLines(in));
			break;
		case 6:
			board.sub_54f(readCells(in));
			break;
		}
	}
}
