package unnamed;

/**
 * Action that opens the detail view of one hero on the given screen.
 */
final class SelectHeroAction implements Action {
    private CityScreen screen;
    private final Class_178c heroData;

    SelectHeroAction(CityScreen s, Class_178c h) {
        this.screen = s;
        this.heroData = h;
    }

    public final void execute() {
        this.screen.sub_b7d(this.heroData);
    }
}
