/*
 * Keeps a per-thread HTTP session in a static ThreadLocal, replaces it from the current Flex
 * request whenever one exists, and reads or writes the "username" attribute through it.
 */
package com.milefen.dashboard.server;

import flex.messaging.FlexContext;

import javax.servlet.http.HttpSession;

/**
 * Grants synchronous/single thread access to the users HTTP Session
 *
 */
public class ThreadLocalSession {
	private static ThreadLocal<HttpSession> session = new ThreadLocal<HttpSession>();

	public void setSession(HttpSession session) {
		this.session.set(session);
	}
	public HttpSession getSession() {
		if (FlexContext.getHttpRequest() != null) setSession(FlexContext.getHttpRequest().getSession());
		HttpSession httpSession = session.get();
		// With no Flex request and no earlier setSession on this thread, this throws.
		if(httpSession == null) throw new RuntimeException("User is not logged in");
		return httpSession;
	}
	public String getUsername() {
		return (String) getSession().getAttribute("username");
	}
	public void setUsername(String username) {
		getSession().setAttribute("username", username);
	}

}
