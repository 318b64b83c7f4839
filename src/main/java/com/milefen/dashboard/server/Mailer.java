/*
 * Sends one email with a plain-text body and any number of file attachments. The message is built
 * in full first: the text part, then one part per file in the order given. A transport for
 * config.protocol is then opened, connected with the config's host, port and credentials, and used
 * to send to the recipients set on the message.
 */
package com.milefen.dashboard.server;

import com.milefen.admin.EmailConfig;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class Mailer {

	public static void send(EmailConfig config, String from, String to, String subject, String text, File... attachments) throws MessagingException, IOException {
		Properties properties = new Properties();
		// The property key is built from the protocol, so protocol "smtp" gives
		// mail.smtp.connectiontimeout, set to 10000 ms.
		properties.put("mail." + config.protocol + ".connectiontimeout", "10000");
		Session session = Session.getInstance(properties);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(from);
		message.setRecipients(Message.RecipientType.TO, to);
		message.setSubject(subject);
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart body = new MimeBodyPart();
		body.setText(text);
		parts.addBodyPart(body);
		// With no attachments the multipart holds only the text part.
		for (File file : attachments) {
			MimeBodyPart part = new MimeBodyPart();
			part.attachFile(file);
			parts.addBodyPart(part);
		}
		message.setContent(parts);
		// Try-with-resources closes the transport even when connecting or sending throws.
		try (Transport transport = session.getTransport(config.protocol)) {
			transport.connect(config.host, config.port, config.username, config.password);
			transport.sendMessage(message, message.getAllRecipients());
		}
	}
}
