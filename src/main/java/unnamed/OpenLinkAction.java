package unnamed;

import main.GameMidlet;

/**
 * Action holding a title and a URL, both handed to GameMidlet.sub_9e.
 */
final class OpenLinkAction implements Class_1132
{
	private final String title;
	private final String url;
	
	OpenLinkAction(final String title, final String url) {
		this.title = title;
		this.url = url;
	}
	
	@Override
	public final void sub_e() {
		GameMidlet.sub_9e(this.title, String.valueOf(this.url));
	}
}
