/*
 * An abstract View whose key handler ignores every key unless a subclass overrides it.
 */
package unnamed;

public abstract class PopupLayer extends View {

    public void handleKey(int keyCode) {
    }
}
