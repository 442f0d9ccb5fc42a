// Stand-in for the framework's delegate holder: calls a delegate's public methods by name.
package com.brimemex.foundation;

import java.lang.reflect.Method;

public class NSDelegateHolder {
	private final Object delegate;

	public NSDelegateHolder(Object delegate) {
		this.delegate = delegate;
	}

	private Method method(String name) {
		if (delegate != null)
			for (Method method : delegate.getClass().getMethods())
				if (method.getName().equals(name))
					return method;
		return null;
	}

	public boolean respondsTo(String name) {
		return method(name) != null;
	}

	public Object perform(String name, Object[] arguments) {
		Method method = method(name);
		try {
			method.setAccessible(true);
			return method.invoke(delegate, arguments);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
