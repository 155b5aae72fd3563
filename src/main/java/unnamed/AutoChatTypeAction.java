package unnamed;

import main.GameCanvas;

final class AutoChatTypeAction implements Action {
    private final int step;

    AutoChatTypeAction(int step) {
        this.step = step;
    }

    public final void execute() {
        if (this.step == -1 && !AutoChatAction.running) {
            GameCanvas.panel.show(ToolTexts.searchTitle, new AutoChatTypeAction(0), 1);
            GameCanvas.panel.textBox.setText(Integer.toString(AutoChatAction.chatType));
            return;
        }

        if (this.step != -1) {
            try {
                AutoChatAction.chatType = Integer.parseInt(GameCanvas.panel.textBox.getText());
            } catch (NumberFormatException e) {
                return;
            }
            GameCanvas.closeDialog();
        }

        new AutoChatAction(true, -1).execute();
    }
}
