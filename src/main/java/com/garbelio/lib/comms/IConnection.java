/*
 * Request/response connection: set a body, send, poll status, then read the response or error.
 */
package com.garbelio.lib.comms;

public interface IConnection {

	void setRequest(byte[] data);
	void send();
	byte[] readResponse();

	
	void close();
	Status getStatus();
	Object getError();

	void setMetaData(String key, String value);
	
	String getMetaData(String key);
	
	
	public enum Status {
		READY,
		WORKING,
		RESPONSE_READY,
		ERROR,
		CLOSED
	}
	
}
