/*
 * A subclass of ItemDef that adds no fields or behaviour of its own.
 */
package unnamed;

public class IconDef extends ItemDef {

    public IconDef() {
    }
}
