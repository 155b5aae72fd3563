package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * Menu action for a map area. An areaId of -1 builds the area picker menu, and any other value
 * travels to that area.
 */
final class MapAreaAction implements Class_1132 {

    private final int areaId;

    public MapAreaAction(int areaId) {
        this.areaId = areaId;
    }

    /**
     * With a real area id, the calls below run in order and the area request is sent last. With
     * -1, a menu of fixed entries is shown instead, each entry carrying its own area id.
     */
    public final void sub_e() {
        if (areaId != -1) {
            GameCanvas.showDefaultInfo();
            CityScreen.getInstance();
            CityScreen.sendCurrentPosition();
            Class_bdc.var_5e2 = -1;
            // The second argument is passed as -1 here, the same sentinel that areaId uses for the
            // picker.
            ServerRequests.getInstance().doJoinPark(areaId, -1);
            return;
        }
        // The menu order is not numeric: 23, 13, 6, 10 and 19 come first, and ids 8, 12, 20 and 21
        // have no entry.
        Vector mapMenu = new Vector();
        mapMenu.addElement(new Class_1827("Khu mua sắm", new MapAreaAction(23)));
        mapMenu.addElement(new Class_1827("Khu sinh thái", new MapAreaAction(13)));
        mapMenu.addElement(new Class_1827("Khu cô giáo", new MapAreaAction(6)));
        mapMenu.addElement(new Class_1827("Khu lễ đường", new MapAreaAction(10)));
        mapMenu.addElement(new Class_1827("Trong lễ đường", new MapAreaAction(19)));
        mapMenu.addElement(new Class_1827("Khu mặt trời", new MapAreaAction(0)));
        mapMenu.addElement(new Class_1827("Khu quay số cũ", new MapAreaAction(1)));
        mapMenu.addElement(new Class_1827("Khu đấu giá cũ", new MapAreaAction(2)));
        mapMenu.addElement(new Class_1827("Khu an xin trái", new MapAreaAction(3)));
        mapMenu.addElement(new Class_1827("Khu cưới clan", new MapAreaAction(4)));
        mapMenu.addElement(new Class_1827("Khu an xin phải", new MapAreaAction(5)));
        mapMenu.addElement(new Class_1827("Dưới khu cô giáo", new MapAreaAction(7)));
        mapMenu.addElement(new Class_1827("Khu giải trí", new MapAreaAction(9)));
        mapMenu.addElement(new Class_1827("Bến xe công viên", new MapAreaAction(11)));
        mapMenu.addElement(new Class_1827("Khu cá rô", new MapAreaAction(14)));
        mapMenu.addElement(new Class_1827("Khu cá lóc", new MapAreaAction(15)));
        mapMenu.addElement(new Class_1827("Khu cá mập", new MapAreaAction(16)));
        mapMenu.addElement(new Class_1827("Khu ngoại ô", new MapAreaAction(17)));
        mapMenu.addElement(new Class_1827("Khu nhà tù", new MapAreaAction(18)));
        mapMenu.addElement(new Class_1827("Khu trống", new MapAreaAction(22)));
        // The 0 passed with the menu is the starting index, so the first entry (area 23) starts
        // selected.
        Class_aea.sub_43().sub_106(mapMenu, 0);
    }
}
