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
	public final void onConnected(final ServerConnection connection) {
		
		
	}

	@Override
	public final void onLoginFailed(final String error) {
		
		
	}

	@Override
	public final void onLoggedIn() {
		
		
	}

	@Override
	public final void onDisconnected() {
		
		
	}

	@Override
	public final void onWarning(final String warning) {
		
		
	}

	@Override
	public final void onTimeout() {
		
		
	}

	@Override
	public final void onInfo(final String info) {
		
		
	}

	@Override
	public final void onReconnecting() {
		
		
	}
    
    /**
     * Clears the remembered port.
     */
	public final void resetPort() {
        // 0 is the cleared value, so setPort(0) has the same effect.
        ClientMain.clientConfig.setLastSucceededPort(0);
    }
    
    /**
     * Remembers the port the connection succeeded on.
     * @param port the port to remember
     */
	public final void setPort(final int port) {
        ClientMain.clientConfig.setLastSucceededPort(port);
    }
    
	public final void onTick(final long time) {
		
		
	}

	public final void onIdle() {
		
		
	}

    /**
     * Runs the client login again.
     */
	public final void shutdown() {
        ClientMain.login();
    }
}
