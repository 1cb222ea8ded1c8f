/*
 * Robolectric runner that resets TestServer before each test. The stubserver package is kept
 * outside the sandbox class loader, so the test code and the app share one server.
 */
package com.nortalin.baozipinche_driver;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stubserver.TestServer;

/** Runs each test against a fresh API server stand-in, started before the app's Application. */
public class ServerTestRunner extends RobolectricTestRunner {
	public ServerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// The server lives outside the sandbox, so without this reset its state would carry over
		// from the previous test.
		TestServer.fresh();
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
