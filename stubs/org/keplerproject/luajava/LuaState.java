package org.keplerproject.luajava;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * Stand-in for LuaJava's Lua state over LuaJ (Lua 5.1). It keeps a stack of values as the Lua C
 * API does: index 1 is the bottom, -1 the top, and a table's index is read before the value
 * above it is popped.
 */
public class LuaState {
	private LuaTable globals = new LuaTable();
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	public void openLibs() {
		globals = JsePlatform.standardGlobals();
	}

	private LuaValue at(int idx) {
		return stack.get(idx < 0 ? stack.size() + idx : idx - 1);
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	public void pop(int n) {
		for (int i = 0; i < n; i++) popValue();
	}

	public void pushString(String str) {
		push(LuaValue.valueOf(str));
	}

	public void pushJavaObject(Object obj) {
		push(CoerceJavaToLua.coerce(obj));
	}

	public void pushJavaFunction(final JavaFunction func) {
		push(new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				int base = stack.size();
				push(this);
				for (int i = 1; i <= args.narg(); i++) push(args.arg(i));
				try {
					int n = func.execute();
					return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[n]));
				} catch (LuaException e) {
					throw new LuaError(e.getMessage());
				} finally {
					stack.subList(base, stack.size()).clear();
				}
			}
		});
	}

	public String toString(int idx) {
		return at(idx).tojstring();
	}

	public int objLen(int idx) {
		return at(idx).length();
	}

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	public void setGlobal(String name) {
		globals.set(name, popValue());
	}

	public void getField(int idx, String key) {
		push(at(idx).get(key));
	}

	public void setField(int idx, String key) {
		LuaValue table = at(idx);
		table.set(key, popValue());
	}

	public void rawSetI(int idx, int n) {
		LuaValue table = at(idx);
		table.rawset(n, popValue());
	}

	/** Pops n values and pushes them joined, as Lua's .. does. */
	public void concat(int n) {
		LuaValue joined = LuaValue.valueOf("");
		for (int i = 0; i < n; i++) joined = popValue().concat(joined);
		push(joined);
	}

	/** Pushes the compiled chunk and answers 0, or pushes the error message and answers 1. */
	public int LloadBuffer(byte[] buff, String name) {
		try {
			push(LoadState.load(new ByteArrayInputStream(buff), name, globals));
			return 0;
		} catch (Exception e) {
			pushString(e.getMessage());
			return 1;
		}
	}

	/** Runs a chunk of Lua: answers 0, or pushes the error message and answers 1. */
	public int LdoString(String str) {
		int status = LloadBuffer(str.getBytes(), str);
		if (status != 0) return status;
		try {
			popValue().call();
			return 0;
		} catch (LuaError e) {
			pushString(e.getMessage());
			return 1;
		}
	}
}
