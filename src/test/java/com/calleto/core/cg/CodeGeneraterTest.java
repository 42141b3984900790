/*
 * Integration tests of the code generator against a local PostgreSQL, plus MariaDB for one reader.
 * schema builds the cg_ tables with comments, deletes earlier src/gen output and starts one Druid
 * pool that every test shares. Each test builds a CodeGeneraterManager over that pool with its own
 * base package, so outputs land in separate directories. Tests check file contents by substring
 * and that the generated Java compiles. They also check that console tags print instead of
 * writing, that prefixes and exclusions choose tables and shape packages, that an edited model is
 * kept while its base is rewritten, and the table readers.
 */
package com.calleto.core.cg;

import static com.calleto.core.AppConfigSteps.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.dialect.PostgreSqlDialect;
import com.jfinal.plugin.druid.DruidPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CodeGeneraterTest {
	private static final String PG = "jdbc:postgresql://127.0.0.1:5432/test";
	private static DruidPlugin druid;

	@BeforeClass
	public static void schema() throws Exception {
		// Table and column comments become labels and dictionary text asserted below. cg_tag has a
		// varchar key, which later shows up as UuidKit.generateUuid() in its model.
		sql(PG, "postgres", "drop table if exists cg_author_book, cg_book, cg_author, cg_tag",
				"create table cg_author(id bigserial primary key, name varchar(50) not null, code varchar(32))",
				"comment on table cg_author is '作者'", "comment on column cg_author.name is '姓名'",
				"create table cg_book(id bigserial primary key, cg_author_id bigint, title varchar(100), price numeric(10,2),"
						+ " record_status int)",
				"comment on table cg_book is '图书'", "comment on column cg_book.title is '书名'",
				"create table cg_author_book(id bigserial primary key, cg_author_id bigint, cg_book_id bigint)",
				"create table cg_tag(id varchar(32) primary key, label varchar(20))");
		if (new File("src/gen").exists()) {
			// Paths are deleted deepest first, because File.delete cannot remove a directory that
			// still has entries.
			try (Stream<Path> old = Files.walk(new File("src/gen").toPath())) {
				old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		// The pool is stopped in stop after all tests have run.
		druid = new DruidPlugin(PG, "postgres", "", "org.postgresql.Driver");
		druid.start();
	}

	@AfterClass
	public static void stop() {
		druid.stop();
	}

	private static CodeGeneraterManager manager(CodeGeneraterType type, String basePackage) throws Exception {
		return new CodeGeneraterManager(type, druid, new PostgreSqlDialect(), basePackage);
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * 控制台输出的生成器在构造时取得System.out，所以在重定向之后构造
	 */
	private static String console(String basePackage, Consumer<CodeGeneraterManager> choose, String... tags)
			throws Exception {
		// A UTF-8 autoflush stream replaces System.out and is restored in finally even if generate
		// throws. The buffer is decoded with the same charset.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			CodeGeneraterManager cgm = manager(CodeGeneraterType.SEARCH, basePackage);
			choose.accept(cgm);
			for (String tag : tags) {
				cgm.generate(tag);
			}
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	private static long openFilesUnder(String dir) throws IOException {
		// On Linux, /proc/self/fd lists this process's open descriptors as links to their targets.
		// Those under dir's absolute path are counted, and entries that cannot be read as links
		// count as not open.
		String path = new File(dir).getAbsolutePath();
		try (Stream<Path> fds = Files.list(new File("/proc/self/fd").toPath())) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).startsWith(path);
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void generateAllWritesCompilingModelsPagesAndDictionary() throws Exception {
		CodeGeneraterManager cgm = manager(CodeGeneraterType.SEARCH, "gen.all");
		cgm.addIncludeTable("cg_author", "cg_book", "cg_author_book", "cg_tag");
		cgm.hasManyThrough("cg_author", "cg_book", "cg_author_book");
		cgm.belongsTo("cg_book", "cg_author");
		cgm.hasAndBelongsToMany("cg_book", "cg_author", "cg_author_book");
		// "*" runs every generator for the four included tables.
		cgm.generate("*");
		// No file under src/gen is left open once generate returns.
		assertEquals(0, openFilesUnder("src/gen"));

		// Without a prefix, table cg_author becomes package gen.all.cgauthor, class CgAuthor and
		// URL path /cgAuthor.
		String dir = "src/gen/all/cgauthor/";
		String model = read(dir + "CgAuthor.java");
		assertTrue(model.contains("@Table(value = \"cg_author\", id = \"id\")"));
		assertTrue(model.contains("import gen.all.cgbook.CgBook;"));
		assertTrue(model.contains("CgBook.DAO.find(sql+search.getCndAndSortSql(\"cg_book\"),search.getParams())"));
		assertTrue(read(dir + "CgAuthorBase.java").contains("public java.lang.String getName() {"));
		assertTrue(read(dir + "CgAuthorController.java").contains("@MappingTo(\"/cgAuthor\")"));
		assertTrue(read(dir + "tpl/cgAuthor_app.js").contains("'${base}/cgAuthor/list'"));
		assertTrue(read(dir + "tpl/cgAuthor_form.js").contains("token : '${cgAuthorToken}'"));
		// name is not null, so it is required, and its column comment is used as the label.
		assertTrue(read(dir + "tpl/cgAuthor_form.js").contains("label : '姓名', required : true"));
		// code has no comment, so its column name stands as the title.
		assertTrue(read(dir + "tpl/cgAuthor_layout.js").contains("{ field : 'code', title : 'code' }"));
		assertTrue(read(dir + "tpl/cgAuthor_logic.js").contains("$.post(cgAuthorApp.deleteUrl"));
		assertTrue(read(dir + "tpl/cgAuthor_import.js").contains("'姓名' : 'cgAuthor.name'"));
		assertTrue(read(dir + "tpl/index.tpl").contains("<% include(\"cgAuthor_logic.js\"){} %>"));
		assertTrue(read("src/gen/all/cgtag/CgTag.java").contains("UuidKit.generateUuid()"));
		// The SEARCH type writes no Table constants class; the SQLBUIlDER case below does.
		assertFalse(new File(dir + "CgAuthorTable.java").exists());
		String dict = read("src/gen/all/data_dict.csv");
		assertTrue(dict.contains("\"cg_author\",\"作者\","));
		assertTrue(dict.contains("\"title\",\"varchar(100)\",\"书名\""));

		List<String> args = new ArrayList<>();
		args.add("-proc:none");
		args.add("-cp");
		args.add(System.getProperty("java.class.path"));
		args.add("-d");
		args.add("gen-classes");
		try (Stream<Path> files = Files.walk(new File("src/gen/all").toPath())) {
			args.addAll(files.map(Path::toString).filter(f -> f.endsWith(".java")).collect(Collectors.toList()));
		}
		// The 5 javac options plus 12 generated .java files.
		assertEquals(17, args.size());
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
	}

	@Test
	public void consoleTagsPrintPerTable() throws Exception {
		// Only cg_author is included. The tags run in the order given, and each prints its output
		// to the console.
		String out = console("gen.console", cgm -> cgm.addIncludeTable("cg_author"), "dict", "form", "menu", "clear", "check", "export");
		assertTrue(out.contains("\"cg_author\",\"作者\","));
		assertTrue(out.contains("\"name\",\"varchar(50)\",\"姓名\""));
		assertTrue(out.contains("name:姓名"));
		assertTrue(out.contains("VALUES ('menu', 'app:cgAuthor', '作者', 'cog', '/app/cgAuthor/index.do', 8, 88);"));
		assertTrue(out.contains("TRUNCATE TABLE cg_author; --作者"));
		// check reports code for lacking a database comment, and no comments are duplicated.
		assertTrue(out.contains("code db中没有注释"));
		assertFalse(out.contains("注释重复"));
		assertTrue(out.contains("VALUES ('cg_author', 'name', '姓名', 2);"));
		// Console tags write nothing under the base package's directory.
		assertFalse(new File("src/gen/console").exists());
	}

	@Test
	public void prefixExcludeAndOverrideChooseTablesAndFiles() throws Exception {
		Consumer<CodeGeneraterManager> choose = cgm -> {
			// The cg_ prefix leaves out cl_plain, and the exclusions drop cg_book and
			// cg_author_book, leaving only cg_author and cg_tag.
			cgm.setAllowTableNamePrefixes("cg_");
			cgm.addExcludedTable("cg_book", "cg_author_book");
		};
		String out = console("gen.pre", choose, "clear");
		assertTrue(out.contains("TRUNCATE TABLE cg_author;"));
		assertTrue(out.contains("TRUNCATE TABLE cg_tag;"));
		assertFalse(out.contains("cg_book"));
		assertFalse(out.contains("cl_plain"));

		CodeGeneraterManager cgm = manager(CodeGeneraterType.SEARCH, "gen.pre");
		choose.accept(cgm);
		cgm.generate("model");
		// With prefix cg_, cg_author becomes package cg.author and class Author.
		String model = "src/gen/pre/cg/author/Author.java";
		String base = "src/gen/pre/cg/author/AuthorBase.java";
		assertTrue(read(model).startsWith("package gen.pre.cg.author;"));
		// Both files are overwritten by hand and the model is regenerated. The model file is kept
		// as edited, while the base file is written anew.
		Files.write(new File(model).toPath(), "// kept".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(base).toPath(), "// replaced".getBytes(StandardCharsets.UTF_8));
		cgm.generate("model");
		assertEquals("// kept", read(model));
		assertTrue(read(base).contains("class AuthorBase<M extends AuthorBase<M>> extends BaseModel<M>"));
		// The model tag writes no page templates.
		assertFalse(new File("src/gen/pre/cg/author/tpl").exists());

		CodeGeneraterManager builder = manager(CodeGeneraterType.SQLBUIlDER, "gen.sb");
		builder.setAllowTableNamePrefixes("cg_");
		builder.addIncludeTable("cg_author");
		builder.generate("*");
		String dir = "src/gen/sb/cg/author/";
		// Column names become constants, and the base class is typed by the Long key.
		assertTrue(read(dir + "AuthorTable.java").contains("public static final String NAME = \"name\";"));
		assertTrue(read(dir + "AuthorBase.java").contains("extends SqlBuilderBaseModel<java.lang.Long, M>"));
		// The URL path comes from the prefix and the rest of the name: cg_author gives /cg/author.
		assertTrue(read(dir + "AuthorController.java").contains("@MappingTo(\"/cg/author\")"));
		assertTrue(read(dir + "Author.java").contains("public class Author extends AuthorBase<Author>"));
		assertTrue(read(dir + "tpl/author_app.js").contains("'${base}/cg/author/list'"));
	}

	@Test
	public void prefixOnlyAtStartWholeKeyNamesAndHasOneForeignKeyInTheOne() throws Exception {
		// t_account has the text key login_name, and t_product_list refers to it through
		// t_account_id.
		sql(PG, "postgres", "drop table if exists t_product_list, t_account",
				"create table t_account(login_name varchar(20) primary key, name varchar(20), age int)",
				"create table t_product_list(id bigserial primary key, t_account_id varchar(20))");
		CodeGeneraterManager cgm = manager(CodeGeneraterType.SEARCH, "gen.t");
		cgm.setAllowTableNamePrefixes("t_");
		// The relation puts a getProductList accessor in Account, the one side.
		cgm.hasOne("t_account", "t_product_list");
		cgm.generate("model");
		// Prefix t_ is taken from the front only, so t_product_list gives package t.productlist
		// and class ProductList.
		assertTrue(read("src/gen/t/t/productlist/ProductList.java").contains("public class ProductList extends"));
		// The base checks the exact key "name", which is distinct from the key column login_name.
		assertTrue(read("src/gen/t/t/account/AccountBase.java").contains("if (attrs.containsKey(\"name\")) {"));
		assertTrue(read("src/gen/t/t/account/Account.java").contains("public ProductList getProductList(){"));
	}

	@Test
	public void tableReadersOnPostgresqlAndMariadb() throws Exception {
		// An ActiveRecordPlugin over the shared pool is started around each reader call and
		// stopped right after.
		ActiveRecordPlugin pg = new ActiveRecordPlugin(druid);
		pg.start();
		TableInfo author = new com.calleto.core.cg.reader.PostgresqlTableInfoReader().readTableInfo("cg_author");
		pg.stop();
		// Fields come back in column order: id, name, code.
		FieldInfo name = author.getFields().get(1);
		assertEquals("姓名", name.getComment());
		assertEquals(50, name.getMaxLength().intValue());
		// code has no comment, so its comment falls back to the column name.
		assertEquals("code", author.getFields().get(2).getComment());
		assertTrue(author.getFields().get(0).getIsKey());

		pg.start();
		List<TableInfo> all = new com.calleto.core.cg.reader.PostgresqlAllTableInfoReader("cg_").getTableInfoList();
		pg.stop();
		// All four cg_ tables are read. The first is cg_author, whose comment is 作者.
		assertEquals(4, all.size());
		assertEquals("作者", all.get(0).getComment());
		assertEquals("cg_", all.get(0).getTablePrefix());

		String maria = "jdbc:mariadb://127.0.0.1:3306/test";
		sql(maria, "root", "drop table if exists cg_m",
				"create table cg_m(id bigint primary key, name varchar(30) comment '名称', price decimal(10,2))");
		DruidPlugin mariaDruid = new DruidPlugin(maria, "root", "", "org.mariadb.jdbc.Driver");
		mariaDruid.start();
		ActiveRecordPlugin my = new ActiveRecordPlugin(mariaDruid);
		my.start();
		TableInfo m;
		try {
			// The MySQL reader is given the schema name test.
			m = new com.calleto.core.cg.reader.MysqlTableInfoReader("test").readTableInfo("cg_m");
		} finally {
			my.stop();
			mariaDruid.stop();
		}
		assertEquals("名称", m.getFields().get(1).getComment());
		assertEquals(30, m.getFields().get(1).getMaxLength().intValue());
		// decimal(10,2) is read as precision 10 and scale 2.
		assertEquals(10, m.getFields().get(2).getPrecision().intValue());
		assertEquals(2, m.getFields().get(2).getScale().intValue());
		assertTrue(m.getFields().get(0).getIsKey());
	}
}
