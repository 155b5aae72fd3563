package unnamed;

import main.GameCanvas;

final class AddAccountAction implements Class_1132 {

	private Class_512b[] accounts = null;
	private final String storeName = Class_caf.var_65a[0];

	public final void sub_e() {
		String username = Class_4344.sub_11b().var_264.sub_4a6();
		String password = Class_4344.sub_11b().var_29a.sub_4a6();
		if (!username.equals("") && !password.equals("")) {
			String stored;
			if ((stored = Class_3778.sub_3d0(this.storeName)) != null
					&& stored.length() > 0) {
				String[] lines = 
						Utils.split(stored, "\n");
				this.accounts = new Class_512b[lines.length];
				for (int i = 0; i < this.accounts.length; ++i) {
					String parts[] = Utils.split(lines[i], "|");
					if (username.equals(parts[0])) {
						GameCanvas.showMessage("Tài khoản đã tồn tại!");
						return;
					}

					this.accounts[i] = new Class_512b(parts[0], lines[i].substring(parts[0].length() + 1));
				}
			}

			String existing = "";
			if (this.accounts != null && this.accounts.length > 0) {
				for (int i = 0; i < this.accounts.length; ++i) {
					existing = existing + this.accounts[i].var_4bc + "|"
							+ this.accounts[i].var_4fe + "\n";
				}
			}

			String data = existing + username + "|" + password;
			Class_3778.sub_3c6(this.storeName, data);
			GameCanvas.showMessage("Thêm tài khoản thành công!");
			return;
		} else {
			GameCanvas.showMessage("Nhập tài khoản và mật khẩu!");
		}
	}
}
