/*
 * Provides an action whose execute does nothing; it only keeps a short code given at construction.
 */
package unnamed;

final class NoOpAction implements Action {
   private final short code;

   public NoOpAction(short code) {
      this.code = code;
   }

   public final void execute() {
   }
}
