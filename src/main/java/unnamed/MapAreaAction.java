/*
 * Picks a map area and asks the server to join it. An instance built with -1 does not join; it
 * fills a popup list in which each entry holds its own instance with a fixed area id. Choosing an
 * entry runs that instance's execute, which takes the join branch with that id.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class MapAreaAction implements Action {

    /**
     * Area to join, or -1 to show the area list.
     */
    private final int areaId;

    public MapAreaAction(int areaId) {
        this.areaId = areaId;
    }

    public final void execute() {
        // Any value other than -1, including 0, is treated as an area id and joins directly.
        if (areaId != -1) {
            GameCanvas.showDefaultInfo();
            CityScreen.getInstance();
            CityScreen.sendCurrentPosition();
            // The gate index is reset to -1 before the join request goes out.
            Scene.gateIndex = -1;
            ServerRequests.getInstance().doJoinPark(areaId, -1);
            return;
        }
        // Every id below differs from -1, so choosing an entry always joins and never reopens this
        // list.
        Vector mapMenu = new Vector();
        mapMenu.addElement(new MenuItem("Khu mua sắm", new MapAreaAction(23)));
        mapMenu.addElement(new MenuItem("Khu sinh thái", new MapAreaAction(13)));
        mapMenu.addElement(new MenuItem("Khu cô giáo", new MapAreaAction(6)));
        mapMenu.addElement(new MenuItem("Khu lễ đường", new MapAreaAction(10)));
        mapMenu.addElement(new MenuItem("Trong lễ đường", new MapAreaAction(19)));
        mapMenu.addElement(new MenuItem("Khu mặt trời", new MapAreaAction(0)));
        mapMenu.addElement(new MenuItem("Khu quay số cũ", new MapAreaAction(1)));
        mapMenu.addElement(new MenuItem("Khu đấu giá cũ", new MapAreaAction(2)));
        mapMenu.addElement(new MenuItem("Khu an xin trái", new MapAreaAction(3)));
        mapMenu.addElement(new MenuItem("Khu cưới clan", new MapAreaAction(4)));
        mapMenu.addElement(new MenuItem("Khu an xin phải", new MapAreaAction(5)));
        mapMenu.addElement(new MenuItem("Dưới khu cô giáo", new MapAreaAction(7)));
        mapMenu.addElement(new MenuItem("Khu giải trí", new MapAreaAction(9)));
        mapMenu.addElement(new MenuItem("Bến xe công viên", new MapAreaAction(11)));
        mapMenu.addElement(new MenuItem("Khu cá rô", new MapAreaAction(14)));
        mapMenu.addElement(new MenuItem("Khu cá lóc", new MapAreaAction(15)));
        mapMenu.addElement(new MenuItem("Khu cá mập", new MapAreaAction(16)));
        mapMenu.addElement(new MenuItem("Khu ngoại ô", new MapAreaAction(17)));
        mapMenu.addElement(new MenuItem("Khu nhà tù", new MapAreaAction(18)));
        mapMenu.addElement(new MenuItem("Khu trống", new MapAreaAction(22)));
        MenuPopup.getInstance().showList(mapMenu, 0);
    }
}
