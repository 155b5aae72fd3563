package unnamed;

import main.GameMidlet;

/**
 * Action holding a title and a URL, both handed to GameMidlet.openUrl.
 */
final class OpenLinkAction implements Action
{
	private final String title;
	private final String url;
	
	OpenLinkAction(final String title, final String url) {
		this.title = title;
		this.url = url;
	}
	
	@Override
	public final void execute() {
		GameMidlet.openUrl(this.title, String.valueOf(this.url));
	}
}
