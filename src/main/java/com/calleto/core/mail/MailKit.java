/*
 * Sends plain-text or HTML mail through the SMTP settings stored by init, which must run before
 * either send method or the static fields are null. Each method builds a Commons Email message
 * from the shared SmtpServer and a Mail, then hands delivery to the shared executor. The call
 * therefore returns before the message is sent.
 */
package com.calleto.core.mail;

import java.util.concurrent.ExecutorService;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.SimpleEmail;

public class MailKit {
    private static SmtpServer    smtpServer;
    private static ExecutorService executor;
    
    private MailKit() {
    }
    
    /**
     * Replaces both shared settings; messages already queued keep the values they were built with.
     */
    static void init(SmtpServer smtpServer, ExecutorService executor) {
    	MailKit.smtpServer = smtpServer;
        MailKit.executor = executor;
    }
    
    /**
     * The declared EmailException comes only from building the message, such as from a bad
     * address. A failed send is rethrown as RuntimeException on the executor's thread and never
     * reaches the caller.
     */
    public static void sendTextMail(final Mail mail) throws EmailException {

        final SimpleEmail email = new SimpleEmail();
        email.setHostName(smtpServer.getHostname());
        email.setAuthentication(smtpServer.getUsername(), smtpServer.getPassword());
        email.setCharset(smtpServer.getCharset());
        email.setFrom(smtpServer.getFromAddress(), smtpServer.getFromName(), smtpServer.getCharset());
        for (String to : mail.getToList()) {
            // Each recipient's address doubles as its display name.
            email.addTo(to, to, smtpServer.getCharset());
        }

        email.setSubject(mail.getSubject());
        email.setMsg(mail.getMsg());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    email.send();
                } catch (EmailException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        });
    }

    
    public static void sendHtmlMail(final Mail mail, final EmailAttachment... attachments) throws EmailException {

        final HtmlEmail email = new HtmlEmail();
        email.setHostName(smtpServer.getHostname());
        email.setAuthentication(smtpServer.getUsername(), smtpServer.getPassword());
        email.setCharset(smtpServer.getCharset());
        email.setFrom(smtpServer.getFromAddress(), smtpServer.getFromName(), smtpServer.getCharset());
        for (String to : mail.getToList()) {
            email.addTo(to, to, smtpServer.getCharset());
        }

        email.setSubject(mail.getSubject());
        email.setHtmlMsg(mail.getMsg());
        // A null or empty attachment array sends the HTML body alone.
        if (attachments != null && attachments.length > 0) {
            for (EmailAttachment attachment : attachments) {
                email.attach(attachment);
            }
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    email.send();
                } catch (EmailException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        });
		
	}
}
