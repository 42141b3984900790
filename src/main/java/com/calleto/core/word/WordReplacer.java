/*
 * Fills a .docx template from a key-to-value map and writes the result to another file. replace
 * reads the source, then visits each run in body paragraphs and in table-cell paragraphs. A run
 * whose trimmed text starts with "img" is turned into a picture by createPic; any other run has
 * every map key in it swapped for its value. The output then gets read-only, comments and forms
 * protection, and success is reported as a boolean with exceptions printed.
 */
package com.calleto.core.word;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.poifs.crypt.HashAlgorithm;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * WORD替换器,目前只支持2007 doc
 *
 */
public class WordReplacer {
	private final File srcFile;
	private final File destFile;
	private final Map<String, Object> map;

	public WordReplacer(File srcFile, File destFile, Map<String, Object> map) {
		// Only the name suffix is checked: "a.docx" passes, "a.doc" throws.
		if (!srcFile.getName().endsWith("docx")) {
			throw new RuntimeException("WordReplacer only support word 2007 format,like *.docx");
		}
		this.srcFile = srcFile;
		this.destFile = destFile;
		this.map = map;
	}

	public WordReplacer(String srcPath, String destPath, Map<String, Object> map) {
		this(new File(srcPath), new File(destPath), map);
	}

	private String replaceWithMap(String src) {
		// Keys are plain substrings replaced in map iteration order; a null value is written as
		// "null", and a value holding another key can be rewritten by a later entry.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			src = src.replace(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return src;
	}

	public boolean replace() {
		FileInputStream fis = null;
		OutputStream outs = null;
		XWPFDocument doc = null;
		try {
			fis = new FileInputStream(srcFile);
			doc = new XWPFDocument(fis);
			for (XWPFParagraph p : doc.getParagraphs()) {
				List<XWPFRun> runs = p.getRuns();
				if (runs != null) {
					for (XWPFRun r : runs) {
						// Only text index 0 of each run is read and rewritten, so a key split
						// across runs is not matched.
						String text = r.getText(0);
						if (text != null) {
							// Any run starting with "img" goes to createPic, even if it is not a
							// well-formed placeholder.
							if (text.trim().startsWith("img")) {
								createPic(r, text);
							} else {
								text = this.replaceWithMap(text);
								r.setText(text, 0);
							}
						}
					}
				}
			}

			// Only paragraphs directly inside cells are visited; tables nested in cells are not
			// walked.
			for (XWPFTable tbl : doc.getTables()) {
				for (XWPFTableRow row : tbl.getRows()) {
					for (XWPFTableCell cell : row.getTableCells()) {
						for (XWPFParagraph p : cell.getParagraphs()) {
							for (XWPFRun r : p.getRuns()) {
								String text = r.getText(0);
								if (text != null) {
									if (text.trim().startsWith("img")) {
										createPic(r, text); // replace text with img
									} else {
										text = this.replaceWithMap(text);
										r.setText(text, 0);
									}
								}
							}
						}
					}
				}
			}

			outs = new FileOutputStream(destFile);
			// Each protection uses a fresh random UUID as password, which is not kept anywhere in
			// this code.
			doc.enforceReadonlyProtection(UUID.randomUUID().toString(), HashAlgorithm.sha512);
			doc.enforceCommentsProtection(UUID.randomUUID().toString(), HashAlgorithm.sha256);
			doc.enforceFillingFormsProtection(UUID.randomUUID().toString(), HashAlgorithm.sha384);

			doc.write(outs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (outs != null) {
					outs.close();
				}
				if (doc != null) {
					doc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 占位符格式: key:宽:高
	private void createPic(XWPFRun r, String img) {
		// Example: "imgphoto:100:80" gives map key "imgphoto", width 100 and height 80 points;
		// extra segments are ignored, and a non-numeric size throws out to replace, which returns
		// false.
		img = img.trim();
		String[] imgProp = img.split(":");
		if (imgProp.length < 3) {
			r.setText("占位符格式错误", 0);
			return;
		}
		// The lookup uses the whole first segment, "img" prefix included.
		String imgFile = Objects.toString(map.get(imgProp[0]), null);
		if (null == imgFile || imgFile.isEmpty()) {
			r.setText("没找到文件", 0);
			return;
		}
		int width = Integer.parseInt(imgProp[1]);
		int height = Integer.parseInt(imgProp[2]);
		// Format follows the case-sensitive path suffix; an unknown suffix prints a warning and
		// keeps JPEG.
		int format = Document.PICTURE_TYPE_JPEG;
		System.out.println(imgFile);
		if (imgFile.endsWith(".jpeg") || imgFile.endsWith(".jpg")) {
			format = Document.PICTURE_TYPE_JPEG;
		} else if (imgFile.endsWith(".png")) {
			format = Document.PICTURE_TYPE_PNG;
		} else if (imgFile.endsWith(".gif")) {
			format = Document.PICTURE_TYPE_GIF;
		} else if (imgFile.endsWith(".bmp")) {
			format = Document.PICTURE_TYPE_BMP;
		} else {
			System.err.println("Unsupported picture: " + imgFile + ". Expected jpeg|png|gif|bmp");
		}
		// Placeholder text is cleared so only the picture remains; on read errors the run instead
		// gets a message text.
		r.setText("", 0);

		try (FileInputStream in = new FileInputStream(imgFile)) {
			// Units.toEMU converts the point sizes to the EMU units the picture call expects.
			r.addPicture(in, format, imgFile, Units.toEMU(width), Units.toEMU(height));

		} catch (InvalidFormatException e) {
			r.setText("不支持的格式", 0);
		} catch (FileNotFoundException e) {
			r.setText("没找到文件", 0);
		} catch (IOException e) {
			r.setText("文件无法读取", 0);
		}
	}

	/**
	 * Demo run on relative paths, filling text keys and two image keys whose values are picture
	 * paths.
	 */
	public static void main(String[] args) throws IOException {
		String src = "src1.docx";
		String dest = "dest1.docx";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("xm", "张三");
		map.put("sfzh", "110101199001010000");
		map.put("wytc", "主持人男");
		map.put("xb", "男");
		map.put("kl", "理科");
		map.put("wytc", "主持人");
		map.put("sj", "13800000000");
		map.put("jtdh", "010-00000000");
		map.put("imgphoto", "s0000000000.jpg");
		map.put("imgcode", "out.png");

		WordReplacer wr = new WordReplacer(src, dest, map);
		wr.replace();
	}
}
