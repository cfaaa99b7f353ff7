package com.garbelio.lib.comms;

/** 
 * Connector factory that produces a connection for a given parser url.
 */
public class ConnectorFactory {

	private static ConnectorFactory instance;
	
	/**
	 * Lazily created singleton; synchronized so concurrent first calls share one instance.
	 */
	public synchronized static ConnectorFactory getInstance() {
		if(instance == null) {
			instance = new ConnectorFactory();
		}
		return instance;
	}
	
	private ConnectorFactory() {
		// Blocks a second construction, e.g. through reflection, after the singleton exists.
		if(instance != null) {
			throw new IllegalStateException("Cannot instantiate factory");
		}
	}
	
	/**
	 * Returns a new HttpConnection on every call; nothing is pooled.
	 */
	public IConnection getConnection(String url) {
		return new HttpConnection(url);		
	}
	
}
