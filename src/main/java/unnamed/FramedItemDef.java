/*
 * Item definition adding a body type and parallel part-id and offset arrays.
 */
package unnamed;

public class FramedItemDef extends ItemDef {
    public byte bodyType;
    public int[] partIds;
    public int[] partOffsetsX;
    public int[] partOffsetsY;

    public FramedItemDef() {
    }
}
