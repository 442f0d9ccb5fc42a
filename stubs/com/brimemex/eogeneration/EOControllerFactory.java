// Stand-in for the framework's EOControllerFactory: rule evaluation, window reuse and the application's start.
package com.brimemex.eogeneration;

import com.brimemex.eoapplication.EOApplication;
import com.brimemex.eoapplication.EOComponentController;
import com.brimemex.eoapplication.EOController;
import com.brimemex.eoapplication.EOXMLUnarchiver;
import com.brimemex.eocontrol.EOGlobalID;
import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSDelegateHolder;
import com.brimemex.foundation.NSDictionary;
import com.brimemex.foundation.NSMutableArray;
import com.brimemex.foundation.NSMutableDictionary;
import org.w3c.dom.Element;

public class EOControllerFactory {
	public interface Delegate {
	}

	public interface ControllerTaskAdaptor {
		boolean performTask(EOController controller, Object[] args);
	}

	private static EOControllerFactory sharedControllerFactory;
	private static _EOFileXMLProvider xmlProvider;
	protected NSDelegateHolder _delegate = new NSDelegateHolder(null);
	private final NSMutableDictionary windowsBySpecification = new NSMutableDictionary();

	public static EOControllerFactory sharedControllerFactory() {
		return sharedControllerFactory;
	}

	public static void setSharedControllerFactory(EOControllerFactory factory) {
		sharedControllerFactory = factory;
	}

	/** Starts the application with the factory: registers it and activates its default controllers. */
	public static void startApplication(EOControllerFactory factory) {
		setSharedControllerFactory(factory);
		factory._activateDefaultControllers();
	}

	public static void _setXMLProvider(_EOFileXMLProvider provider) {
		xmlProvider = provider;
	}

	public void setDelegate(Delegate delegate) {
		_delegate = new NSDelegateHolder(delegate);
	}

	protected void _activateDefaultControllers() {
	}

	public NSDictionary _specificationWithParameters(String question, String key, Object value) {
		NSMutableDictionary specification = new NSMutableDictionary();
		specification.setObjectForKey(question, "question");
		if (key != null)
			specification.setObjectForKey(value, key);
		return specification;
	}

	public Object evaluateRules(NSDictionary specification) {
		return xmlProvider.answer(specification);
	}

	public boolean hasControllerWithSpecification(NSDictionary specification, boolean modal) {
		return evaluateRules(specification) instanceof Element;
	}

	private static boolean holdsAny(EOController window, NSArray controllers) {
		EOController.Enumeration enumeration = window.controllerEnumeration(0, EOController.class);
		boolean holds = controllers.contains(window);
		while (!holds && enumeration.hasMoreElements())
			holds = controllers.contains(enumeration.nextController());
		return holds;
	}

	public EOController _controllerWithSpecificationAndNonReusableControllers(NSDictionary specification, NSArray nonReusableControllers, boolean modal) {
		NSMutableArray windows = (NSMutableArray)windowsBySpecification.objectForKey(specification);
		if (windows == null)
			windowsBySpecification.setObjectForKey(windows = new NSMutableArray(), specification);
		for (Object window : windows)
			if (nonReusableControllers == null || !holdsAny((EOController)window, nonReusableControllers))
				return (EOController)window;
		Object description = evaluateRules(specification);
		if (!(description instanceof Element))
			return null;
		EOController window = (EOController)new EOXMLUnarchiver((Element)description).decodeRootObject();
		windows.addObject(window);
		EOApplication.sharedApplication().windows().addObject(window);
		return window;
	}

	public void performTaskWithController(EOController controller, ControllerTaskAdaptor task, Object[] args) {
		if (task.performTask(controller, args))
			((EOComponentController)controller).makeVisible();
	}

	protected boolean _makeDocumentsWithGlobalIDVisible(String type, EOGlobalID globalID) {
		NSArray documents = EOApplication.sharedApplication().documentsForGlobalID(globalID, type);
		for (Object document : documents)
			((EOComponentController)document).makeVisible();
		return documents.count() > 0;
	}
}
