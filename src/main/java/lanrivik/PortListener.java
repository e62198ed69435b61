package lanrivik;

/**
 * Connection listener that remembers the last port a connection succeeded on.
 */
public final class PortListener implements ConnectionListener
{
    /**
     * All connection callbacks are empty; only the port setters and shutdown have any effect.
     */
    @Override
	public final void onConnectionChanged(final ServerConnection connection) {
		
		
	}

	@Override
	public final void onLoginFailed(final String error) {
		
		
	}

	@Override
	public final void onLoggedIn() {
		
		
	}

	@Override
	public final void onClosed() {
		
		
	}

	@Override
	public final void onConnectFailed(final String warning) {
		
		
	}

	@Override
	public final void onAuthenticating() {
		
		
	}

	@Override
	public final void onStatus(final String info) {
		
		
	}

	@Override
	public final void onConnecting() {
		
		
	}
    
    /**
     * Clears the remembered port.
     */
	public final void onPortFailed() {
        // 0 is the cleared value, so setPort(0) has the same effect.
        ClientMain.clientConfig.setLastSucceededPort(0);
    }
    
    /**
     * Remembers the port the connection succeeded on.
     * @param port the port to remember
     */
	public final void onPortTrying(final int port) {
        ClientMain.clientConfig.setLastSucceededPort(port);
    }
    
	public final void onServerTime(final long time) {
		
		
	}

	public final void onConnected() {
		
		
	}

    /**
     * Runs the client login again.
     */
	public final void onError() {
        ClientMain.login();
    }
}
