/*
 * Static Vietnamese UI strings for the helper features: farm care and harvest results, timeouts,
 * button labels, greetings, configuration, saved players and accounts, chat channels, auto play,
 * reconnection and the tool menus. Code reads them by fixed array index. For example,
 * TendPlotsAction reads buttonTexts[1] and [2], careMessages[0] and [2], timeoutTexts[1] and
 * taskMessages[1][3], so reordering an array changes what a screen shows.
 */
package unnamed;

public final class ToolTexts {
   // keys: stand-in for the hidden key strings; they are not reproduced here and nothing decodes them.
   public static String[] keys = new String[] {"", ""};
   public static String autoFishingText = "Đang tự động câu...";
   public static String configTitle = "Cấu hình";
   public static String searchTitle = "Tìm kiếm";
   public static String[] seedMessages = new String[] {"Không có hạt giống nào!"};
   /**
    * Index 0 says no plant needs care and index 2 asks whether to harvest ripe plants.
    */
   public static String[] careMessages = new String[] {"Không có cây nào cần chăm sóc.", "", "Có cây đã chín. Thu hoạch tất cả?", "Không có cây nào để thu hoạch.", "Không còn ô đất trống để gieo."};
   public static String[] timeoutTexts = new String[] {"", "Máy chủ không phản hồi. Thoát game?", "Hết thời gian chờ!"};
   /**
    * Button labels: index 1 titles the harvest confirm and index 2 titles the timeout dialog in
    * TendPlotsAction.
    */
   public static String[] buttonTexts = new String[] {"Đồng ý", "Thu hoạch", "OK", "Không", "Hủy", "Bật", "Tắt"};
   /**
    * Six greetings, ordered from late night through morning, noon, afternoon and evening to late
    * night again.
    */
   public static String[] greetings = new String[] {"Khuya rồi, đi ngủ thôi!", "Chào buổi sáng!", "Chúc buổi trưa vui vẻ!", "Chào buổi chiều!", "Chào buổi tối!", "Đã khuya rồi!"};
   public static String[] configTexts = new String[] {"Cấu hình", "Thêm mục", "Danh sách:", "Giới hạn:", "Độ trễ:", "Mã:", "Giá trị:", "Lưu", "Quay lại", "Sửa", "Các mục cách nhau bởi dấu phẩy.", "Giới hạn là số lần tối đa.", "Độ trễ là thời gian chờ giữa hai lần.", "Nhập mã và giá trị rồi chọn Lưu.", "Lỗi", "Không được để trống!", "cauhinh", "Đã lưu cấu hình!"};
   public static String[] savedPlayerTexts = new String[] {"nguoichoi", "Đã thêm vào danh sách!", "Đã lưu!", "Xóa danh sách", "Đã xóa danh sách!", "Người chơi đã lưu", "Lưu người chơi này"};
   public static String[] accountTexts = new String[] {"taikhoan"};
   public static String[] rewardTexts = new String[] {"", "", "Bạn đã nhận được phần thưởng!"};
   /**
    * Channel names appear in two runs; between them are prompt fragments for stopping auto chat,
    * and after them the fragments for starting it.
    */
   public static String[] chatChannelTexts = new String[] {"", "Kênh thế giới", "Kênh khu vực", "Kênh bang hội", "Kênh bạn bè", "", "", "Kênh phòng", "Kênh đội", "", "Kênh chung", "Dừng", "Đang tự chat ở ", ". Dừng lại?", "Kênh thế giới", "Kênh khu vực", "Kênh bang hội", "Kênh bạn bè", "", "", "Kênh phòng", "Kênh đội", "", "Bắt đầu tự chat ở ", "."};
   /**
    * Includes the range messages for move delay (0 to 20000 ms) and ready cycle (0 to 30000 ms).
    */
   public static String[] autoPlayTexts = new String[] {"Tắt tự chơi", "Bật tự chơi", "", "NHB: ", "KCX: ", "Đang tự chơi...", "Combo x", "Độ trễ nước đi (ms):", "Cài đặt tự chơi", "", "Độ trễ phải từ 0 đến 20000!", "Chu kỳ sẵn sàng (ms):", "Chu kỳ phải từ 0 đến 30000!", "tuchoi", "Dùng KCX", "Dùng NHB", "Chăm sóc tất cả"};
   public static String[] areaTexts = new String[] {"", "Đi đến khu vực"};
   public static String[] reconnectTexts = new String[] {"", "", "Đang đăng nhập lại...", "Tự đăng nhập lại sau ", " giây..."};
   /**
    * Outer index 0 is empty; index 1 holds the completion messages for sowing, care, harvest and
    * finished work.
    */
   public static String[][] taskMessages = new String[][] {{}, {"", "", "Đã gieo hạt xong!", "Đã chăm sóc xong!", "Đã thu hoạch xong! Làm đất để trồng tiếp?", "", "Đã làm xong!"}};
   public static String[][] careResultTexts = new String[][] {{"", "Chữa bệnh!", "", "Không có thuốc!", "Còn ô chưa tưới được!", "Đã tưới xong!"}};
   /**
    * The sample message separates lines with /n, as the guide text beside it describes.
    */
   public static String[][] autoChatTexts = new String[][] {{"TuChat", "Nội dung tin nhắn", "Soạn tin nhắn", "Hướng dẫn", "Tự động gửi tin nhắn theo chu kỳ. Các dòng cách nhau bởi /n.", "Xin chào mọi người!/nChúc mọi người chơi vui!", "", "", "Chu kỳ gửi (giây):"}};
   /**
    * Two menus: farm helper entries with a reconnect prompt, then utility entries.
    */
   public static String[][] toolMenuTexts = new String[][] {{"Tự đăng nhập lại", "Chăm sóc nhanh", "Tưới tất cả", "Làm đất", "Gieo hạt", "Chăm sóc cây", "Tiện ích", "Chat tự động", "Tự đăng nhập lại khi mất kết nối. Bật chức năng này?"}, {"Lưu tài khoản", "Xem giờ", "Vòng quay", "Lưu người chơi", "Người chơi đã lưu"}};
}
