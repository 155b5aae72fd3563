/*
 * Plain data holder for a friend entry: an id, a name, a status text and a width.
 */
package unnamed;

final class SimpleFriend {
    int id;
    String name;
    String status;
    int width;
}
