/*
 * Abstract view with an animate step and a public highlightHidden flag.
 */
package unnamed;

public abstract class OverlayLayer extends View {
   public boolean highlightHidden;

   public abstract void animate();
}
