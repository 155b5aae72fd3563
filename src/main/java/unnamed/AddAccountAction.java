/*
 * Adds the username and password typed on the login screen to a saved list of "username|password"
 * lines, stored under the name held in the first account text. Blank input and a username already
 * in the list are rejected with a message. Otherwise the stored lines are parsed into Account
 * objects, written back out, and saved with the new pair added at the end.
 */
package unnamed;

import main.GameCanvas;

final class AddAccountAction implements Action {

	private Account[] accounts = null;
	private final String storeName = ToolTexts.accountTexts[0];

	public final void execute() {
		String username = LoginScreen.getInstance().usernameBox.getText();
		String password = LoginScreen.getInstance().passwordBox.getText();
		if (!username.equals("") && !password.equals("")) {
			String stored;
			if ((stored = Tools.loadString(this.storeName)) != null
					&& stored.length() > 0) {
				String[] lines = 
						Utils.split(stored, "\n");
				this.accounts = new Account[lines.length];
				for (int i = 0; i < this.accounts.length; ++i) {
					String parts[] = Utils.split(lines[i], "|");
					if (username.equals(parts[0])) {
						GameCanvas.showMessage("Tài khoản đã tồn tại!");
						return;
					}

					// The password is everything after the first "|", so a password that itself
					// contains "|" is kept whole; for example "bob|a|b" gives password "a|b".
					this.accounts[i] = new Account(parts[0], lines[i].substring(parts[0].length() + 1));
				}
			}

			String existing = "";
			if (this.accounts != null && this.accounts.length > 0) {
				for (int i = 0; i < this.accounts.length; ++i) {
					existing = existing + this.accounts[i].username + "|"
							+ this.accounts[i].password + "\n";
				}
			}

			// The new record gets no trailing newline, so the next split yields exactly one line
			// per account.
			String data = existing + username + "|" + password;
			Tools.saveString(this.storeName, data);
			GameCanvas.showMessage("Thêm tài khoản thành công!");
			return;
		} else {
			GameCanvas.showMessage("Nhập tài khoản và mật khẩu!");
		}
	}
}
