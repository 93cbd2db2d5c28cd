package org.keplerproject.luajava;

/**
 * Stand-in for LuaJava's Java function: execute runs with the function itself and then its
 * arguments on L's stack, and returns how many values on top of the stack are its results.
 */
public abstract class JavaFunction {
	protected LuaState L;

	public JavaFunction(LuaState L) {
		this.L = L;
	}

	public abstract int execute() throws LuaException;
}
