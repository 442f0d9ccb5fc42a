// Stand-in for the framework's EOController: a node in the controller tree.
package com.brimemex.eoapplication;

import com.brimemex.foundation.NSMutableArray;

import java.util.Iterator;

public class EOController {
	public interface Enumeration {
		boolean hasMoreElements();

		EOController nextController();
	}

	private EOController supercontroller;
	private final NSMutableArray subcontrollers = new NSMutableArray();

	public EOController supercontroller() {
		return supercontroller;
	}

	public void addSubcontroller(EOController controller) {
		subcontrollers.addObject(controller);
		controller.supercontroller = this;
	}

	private void addDescendants(NSMutableArray found, Class controllerInterface) {
		for (Object controller : subcontrollers) {
			if (controllerInterface.isInstance(controller))
				found.addObject(controller);
			((EOController)controller).addDescendants(found, controllerInterface);
		}
	}

	public Enumeration controllerEnumeration(int direction, Class controllerInterface) {
		NSMutableArray found = new NSMutableArray();
		addDescendants(found, controllerInterface);
		final Iterator<Object> iterator = found.iterator();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return iterator.hasNext();
			}

			public EOController nextController() {
				return (EOController)iterator.next();
			}
		};
	}

	public Object valueForKey(String key) {
		try {
			return getClass().getMethod(key).invoke(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(key, e);
		}
	}

	public void endEditing() {
	}
}
