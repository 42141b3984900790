/*
 * Writes a small docx with text placeholders in paragraphs and a table cell, two picture
 * placeholders and a PNG, then runs WordReplacer and reads the output back. Keys must be replaced
 * in the body and in the table. A picture placeholder with a key in the map must become an
 * embedded picture, and a malformed one must become error text. The result must carry
 * filling-forms protection, and .doc paths must be rejected.
 */
package com.calleto.core.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Test;

public class WordReplacerTest {

	@Test
	public void replacesKeysAndPicturesAndProtectsResult() throws Exception {
		File src = new File("form.docx");
		try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(src)) {
			doc.createParagraph().createRun().setText("姓名：xm");
			// The map key is "imgphoto", followed by two numbers; the test expects one embedded
			// picture in this paragraph's first run.
			doc.createParagraph().createRun().setText("imgphoto:40:30");
			// This placeholder has one number and no map entry; the test expects the paragraph to
			// become the "placeholder format error" text.
			doc.createParagraph().createRun().setText("imgcode:40");
			XWPFTable table = doc.createTable(1, 2);
			table.getRow(0).getCell(0).setText("手机");
			table.getRow(0).getCell(1).setText("sj");
			doc.write(out);
		}
		File photo = new File("photo.png");
		// A blank 4 by 3 PNG gives the replacer a real image file, whose path is the map value.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
		Map<String, Object> map = new HashMap<>();
		map.put("xm", "张三");
		map.put("sj", "13800000000");
		map.put("imgphoto", photo.getPath());

		File dest = new File("filled.docx");
		assertTrue(new WordReplacer(src, dest, map).replace());
		try (XWPFDocument doc = new XWPFDocument(new FileInputStream(dest))) {
			assertEquals("姓名：张三", doc.getParagraphs().get(0).getText());
			assertEquals(1, doc.getParagraphs().get(1).getRuns().get(0).getEmbeddedPictures().size());
			assertEquals("占位符格式错误", doc.getParagraphs().get(2).getText());
			assertEquals("13800000000", doc.getTables().get(0).getRow(0).getCell(1).getText());
			// The output is expected to be locked so that only form fields can be filled.
			assertTrue(doc.isEnforcedFillingFormsProtection());
		}

		// The constructor with .doc file names is expected to throw before any replacement starts.
		assertThrows(RuntimeException.class, () -> new WordReplacer("form.doc", "out.doc", map));
	}
}
