package unnamed;

public final class Class_40dc implements Class_1132, Runnable {
    public static boolean var_33b;
    public static int var_4a9 = 60;
    public static String var_773 = Class_caf.var_492[0][0].toLowerCase();
    private static int runs;
    private final boolean start;

    public Class_40dc(boolean start) {
        this.start = start;
    }

    public final void sub_e() {
        var_33b = this.start;
        runs++;
        if (this.start) {
            new Thread(this).start();
        }
    }

    public final void run() {
        int run = runs;
        int index = 0;
        while (var_33b && run == runs) {
            String stored = Class_3778.sub_3d0(var_773);
            String[] lines = Utils.split(stored != null && stored.length() > 0 ? stored : Class_caf.var_492[0][5], "/n");
            if (lines.length > 0) {
                ServerRequests.getInstance().sendMessage(lines[index++ % lines.length]);
            }
            for (int t = 0; var_33b && run == runs && t < Math.max(var_4a9, 1) * 10; t++) {
                Utils.sleep(100);
            }
        }
    }
}
