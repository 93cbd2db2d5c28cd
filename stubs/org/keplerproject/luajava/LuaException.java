package org.keplerproject.luajava;

/** Stand-in for LuaJava's exception. */
public class LuaException extends Exception {
	public LuaException(String message) {
		super(message);
	}
}
