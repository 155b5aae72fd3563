/*
 * Starts or stops a background thread that sends lines of a stored text to chat, one line every
 * intervalSeconds. Each execute increments runs, and a thread keeps going only while running is
 * set and runs still equals the value it started with. A later start or stop therefore ends any
 * older thread within one 100 ms sleep.
 */
package unnamed;

public final class RepeatChatAction implements Action, Runnable {
    public static boolean running;
    public static int intervalSeconds = 60;
    public static String storeName = ToolTexts.autoChatTexts[0][0].toLowerCase();
    private static int runs;
    private final boolean start;

    public RepeatChatAction(boolean start) {
        this.start = start;
    }

    public final void execute() {
        running = this.start;
        runs++;
        if (this.start) {
            new Thread(this).start();
        }
    }

    public final void run() {
        int run = runs;
        int index = 0;
        while (running && run == runs) {
            String stored = Tools.loadString(storeName);
            // The saved text is split on the literal two characters "/n". When nothing is saved,
            // or the saved text is empty, a default text is used instead.
            String[] lines = Utils.split(stored != null && stored.length() > 0 ? stored : ToolTexts.autoChatTexts[0][5], "/n");
            if (lines.length > 0) {
                // The lines are sent in turn and wrap round: with 3 lines, messages go out as 0,
                // 1, 2, 0, and so on.
                ServerRequests.getInstance().sendMessage(lines[index++ % lines.length]);
            }
            // The wait is made of 100 ms sleeps, ten per second, with at least 1 second in all;
            // for example, 60 seconds is 600 sleeps.
            for (int t = 0; running && run == runs && t < Math.max(intervalSeconds, 1) * 10; t++) {
                Utils.sleep(100);
            }
        }
    }
}
