/*
 * Keeps one static slot per delegate and handler for the whole process. A setter overwrites
 * whatever its slot held, and a getter returns exactly the last value set, or null before any set.
 * Shell code and game code can therefore reach each other without either holding a reference to
 * the other.
 */
package com.selritra.api;

import com.talnolor.shell.delegate.CommonDelegate;
import com.talnolor.shell.delegate.PayDelegate;
import com.talnolor.shell.delegate.SrvPartitionDelegate;

/**
 * Registry of the handlers the game activity implements and the delegates the shell offers.
 */
public class SelritraAPI {

	/**
	 * Delegate slots are filled with shell objects and handler slots with game-side
	 * implementations, all set from outside this class.
	 */
	private static CommonDelegate commonDelegate;
	private static ILoginDelegate loginDelegate;
	private static PayDelegate payDelegate;
	private static SrvPartitionDelegate srvPartitionDelegate;
	private static ISrvPartitionHandler srvPartitionHandler;
	private static ILoginHandler loginHandler;
	private static ICommonHandler commonHandler;
	private static IEventsHandler eventsHandler;
	private static IPayHandler payHandler;

	public static CommonDelegate getCommonDelegate() {
		return commonDelegate;
	}

	public static void setCommonDelegate(CommonDelegate delegate) {
		commonDelegate = delegate;
	}

	public static ILoginDelegate getLoginDelegate() {
		return loginDelegate;
	}

	public static void setLoginDelegate(ILoginDelegate delegate) {
		loginDelegate = delegate;
	}

	public static void setPayDelegate(PayDelegate delegate) {
		payDelegate = delegate;
	}

	public static void setSrvPartitionDelegate(SrvPartitionDelegate delegate) {
		srvPartitionDelegate = delegate;
	}

	public static void setSrvPartitionHandler(ISrvPartitionHandler handler) {
		srvPartitionHandler = handler;
	}

	/**
	 * Returns null until setLoginHandler has been called, so callers must check the result before
	 * using it.
	 */
	public static ILoginHandler getLoginHandler() {
		return loginHandler;
	}

	public static void setLoginHandler(ILoginHandler handler) {
		loginHandler = handler;
	}

	/**
	 * Returns null until setCommonHandler has been called, and a later set replaces the handler
	 * for every caller.
	 */
	public static ICommonHandler getCommonHandler() {
		return commonHandler;
	}

	public static void setCommonHandler(ICommonHandler handler) {
		commonHandler = handler;
	}

	public static void setEventsHandler(IEventsHandler handler) {
		eventsHandler = handler;
	}

	public static IPayHandler getPayHandler() {
		return payHandler;
	}

	public static void setPayHandler(IPayHandler handler) {
		payHandler = handler;
	}
}
