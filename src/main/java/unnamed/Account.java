package unnamed;

final class Account {
    public String username;
    public String password;

    Account(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
