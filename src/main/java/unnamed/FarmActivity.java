/*
 * Activity record parsed from farm item data, holding an id, the id of the tool it needs and a
 * name.
 */
package unnamed;

public class FarmActivity {
    public short id;
    public short toolId;
    public String name;
}
