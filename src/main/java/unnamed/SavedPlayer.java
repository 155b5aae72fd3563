/*
 * An id paired with a name.
 */
package unnamed;

final class SavedPlayer {
    public int id;
    public String name;

    SavedPlayer(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
