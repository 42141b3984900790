package com.calleto.core.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.io.ByteStreams;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.mail.EmailAttachment;
import org.junit.Test;

public class MailKitTest {

	private static void awaitMessages(GreenMail smtp, int count) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about 10 seconds, then asserts the exact count.
		for (int i = 0; i < 100 && smtp.getReceivedMessages().length < count; i++) {
			Thread.sleep(100);
		}
		assertEquals(count, smtp.getReceivedMessages().length);
	}

	@Test
	public void textAndHtmlMailWithAttachmentReachSmtpServer() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		smtp.setUser("sender@calleto.test", "sender", "secret");
		smtp.start();
		MailPlugin plugin = new MailPlugin();
		plugin.setCharset("utf-8");
		plugin.setFromAddress("sender@calleto.test");
		plugin.setFromName("系统通知");
		plugin.setHostname("127.0.0.1");
		plugin.setPassword("secret");
		plugin.setUsername("sender");
		MimeMessage[] received;
		try {
			assertTrue(plugin.start());
			MailKit.sendTextMail(new Mail(Arrays.asList("a@calleto.test", "b@calleto.test"), "主题一", "正文一"));
			// One message is received per recipient, so two recipients give two messages.
			awaitMessages(smtp, 2);

			File file = new File("report.txt");
			Files.write(file.toPath(), "附件内容".getBytes(StandardCharsets.UTF_8));
			EmailAttachment attachment = new EmailAttachment();
			attachment.setPath(file.getPath());
			attachment.setName("report.txt");
			MailKit.sendHtmlMail(new Mail(Arrays.asList("c@calleto.test"), "主题二", "<b>正文二</b>"), attachment);
			// Messages 0 and 1 are the text mail, and message 2 is the HTML mail.
			awaitMessages(smtp, 3);
			received = smtp.getReceivedMessages();
		} finally {
			plugin.stop();
			smtp.stop();
		}
		MimeMessage text = received[0];
		InternetAddress from = (InternetAddress) text.getFrom()[0];
		assertEquals("sender@calleto.test", from.getAddress());
		assertEquals("系统通知", from.getPersonal());
		assertArrayEquals(new Address[] { new InternetAddress("a@calleto.test"), new InternetAddress("b@calleto.test") },
				text.getAllRecipients());
		assertEquals("主题一", text.getSubject());
		// Trimmed because the body may carry a trailing line break.
		assertEquals("正文一", text.getContent().toString().trim());

		MimeMessage html = received[2];
		assertEquals("主题二", html.getSubject());
		MimeMultipart parts = (MimeMultipart) html.getContent();
		// Part 0 holds the HTML body and part 1 the attachment.
		assertEquals(2, parts.getCount());
		assertEquals("<b>正文二</b>", parts.getBodyPart(0).getContent());
		assertArrayEquals(new Address[] { new InternetAddress("c@calleto.test") }, html.getAllRecipients());
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		// The attachment bytes are decoded as UTF-8, the charset they were written with.
		assertEquals("附件内容", new String(ByteStreams.toByteArray(parts.getBodyPart(1).getInputStream()), StandardCharsets.UTF_8));
	}
}
