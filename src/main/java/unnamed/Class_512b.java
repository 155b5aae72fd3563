package unnamed;

final class Class_512b {
    public String var_4bc;
    public String var_4fe;

    Class_512b(String username, String password) {
        this.var_4bc = username;
        this.var_4fe = password;
    }
}
