package unnamed;

/**
 * Thirteen global switches: twelve stay set while a task waits for the server's answer, and
 * watchCodes lets incoming message codes reach Utils.handleCode. The static block only repeats
 * false, the default for boolean fields.
 */
public final class Flags {
    public static boolean waitSupply;
    public static boolean waitPlace;
    public static boolean waitTrade;
    public static boolean waitSpecial;
    public static boolean waitRetreat;
    public static boolean waitSkill;
    public static boolean waitBuff;
    public static boolean waitMove;
    public static boolean watchCodes;
    public static boolean waitSpawn;
    public static boolean waitRepair;
    public static boolean waitHeal;
    public static boolean waitCounter;

    static {
        waitSupply = false;
        waitPlace = false;
        waitTrade = false;
        waitSpecial = false;
        waitRetreat = false;
        waitSkill = false;
        waitBuff = false;
        waitMove = false;
        watchCodes = false;
        waitSpawn = false;
        waitRepair = false;
        waitHeal = false;
        waitCounter = false;
    }
}
