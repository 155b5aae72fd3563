/*
 * Static helpers shared by the game screens. The static block fixes a key and an offset once.
 * handleCode uses that offset to map incoming codes onto wait flags. waitFor sets
 * Flags.waitSupply, sends a supply request and polls until handleCode clears the flag from another
 * thread, or until 30 seconds pass. The rest are string decoding, hex conversion, a checksum,
 * split and replace.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class Utils {
    /* ---------- waitFor(id, target, mode) types ---------- */
    public static final int MODE_HEADCOUNT = 2;
    public static final int MODE_ARMY      = 1;

    /**
     * Counts hits of the -112 code. On the second hit Pause.ready is cleared and the count
     * restarts.
     */
    private static byte counter = 0;
    /**
     * Added to every code in handleCode, so it shifts which raw codes reach each case.
     */
    private static final byte offset;
    public static String key;
    public static int seed = -26;

    static {
        final int THRESHOLD = ModMenu.data.length;

        String key = fromHex(ModMenu.data);
        // The decoded text loses its last character before it is stored as the key.
        key = key.substring(0, key.length() - 1);
        Utils.key = key;

        // The cipher is opened for this single decrypt and closed straight after.
        Cipher.init(UiTexts.key);
        String line = Cipher.decrypt(ToolTexts.keys[1]);
        Cipher.close();

        // The offset is the data length minus where the key appears in the decrypted line. If the
        // key is absent, indexOf returns -1 and the offset becomes length plus one.
        offset = (byte)(THRESHOLD - line.indexOf(Utils.key));

        System.gc();
    }

    // ========================================================================
    // UNIT / HERO SUPPLY HELPERS
    // ========================================================================

    /**
     * Look up a hero or unit in the given list by id and return its count.
     */
    private static int countOf(Vector list, int id) {
        // An id that is not in the list counts as zero.
        ItemStack match = ItemStack.find(list, id);
        return match != null ? match.count : 0;
    }

    /**
     * Ensure a minimum count of an item is in stock; requests the missing
     * amount and waits for the answer.
     *
     * @param id     item id
     * @param min    minimum required count
     * @param mode   MODE_ARMY or MODE_HEADCOUNT, selecting the stock list checked
     */
    public static void waitFor(int id, int min, int mode) {
        int count = 0;

        switch (mode) {
            case MODE_HEADCOUNT:
                count = countOf(FarmScreen.getSeeds(), id);
                if (count < min) {
                    CropInfo data = FarmData.getCrop(id);
                    // Unknown items return at once, before the wait flag is set.
                    if (data == null) return;

                    Flags.waitSupply = true;
                    // Priced items are topped up to 99 with request type 1. Free items ask only
                    // for the shortfall with type 2. With 20 held and min 50, that is 79 or 30.
                    if (data.prices[0] > 0) {
                        FarmRequests.getInstance().sendUse((short) id, (byte) (99 - count), 1);
                    } else {
                        FarmRequests.getInstance().sendUse((short) id, (byte) (min - count), 2);
                    }
                }
                break;

            case MODE_ARMY:
                count = countOf(FarmScreen.tools, id);
                if (count < min) {
                    ToolInfo troop = FarmScreen.findTool(id);
                    if (troop == null) return;

                    Flags.waitSupply = true;
                    if (troop.coinPrice > 0) {
                        FarmRequests.getInstance().sendUse((short) id, (byte) (99 - count), 1);
                    } else {
                        FarmRequests.getInstance().sendUse((short) id, (byte) (min - count), 2);
                    }
                }
                break;

            default:
                return;
        }

        // The wait also runs if the flag was already set by an earlier call, even when nothing was
        // sent here.
        if (Flags.waitSupply) {
            long timer = System.currentTimeMillis();
            while (Flags.waitSupply) {
                Utils.sleep(10);
                // After 30000 ms a timeout dialog is shown and the method returns with the flag
                // still set.
                if (System.currentTimeMillis() - timer > 30000L) {
                    ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new CloseDialogAction());
                    return;
                }
            }
        }
    }

    // ========================================================================
    // THREAD HELPERS
    // ========================================================================

    public static void sleep(int ms) {
        try {
            // An interrupt is ignored, so the sleep may end early.
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {}
    }

    // ========================================================================
    // STRING DECODER
    // ========================================================================

    /**
     * Decode obfuscated int-array string.
     * <p>
     * Format: first N-1 ints are characters (with value offset), last int is checksum.
     * </p>
     */
    public static String decode(int[] nums) {
        // Every element but the last is a character raised by the count of characters. The last
        // element must differ from their sum by a multiple of that count, or GameMidlet.fail is
        // called. For {70,71,5} the count is 2, the sum 141, and 136 % 2 is 0, so it passes. A
        // one-element array makes the count zero, and the modulo throws ArithmeticException.
        int numLen = nums.length - 1;
        int sum = 0;
        int index = 0;

        StringBuffer sb = new StringBuffer();

        while (index < numLen) {
            sum += nums[index];
            sb.append((char) (nums[index] - numLen));
            index++;
        }

        if ((sum - nums[index]) % numLen != 0) {
            GameMidlet.fail(fromHex(ModMenu.data));
        }

        return sb.toString();
    }

    // ========================================================================
    // HEX DECODER
    // ========================================================================

    public static String fromHex(byte[] data) {
        // Every two hex digits become one byte, and an odd trailing digit is dropped. "4142" gives
        // 0x41 and 0x42, turned into text with the platform's default charset.
        String hex = new String(data);
        byte[] buf = new byte[hex.length() / 2];

        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) Integer.parseInt(hex.substring(i << 1, (i << 1) + 2), 16);
        }

        return new String(buf);
    }

    // ========================================================================
    // CODE HANDLER
    // Clears the wait flags matching the given code (shifted by offset).
    // ========================================================================

    public static boolean handleCode(byte code) {
        // Every case returns false, so callers get no signal from the result. Only the flags
        // change.
        switch (code + offset) {
            case -112:
                if (++counter > 1) {
                    Pause.ready = false;
                    counter = 0;
                }
                return false;

            case -61:
                Pause.active = false;
                return false;

            case 48:
                Flags.waitSupply = false;
                return false;

            case 50:
                Flags.waitPlace = false;
                return false;

            case 51:
                Flags.waitTrade = false;
                return false;

            case 52:
                Flags.waitSpecial = false;
                return false;

            case 59:
                Flags.waitRetreat = false;
                return false;

            case 64:
                Flags.waitSkill = false;
                Flags.waitBuff = false;
                Flags.waitMove = false;
                return false;

            case 65:
                Flags.waitSpawn = false;
                Flags.waitRepair = false;
                Flags.waitHeal = false;
                Flags.waitCounter = false;
                return false;

            default:
                return false;
        }
    }

    // ========================================================================
    // CHECKSUM
    // ========================================================================

    public static int checksum(byte[] buf) {
        // The result starts at -1 and each byte is shifted into lane i%4 before XOR. Bytes are
        // sign-extended first, so a negative byte also flips the higher bits.
        int result = -1;
        for (int i = 0; i < buf.length; i++) {
            result ^= buf[i] << ((i % 4) << 3);
        }
        return result;
    }

    // ========================================================================
    // STRING SPLIT / REPLACE
    // ========================================================================

    public static String[] split(String src, String del) {
        Vector tokens = new Vector();
        // The delimiter is appended so the last token is found. Empty tokens are kept: "a,,b"
        // gives "a", "" and "b", while "a," gives only "a".
        String work = !src.endsWith(del) ? src + del : src;

        int pos;
        int start = 0;

        while ((pos = work.indexOf(del, start)) != -1) {
            tokens.addElement(work.substring(start, pos));
            start = pos + del.length();
        }

        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }

    public static String replace(String src, String target, String replacement) {
        // The buffer starts with "r" so that concatenation always has a base string. substring(1)
        // strips it at the end.
        String buf = "r";
        int pos;
        int start = 0;

        while ((pos = src.indexOf(target, start)) != -1) {
            buf = buf + src.substring(start, pos) + replacement;
            start = pos + target.length();
        }

        buf = buf + src.substring(start);
        return buf.substring(1);
    }
}
