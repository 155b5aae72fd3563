package unnamed;

import main.GameCanvas;

/**
 * Action sending the request id and type to the Class_207a service along with a value from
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
		final Class_207a service;
		(service = Class_207a.sub_1c()).sub_33a(this.requestId, this.requestType, GameCanvas.panel.textBox.getText());
		GameCanvas.closeDialog();
	}
}
