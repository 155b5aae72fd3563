package unnamed;

/**
 * Action that opens the detail view of one hero on the given screen.
 */
final class SelectHeroAction implements Action {
    private GameScreen screen;
    private final Hero heroData;

    SelectHeroAction(GameScreen s, Hero h) {
        this.screen = s;
        this.heroData = h;
    }

    public final void execute() {
        this.screen.showHeroDetail(this.heroData);
    }
}
