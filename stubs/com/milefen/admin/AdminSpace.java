// Stand-in for the admin service: keeps users, their metadata and sessions, the security model and the email config in memory.
package com.milefen.admin;

import com.milefen.transport.proxy.ProxyFactory;
import com.milefen.vso.lookup.LookupSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class AdminSpace {
	private static final AdminSpace SPACE = new AdminSpace();
	final Map<String, User> users = new ConcurrentHashMap<String, User>();
	final Map<String, Object> metaData = new ConcurrentHashMap<String, Object>();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	final AdminConfig config = new AdminConfig();
	EmailConfig emailConfig = new EmailConfig();

	public static AdminSpace getRemoteService(String whoAmI, LookupSpace lookupSpace, ProxyFactory proxyFactory) {
		return SPACE;
	}
	public void addUser(User user) {
		users.put(user.username, user);
	}
	public User getUser(String username) {
		return users.get(username);
	}
	public List<User> getUsers() {
		return new ArrayList<User>(users.values());
	}
	public void deleteUser(String username) {
		users.remove(username);
		sessions.remove(username);
		metaData.keySet().removeIf(key -> key.startsWith(username + "/"));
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
	public boolean isInGroup(String username, String group) {
		User user = users.get(username);
		return user != null && split(user.groups).contains(group);
	}
	public List<String> getGroups() {
		Set<String> groups = new TreeSet<String>();
		for (User user : users.values()) groups.addAll(split(user.groups));
		return new ArrayList<String>(groups);
	}
	public List<String> getDepartments() {
		Set<String> departments = new TreeSet<String>();
		for (User user : users.values()) departments.addAll(split(user.department));
		return new ArrayList<String>(departments);
	}
	public Object getMetaData(String username, String key) {
		return metaData.get(username + "/" + key);
	}
	public void setMetaData(String username, String key, Object data) {
		metaData.put(username + "/" + key, data);
	}
	public AdminConfig getConfig() {
		return config;
	}
	public EmailConfig getEmailConfig() {
		return emailConfig;
	}
	public void setEmailConfig(EmailConfig emailConfig) {
		this.emailConfig = emailConfig;
	}
	static List<String> split(String values) {
		List<String> result = new ArrayList<String>();
		if (values != null) for (String value : values.split(",")) if (!value.trim().isEmpty()) result.add(value.trim());
		return result;
	}
}
