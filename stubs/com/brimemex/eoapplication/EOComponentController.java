// Stand-in for the framework's EOComponentController: a controller with a window; showing it prints its label.
package com.brimemex.eoapplication;

public class EOComponentController extends EOController {
	private String label;
	private boolean visible;

	public EOComponentController() {
	}

	public EOComponentController(EOXMLUnarchiver unarchiver) {
		label = unarchiver.decodeStringForKey("label");
	}

	public boolean isVisible() {
		return visible;
	}

	public void makeVisible() {
		for (EOController controller = this; controller != null; controller = controller.supercontroller())
			if (controller instanceof EOComponentController)
				((EOComponentController)controller).visible = true;
		System.out.println("[Window] " + _derivedLabel());
	}

	protected String _derivedLabel() {
		return label;
	}
}
