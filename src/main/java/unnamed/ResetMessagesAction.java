/*
 * Sends an id-only request carrying the current city map index.
 */
package unnamed;

final class ResetMessagesAction implements Action {
   public final void execute() {
      ServerRequests.getInstance().sendIdOnly(CityScreen.mapIndex);
   }
}
