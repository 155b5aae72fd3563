/*
 * A plain holder for three strings: a title, a note and the body text.
 */
package unnamed;

public final class InfoEntry {
    public String title;
    public String note;
    public String text;
}
