/*
 * Plain data holder with five strings, a vector of points and one byte; it has no behaviour.
 */
package unnamed;

import java.util.Vector;

public final class MapInfo {
    public String var_326;
    public String var_391;
    public String var_3fa;
    public String var_456;
    public String var_46a;
    public Vector points;
    public byte var_2d0;
}
