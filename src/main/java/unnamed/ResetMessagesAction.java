package unnamed;

final class ResetMessagesAction implements Class_1132 {
   public final void sub_e() {
      ServerRequests.getInstance().sendIdOnly(CityScreen.mapIndex);
   }
}
