/*
 * Plain record of a map point: byte column and row, short id and a name.
 */
package unnamed;

public final class MapPoint {
    public byte column;
    public byte row;
    public short id;
    public String name;

    public MapPoint() {
    }
}
