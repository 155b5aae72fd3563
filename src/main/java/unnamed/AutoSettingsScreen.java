/*
 * Shows a form for editing two AutoPlayAction delays, an auto-exit time in minutes and two
 * EventTracker flags, and applies them to those shared static fields on save. execute copies the
 * current values into the form and displays it. commandAction validates a save, applies the
 * values, writes the two delays as decimal text to records 1 and 2 of a record store, then returns
 * to GameCanvas.instance. Back leaves every value unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameCanvas;
import main.GameMidlet;

public final class AutoSettingsScreen implements Action, CommandListener {
    private final Form form;
    private final TextField firstValueField;
    private final TextField secondValueField;
    private final TextField exitMinutesField;
    private final ChoiceGroup optionsGroup;
    private final Command saveCommand;
    private final Command backCommand;
    private Display display;
    /**
     * Static, so the minutes last across instances. The save path writes only the two delays to
     * the store, so this value is not reloaded from it.
     */
    private static int exitMinutes;

    public AutoSettingsScreen() {
        super();
        this.form = new Form("Auto Diamond");
        // NUMERIC fields accept a leading minus, and five digits can exceed the limits, so
        // commandAction still checks the 0 to 20000 and 0 to 30000 ranges.
        this.firstValueField = new TextField(ToolTexts.autoPlayTexts[7], null, 5, TextField.NUMERIC);
        this.secondValueField = new TextField(ToolTexts.autoPlayTexts[11], null, 5, TextField.NUMERIC);
        this.exitMinutesField = new TextField("Tự thoát game (phút):", null, 3, TextField.NUMERIC);
        this.optionsGroup = new ChoiceGroup("Tùy chọn:", Choice.MULTIPLE);
        this.saveCommand = new Command("Lưu", Command.OK, 1);
        this.backCommand = new Command("Quay lại", Command.BACK, 2);
        this.display = Display.getDisplay(GameMidlet.instance);
        this.optionsGroup.append("Tự bỏ NHB", null);
        this.optionsGroup.append("Tự bỏ KCX", null);

        this.form.append(this.firstValueField);
        this.form.append(this.secondValueField);
        this.form.append(this.exitMinutesField);
        this.form.append(this.optionsGroup);
        this.form.addCommand(this.saveCommand);
        this.form.addCommand(this.backCommand);
        this.form.setCommandListener(this);
    }

    /**
     * Refills every field from the shared values on each call, so edits dropped with Back are not
     * shown next time.
     */
    public final void execute() {
        this.firstValueField.setString(Integer.toString(AutoPlayAction.moveDelay));
        this.secondValueField.setString(Integer.toString(AutoPlayAction.readyDelay));
        this.exitMinutesField.setString(Integer.toString(exitMinutes));
        this.optionsGroup.setSelectedIndex(0, EventTracker.flags[0]);
        this.optionsGroup.setSelectedIndex(1, EventTracker.flags[1]);
        this.display.setCurrent(this.form);
    }

    private void showAlert(String title, String text, AlertType alertType) {
        Alert alert;
        (alert = new Alert(title, text, null, alertType)).setTimeout(-2);
        this.display.setCurrent(alert);
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == this.form && c == this.saveCommand) {
            String firstText = this.firstValueField.getString().trim();
            String secondText = this.secondValueField.getString().trim();
            String minutesText = this.exitMinutesField.getString().trim();
            // Only the two delay fields are checked for emptiness. An empty minutes field makes
            // parseInt throw, which shows the integer error instead.
            if (firstText.length() != 0 && secondText.length() != 0) {
                try {
                    int firstValue = Integer.parseInt(firstText);
                    int secondValue = Integer.parseInt(secondText);
                    int minutes = Integer.parseInt(minutesText);
                    if (firstValue < 0 || firstValue > 20000) {
                        this.showAlert("Lỗi!", ToolTexts.autoPlayTexts[10], AlertType.ERROR);
                        return;
                    }

                    if (secondValue < 0 || secondValue > 30000) {
                        this.showAlert("Lỗi!", ToolTexts.autoPlayTexts[12], AlertType.ERROR);
                        return;
                    }

                    // Nothing is applied until both range checks pass, so a rejected save leaves
                    // all shared values as they were.
                    AutoPlayAction.moveDelay = firstValue;
                    AutoPlayAction.readyDelay = secondValue;
                    exitMinutes = minutes;
                    if (exitMinutes > 0) {
                        // For 5 minutes this gives now plus 5 × 60 × 1000 = 300000 ms. The product
                        // is an int, which holds 999 minutes, the most three digits allow.
                        MoveFinder.exitDeadline = System.currentTimeMillis() + (long) (exitMinutes * 60 * 1000);
                    } else {
                        // Zero or negative minutes are stored as 0 and clear the deadline.
                        exitMinutes = 0;
                        MoveFinder.exitDeadline = 0L;
                    }

                    EventTracker.flags[0] = this.optionsGroup.isSelected(0);
                    EventTracker.flags[1] = this.optionsGroup.isSelected(1);
                    RecordStore store = RecordStore.openRecordStore(ToolTexts.autoPlayTexts[13], true);
                    try {
                        // A new store gets two one-byte placeholders so the setRecord calls on ids
                        // 1 and 2 have records to overwrite.
                        if (store.getNumRecords() <= 0) {
                            store.addRecord(new byte[1], 0, 1);
                            store.addRecord(new byte[1], 0, 1);
                        }

                        byte[] firstBytes = String.valueOf(firstValue).getBytes();
                        byte[] secondBytes = String.valueOf(secondValue).getBytes();
                        store.setRecord(1, firstBytes, 0, firstBytes.length);
                        store.setRecord(2, secondBytes, 0, secondBytes.length);
                    } finally {
                        // Closing in finally also runs when setRecord throws, and that exception
                        // then reaches the outer RecordStoreException handler.
                        store.closeRecordStore();
                    }
                } catch (NumberFormatException e) {
                    this.showAlert("Lỗi!", "Thời gian phải là một số nguyên!", AlertType.ERROR);
                    return;
                } catch (RecordStoreException e) {
                    // By this point the delays, minutes, deadline and flags are already applied in
                    // memory; only the write failed.
                    this.showAlert("Lỗi!", "Không thể lưu dữ liệu cài đặt!", AlertType.ERROR);
                    return;
                }

                this.display.setCurrent(GameCanvas.instance);
                return;
            }

            // Reached when either delay field is empty after trimming.
            this.showAlert("Lỗi!", "Không được để trống!", AlertType.ERROR);
            return;
        }

        // Back, and any other command, returns to GameCanvas.instance without saving.
        this.display.setCurrent(GameCanvas.instance);
    }
}
