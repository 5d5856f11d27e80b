package com.games.gp.sdks.account;

/**
 * A server answer: its head, and the parsed body on success.
 */
public class Protocol<T> {
	public ProtocolHead head = new ProtocolHead();
	public T body;
}
