package unnamed;

import main.GameCanvas;

/**
 * Action sending the request id and type to the CityRequests service along with a value from
 * GameCanvas, then calling GameCanvas.closeDialog.
 */
final class ServerRequestAction implements Action
{
	private final int requestId;
	private final byte requestType;
	
	ServerRequestAction(final int requestId, final byte requestType) {
		this.requestId = requestId;
		this.requestType = requestType;
	}
	
	@Override
	public final void execute() {
		CityRequests.getInstance().sendInputReply(this.requestId, this.requestType, GameCanvas.panel.textBox.getText());
		GameCanvas.closeDialog();
	}
}
