// Stand-in for the admin service: keeps the users with their metadata and sessions, the security model and the email config in memory.
package com.milefen.admin;

import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

public class AdminSpace {
	private static final AdminSpace SPACE = new AdminSpace();
	final Map<String, User> users = new ConcurrentHashMap<String, User>();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	public final AdminConfig config = new AdminConfig();
	public EmailConfig emailConfig = new EmailConfig();

	public static AdminSpace getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SPACE;
	}
	public Map<String, User> users() {
		return users;
	}
	public boolean login(String username, String password, String sessionId) {
		User user = users.get(username);
		if (user == null || user.password == null || !user.password.equals(password)) return false;
		sessions.put(username, sessionId);
		return true;
	}
	public boolean isUserSession(String username, String sessionId) {
		return sessionId != null && sessionId.equals(sessions.get(username));
	}
	// The distinct values of a comma separated field.
	public List<String> values(Collection<User> of, Function<User, String> field) {
		return of.stream().map(field).filter(Objects::nonNull).flatMap(value -> Stream.of(value.split(","))).map(String::trim).filter(value -> !value.isEmpty()).distinct().sorted().toList();
	}
}
