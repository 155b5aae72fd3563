/*
 * Holds one conversation, which has a title, an id, optional soft-key items and the text gathered
 * so far, with lines joined by newlines.
 */
package unnamed;

public final class ChatTab {
    public String title;
    public int id;
    public MenuItem left;
    public MenuItem right;
    public boolean input;
    public String text = "";
    public boolean showsChoices;

    public ChatTab(String title, int id, MenuItem left, MenuItem right, boolean input) {
        this.title = title;
        this.id = id;
        this.left = left;
        this.right = right;
        this.input = input;
    }

    public final void addLine(String line) {
        // A new string is built on each call, which lets ChatScreen detect the change by comparing
        // references.
        this.text = this.text.length() == 0 ? line : this.text + "\n" + line;
    }
}
