package com.milefen.dashboard.server;

import com.milefen.admin.EmailConfig;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;

public class Mailer {

	public static void send(EmailConfig config, String from, String to, String subject, String text) throws MessagingException {
		Properties properties = new Properties();
		properties.put("mail." + config.protocol + ".connectiontimeout", "10000");
		Session session = Session.getInstance(properties);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(from);
		message.setRecipients(Message.RecipientType.TO, to);
		message.setSubject(subject);
		message.setText(text);
		try (Transport transport = session.getTransport(config.protocol)) {
			transport.connect(config.host, config.port, config.username, config.password);
			transport.sendMessage(message, message.getAllRecipients());
		}
	}
}
