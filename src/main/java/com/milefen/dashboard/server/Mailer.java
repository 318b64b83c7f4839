package com.milefen.dashboard.server;

import com.milefen.admin.EmailConfig;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;

/**
 * Sends mail through the server and account of an EmailConfig.
 */
public class Mailer {

	/**
	 * Sends text, or a Multipart such as a text with attachments, from one address to a comma
	 * separated list; throws when the server can't be reached or refuses the message.
	 */
	public static void send(EmailConfig config, String from, String to, String subject, Object content) throws MessagingException {
		Properties properties = new Properties();
		properties.put("mail." + config.protocol + ".connectiontimeout", "10000");
		Session session = Session.getInstance(properties);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		if (content instanceof Multipart) message.setContent((Multipart) content);
		else message.setText(String.valueOf(content));
		try (Transport transport = session.getTransport(config.protocol)) {
			transport.connect(config.host, config.port, config.username, config.password);
			transport.sendMessage(message, message.getAllRecipients());
		}
	}
}
