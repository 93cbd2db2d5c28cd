package org.keplerproject.luajava;

/** Stand-in for LuaJava's factory: each state is a LuaJ one. */
public final class LuaStateFactory {
	public static LuaState newLuaState() {
		return new LuaState();
	}
}
