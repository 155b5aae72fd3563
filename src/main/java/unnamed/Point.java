/*
 * A mutable position with three more int and short slots; Scene keeps a gate's join arguments in
 * value and var_3bf, and PondAnimal keeps its ripple's size in value.
 */
package unnamed;

public final class Point {
    public int x;
    public int y;
    public int value;
    public short var_3bf;
    public int order;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y, int value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
