package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_c4 extends BaseScreen {
	public static Class_c4 var_33;

	public static int var_75;

	private String var_bc;

	public static Vector var_ed;

	private static Vector var_12f;

	public static Vector var_189;

	public static Vector var_1db;

	public static Vector var_212;

	public static Vector var_227;

	public static Vector var_249;

	public static Vector var_29f;

	public static Vector[] var_2f6;

	public static Image[] var_33e;

	public static String var_39a;

	public static Image var_3e0;

	public static Image var_3fb;

	public static Image var_41c;

	public static Class_283e var_42f;

	public static Class_283e var_485;

	public static Class_283e var_4d2;

	public static Class_283e var_4f8;

	public static Class_283e var_531;

	public static Class_283e var_592;

	public Class_3b5a[] var_5eb;

	public static int var_648;

	public static int var_68f;

	private byte[] var_6be;

	private byte[] var_6d8;

	private Vector var_726;

	public static boolean var_762 = false;

	public static boolean var_780;

	public static Class_3b5a var_7be;

	public static Class_3b5a var_810;

	public static Class_3b5a var_846;

	public static Class_3b5a var_85f;

	public static byte var_8a8 = -1;

	public static byte var_8ca;

	private Class_3b5a var_8f2;

	private int var_948;

	private static int var_984;

	private static int var_9bb;

	public static int var_a06 = -1;

	public static int var_a2a = -1;

	private int var_a51;

	private long var_ab2;

	private long var_ac1;

	private static int var_af7;

	private static final byte[][] var_b23;

	private static MenuItem var_b67;

	private static MenuItem var_b9e;

	private static MenuItem var_bba;

	private static MenuItem var_bca;

	private static MenuItem storeCommand;

	private static MenuItem var_be8;

	private static MenuItem var_c2e;

	public static Class_704 var_c57;

	public Vector var_c8b;

	private boolean var_ca9;

	private boolean var_cc9;

	public static int var_cf8;

	Class_2485 var_d58;

	private long var_da8;

	public static boolean var_e03;

	private boolean var_e40;

	private Vector var_e8d;

	private boolean var_eb8;

	private int var_ecc;

	public static byte var_f23;

	public static byte var_f79;

	public static byte var_fa1;

	public static boolean var_fba;

	public static int var_1011;

	public static int var_1070;

	public static int var_10d4;

	public static short var_1125;

	private boolean var_1148;

	private int var_118a;

	public static int var_1199;

	public static int var_11b8;

	static {
		var_af7 = 0;
		byte[][] frames = new byte[5][];
		byte[] first;
		(first = new byte[10])[5] = 1;
		first[6] = 1;
		first[7] = 1;
		first[8] = 1;
		first[9] = 1;
		frames[0] = first;
		frames[1] = new byte[] { 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 };
		frames[2] = new byte[] { 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 };
		frames[3] = new byte[] { 6, 6, 6, 6, 6, 7, 7, 7, 7, 7 };
		frames[4] = new byte[] { 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 };
		var_b23 = frames;
		var_cf8 = -1;
		var_e03 = false;
		var_fba = false;
		var_1011 = -1;
		var_1070 = -1;
		var_1125 = 0;
		var_12f = new Vector();
		var_189 = new Vector();
		var_1db = new Vector();
		var_29f = new Vector();
		var_2f6 = new Vector[2];
		var_984 = 12;
		var_9bb = 4;
	}

	/**
	 * Lazily created single shared instance; the static Vectors and images are shared by all
	 * callers.
	 */
	public static Class_c4 sub_51() {
		if (var_33 == null)
			var_33 = new Class_c4();
		return var_33;
	}

	public final void show() {
		super.show();
	}

	/**
	 * Loads shared images once; var_531 doubles as the loaded flag.
	 */
	public static void sub_eb() {
		if (var_531 != null)
			return;
		ImagePack.open(UiTexts.farmPack);
		var_3e0 = ImagePack.load("buyLand");
		var_531 = Class_283e.sub_2f("cut", 24 * View.scale,
				24 * View.scale);
		var_42f = Class_283e.sub_2f("vp", 16 * View.scale,
				16 * View.scale);
		var_33e = new Image[2];
		var_33e[0] = ImagePack.load("w");
		var_33e[1] = ImagePack.load("g");
		var_485 = Class_283e.sub_2f("wg", 13 * View.scale,
				9 * View.scale);
		var_4d2 = Class_283e.sub_2f("m", 27 * View.scale,
				17 * View.scale);
		var_4f8 = Class_283e.sub_2f("tc", 13 * View.scale,
				13 * View.scale);
		var_41c = ImagePack.load("focus");
		CityScreen.mapImage = ImagePack.load("hand");
		ImagePack.close();
	}

	/* sub_117 creates the shared command buttons */
	public final void initCommands() {
		var_b67 = new MenuItem(UiTexts.select, 0);
		var_b9e = new MenuItem(UiTexts.menu, 7);
		var_bba = new MenuItem(null, 2);
		var_bca = new MenuItem(null, 3);
		storeCommand = new MenuItem(UiTexts.storehouse, 10);
		this.leftSoftKey = var_b9e;
	}

	public Class_c4() {
		this.var_c8b = new Vector();
		this.var_6be = new byte[] { 33, 34, 35, 36, 37 };
		this.var_6d8 = new byte[] { 33, 120, 121, 122, 123 };
		this.var_726 = new Vector();
		this.var_da8 = -1L;
		this.var_e8d = new Vector();
		this.var_1148 = true;
		this.var_118a = 0;
		var_2f6[0] = new Vector();
		var_2f6[1] = new Vector();
		initCommands();
		ImagePack.open(UiTexts.farmPack);
		var_3fb = ImagePack.load("coin");
		var_592 = Class_283e.sub_2f("iB", 9 * View.scale,
				13 * View.scale);
		ImagePack.close();
		sub_165();
		sub_eb();

		var_be8 = new MenuItem(UiTexts.done, 8);
		var_c2e = new MenuItem(UiTexts.next, 9);
		new MenuItem(UiTexts.next, 16, this);
		new MenuItem(UiTexts.close, 18, this);
	}

	private void sub_13f() {
		Vector vector = new Vector();
		for (int i = 0; i < var_189.size(); i++) {
			Class_178c class_178c = (Class_178c) var_189.elementAt(i);
			Class_463a class_463a = sub_7ec(class_178c.var_18);
			if (class_463a.var_63d != 5)
				continue;
			if (class_463a.var_5aa != 4 && class_463a.var_5aa != 101)
				continue;
			vector.addElement(new Class_2347(class_463a.var_689,
					new Class_b2c(this, class_178c), class_463a));
		}
		sub_2fb(vector);
	}

	private void sub_165() {
		var_c8b.addElement(CityScreen.getInstance().joinMenu);
		MenuItem class_ = new MenuItem(UiTexts.exit, 20);
		var_c8b.addElement(class_);
	}

	private void sub_176() {
		Vector vector = new Vector();
		for (int i = 0; i < var_12f.size(); i++) {
			Class_178c class_178c = (Class_178c) var_12f.elementAt(i);
			Class_1fc6 class_1fc6 = Class_24e5.sub_367(class_178c.var_18);
			if (class_1fc6 == null)
				continue;
			vector.addElement(new Class_b7c(class_178c.var_184 + "("
					+ class_178c.var_ee + ")", i, class_178c));
		}
		sub_2fb(vector);
	}

	public final void sub_19d() {
		GameCanvas.showDefaultInfo();
		CityRequests.getInstance().enterPlace(8);
	}

	private void sub_1d2() {
		int num = sub_4b9(var_7be.var_28d, var_7be.var_2bb);
		// An index one past the last plot is the buy-land cell.
		if (num - var_ed.size() == 0) {
			GameCanvas.showDefaultInfo();
			FarmRequests.getInstance().askPlotPrice(var_75);
			return;
		}
		if (num < 0 || num >= var_ed.size())
			return;
		Class_3e62 class_3e62 = (Class_3e62) var_ed.elementAt(num);
		if (class_3e62.var_85e == 5) {
			sub_481();
			return;
		}
		if (class_3e62.var_34f == -1
				&& ((class_3e62.var_835 == 1 && class_3e62.var_778 == var_6be[1]) || (class_3e62.var_835 == 2 && class_3e62.var_778 == var_6d8[1]))) {
			if (var_12f.size() == 0)
				GameCanvas.showMessage(UiTexts.noSeeds);
			else if (var_8a8 == -1) {
				Vector vector = new Vector();
				int kk = sub_4b9(var_7be.var_28d, var_7be.var_2bb);
				Class_3e62 class_3e62_2 = (Class_3e62) var_ed.elementAt(kk);
				Class_3e62 class_3e62_3 = null;
				if (kk > 0)
					class_3e62_3 = (Class_3e62) var_ed.elementAt(kk - 1);
				for (int i = 0; i < var_12f.size(); i++) {
					Class_178c class_178c = (Class_178c) var_12f.elementAt(i);
					Class_1fc6 class_1fc6 = Class_24e5.sub_367(class_178c.var_18);
					if (class_1fc6 == null)
						continue;
					vector.addElement(new Class_dea(class_178c.var_184 + "("
							+ class_178c.var_ee + ")", i, class_178c));
				}
				if (var_75 == GameMidlet.player.id) {
					if ((class_3e62_2.var_835 == 1 && kk == 0)
							|| (kk > 0 && class_3e62_2.var_835 < class_3e62_3.var_835))
						vector.addElement(new Class_f02(UiTexts.expandLand));
				}
				sub_2fb(vector);
			}
		} else {
			sub_2da(class_3e62);
		}
	}

	public static void sub_203(String s) {
		Vector vector = new Vector();
		vector.addElement(new MenuItem(UiTexts.coinsTitle, 51));
		vector.addElement(new MenuItem(UiTexts.goldSuffix, 52));
		vector.addElement(GameCanvas.backItem);
		GameCanvas.showDialog(s, vector);
	}

	private void sub_265(Action class_1132) {
		if (var_8a8 != -1)
			var_726.addElement(class_1132);
		else
			class_1132.execute();
	}

	private boolean sub_295(int i, int j) {
		boolean flag = false;
		for (int i1 = 0;; i1++) {
			if (i1 >= var_189.size())
				break;
			Class_178c class_178c = (Class_178c) var_189.elementAt(i1);
			Class_463a class_463a = sub_7ec(class_178c.var_18);
			if (class_463a.var_5aa == 0 && class_463a.var_63d == j) {
				sub_265(new Class_f80(this, class_463a, i));
				flag = true;
				break;
			}
		}
		if (!flag)
			GameCanvas.showMessage(UiTexts.itemNotOwned);
		return flag;
	}

	/* sub_2da shows the options menu for the selected plot */
	private void sub_2da(Class_3e62 class_3e62) {
		int kk = sub_4b9(var_7be.var_28d, var_7be.var_2bb);
		Class_3e62 class_3e62_1 = (Class_3e62) var_ed.elementAt(kk);
		Class_3e62 class_3e62_2 = null;
		if (kk > 0)
			class_3e62_2 = (Class_3e62) var_ed.elementAt(kk - 1);
		Class_109a class_109a = null;
		if (var_75 == GameMidlet.player.id) {
			if ((class_3e62_1.var_835 == 1 && kk == 0)
					|| (kk > 0 && class_3e62_1.var_835 < class_3e62_2.var_835))
				class_109a = new Class_109a(UiTexts.expandLand);
		}
		if (class_3e62.var_34f != -1 && class_3e62.var_85e < 6
				&& class_3e62.var_778 == 36)
			sub_265(new Class_7ff(this));
		if (class_3e62.var_34f == -1 || class_3e62.var_85e >= 6) {
			Class_85a class_85a = new Class_85a(this, class_3e62);
			if (class_109a != null) {
				Vector vector = new Vector();
				vector.addElement(new Class_8d3(UiTexts.sow,
						class_85a));
				vector.addElement(class_109a);
				sub_2fb(vector);
				return;
			}
			sub_265(class_85a);
		}
		if (class_3e62.var_34f != -1 && class_3e62.var_85e < 6
				&& kk < var_ed.size() && var_189.size() > 0)
			if (class_3e62.var_5d6) {
				sub_295(kk, 7);
			} else if (class_3e62.var_622) {
				sub_295(kk, 3);
			} else if (class_3e62.var_71f < 80) {
				sub_295(kk, 2);
			}
		if (var_8a8 != -1)
			return;
		Vector vector2 = new Vector();
		vector2.addElement(new Class_3e72(UiTexts.info));
		if (var_75 == GameMidlet.player.id)
			vector2.addElement(new Class_3ef6(UiTexts.sow,
					new Class_3da3(this, class_3e62)));
		if (class_109a != null)
			vector2.addElement(class_109a);
		for (int i = 0; i < var_189.size(); i++) {
			Class_178c class_178c = (Class_178c) var_189.elementAt(i);
			Class_463a class_463a = sub_7ec(class_178c.var_18);
			if (class_463a.var_5aa != 0
					|| (class_463a.var_63d != 3 || !class_3e62.var_622)
					&& (class_463a.var_63d != 7 || !class_3e62.var_5d6)
					&& (class_463a.var_63d == 3 || class_463a.var_63d == 7))
				continue;
			// usable tool with its count
			String s = class_463a.var_689 + "(" + class_178c.var_ee + ")";
			vector2.addElement(new Class_2347(s, i, class_463a));
		}
		sub_2fb(vector2);
	}

	public static void sub_2fb(Vector vector) {
		
		int kk = Scene.tileSize * View.scale;
		if (GameCanvas.hasPointer)
			kk += kk / 3;
		//Initialize the menu
		MenuPopup.getInstance().showStrip(vector, GameCanvas.centerX, kk, kk);
	}

	public final void onChoice(int i) {
		switch (i) {
		default:
			break;

		case 0: // '\0'
			GameCanvas.showConfirm(UiTexts.leaveFarmConfirm, 1, this);
			break;

		case 1: // '\001'
			FarmRequests.getInstance().startActivity((short) -1);
			ItemListScreen.getInstance().goBack();
			break;

		case 2: // '\002'
			ItemListScreen.getInstance().goBack();
			if (var_10d4 == 0) {
				RequestSender class_253f = FarmRequests.getInstance();
				class_253f.startMessage((byte) 92);
				class_253f.send();
			} else {
				FarmRequests.getInstance().finishActivity(0);
			}
			break;

		case 3: // '\003'
			FarmRequests.getInstance().widenFirstPen(1, 0);
			break;

		case 4: // '\004'
			FarmRequests.getInstance().widenFirstPen(1, 1);
			break;

		case 5: // '\005'
			FarmRequests.getInstance().widenSecondPen(1, 0);
			break;

		case 6: // '\006'
			FarmRequests.getInstance().widenSecondPen(1, 1);
			break;

		case 7: // '\007'
			FarmRequests.getInstance().upgradeStorehouse(1);
			break;

		case 8: // '\b'
			FarmRequests.getInstance().finishStorehouseUpgrade(1);
			break;

		case 9: // '\t'
			FarmRequests.getInstance().upgradePlot(1, 1);
			break;

		case 10: // '\n'
			FarmRequests.getInstance().upgradePlot(1, 2);
			break;

		case 11: // '\013'
			FarmRequests.getInstance().finishActivity(1);
			break;

		case 12: // '\f'
			GameCanvas.showConfirm(UiTexts.claimRewardConfirm, new Class_4053());
			break;

		case 13: // '\r'
			FarmRequests.getInstance().enlargeStore(1, 1);
			break;

		case 14: // '\016'
			FarmRequests.getInstance().enlargeStore(1, 2);
			break;

		case 15: // '\017'
			FriendListScreen.getInstance().reset(true);
			break;

		case 16: // '\020'
			FarmRequests.getInstance().sub_5e5();
			break;

		case 17: // '\021'
		{
			RequestSender class_253f1 = FarmRequests.getInstance();
			class_253f1.startMessage((byte) 95);
			class_253f1.send();
		}
			break;

		case 18: // '\022'
			sub_51().sub_f43();
			break;

		case 19: // '\023'
		{
			RequestSender class_253f2 = FarmRequests.getInstance();
			class_253f2.startMessage((byte) 98);
			class_253f2.send();
		}
			break;
		case 20:
			this.leftSoftKey = null;

			break;
		}
	}

	public final void onMenuCommand(int i, int j) {
		switch (i) {
		default:
			break;
		case 1:
			sub_516((byte) 1, var_a06);
			break;

		case 2:
			if (Scene.selected == null)
				break;
			GameCanvas.closeDialog();
			FarmRequests.getInstance().sellAnimal(var_75,
					((Actor) Scene.selected).id);
			break;

		case 3:
			if (Scene.selected == null)
				break;
			Actor class_3b1c = (Actor) Scene.selected;
			Class_2485 class_2485 = sub_f7f(class_3b1c.id);
			Class_1c0c class_1c0c = Class_24e5.sub_3c9(class_2485.var_588);
			for (int kk = 0; kk < var_189.size(); kk++)
				if (j == kk)
					sub_3f3(
							(Class_178c) var_189.elementAt(kk),
							class_1c0c.var_25f == 1 ? 0 : 1);

			break;

		case 4:
			if (Scene.selected == null)
				break;
			for (int i1 = 0; i1 < var_189.size(); i1++)
				if (j == i1) {
					Class_178c class_178c = (Class_178c) var_189
							.elementAt(i1);
					Class_463a class_463a = sub_7ec(class_178c.var_18);
					sub_39a(class_463a, class_178c.var_18,
							(Class_2485) Scene.selected);
				}

			break;
		case 5:
			for (int kk = 0; kk < var_12f.size(); kk++) {
				if (kk != j)
					continue;
				int j1;
				if ((j1 = sub_4b9(var_7be.var_28d, var_7be.var_2bb)) >= var_ed
						.size())
					break;
				sub_4a5(kk, j1);
				break;
			}

			break;

		case 6:
			for (int i1 = 0; i1 < var_189.size();) {
				if (i1 != j) {
					i1++;
					continue;
				}
				Class_178c class_178c1;
				if ((class_178c1 = (Class_178c) var_189.elementAt(i1)).var_ee <= 0) {
					GameCanvas.showMessage(UiTexts.runOutOf
							+ class_178c1.var_184);
					break;
				}
				Class_178c class_178c2 = class_178c1;
				byte var_63d;
				int k;
				if ((k = sub_4b9(var_7be.var_28d, var_7be.var_2bb)) < var_ed
						.size() && var_189.size() != 0) {
					Class_463a class_463a1 = sub_7ec(class_178c2.var_18);
					if ((var_63d = class_463a1.var_63d) != 7)
						if (var_63d == ((byte) 1))
							sub_516((byte) 2, class_463a1.var_2bd);
						else
							sub_516(var_63d, class_463a1.var_2bd);
					FarmRequests.getInstance().useTool(var_75, k,
							class_463a1.var_2bd);
				}
				break;
			}

			break;

		case 7: // '\007'
			sub_378(j);
			break;

		case 8: // '\b'
			onCommand(5, -1);
			sub_176();
			break;

		case 9: // '\t'
			var_cc9 = true;
			sub_378(0);
			break;

		case 10: // '\n'
			var_762 = true;
			// The sweep resumes at var_118a and stops on the first animal needing care. Case 9 of
			// sub_c9d skips it, and sub_5fb resumes here after each action while var_762 stays
			// set.
			for (int i1 = var_118a; i1 < var_29f.size(); i1++) {
				Class_2485 class_2485_1 = (Class_2485) var_29f
						.elementAt(i1);
				boolean flag = false;
				if (class_2485_1.var_54e[1]) {
					Scene.selected = class_2485_1;
					Camera.getInstance().lookAt(
							class_2485_1.var_14 * View.scale,
							class_2485_1.var_77 * View.scale);
					Camera.locked = true;
					centerSoftKey = new MenuItem(UiTexts.care,
							new Class_fd6(this, class_2485_1));
					leftSoftKey = var_be8;
					rightSoftKey = var_c2e;
					flag = true;
				} else if (class_2485_1.var_54e[0]) {
					Scene.selected = class_2485_1;
					Camera.getInstance().lookAt(
							class_2485_1.var_14 * View.scale,
							class_2485_1.var_77 * View.scale);
					Camera.locked = true;
					centerSoftKey = new MenuItem(UiTexts.care,
							new Class_104a(this, class_2485_1));
					leftSoftKey = var_be8;
					rightSoftKey = var_c2e;
					flag = true;
				} else if (class_2485_1.var_522
						&& !(class_2485_1 instanceof Class_2f30)
						&& !(class_2485_1 instanceof Class_160e)) {
					Scene.selected = class_2485_1;
					Camera.getInstance().lookAt(
							class_2485_1.var_14 * View.scale,
							class_2485_1.var_77 * View.scale);
					Camera.locked = true;
					centerSoftKey = new MenuItem(UiTexts.harvest,
							new HarvestAction(this, class_2485_1));
					leftSoftKey = var_be8;
					rightSoftKey = var_c2e;
					flag = true;
				} else if (class_2485_1.var_4bf < 50) {
					Scene.selected = class_2485_1;
					Camera.getInstance().lookAt(
							class_2485_1.var_14 * View.scale,
							class_2485_1.var_77 * View.scale);
					Camera.locked = true;
					centerSoftKey = new MenuItem(UiTexts.feed,
							new PlantAction(this, class_2485_1));
					leftSoftKey = var_be8;
					rightSoftKey = var_c2e;
					flag = true;
				}
				if (flag)
					return;
				var_118a++;
			}

			onCommand(8, -1);
			GameCanvas.showMessage(UiTexts.animalsCaredFor);
			break;

		case 11: // '\013'
			FarmRequests.getInstance().upgradePlot(0, 0);
			break;

		case 12: // '\f'
		{
			RequestSender class_253f3 = FarmRequests.getInstance();
			class_253f3.startMessage((byte) 85);
			class_253f3.send();
		}
			break;

		case 13: // '\r'
			if (var_c57.var_168 > 0) {
				FarmRequests.getInstance().finishStorehouseUpgrade(0);
				break;
			}
			FarmRequests.getInstance().upgradeStorehouse(0);
			break;

		case 14: // '\016'
		{
			RequestSender class_253f4 = FarmRequests.getInstance();
			class_253f4.startMessage((byte) 87);
			class_253f4.send();
		}
			break;

		case 20: // '\024'
			sub_19d();
			break;

		case 21: // '\025'
			GameCanvas.showNotice(ModMenu.autoStartText(), new Class_57eb(true));
			break;

		case 22:
			sub_b5e();
			break;
		}
	}

	private void sub_378(int i) {
		var_a2a = 0;
		leftSoftKey = new MenuItem(UiTexts.done, 5);
		rightSoftKey = null;
		Camera.locked = true;
		centerSoftKey = null;
		var_ca9 = true;
		var_cf8 = i;
	}

	/* sub_39a queues the use of an item on the given entity */
	private void sub_39a(Class_463a class_463a, short s, Class_2485 class_2485) {
		sub_265(new Class_3f40(this, class_463a, s, class_2485));
	}

	/* sub_3f3 spawns up to three thrown items of the given stack into group i */
	protected final void sub_3f3(Class_178c class_178c, int i) {
		// Direction sign: +1 when facing 0, else -1. Thrown items already out in group i count
		// against the stack, so var_ee 5 with 4 out allows one more. At most three are thrown per
		// call.
		int l = GameMidlet.player.heading == 0 ? 1 : -1;
		int i1 = var_2f6[i].size();
		if (class_178c.var_ee - i1 <= 0) {
			GameCanvas.showMessage(UiTexts.notEnoughQuantity);
			return;
		}
		for (int j1 = 0; j1 < 3 && j1 < class_178c.var_ee - i1; j1++) {
			Class_193f class_193f = new Class_193f(
					GameMidlet.player.var_14,
					GameMidlet.player.var_77 - 40);
			Class_463a class_463a = sub_7ec(class_178c.var_18);
			class_193f.var_37f = class_178c.var_18;
			class_193f.var_1cc = 2;
			class_193f.var_166 = 2;
			class_193f.var_8a = -(4 + Tools.randomInt(3));
			class_193f.var_ea = l * (2 + Tools.randomInt(3));
			class_193f.var_1fc = (GameMidlet.player.var_77 - 20)
					+ Tools.randomInt(4) * 5;
			// Items of kind 4 landing on tile 14 fall to a random height of 50..99 with a smaller
			// sideways speed.
			if (class_463a.var_5aa == 4) {
				int i2 = Scene.cellIndex(
						GameMidlet.player.var_14,
						GameMidlet.player.var_77 + 23);
				if (Scene.tiles[i2] == 14) {
					class_193f.var_1fc = 50 + Tools.randomInt(50);
					class_193f.var_ea = l * Tools.randomInt(3);
				}
			}
			class_193f.var_43 = new ParticleBehavior(class_193f);
			var_2f6[i].addElement(class_193f);
			Scene.particles.addElement(class_193f);
		}
	}

	public static void sub_420(int i, int var_ee, Class_3e62 class_3e62,
			Class_2485 class_2485) {
		if (Scene.mapId == 25 || i == var_ee)
			return;
		String s = "";
		if (var_ee - i > 0)
			s = s + "+";
		int kk;
		int i1;
		if (class_3e62 != null) {
			kk = class_3e62.var_e0 * Scene.tileSize + Scene.tileSize
					/ 2;
			i1 = class_3e62.var_2e7 * Scene.tileSize - Scene.tileSize
					/ 2;
		} else {
			kk = class_2485.var_14;
			i1 = class_2485.var_77 - 30;
		}
		GameCanvas.addFloatingText(s + (var_ee - i), kk, i1, 0, -1);
	}

	private void sub_481() {
		if (GameMidlet.player.id != var_75)
			return;
		int kk = sub_4b9(var_7be.var_28d, var_7be.var_2bb);
		GameMidlet.player.getClass();
		FarmRequests.getInstance().harvest(var_75, kk);
	}

	/* sub_4a5 requests seed i for plot j */
	private static void sub_4a5(int i, int j) {
		if (GameCanvas.auxFlag)
			HintArrow.farmHintUsed();
		Class_178c class_178c = (Class_178c) var_12f.elementAt(i);
		FarmRequests.getInstance().sow(var_75, j, class_178c.var_18);
	}

	/* sub_4b9 returns the plot index at tile (i, j), or -1 */
	private int sub_4b9(int i, int j) {
		// Plots are laid out in blocks of var_984 (12) cells, var_9bb (4) rows tall, each block
		// anchored at var_5eb[k]. Cell l sits at column offset l / 4 and row offset l % 4. The
		// returned index is k * 12 + l: block 1, cell 5 gives 17 at (anchor.x + 1, anchor.y + 1).
		for (int k = 0; k < var_5eb.length; k++) {
			for (int l = 0; l < var_984; l++) {
				int i1 = var_5eb[k].var_28d + l / var_9bb;
				int j1 = var_5eb[k].var_2bb + l % var_9bb;
				if (i == i1 && j == j1)
					return k * var_984 + l;
			}
		}

		// Returns -1 when the tile is in no block. Callers that index var_ed must range-check the
		// result first.
		return -1;
	}

	/**
	 * Parameters shadow the static fields of the same name, hence the qualified writes. For kind 4
	 * the target is the selected entity's tile; otherwise it is the pointed plot. The player walks
	 * to the tile's left edge, or one tile further right when facing var_74e.
	 */
	private void sub_516(byte var_8a8, int var_a06) {
		Class_c4.var_a06 = var_a06;
		Class_c4.var_8a8 = var_8a8;
		GameMidlet.player.action = -1;
		GameMidlet.player.partnerId = -1;
		GameMidlet.player.partnerTarget = -1;
		if (Class_c4.var_8a8 == 4)
			var_8f2 = new Class_3b5a(Scene.selected.var_14
					/ Scene.tileSize, Scene.selected.var_77
					/ Scene.tileSize);
		else
			var_8f2 = new Class_3b5a(var_7be.var_28d, var_7be.var_2bb);
		GameMidlet.player.destY = var_8f2.var_2bb * Scene.tileSize
				+ Scene.tileSize / 2;
		GameMidlet.player.destX = var_8f2.var_28d * Scene.tileSize;
		if (GameMidlet.player.heading == Actor.faceRight)
			GameMidlet.player.destX += Scene.tileSize;
	}

	//initialization of the land
	private void sub_577() {
		// This walks the same block layout as sub_4b9, so var_ed index i * 12 + j and tile (i1,
		// j1) always match. Each existing plot gets its index, tile and pixel centre before it is
		// added to var_348.
		for (int i = 0; i < var_5eb.length; i++) {
			for (int j = 0; j < var_984; j++) {
				int i1 = var_5eb[i].var_28d + j / var_9bb;
				int j1 = var_5eb[i].var_2bb + j % var_9bb;
				if (i * var_984 + j < var_ed.size()) {
					Scene.sub_66b(i1, j1);
					Class_3e62 class_3e62 = (Class_3e62) var_ed
							.elementAt(i * var_984 + j);
					class_3e62.var_4bb = (short) (i * var_984 + j);
					class_3e62.var_e0 = i1;
					class_3e62.var_2e7 = j1;
					class_3e62.var_14 = i1 * Scene.tileSize
							+ Scene.tileSize / 2;
					class_3e62.var_77 = j1 * Scene.tileSize + 18;
					sub_979(i * var_984 + j);
					Scene.objects.addElement(class_3e62);
					continue;
				}
				// The first free cell after the last owned plot gets the buy-land marker (type
				// -3), positioned with the buyLand image width.
				if (i * var_984 + j == var_ed.size()) {
					Class_384a class_384a = new Class_384a(-3, i1
							* Scene.tileSize + 20, j1
							* Scene.tileSize + 20,
							var_3e0.getWidth());
					Scene.objects.addElement(class_384a);
					Scene.sub_66b(i1, j1);
					Scene.sortByDepth(Scene.objects);
				}
				// Hitting a tile equal to var_6be[0] ends the layout early. var_348 is still
				// re-sorted before returning.
				if (Scene.tiles[j1 * Scene.columns + i1] == var_6be[0]) {
					Scene.sortByDepth(Scene.objects);
					return;
				}
				if (i1 == var_5eb[i].var_28d
						&& j1 == var_5eb[i].var_2bb)
					Scene.tiles[j1 * Scene.columns + i1] = 4;
			}

		}

		Scene.sortByDepth(Scene.objects);
	}

	public final void animate() {
		var_948 += 2;
		if (var_948 >= 10)
			var_948 = 0;
		if (var_8a8 != -1) {
			// var_b23 holds one ten-frame animation row per action kind var_8a8 (0..4), and
			// var_948 advances by 2 each tick. var_8a8 must stay within 0..4 while an action runs.
			var_8ca = var_b23[var_8a8][var_948];
			var_a51++;
			// The action finishes (sub_5db) after about 11 ticks.
			if (var_a51 > 10) {
				var_a51 = 0;
				sub_5db();
			}
		}
		// On the farm (24 or 53) the farm is asked for again every five minutes.
		if (Scene.mapId == 24 || Scene.mapId == 53)
			if ((System.currentTimeMillis() - var_ab2) / 1000L > 300L) {
				var_ab2 = System.currentTimeMillis();
				sub_adf(var_75, true);
			}
		GameCanvas.scene.update();
		if (!var_762 && !var_e03 && var_cf8 == -1)
			sub_61a();
		// var_da8 == -1 marks an action that has not yet started its effect. It is set once, when
		// the player is idle, and then drives the swing and effect placement.
		if (var_8a8 != -1 && var_da8 == -1L
				&& GameMidlet.player.animState == 0) {
			var_da8 = System.currentTimeMillis() / 100L;
			int kk = -1;
			if (var_8f2 != null)
				kk = sub_4b9(var_8f2.var_28d, var_8f2.var_2bb);
			if (var_8a8 == 4)
				kk = 0;
			// var_8f2 is dereferenced here even though the null check above guards only kk.
			if (var_8f2.var_28d * Scene.tileSize < GameMidlet.player.var_14)
				GameMidlet.player.heading = Actor.faceRight;
			else
				GameMidlet.player.heading = 0;
			GameMidlet.player.restFacing = GameMidlet.player.heading;
			if (var_d58 != null) {
				var_d58.var_771 = false;
				var_d58 = null;
			}
			if (kk == -1) {
				sub_5db();
			} else {

				SceneEntity class_17f5 = new Class_384a(-2,
						GameMidlet.player.var_14,
						GameMidlet.player.var_77 - 5, var_531.var_b);
				Scene.objects.addElement(class_17f5);
				int l1 = 0;
				if (var_8a8 == 0) {
					l1 = 5;
					class_17f5.var_77 = GameMidlet.player.var_77 - 8;
				}
				if (GameMidlet.player.heading == 0)
					class_17f5.var_14 = GameMidlet.player.var_14 + 10
							+ l1;
				else
					class_17f5.var_14 = GameMidlet.player.var_14 - 10
							- l1;
			}
		}
		// The player pose toggles between 0 and 6 every 200 ms or more (units of 100 ms, > 2)
		// during action kinds 0, 1 and 2.
		if (var_da8 != -1L
				&& (var_8a8 == 1 || var_8a8 == 0 || var_8a8 == 2)
				&& System.currentTimeMillis() / 100L - var_da8 > 2L) {
			var_da8 = System.currentTimeMillis() / 100L;
			if (GameMidlet.player.animState == 6)
				GameMidlet.player.setStateValue((byte) 0);
			else
				GameMidlet.player.setStateValue((byte) 6);
		}
		if ((Scene.mapId == 24 || Scene.mapId == 53)
				&& var_29f.size() > 0) {
			var_af7++;
			// About every 250 ticks a random animal shows a bubble listing its pending needs. Each
			// of var_54e[0], var_54e[1] and var_522 adds an entry, and so does var_4bf < 20.
			if (var_af7 > 250) {
				var_af7 = 0;
				int i1 = Tools.randomInt(var_29f.size());

				Class_2485 class_2485 = (Class_2485) var_29f
						.elementAt(i1);
				String s = "";
				if (class_2485.var_54e[0])
					s = s + UiTexts.hungry;
				if (class_2485.var_54e[1]) {
					if (!s.equals(""))
						s = s + ", ";
					s = s + UiTexts.sick;
				}
				if (class_2485.var_522) {
					if (!s.equals(""))
						s = s + ", ";
					s = s + UiTexts.hasProduce;
				}
				if (class_2485.var_4bf < 20) {
					if (!s.equals(""))
						s = s + ", ";
					s = s + UiTexts.weak;
				}
				if (!s.equals("")) {
					class_2485.speechBubble = new Bubble(25, s,
							(byte) 0);
					class_2485.speechBubble.setPosition(class_2485.var_14,
							class_2485.var_77 - 45);
				}
			}
		}
		// Once per second each growing plot that is not yet ripe gains one second. It becomes ripe
		// (stage 5) when var_39e hours have elapsed: var_39e 2 means 7200 s.
		if (System.currentTimeMillis() / 1000L - var_ac1 / 1000L >= 1L) {
			if (var_10d4 > 0)
				var_10d4--;
			var_ac1 = System.currentTimeMillis();
			for (int i = 0; i < var_ed.size(); i++) {
				Class_3e62 class_3e62 = (Class_3e62) var_ed.elementAt(i);
				if (class_3e62.var_34f == -1 || class_3e62.var_85e >= 5)
					continue;

				class_3e62.var_508++;

				// The Class_1fc6 lookup for var_34f is assumed non-null.
				if (Class_24e5.sub_367(class_3e62.var_34f).var_39e * 60 * 60 - class_3e62.var_508 <= 0L) {

					class_3e62.var_85e = 5;
				}
			}

		}

	}

	/* sub_5db finishes the running plot action */
	private void sub_5db() {
		// Only effect markers of type -2 are removed. The index is stepped back so the element
		// shifted into slot i is not skipped, except at 0, where an adjacent -2 can be missed. The
		// cast assumes every var_348 entry is a Class_384a.
		for (int i = 0; i < Scene.objects.size(); i++)
			if (((Class_384a) Scene.objects.elementAt(i)).var_2a7 == -2) {
				Scene.objects.removeElementAt(i);
				if (i > 0)
					i--;
			}

		var_da8 = -1L;
		int kk = -1;
		if (var_8f2 != null) {
			for (int i = 0; i < var_ed.size(); i++) {
				Class_3e62 class_3e62 = (Class_3e62) var_ed.elementAt(i);
				if (class_3e62.var_e0 == var_8f2.var_28d
						&& class_3e62.var_2e7 == var_8f2.var_2bb) {
					kk = i;
					break;
				}
			}
		}
		// If the target plot is gone, the action is cleared without applying any effect. sub_5fb
		// still runs so queued work continues.
		if (kk == -1) {
			var_8a8 = -1;
			GameMidlet.player.animState = 0;
			GameMidlet.player.action = 0;
			sub_5fb();
			return;
		}
		// var_a06 == -1 means a plot action with no item. Case 0 clears the plot and reports seed
		// -1 if it was planted; case 1 clears var_561 and reports value 100.
		if (var_a06 == -1) {
			Class_3e62 class_3e62 = (Class_3e62) var_ed.elementAt(kk);
			switch (var_8a8) {
			case 0: // '\0'
				sub_993(class_3e62, 1);
				class_3e62.var_85e = 0;
				Scene.tiles[class_3e62.var_2e7
						* Scene.columns + class_3e62.var_e0] = class_3e62.var_778;
				if (class_3e62.var_34f != -1)
					FarmRequests.getInstance()
							.sow(var_75, kk, -1);
				class_3e62.var_34f = -1;
				if (GameCanvas.auxFlag)
					HintArrow.farmHintUsed();
				break;

			case 1: // '\001'
				sub_993(class_3e62, 4);
				class_3e62.var_561 = false;
				Scene.tiles[class_3e62.var_2e7
						* Scene.columns + class_3e62.var_e0] = class_3e62.var_778;
				FarmRequests.getInstance().useTool(var_75, kk, 100);
				break;

			case 2: // '\002'
			default:
				break;
			}
		}
		var_a06 = -1;
		var_8f2 = null;
		var_8a8 = -1;
		GameMidlet.player.action = 0;
		GameMidlet.player.animState = 0;
		sub_5fb();
	}

	private void sub_5fb() {
		// Only one follow-up runs per finished action: the animal-care sweep, then the oldest
		// queued action, then the next multi-select plot.
		if (var_762) {
			onMenuCommand(10, -1);
			return;
		} else if (var_726.size() > 0) {
			Action class_1132 = (Action) var_726
					.elementAt(0);
			class_1132.execute();
			var_726.removeElement(class_1132);
			return;
		}
		if (var_cc9)
			sub_6bb();
	}

	/* sub_61a updates the context commands for the tile in front of the player */
	private void sub_61a() {
		if (Scene.mapId == 25)
			return;
		int i = GameMidlet.player.var_14;
		if (GameMidlet.player.heading == Actor.faceRight)
			i -= 23;
		else
			i += 23;
		// Probes 23 pixels ahead of the player in the facing direction. Tile code 51 marks a
		// farm-plot tile.
		int k = i / Scene.tileSize;
		int i1 = GameMidlet.player.var_77 / Scene.tileSize;
		short tile = Scene.cells[i1 * Scene.columns + k];
		int kk = sub_4b9(k, i1);
		// kk may be -1 or equal to size here, so var_7be can point at a plot that does not exist.
		// Callers range-check through sub_4b9.
		if (tile == 51 && kk <= var_ed.size()) {
			var_7be.var_28d = k;
			var_7be.var_2bb = i1;
			if (var_8a8 == 0 || var_8a8 == 1)
				centerSoftKey = null;
			else
				centerSoftKey = var_b67;
		} else {
			if (centerSoftKey == var_b67 || centerSoftKey == var_bca)
				centerSoftKey = null;
			var_7be.var_28d = -1;
			var_7be.var_2bb = -1;
			if (centerSoftKey == storeCommand)
				centerSoftKey = null;
			if (Scene.selected == null) {
				View class_1a52 = this;
				int j = Scene.cellIndex(
						GameMidlet.player.var_14 + 12,
						GameMidlet.player.var_77);
				int j1 = Scene
						.cellIndex(GameMidlet.player.var_14,
								GameMidlet.player.var_77 + 12);
				boolean flag = false;
				if (Scene.tiles[j] == 100
						&& GameMidlet.player.heading == 0) {
					class_1a52.centerSoftKey = var_bca;
					flag = true;
				} else if (Scene.tiles[j1] == 14) {
					class_1a52.centerSoftKey = var_bca;
					flag = true;
				} else if (k == var_c57.var_14 / Scene.tileSize && i1 == var_c57.var_77 / Scene.tileSize) {
					class_1a52.centerSoftKey = storeCommand;
					flag = true;
				} else {
					class_1a52.centerSoftKey = null;
				}
				if (flag)
					return;
			}
			if (Scene.selected != null && centerSoftKey == null) {
				if (rightSoftKey == null)
					rightSoftKey = Scene.var_4a7;
				centerSoftKey = var_bba;
			}
			if (Scene.selected == null)
				rightSoftKey = null;
			if (Scene.selected == null && centerSoftKey == var_bba)
				centerSoftKey = null;
		}
	}

	public final void update() {
		// The label lets a queued plot that has vanished from var_ed skip the rest of this block.
		// Input and camera handling below still run.
		plotCheck: if (var_e40 && GameMidlet.player.animState == 0
				&& GameMidlet.player.action == 0
				&& GameMidlet.player.var_14 == GameMidlet.player.destX
				&& GameMidlet.player.var_77 == GameMidlet.player.destY) {
			var_e40 = false;
			GameMidlet.player.heading = 0;
			sub_61a();
			if (var_8a8 == -1) {
				if (var_cf8 != -1) {
					if (var_e8d.size() > 0 && var_cf8 != -1) {
						Class_3b5a class_3b5a = (Class_3b5a) var_e8d
								.elementAt(0);
						// the queued plot no longer exists
						if (class_3b5a.var_38b >= var_ed.size())
							break plotCheck;
						Class_3e62 class_3e62 = (Class_3e62) var_ed
								.elementAt(class_3b5a.var_38b);
						class_3e62.var_681 = false;
						var_7be.var_28d = class_3e62.var_14
								/ Scene.tileSize;
						var_7be.var_2bb = class_3e62.var_77
								/ Scene.tileSize;
						boolean flag = false;
						if (var_cc9) {
							if (class_3e62.var_85e == 5) {
								sub_481();
								sub_6bb();
							} else {
								if (class_3e62.var_34f != -1
										&& class_3e62.var_85e < 6
										&& class_3e62.var_778 == 36) {
									sub_265(new Class_4a5c(this, class_3e62));
									flag = true;
								}
								if (class_3e62.var_34f != -1
										&& class_3e62.var_85e < 6) {
									if (class_3e62.var_5d6)
										if (sub_295(class_3b5a.var_38b, 7))
											flag = true;
									if (class_3e62.var_622)
										if (sub_295(class_3b5a.var_38b, 3))
											flag = true;
									if (class_3e62.var_71f < 80) {
										boolean flag1 = false;
										for (int i = 0; i < var_189.size(); i++) {
											Class_178c class_178c = (Class_178c) var_189
													.elementAt(i);
											Class_463a class_463a = sub_7ec(class_178c.var_18);
											if (class_463a.var_63d != 2
													|| class_463a.var_2bd != 111
													&& class_463a.var_2bd != 112)
												continue;
											flag1 = true;
											FarmRequests.getInstance().useTool(
													var_75,
													class_3b5a.var_38b,
													class_463a.var_2bd);
											break;
										}

										if (!flag1)
											GameCanvas.showMessage(UiTexts.noPesticide);
									}
								}
								if (!flag)
									sub_6bb();
							}
						} else if (class_3e62.var_85e == 5) {
							sub_481();
							sub_6bb();
						} else {
							sub_265(new Class_4bf0(this, class_3e62));
							sub_265(new Class_4180(this, class_3b5a));
						}
						var_e8d.removeElement(class_3b5a);
					}
				} else {
					var_cf8 = -1;
					sub_1d2();
				}
			}
		}
		if (var_a2a != -1) {
			if (GameCanvas.consumeKey(2)) {
				GameCanvas.keyHeld[2] = false;
				int k = var_a2a;
				// Cursor indices step by 4 within a 12-cell block. k % 12 % 4 is the row within a
				// column, so up/down stop at the column edge rather than wrapping into the
				// neighbouring column.
				if (k % 12 % 4 != 0)
					k--;
				if (k >= 0)
					var_a2a = k;
			} else if (GameCanvas.consumeKey(4)) {
				GameCanvas.keyHeld[4] = false;
				if (var_a2a - 4 >= 0)
					var_a2a = var_a2a - 4;
			} else if (GameCanvas.consumeKey(6)) {
				GameCanvas.keyHeld[6] = false;
				if (var_a2a + 4 < var_ed.size())
					var_a2a = var_a2a + 4;
			} else if (GameCanvas.consumeKey(8)) {
				GameCanvas.keyHeld[8] = false;
				int k = var_a2a;
				if (k % 12 % 4 != 3)
					k++;
				if (k < var_ed.size())
					var_a2a = k;
			} else if (GameCanvas.consumeKey(5)) {
				int j = Scene.tileSize;
				Class_3e62 class_3e62_1 = (Class_3e62) var_ed
						.elementAt(var_a2a);
				if (class_3e62_1.var_34f == -1 || class_3e62_1.var_85e >= 6) {
					if (var_cc9) {
						GameCanvas.showMessage(UiTexts.plotNeedsNoCare);
					} else {
						if (!class_3e62_1.var_681)
							var_e8d.addElement(new Class_3b5a(
									class_3e62_1.var_14 / j,
									class_3e62_1.var_77 / j, var_a2a));
						class_3e62_1.var_681 = true;
						sub_6bb();
					}
				} else if (var_cc9) {
					if (!class_3e62_1.var_681)
						var_e8d.addElement(new Class_3b5a(
								class_3e62_1.var_14 / j,
								class_3e62_1.var_77 / j, var_a2a));
					class_3e62_1.var_681 = true;
					sub_6bb();
				} else {
					GameCanvas.showMessage(UiTexts.plotNeedsNoCare);
				}
			}
			if (GameCanvas.initFlag == 0) {
				Class_3e62 class_3e62_2 = (Class_3e62) var_ed
						.elementAt(var_a2a);
				Camera.getInstance().lookAt(class_3e62_2.var_14,
						class_3e62_2.var_77);
			}
		}
		if (GameCanvas.pointerPressed) {
			int kk = GameCanvas.pointerX
					+ Camera.getInstance().viewX;
			int i1 = GameCanvas.pointerY
					+ Camera.getInstance().viewY;
			int j1 = Scene.tileSize * View.scale;
			// The tile index is row * var_122 + column from the touch point plus camera offset.
			if (i1 / j1 * Scene.columns + kk / j1 >= 0
					&& i1 / j1 * Scene.columns + kk / j1 < Scene.cells.length
					&& Scene.cells[i1 / j1 * Scene.columns
							+ kk / j1] == 51) {
				var_eb8 = true;
				var_e03 = true;
				int l1 = sub_4b9(kk / j1, i1 / j1);
				if (l1 >= 0 && l1 < var_ed.size()) {
					Class_3e62 class_3e62_3 = (Class_3e62) var_ed
							.elementAt(l1);
					var_7be.var_28d = class_3e62_3.var_14
							/ Scene.tileSize;
					var_7be.var_2bb = class_3e62_3.var_77
							/ Scene.tileSize;
				}
			}
		}
		if (var_eb8 && GameCanvas.pointerReleased) {
			var_eb8 = false;
			var_e03 = false;
			int k1 = GameCanvas.pointerX
					+ Camera.getInstance().viewX;
			int l1 = GameCanvas.pointerY
					+ Camera.getInstance().viewY;
			int i2 = Scene.tileSize * View.scale;
			if (!var_ca9 && centerSoftKey != null && var_7be != null
					&& k1 / i2 == var_7be.var_28d
					&& l1 / i2 == var_7be.var_2bb) {
				centerSoftKey.activate();
			} else if (l1 / i2 * Scene.columns + k1 / i2 >= 0
					&& l1 / i2 * Scene.columns + k1 / i2 < Scene.cells.length
					&& Scene.cells[l1 / i2 * Scene.columns
							+ k1 / i2] == 51) {
				int j2 = sub_4b9(k1 / i2, l1 / i2);
				Class_3e62 class_3e62_4 = j2 < 0 || j2 >= var_ed.size() ? null : (Class_3e62) var_ed
						.elementAt(j2);
				if (class_3e62_4 != null) {
					var_7be.var_28d = class_3e62_4.var_14
							/ Scene.tileSize;
					var_7be.var_2bb = class_3e62_4.var_77
							/ Scene.tileSize;
				}
				// Outside multi-select mode (var_ca9 false), a tap nudges the pointer and sets
				// var_e40. This lets the single-plot walk-then-act path in the first block handle
				// it once the player arrives.
				if (!var_ca9 || j2 < 0 || j2 >= var_ed.size()) {
					GameCanvas.pointerPressX = GameCanvas.pointerX -= Scene.tileSize
							* View.scale;
					var_e40 = true;
				} else {
					var_a2a = j2;
					if (class_3e62_4.var_34f == -1
							|| class_3e62_4.var_85e == 5
							|| class_3e62_4.var_85e >= 6) {
						GameCanvas.pointerReleased = false;
						if (var_cc9 && class_3e62_4.var_85e != 5) {
							GameCanvas.showMessage(UiTexts.notHarvestable);
						} else {
							if (!class_3e62_4.var_681)
								var_e8d.addElement(new Class_3b5a(
										k1 / Scene.tileSize,
										l1 / Scene.tileSize, j2));
							class_3e62_4.var_681 = true;
							sub_6bb();
						}
					} else {
						GameCanvas.pointerReleased = false;
						if (var_cc9) {
							if (!class_3e62_4.var_681)
								var_e8d.addElement(new Class_3b5a(
										k1 / Scene.tileSize,
										l1 / Scene.tileSize, j2));
							class_3e62_4.var_681 = true;
							sub_6bb();
						} else {
							GameCanvas.showMessage(UiTexts.chooseEmptyPlot);
						}
					}
				}
			}
		}
		if (GameCanvas.keyPressedFlags[5]
				&& (Scene.mapId == 24 || Scene.mapId == 53)
				&& leftSoftKey != null && centerSoftKey == null)
			leftSoftKey.activate();
		super.update();
		GameCanvas.scene.handleInput();
		if (var_8a8 == -1)
			GameMidlet.player.handleInput();
	}

	/* sub_6bb walks the player to the first queued plot */
	private void sub_6bb() {
		if (var_e8d.size() > 0 && var_cf8 != -1) {
			var_e40 = true;
			Class_3b5a class_3b5a = (Class_3b5a) var_e8d
					.elementAt(0);
			if (GameMidlet.player.closedTiles == null) {
				Scene.destination = new Class_3b5a();
				GameMidlet.player.allocPathBuffers();
			}
			// Plot tile coordinates are converted with a fixed 24-pixel tile: tile (3, 2) targets
			// pixel (48, 60), one tile left of and half a tile below the plot's corner.
			Scene.destination.var_28d = class_3b5a.var_28d * 24 - 24;
			Scene.destination.var_2bb = class_3b5a.var_2bb * 24 + 12;
			GameMidlet.player.action = -5;
			GameMidlet.player.idleTimer = -1;
			GameMidlet.player.destX = GameMidlet.player.var_14;
			GameMidlet.player.destY = GameMidlet.player.var_77;
			GameMidlet.player.destination = Scene.destination;
			GameMidlet.player.selectDestination();
		}
	}

	public final void draw(Graphics g) {
		drawContent(g);
		if (GameCanvas.topLayer == null || !HintArrow.visible)
			super.draw(g);
	}

	public final void drawContent(Graphics g) {
		GameCanvas.scene.paint(g);
		GameCanvas.scene.paintEntities(g);
		if (var_a2a >= 0) {
			if (var_ecc >= 8)
				var_ecc = 0;
			Class_3e62 class_3e62 = (Class_3e62) var_ed
					.elementAt(var_a2a);
			g.drawImage(CityScreen.mapImage, class_3e62.var_14
					* View.scale,
					(class_3e62.var_77 - 24 + var_ecc / 2)
							* View.scale, 3);
			var_ecc++;
		} else if (GameCanvas.initFlag == 0 && var_7be != null
				&& var_7be.var_28d != -1 && Scene.mapId != 25) {
			if (var_ecc >= 8)
				var_ecc = 0;
			g.drawImage(CityScreen.mapImage, (var_7be.var_28d
					* Scene.tileSize + Scene.tileSize / 2)
					* View.scale, (var_7be.var_2bb
					* Scene.tileSize - 4 + var_ecc / 2)
					* View.scale, 3);
			var_ecc++;
		}
		if (Scene.mapId != 25)
			GameCanvas.font3.drawString(g, var_bc, (var_810.var_28d + 26)
					* View.scale, (var_810.var_2bb - 14)
					* View.scale + (View.scale - 1)
					* 7, 2);
		GameCanvas.resetClip(g);
		Scene.paintEffects(g);
	}
	//stores the player's item lists
	public static void sub_773(Vector vector, Vector var_212, Vector var_189,
			Vector var_1db, byte var_f23, boolean var_780) {
		Class_c4.var_12f = vector;
		Class_c4.var_780 = var_780;
		Class_c4.var_f23 = var_f23;

		int s = var_12f.size();
		for (int i = 0; i < s; i++) {
			Class_178c class_178c = (Class_178c) var_12f.elementAt(i);
			Class_1fc6 class_1fc6 = null;
			if ((class_1fc6 = Class_24e5.sub_367(class_178c.var_18)) != null)
				class_178c.var_184 = class_1fc6.var_74;
		}

		Class_c4.var_212 = var_212;
		for (int i = 0; i < Class_c4.var_212.size(); i++)
			sub_7a0((Class_178c) Class_c4.var_212.elementAt(i));

		Class_c4.var_189 = var_189;
		Class_c4.var_1db = var_1db;
	}

	private static void sub_7a0(Class_178c class_178c) {
		// Ids below 50 are crops; ids 50..99 are animal produce, named by category (55 has its own
		// prefix). Other ids are left unchanged.
		if (class_178c.var_18 < 50) {
			class_178c.var_e2[0] = Class_24e5
					.sub_367(class_178c.var_18).var_46c;
			class_178c.var_184 = Class_24e5
					.sub_367(class_178c.var_18).var_74;
			return;
		}
		if (class_178c.var_18 < 100) {
			class_178c.var_e2[0] = Class_24e5
					.sub_3c9(class_178c.var_18).var_3cf;
			if (Class_24e5.sub_3c9(class_178c.var_18).var_25f == 1)
				class_178c.var_184 = UiTexts.seed
						+ " "
						+ Class_24e5.sub_3c9(class_178c.var_18).var_550;
			else if (Class_24e5.sub_3c9(class_178c.var_18).var_25f == 2) {
				if (class_178c.var_18 == 55)
					class_178c.var_184 = UiTexts.breedingStock
							+ " "
							+ Class_24e5.sub_3c9(class_178c.var_18).var_550;
				else
					class_178c.var_184 = UiTexts.livestock
							+ " "
							+ Class_24e5.sub_3c9(class_178c.var_18).var_550;
			}
		}
	}

	//looks up an item definition by id
	public static Class_463a sub_7ec(int i) {
		for (int j = 0; j < Class_24e5.var_4aa.size(); j++) {
			Class_463a class_463a = (Class_463a) Class_24e5.var_4aa
					.elementAt(j);
			if (class_463a.var_2bd == i)
				return class_463a;
		}

		return null;
	}

	public static void sub_82f(Class_178c class_178c, int i, byte b) {
		if (b == 2)
			GameMidlet.player.stats[b] = i;
		else
			GameMidlet.player.stats[0] = i;
		ItemListScreen.dirty = true;
		// Receiving an id in 50..100 drops var_ed so the farm is reloaded. Ids 111 and up are
		// tools stacked in var_189; ids below 50 are seeds in var_12f. A zero count changes only
		// the money slot.
		if (class_178c.var_18 >= 50 && class_178c.var_18 <= 100)
			var_ed = null;
		if (class_178c.var_ee <= 0)
			return;
		if (class_178c.var_18 >= 111) {
			Class_178c class_178c1;
			if ((class_178c1 = Class_178c.sub_47(var_189, class_178c.var_18)) != null) {
				class_178c1.var_ee += class_178c.var_ee;
				return;
			}
			class_178c.var_184 = sub_7ec(class_178c.var_18).var_689;
			var_189.addElement(class_178c);
		} else {
			if (class_178c.var_18 >= 50)
				return;
			Class_178c class_178c2;
			if ((class_178c2 = Class_178c.sub_47(var_12f, class_178c.var_18)) != null) {
				class_178c2.var_ee += class_178c.var_ee;
			} else {
				var_12f.addElement(class_178c);
				class_178c.var_184 = Class_24e5.sub_367(class_178c.var_18).var_74;
			}
			// Unreachable: var_12f always has an element at this point.
			if (var_12f.size() == 0)
				var_12f.addElement(class_178c);
		}
	}

	/*sub_88f load the cultivated farm data */
	public final void sub_88f(int var_75, Vector var_ed, Vector var_29f,
			byte var_f79, byte var_fa1, short var_1125, int var_10d4) {
		Class_c4.var_f79 = var_f79;
		Class_c4.var_fa1 = var_fa1;
		Class_c4.var_1125 = var_1125;
		Class_c4.var_10d4 = var_10d4;
		Class_c4.var_75 = var_75;
		// Visiting another user's farm needs that user in the friend list. Otherwise loading stops
		// here, with var_ed not yet replaced.
		if (var_75 != GameMidlet.player.id) {
			Unit class_1459 = FriendListScreen.findById(var_75);
			if (class_1459 == null) {
				GameCanvas.showMessage(UiTexts.farmOwnerNotFound);
				return;
			}
			if (class_1459.nameText == null)
				class_1459.setName(class_1459.name);
			var_bc = class_1459.nameText;
			var_2f6[0].removeAllElements();
			var_2f6[1].removeAllElements();
		} else {
			var_bc = GameMidlet.player.nameText;
		}
		Class_c4.var_ed = var_ed;
		// The animal list is only taken over when none is already held, unless the scene is 24 or
		// 53. A reload inside the farm keeps the existing objects.
		if (Scene.mapId != 24 && Scene.mapId != 53
				&& Class_c4.var_29f.size() == 0)
			Class_c4.var_29f = var_29f;
		sub_901();
		// var_1148 false (set through sub_adf) skips the rebuild for this one load only. It is
		// reset to true below.
		if (var_1148) {
			if (var_fba
					|| Scene.mapId != 24 && Scene.mapId != 53) {
				var_fba = false;
				var_7be = new Class_3b5a();
				var_8a8 = -1;
				var_a51 = 0;
				Class_160e.var_192 = -1;
				Class_2f30.var_3f8 = -1;
				var_5eb = new Class_3b5a[4];
				GameCanvas.scene.enterMap(25);
				GameCanvas.transitionState = 0;
				int k = var_fa1;
				int i1 = var_f79;

				try {
					var_68f = Class_b59.var_44 + k;
					var_648 = Class_160e.var_153 + i1;
					int l = var_85f.var_28d / 24;
					int j1 = var_846.var_28d / 24 + 2;

					// The base map is read one byte per tile. Columns l (left edge) and j1 are
					// then duplicated k and i1 times, widening each row by k + i1, and var_122 is
					// widened to match.
					InputStream inputstream = Scene.openMapData(25);
					Scene.tiles = new short[inputstream.available()];
					for (int k1 = 0; k1 < Scene.tiles.length; k1++)
						Scene.tiles[k1] = (short) inputstream.read();
					inputstream.close();

					// The size assumes var_186 rows. Every row must contain columns l and j1 once,
					// or the copy overruns or leaves trailing zeros.
					short[] expanded = new short[Scene.tiles.length
							+ Scene.rows
							* (k + i1)];
					int l1 = 0;
					for (int i2 = 0; i2 < Scene.tiles.length; i2++) {
						expanded[l1] = Scene.tiles[i2];
						l1++;
						if (i2 % Scene.columns == l) {
							for (int j2 = 0; j2 < k; j2++) {
								expanded[l1] = Scene.tiles[i2];
								l1++;
							}

						}
						if (i2 % Scene.columns == j1) {
							for (int k2 = 0; k2 < i1; k2++) {
								expanded[l1] = Scene.tiles[i2];
								l1++;
							}

						}
					}

					Scene.columns += k + i1;
					Scene.tiles = expanded;
					Scene.objects.removeAllElements();
					Scene.loadMap(null, Scene.mapId + 1, true);
					// The player shifts right by the columns inserted at j1 (24 pixels each) to
					// keep the same spot on the map.
					GameMidlet.player.var_14 += i1 * 24;
					Scene.addObject(849, var_85f.var_28d + 12
							+ Tools.randomInt(var_68f - 2) * 24,
							var_85f.var_2bb + 12
									+ Tools.randomInt(3) * 24);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				var_227 = new Vector();
				var_249 = new Vector();
				sub_8b1(1, Class_28ee.var_24d, (byte) 87, -8, var_227);
				sub_8b1(2, Class_160e.var_8f, (byte) 86, -7, var_249);
				int s = Class_c4.var_29f.size();
				for (int i = 0; i < s; i++) {
					Class_2485 class_2485 = (Class_2485) Class_c4.var_29f.elementAt(i);
					if (class_2485 instanceof Class_b59)
						((Class_b59) class_2485).sub_4e();
					else if (class_2485 instanceof Class_28ee)
						((Class_28ee) class_2485).sub_4e();
					else if (class_2485 instanceof Class_2f30)
						((Class_2f30) class_2485).sub_4e();
					else if (class_2485 instanceof Class_160e)
						((Class_160e) class_2485).sub_4e();
					else
						class_2485.sub_4e();
					Scene.entities.addElement(class_2485);
				}

				GameCanvas.transitionState = 1;
				GameCanvas.closeDialog();
			}
			for (int i = 0; i < Scene.objects.size(); i++) {
				Class_384a class_384a = (Class_384a) Scene.objects
						.elementAt(i);
				// Before relaying the plots, stale plot objects, buy markers (-3) and types
				// 100..799 are removed. Stepping i back keeps the shifted element from being
				// skipped.
				if ((class_384a.var_2a7 < 800 && class_384a.var_2a7 >= 100)
						|| class_384a.var_2a7 == -3
						|| (class_384a instanceof Class_3e62)) {
					Scene.objects.removeElement(class_384a);
					i--;
				}
			}

			sub_577();
			var_ab2 = System.currentTimeMillis();
			var_ac1 = System.currentTimeMillis();
			if (GameCanvas.currentScreen != this)
				show();
			if (GameCanvas.auxFlag)
				HintArrow.farmHintUsed();
			GameMidlet.player.destX = GameMidlet.player.var_14;
			GameMidlet.player.destY = GameMidlet.player.var_77;
		}
		var_1148 = true;
		if (var_1011 != -1) {
			GameMidlet.player.var_14 = GameMidlet.player.destX = var_1011;
			GameMidlet.player.var_77 = GameMidlet.player.destY = var_1070;
			var_1011 = -1;
			var_1070 = -1;
		}
		leftSoftKey = var_b9e;
		rightSoftKey = null;
		centerSoftKey = null;
	}

	/* sub_8b1 places a tile marker for each animal kind of type i */
	private static void sub_8b1(int i, Class_3b5a class_3b5a, byte bt, int h,
			Vector vector) {
		int x = 0;
		for (int j = 0; j < var_29f.size(); j++) {
			Class_2485 class_2485 = (Class_2485) var_29f.elementAt(j);
			// Each animal kind (var_588) of category i gets one marker, in a row spaced 24 pixels
			// apart from the anchor. Duplicates of a kind reuse the existing marker. Kinds whose
			// var_419 is -1 get none.
			Class_1c0c class_1c0c = Class_24e5.sub_3c9(class_2485.var_588);
			if (class_1c0c.var_25f != i || class_1c0c.var_419 == -1)
				continue;
			boolean ar = false;
			for (int k = 0; k < vector.size(); k++)
				if (((Class_3b5a) vector.elementAt(k)).var_38b == class_2485.var_588) {
					ar = true;
					break;
				}

			if (!ar) {
				int j1 = class_3b5a.var_28d + x * 24;
				vector.addElement(new Class_3b5a(j1, class_3b5a.var_2bb,
						class_2485.var_588));
				int i1 = Scene.cellIndex(j1, class_3b5a.var_2bb);
				Scene.cells[i1] = bt;
				Scene.addObject(h, j1, class_3b5a.var_2bb);
				x++;
			}
		}

	}

	public static void sub_901() {
		Vector vector = new Vector();
		for (int kk = 0; kk < var_29f.size(); kk++) {
			Class_2485 class_2485 = (Class_2485) var_29f.elementAt(kk);
			Class_1c0c class_1c0c1 = Class_24e5
					.sub_3c9(class_2485.var_588);
			if (class_2485 instanceof Class_4374) {
				boolean flag = false;
				for (int i = 0; i < vector.size(); i++) {
					Class_3b5a class_3b5a = (Class_3b5a) vector
							.elementAt(i);
					if (class_3b5a.var_38b != class_2485.var_588)
						continue;
					((Class_4374) class_2485).var_174 = class_3b5a.var_28d;
					flag = true;
					break;
				}

				if (!flag) {
					((Class_4374) class_2485).var_174 = class_2485.id;
					vector.addElement(new Class_3b5a(class_2485.id, 0,
							class_2485.var_588));
				}
			}
			int l;
			// Growth stage is elapsed / (var_2ac * 20), capped at 2: var_2ac 3 gives a step of 60,
			// so elapsed 130 is stage 2. It is forced to 0 when var_49a is -1 or the category is
			// 3. With a zero step the previous stage stays.
			if ((l = class_1c0c1.var_2ac * 60 / 3) > 0)
				class_2485.var_383 = class_2485.var_49a / l;
			if (class_2485.var_383 > 2)
				class_2485.var_383 = 2;
			if (class_2485.var_49a == -1 || class_1c0c1.var_25f == 3)
				class_2485.var_383 = 0;
		}

	}

	/* sub_951 plants seed var_34f on plot i */
	public final void sub_951(int i, int var_34f) {
		if (Scene.mapId != 24 && Scene.mapId != 53)
			return;
		Class_178c class_178c;
		if ((class_178c = Class_178c.sub_47(var_12f, var_34f)) != null) {
			Class_3e62 class_3e62 = (Class_3e62) var_ed.elementAt(i);
			class_3e62.var_34f = var_34f;
			sub_993(class_3e62, 4);
			Scene.tiles[class_3e62.var_2e7 * Scene.columns
					+ class_3e62.var_e0] = class_3e62.var_778;
			class_3e62.var_85e = 0;
			class_3e62.var_622 = false;
			class_3e62.var_5d6 = false;
			class_3e62.var_44b = 0;
			class_3e62.var_508 = 0L;
			class_3e62.var_71f = 100;
			class_3e62.var_704 = 0;
			class_178c.var_ee--;
			if (class_178c.var_ee <= 0)
				var_12f.removeElement(class_178c);
		}
	}

	//updates the growth stage and tile of plot i
	public final void sub_979(int i) {
		Class_3e62 class_3e62;
		
		// Stage is var_44b / (var_39e * 12), capped at 5. It becomes 6 when var_44b is negative,
		// when time past maturity exceeds var_3ea minutes, or when var_704 is 100.
		if ((class_3e62 = (Class_3e62) var_ed.elementAt(i)).var_34f == -1) {
			sub_993(class_3e62, 2);
		} else {
			Class_1fc6 class_1fc6;
			int l = (class_1fc6 = Class_24e5.sub_40b(class_3e62.var_34f)).var_39e * 60
					/ 5;
			class_3e62.var_85e = class_3e62.var_44b / l;
			if (class_3e62.var_85e >= 5)
				class_3e62.var_85e = 5;
			if (class_3e62.var_44b < 0
					|| (class_1fc6.var_3ea != -1 && (class_3e62.var_44b - class_1fc6.var_39e * 60) > class_1fc6.var_3ea * 60)
					|| class_3e62.var_704 == 100 || class_3e62.var_85e < 0)
				class_3e62.var_85e = 6;
			if (class_3e62.var_561)
				sub_993(class_3e62, 3);
			else
				sub_993(class_3e62, 4);
		}
		Scene.tiles[class_3e62.var_2e7
				* Scene.columns + class_3e62.var_e0] = class_3e62.var_778;
	}

	private void sub_993(Class_3e62 class_3e62, int i) {
		// var_835 selects the tile set: 2 uses var_6d8, otherwise var_6be. i must be 0..4.
		if (class_3e62.var_835 == 2)
			class_3e62.var_778 = var_6d8[i];
		else
			class_3e62.var_778 = var_6be[i];
	}
	/* sub_9e1 harvesting the plants*/
	public static void sub_9e1(int i, int var_ee) {
		Class_3e62 class_3e62 = (Class_3e62) var_ed.elementAt(i);
		// Only the owner's harvest resets the plot (stage 6, var_704 100). The yield is added to
		// var_1db or var_212 in every case.
		if (var_ee > 0) {
			Class_1fc6 class_1fc6;
			if ((class_1fc6 = Class_24e5.sub_367(class_3e62.var_34f)).var_5a6)
				GameCanvas.addFloatingIcon(var_ee, class_3e62.var_e0
						* Scene.tileSize + 11, class_3e62.var_2e7
						* Scene.tileSize,
						class_1fc6.var_27f[class_3e62.var_85e]);
			else
				GameCanvas.addFloatingImage(var_ee, class_3e62.var_e0
						* Scene.tileSize + 11, class_3e62.var_2e7
						* Scene.tileSize, Tools.cropImage(
						Class_24e5.var_32d[class_1fc6.var_27f[class_3e62.var_85e]].x
								* View.scale,
						Class_24e5.var_32d[class_1fc6.var_27f[class_3e62.var_85e]].y
								* View.scale,
						Class_24e5.var_32d[class_1fc6.var_27f[class_3e62.var_85e]].width
								* View.scale,
						Class_24e5.var_32d[class_1fc6.var_27f[class_3e62.var_85e]].height
								* View.scale,
						Class_24e5.var_3aa[Class_24e5.var_32d[class_1fc6.var_27f[class_3e62.var_85e]].sheet]), -1);
		}
		if (var_75 == GameMidlet.player.id) {
			class_3e62.var_85e = 6;
			class_3e62.var_704 = 100;
			class_3e62.var_622 = false;
			class_3e62.var_5d6 = false;
		}
		Class_1fc6 class_1fc6_1;
		//add it to inventory
		if ((class_1fc6_1 = Class_24e5.sub_367(class_3e62.var_34f)).var_5a6) {
			Class_178c class_178c;
			if ((class_178c = sub_106b(class_1fc6_1.var_4d6)) != null) {
				class_178c.var_ee += var_ee;
				return;
			}
			Class_178c class_178c1;
			(class_178c1 = new Class_178c()).var_18 = class_1fc6_1.var_4d6;
			class_178c1.var_ee = var_ee;
			class_178c1.var_e2[0] = class_1fc6_1.var_46c;
			class_178c1.var_184 = class_1fc6_1.var_74;
			var_1db.addElement(class_178c1);
		} else {
			Class_178c class_178c1;
			if ((class_178c1 = Class_178c.sub_47(var_212, class_1fc6_1.var_261)) != null) {
				class_178c1.var_ee += var_ee;
				return;
			}
			Class_178c class_178c2;
			(class_178c2 = new Class_178c()).var_18 = class_1fc6_1.var_261;
			class_178c2.var_ee = var_ee;
			class_178c2.var_e2[0] = Class_24e5.sub_367(
					class_1fc6_1.var_261).var_46c;
			class_178c2.var_184 = Class_24e5.sub_367(
					class_1fc6_1.var_261).var_74;
			var_212.addElement(class_178c2);
		}
	}

	/*sub_a19 adds an animal's produce to the inventory*/
	public static void sub_a19(int i, int var_ee) {
		Class_2485 class_2485;
		if ((class_2485 = sub_f7f(i)) == null)
			return;
		if (var_ee > 0 && class_2485 != null) {
			Class_1c0c class_1c0c = Class_24e5
					.sub_3c9(class_2485.var_588);
			Class_178c class_178c;
			if ((class_178c = Class_178c.sub_47(var_212, class_1c0c.var_5f)) != null)
				class_178c.var_ee += var_ee;
			else {
				Class_178c class_178c1;
				(class_178c1 = new Class_178c()).var_18 = (short) class_1c0c.var_5f;
				class_178c1.var_ee = var_ee;
				class_178c1.var_184 = class_1c0c.var_550;
				class_178c1.var_e2[0] = class_1c0c.var_3cf;
				sub_7a0(class_178c1);
				var_212.addElement(class_178c1);
			}
			if (GameData.getIcon(class_1c0c.var_419) != null) {
				Class_3b5a class_3b5a = null;
				if (class_1c0c.var_25f == 1)
					class_3b5a = sub_a4c(
							var_227, class_2485.var_588);
				else if (class_1c0c.var_25f == 2)
					class_3b5a = sub_a4c(
							var_249, class_2485.var_588);
				if (class_3b5a != null)
					GameCanvas.addFloatingImage(var_ee, class_3b5a.var_28d,
							class_3b5a.var_2bb - 25, GameData
									.getIcon(class_1c0c.var_419).image, -1);
			}
		}
	}
	//finds the marker for the given animal kind
	private static Class_3b5a sub_a4c(Vector vector, int i) {
		for (int j = 0; j < vector.size(); j++) {
			Class_3b5a class_3b5a = (Class_3b5a) vector.elementAt(j);
			if (class_3b5a.var_38b == i)
				return class_3b5a;
		}

		return null;
	}

	public static void sub_aa3(int var_75, int var_ee, byte slot, String s) {
		if (var_75 != Class_c4.var_75)
			return;
		System.out.println("onOpenLand: " + var_ee + "    " + slot);
		GameMidlet.player.stats[slot] = var_ee;
		GameCanvas.showMessage(s);
	}

	public final void sub_adf(int var_75, boolean var_1148) {
		this.var_1148 = var_1148;
		FarmRequests.getInstance().requestFarm(var_75);
	}

	public final void sub_b16(int j, String s) {
		GameCanvas.showConfirm(UiTexts.sellConfirm + " " + s + "?",
				new Class_41f2(j));
	}

	public final void sub_b5e() {
		Vector vector = new Vector();
		for (int i = 0; i < Class_24e5.var_357.length; i++)
			vector.addElement(new Class_4418(UiTexts.select,
					Class_24e5.var_357[i].var_261, i));

		int i1 = Class_24e5.var_459.size();
		for (int i = 0; i < i1; i++) {
			Class_1c0c class_1c0c = (Class_1c0c) Class_24e5.var_459
					.elementAt(i);
			vector.addElement(new Class_4571(UiTexts.select, i,
					class_1c0c, i));
		}

		ItemListScreen.getInstance().show();
		ItemListScreen.getInstance().setItems(
				new String[] { UiTexts.seeds, UiTexts.cards,
						UiTexts.storehouse }, new Vector[] { vector,
						sub_bb5(), sub_c00() }, null);
		if (GameCanvas.auxFlag && !HintArrow.farmHintsDone)
			(GameCanvas.topLayer = new HintArrow()).pointAtLeftKey(ItemListScreen.instance);
	}
	/*sub_bb5 lists the items that have a price*/
	private Vector sub_bb5() {
		Vector vector = new Vector();
		for (int i = 0; i < Class_24e5.var_4aa.size(); i++) {
			Class_463a class_463a = (Class_463a) Class_24e5.var_4aa
					.elementAt(i);
			if (!class_463a.var_584)
				continue;
			if (class_463a.var_768 > 0 || class_463a.var_6e1 > 0) {
				vector.addElement(new CardEntry(UiTexts.select, i,
						class_463a, i));
			}
		}

		return vector;
	}

	public final Vector sub_c00() {
		Vector vector = new Vector();
		for (int i = 0, i1 = var_212.size(); i < i1; i++) {
			Class_178c class_178c1;
			if (Class_24e5.sub_367((class_178c1 = (Class_178c) var_212
					.elementAt(i)).var_18) != null
					|| class_178c1.var_18 >= 50)
				vector.addElement(new Class_3bf(UiTexts.sell,
						new Class_4c3c(i), i, class_178c1));
		}

		for (int i = 0; i < var_1db.size(); i++) {
			int i1 = i;
			Class_178c class_178c2 = (Class_178c) var_1db.elementAt(i);
			Class_463a class_463a = sub_7ec(class_178c2.var_18);
			vector.addElement(new EquipEntry("", i, class_463a, i1, class_178c2));
		}

		return vector;
	}

	public final void sub_c20() {
		if (GameMidlet.player.id != var_75) {
			GameCanvas.showMessage(UiTexts.ownStorehouseOnly);
			return;
		}
		Vector vector = new Vector();
		for (int i = 0; i < var_12f.size();) {
			int j = i;
			Class_178c class_178c = (Class_178c) var_12f.elementAt(j);
			if (Class_24e5.sub_367(class_178c.var_18) != null)
				vector.addElement(new ItemEntry("", i, class_178c, j));
			i++;
		}

		for (int i = 0; i < var_189.size(); i++)
			vector.addElement(new Class_128a("", i, i));

		ItemListScreen.getInstance().show();
		ItemListScreen.getInstance().setItems(
				new String[] { UiTexts.storehouse, UiTexts.products },
				new Vector[] { sub_c00(), vector }, null);

		for (int i = 0; i < var_212.size(); i++) {
			var_212.elementAt(i);
		}

	}
	public final void sub_c83(int i, int j) {
		if (j == 3 || ItemListScreen.isActionMode()) {
			int kk = ItemListScreen.getQuantity();
			int i1 = 0;
			int j1 = 0;
			if (j == 0) {
				Class_1fc6 class_1fc6 = Class_24e5.sub_40b(i);
				i1 = class_1fc6.var_416[0];
				j1 = class_1fc6.var_416[1];
			} else if (j == 2) {
				i1 = Class_24e5.sub_340(i).var_e2[0];
				j1 = Class_24e5.sub_340(i).var_e2[1];
			} else if (j == 4) {
				Class_463a class_463a = sub_7ec(i);
				if (class_463a != null) {
					i1 = class_463a.var_6e1;
					j1 = class_463a.var_768;
				}
			}
			GameCanvas.showPurchaseConfirm(i1 * kk, j1 * kk, new Class_1347(i, kk,
					i1), new Class_f30(i, kk, j1), null);
		} else {
			ItemListScreen.enterActionMode();
			if (GameCanvas.auxFlag) {
				GameCanvas.topLayer = new HintArrow();
				if (HintArrow.farmHintsLeft > 2)
					HintArrow.farmHintsLeft--;
				GameCanvas.topLayer.pointAtLeftKey(ItemListScreen.instance);
			}
		}
	}
	public final void onCommand(int i, int j) {
		switch (i) {
		default:
			break;

		case 0: // '\0'
			sub_1d2();
			break;

		case 1: // '\001'
			if (GameCanvas.topLayer == null || HintArrow.visible)
				MenuPopup.getInstance().showList(var_c8b, 0);
			break;

		case 2:
			Vector vector = new Vector();
			Class_2485 class_2485 = sub_f7f(((Actor) Scene.selected).id);
			Class_1c0c class_1c0c = Class_24e5.sub_3c9(class_2485.var_588);
			for (int kk = 0; kk < var_189.size(); kk++) {
				Class_178c class_178c = (Class_178c) var_189.elementAt(kk);
				Class_463a class_463a = sub_7ec(class_178c.var_18);
				if (class_463a.var_5aa != class_1c0c.var_25f
						|| class_463a.var_63d != 5
						|| class_1c0c.var_25f != 4 && class_1c0c.var_25f != 1)
					continue;
				int k = class_178c.var_ee;
				if (class_1c0c.var_25f == 4)
					k -= var_2f6[1].size();
				else if (class_1c0c.var_25f == 1)
					k -= var_2f6[0].size();
				vector.addElement(new Class_4807(
						class_463a.var_689 + "(" + k + ")",
						new Class_3eb0(this, class_178c, class_1c0c),
						class_463a));
			}

			for (int kk = 0; kk < var_189.size(); kk++) {
				Class_178c class_178c = (Class_178c) var_189.elementAt(kk);
				Class_463a class_463a = sub_7ec(class_178c.var_18);
				if (class_463a.var_63d == 5)
					continue;
				if (class_463a.var_5aa == 0)
					continue;
				if (class_463a.var_5aa != class_1c0c.var_25f
						&& class_463a.var_5aa != 101
						&& (class_463a.var_5aa != 100 || class_1c0c.var_25f == 4))
					continue;
				if (class_463a.var_63d == 4 && !class_2485.var_54e[0]
						&& !class_2485.var_54e[1])
					continue;
				if (class_463a.var_63d == 6 && class_2485.var_4bf >= 100)
					continue;
				vector.addElement(new Class_460e(class_463a.var_689
						+ "(" + class_178c.var_ee + ")",
						new Class_4e27(this, class_463a, class_178c), class_463a));
			}

			if (var_75 == GameMidlet.player.id)
				vector.addElement(new Class_4947(UiTexts.sell));
			sub_2fb(vector);
			break;

		case 3: // '\003'
			sub_13f();
			break;
		case 4: // '\004'
			sub_165();
			break;

		case 5: // '\005'
			leftSoftKey = var_b9e;
			rightSoftKey = null;
			var_ca9 = false;
			Camera.locked = false;
			var_cc9 = false;
			var_e8d.removeAllElements();
			for (int i1 = 0; i1 < var_ed.size(); i1++)
				((Class_3e62) var_ed.elementAt(i1)).var_681 = false;
			var_a2a = -1;
			var_cf8 = -1;
			var_e03 = false;
			break;

		case 6: // '\006'
			sub_176();
			break;

		case 7: // '\007'
			Vector vector2 = new Vector();
			vector2.addElement(new MenuItem(UiTexts.exit, 20));
			vector2.addElement(new MenuItem(UiTexts.buy, 22));
			ModMenu.addFarmItems(vector2);
			MenuPopup.getInstance().showList(vector2, 0);
			break;

		case 8: // '\b'
			var_762 = false;
			rightSoftKey = null;
			centerSoftKey = null;
			leftSoftKey = var_b9e;
			var_118a = 0;
			Camera.locked = false;
			break;

		case 9: // '\t'
			var_118a++;
			onMenuCommand(10, -1);
			break;

		case 10:
			sub_f8b();
			break;

		case 51: // '3'
			FarmRequests.getInstance().buyPlot(var_75, 1);
			var_ab2 = System.currentTimeMillis();
			sub_adf(var_75, true);
			break;

		case 52: // '4'
			FarmRequests.getInstance().buyPlot(var_75, 2);
			var_ab2 = System.currentTimeMillis();
			sub_adf(var_75, true);
			break;

		case 53: // '5'
			sub_516((byte) 0, -1);
			GameCanvas.closeDialog();
			break;

		case 54: // '6'
			sub_f43();
			break;
		}
	}

	public final void sub_cfb(Class_1c0c class_1c0c1) {
		GameCanvas.showPurchaseConfirm(
				class_1c0c1.var_376[0],
				class_1c0c1.var_376[1],
				new Class_51b(class_1c0c1),
				new Class_1127(class_1c0c1), null);
	}

	public static void sub_d5e() {
		if (Scene.mapId == 24 || Scene.mapId == 53) {
			GameCanvas.overlay = null;
			GameCanvas.showNotice(UiTexts.farmTimeOver, 54, null);
		}
	}

	public static boolean sub_d98(short id, int i) {
		Class_178c class_178c = Class_178c.sub_47(var_189, id);
		if (class_178c == null)
			return false;
		else {
			FarmRequests.getInstance().useTool(var_75, i, id);
			return false;
		}
	}

	/*sub_de0 shows the items of kind b that can be used*/
	public final void sub_de0(byte b) {
		Vector vector = new Vector();
		for (int i = 0; i < var_189.size(); i++) {
			Class_178c class_178c = (Class_178c) var_189.elementAt(i);
			Class_463a class_463a = sub_7ec(class_178c.var_18);
			if ((class_463a.var_5aa != b && class_463a.var_5aa != 101)
					|| class_463a.var_63d != 5)
				continue;
			vector.addElement(new Class_2347(class_463a.var_689
					+ "(" + class_178c.var_ee + ")", new Class_fe9(b,
					class_178c), class_463a));
		}

		MenuPopup.getInstance().showStrip(vector, GameCanvas.centerX,
				Scene.tileSize * View.scale,
				Scene.tileSize * View.scale);
	}

	private static void sub_e2f(Class_2485 class_2485) {
		FarmRequests.getInstance().collectProduce(var_75, class_2485.id);
	}

	public static void sub_e8e(int i, int j, Vector vector) {
		if (GameMidlet.player.id != var_75)
			return;
		if (j < 0 || j >= vector.size())
			return;
		Class_3b5a class_3b5a = (Class_3b5a) vector.elementAt(j);
		for (int k = 0; k < var_29f.size(); k++) {
			Class_2485 class_2485 = (Class_2485) var_29f.elementAt(k);
			Class_1c0c class_1c0c1 = Class_24e5
					.sub_3c9(class_2485.var_588);
			if (class_2485.var_6ff <= 0
					|| class_3b5a.var_38b != class_2485.var_588)
				continue;
			class_2485.var_6ff = 0;
			if (i == 1 && class_1c0c1.var_25f == i) {
				sub_e2f(class_2485);
				sub_f9d(-50);
			}
			if (i == 2 && class_1c0c1.var_25f == i) {
				sub_e2f(class_2485);
				sub_f9d(-51);
			}
		}

	}
	/* sub_ecc removes the given item from the inventory and refreshes the open menu*/
	public final void sub_ecc(int var_ee, int i, short id) {
		GameMidlet.player.stats[0] = i;
		ItemListScreen.dirty = true;
		GameCanvas.showMessage(UiTexts.soldPrefix + var_ee
				+ UiTexts.coinsSuffix);
		Class_178c class_178c;
		// The id is looked up in var_212 first, then var_1db.
		if ((class_178c = Class_178c.sub_47(var_212, id)) == null) {
			Class_178c class_178c1 = Class_178c
					.sub_47(var_1db, id);
			var_1db.removeElement(class_178c1);
		} else {
			var_212.removeElement(class_178c);
		}
		if (GameCanvas.currentScreen == ItemListScreen.getInstance()) {
			ItemListScreen.getInstance().goBack();
			if (Scene.mapId == 25) {
				sub_b5e();
				ItemListScreen.getInstance().changeTab(2);
			} else {
				sub_c20();
			}
		}
		GameCanvas.closeDialog();
	}

	public static void sub_ef5(int i, int var_ee) {
		Class_2485 class_2485;
		if ((class_2485 = sub_f7f(i)) != null) {
			int k = var_ee - GameMidlet.player.stats[0];
			Scene.selected = null;
			Image image = GameData.getIcon(
					Class_24e5.sub_3c9(class_2485.var_588).var_48e[class_2485.var_383]).image;
			GameCanvas.addFloatingImage(k, class_2485.var_14,
					class_2485.var_77 - 7,
					Tools.cropImage(0, class_2485.var_5ec
							* class_2485.height, image.getWidth(),
							class_2485.height, image), -1);
			var_29f.removeElement(class_2485);
			Scene.entities.removeElement(class_2485);
		}
		ItemListScreen.dirty = true;
		GameMidlet.player.stats[0] = var_ee;
	}

	public final void sub_f03(byte b, String s) {
		GameCanvas.showConfirm(s, new Class_31f(b));
	}

	public final void sub_f43() {
		Class_160e.var_192 = -1;
		Class_2f30.var_3f8 = -1;
		rightSoftKey = null;
		ServerRequests.getInstance().doJoinPark(25, 0);
	}

	public static Class_2485 sub_f7f(int i) {
		for (int j = 0; j < var_29f.size(); j++) {
			Class_2485 class_2485 = (Class_2485) var_29f.elementAt(j);
			if (class_2485.id == i)
				return class_2485;
		}

		return null;
	}

	public final void sub_f8b() {
		if (GameMidlet.player.id != var_75)
			return;
		Vector vector = new Vector();
		if (var_c57.var_143 > 0)
			vector.addElement(new Class_444(UiTexts.pending + "("
					+ var_c57.var_143 + ")"));
		vector.addElement(new Class_3d5(var_c57.var_168 > 0 ? UiTexts.upgrading
				: UiTexts.expandLand));
		vector.addElement(new Class_26f(UiTexts.upgradeStorehouse));
		sub_2fb(vector);
	}

	private static void sub_f9d(int i) {
		for (int j = 0; j < Scene.objects.size(); j++) {
			Class_384a class_384a = (Class_384a) Scene.objects
					.elementAt(j);
			// Removes only the first type-8 marker with this tag.
			if (class_384a.var_160 == 8 && class_384a.var_2a7 == i) {
				Scene.objects.removeElement(class_384a);
				return;
			}
		}

	}

	public final void sub_fca() {
		if (var_75 != GameMidlet.player.id)
			return;
		Vector vector = new Vector();
		for (int i = 0; i < Class_24e5.var_50c.size(); i++) {
			Class_c6b class_c6b = (Class_c6b) Class_24e5.var_50c
					.elementAt(i);
			vector.addElement(new Class_38a(UiTexts.event,
					new Class_3f7(class_c6b), class_c6b, i));
		}

		Vector vector2 = new Vector();
		if (var_1125 > 0) {
			vector2.addElement(null);
			vector2.addElement(new CountdownState(var_10d4 == 0 ? UiTexts.claimReward
					: UiTexts.notDone, this));
		}
		ItemListScreen.getInstance().show();
		ItemListScreen.getInstance().locked = true;
		if (var_1125 > 0) {
			ItemListScreen.getInstance().setItems(new String[] {
					UiTexts.event, UiTexts.reward },
					new Vector[] { vector, null }, vector2);
			ItemListScreen.getInstance().setTabFocus(
					new MenuItem(UiTexts.continueLabel, 0, this), 1);
			ItemListScreen.currentTab = 1;
			ItemListScreen.getInstance().updateLayout();
			ItemListScreen.getInstance().updateFocus();
		} else {
			ItemListScreen.getInstance().setItems(
					new String[] { UiTexts.event },
					new Vector[] { vector }, null);
		}
	}
	public static void sub_1019(short id, short count) {
		for (int i = 0; i < var_c57.var_271.length; i++)
			GameCanvas.addFloatingIcon(0, var_c57.var_14 + var_c57.var_271[i],
					(var_c57.var_77 - 45) + var_c57.var_2cb[i],
					var_c57.var_10e);

		GameCanvas.addFloatingValue(count, GameMidlet.player.var_14,
				GameMidlet.player.var_77
						- GameMidlet.player.height, 10);
		var_c57.var_143 = 0;
		Class_178c class_178c;
		class_178c = sub_106b(id);
		if (class_178c != null)
			class_178c.var_ee += count;
		else {
			Class_178c class_178c1 = new Class_178c();
			class_178c1.var_18 = id;
			class_178c1.var_ee = count;
			var_1db.addElement(class_178c1);
		}
		GameCanvas.closeDialog();
	}

	public static Class_178c sub_106b(int i) {
		for (int j = 0; j < var_1db.size(); j++) {
			Class_178c class_178c = (Class_178c) var_1db.elementAt(j);
			if (class_178c.var_18 == i)
				return class_178c;
		}

		return null;
	}

	public static Class_178c sub_1096(int i) {
		for (int j = 0; j < var_212.size(); j++) {
			Class_178c class_178c = (Class_178c) var_212.elementAt(j);
			if (class_178c.var_18 == i)
				return class_178c;
		}

		return null;
	}

	public static void sub_10e7() {
		FriendListScreen.getInstance().reset(true);
	}

	static void sub_110b(Class_c4 class_c4, byte b, int i) {
		class_c4.sub_516(b, i);
	}

	static void sub_1168(Class_c4 class_c4, Class_3e62 class_3e62) {
		if (class_3e62.var_34f != -1 && class_3e62.var_85e < 6) {
			GameCanvas.showConfirm(UiTexts.plotHasCropConfirm, 53);
			return;
		}
		class_c4.sub_516((byte) 0, -1);
		GameCanvas.closeDialog();
	}

	static void sub_11cb(int i, int j) {
		sub_4a5(i, j);
	}

	static void sub_11e7(Class_c4 class_c4) {
		class_c4.sub_6bb();
	}

	static Vector sub_1240() {
		return var_12f;
	}

	static void sub_127a(Class_c4 class_c4, Class_463a class_463a, short s,
			Class_2485 class_2485) {
		class_c4.sub_39a(class_463a, s, class_2485);
	}

}
