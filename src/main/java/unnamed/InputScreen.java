package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Singleton chat input view. While inputPending is set, keys go to the text box.
 */
public final class InputScreen extends View
{
    public static InputScreen instance;
    public EditField textBox;
    public static boolean inputPending = false;
    public ChatTarget callback;
    private long lastSubmitTime;

    public final void onCommand(int cmd, int arg)
    {
        switch(cmd)
        {
        // Clears the text but keeps focus so typing can resume at once.
        case CMD_CANCEL_INPUT: 
            textBox.setText("");
            inputPending = false;
            textBox.setFocused(true);
            return;

        case CMD_CONFIRM_INPUT: 
            long now;
            // ignore repeated submits within two seconds
            if((now = System.currentTimeMillis()) - lastSubmitTime < 2000L)
            {
                return;
            }
            if(callback != null)
            {
                callback.sendChat(textBox.getText());
                textBox.setText("");
                inputPending = false;
                textBox.setFocused(true);
                lastSubmitTime = now;
            }
            break;
        }
    }

    public final void resetInput()
    {
        textBox.setText("");
        inputPending = false;
        textBox.setFocused(true);
        // Switches the touch pad off and clears option slot 4, then recomputes the layout.
        if(MapScreen.layoutReady && Options.touchPadOn)
        {
            Options.touchPadOn = false;
            Options.getInstance().values[4] = 0;
            GameCanvas.instance.updateLayout();
        }
    }

    protected InputScreen()
    {
        leftSoftKey = new MenuItem(UiTexts.close, CMD_CANCEL_INPUT);
        centerSoftKey = new MenuItem(UiTexts.send, CMD_CONFIRM_INPUT);
        textBox = new EditField();
        textBox.drawBackground = false;
        textBox.setFocused(true);
        layoutTextBox();
        // Centred after layoutTextBox() has set the width.
        textBox.x = (GameCanvas.screenWidth - textBox.width) / 2;
        textBox.updateScroll();
        rightSoftKey = textBox.createDeleteItem();
    }

    public final void layoutTextBox()
    {
        // Sits 5 px above the bottom offset, and raised by another 2 * scale when the map layout
        // is active.
        textBox.y = GameCanvas.clipHeight - GameCanvas.bottomOffset - textBox.height - 5;
        if(MapScreen.layoutReady)
            textBox.y -= 2 * View.scale;
        textBox.width = GameCanvas.screenWidth - 10;
    }

    public final void onKey(int keyCode)
    {
        if(inputPending)
            textBox.handleKey(keyCode);
    }

    public static InputScreen getInstance()
    {
        if(instance == null)
            return instance = new InputScreen();
        else
            return instance;
    }

    public final void beginInput(int mode, ChatTarget target)
    {
        if(GameCanvas.modal != null)
            return;
        // The first key is fed straight into the box. Input becomes pending and the target is
        // stored only if that key produced text.
        textBox.handleKey(mode);
        if(!textBox.getText().equals(""))
        {
            callback = target;
            inputPending = true;
        }
        layoutTextBox();
    }

    public final void update()
    {
        textBox.tick();
        // Truncated on every tick while a length limit is set.
        if(TextLimit.maxLength > 0)
            textBox.setText(TextLimit.truncate(textBox.getText()));
        if(MapScreen.layoutReady && GameCanvas.initFlag != 0)
        {
            GameCanvas.layout.handleCommandKeys(leftSoftKey, centerSoftKey, rightSoftKey);
        } else
        {
            super.update();
        }
    }

    public final void draw(Graphics gr)
    {
        if(MapScreen.layoutReady)
            MapScreen.drawCommandBar(gr, leftSoftKey, centerSoftKey, rightSoftKey);
        else
            super.draw(gr);
        textBox.draw(gr);
    }

    public static final int CMD_CANCEL_INPUT = 0;
    public static final int CMD_CONFIRM_INPUT = 1;

}
