/*
 * Coordinates code generation. The constructor sets up a Beetl GroupTemplate on the classpath with
 * a shared company variable and registers generators under tags. Callers then set table filters,
 * name prefixes and associations before calling generate. generate reads metadata through a
 * MetaBuilder (an Oracle variant when the dialect is Oracle) and may write a whole-schema
 * dictionary CSV. It then initializes each TableInfo and registers all tables with the
 * associations. Finally it runs every generator registered under the requested tag on each table.
 * Filters, associations and generators stay in fields, so generate can be called again with other
 * tags.
 */
package com.calleto.core.cg;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.MultimapBuilder;
import com.jfinal.plugin.activerecord.IDataSourceProvider;
import com.jfinal.plugin.activerecord.dialect.Dialect;
import com.calleto.core.cg.association.Associations;
import com.calleto.core.cg.generater.AppJsCodeGenerater;
import com.calleto.core.cg.generater.ClearDataCodeGenerater;
import com.calleto.core.cg.generater.CommentCheckCodeGenerater;
import com.calleto.core.cg.generater.ControllerCodeGenerater;
import com.calleto.core.cg.generater.DataDictCsvAllGenerater;
import com.calleto.core.cg.generater.DataDictCsvCodeGenerater;
import com.calleto.core.cg.generater.FormBuilderCodeGenerater;
import com.calleto.core.cg.generater.FormJsCodeGenerater;
import com.calleto.core.cg.generater.ImportJsCodeGenerater;
import com.calleto.core.cg.generater.IndexHtmlCodeGenerater;
import com.calleto.core.cg.generater.LayoutJsCodeGenerater;
import com.calleto.core.cg.generater.LogicJsCodeGenerater;
import com.calleto.core.cg.generater.MenuSqlCodeGenerater;
import com.calleto.core.cg.generater.ModelBaseCodeGenerater;
import com.calleto.core.cg.generater.ModelCodeGenerater;
import com.calleto.core.cg.generater.ModelTableCodeGenerater;
import com.calleto.core.cg.generater.TemplateColumnSqlCodeGenerater;

import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.resource.ClasspathResourceLoader;

public class CodeGeneraterManager {
  protected final CodeGeneraterType getType() {
    return type;
  }

  /**
   * Copied into the template's shared variables at construction; later changes must go through
   * setCompany to reach templates.
   */
  private String company = "示例公司";
  private final CodeGeneraterType type;
  private final String basePackage;
  /**
   * Applied to each table only in SEARCH mode; other types get an empty skip list in generate.
   */
  private String[] skipFields = TableInfo.DEFAULT_SKIP_FIELDS;
  private final Associations associations;

  /**
   * Created anew on each generate call whose tag is "dictExcel" or "*".
   */
  private DataDictCsvAllGenerater dataDictionaryGenerator = null;
  private GroupTemplate gt = null;

  /**
   * Maps a tag to its generators in registration order; one generator can sit under several tags,
   * and generate looks up only the exact tag string.
   */
  private ListMultimap<String, CodeGenerater> tagCgMultimap =
      MultimapBuilder.hashKeys().arrayListValues().build();
  /**
   * Case-insensitive, so "User" and "USER" count as one table; both sets are handed to a new
   * MetaBuilder on every generate.
   */
  private Set<String> excludedTables = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
  protected Set<String> includedTables = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
  /**
   * Null means no prefix filter; when set, only tables whose names start with one of these
   * survive.
   */
  private String[] allowTableNamePrefixes = null;
  private final IDataSourceProvider dataSourceProvider;
  private final Dialect dialect;

  /**
   * Uses SEARCH as the generator type.
   */
  public CodeGeneraterManager(IDataSourceProvider dataSourceProvider, Dialect dialect,
      String basePackage) throws Exception {
    this(CodeGeneraterType.SEARCH, dataSourceProvider, dialect, basePackage);
  }

  public CodeGeneraterManager(CodeGeneraterType type, IDataSourceProvider dataSourceProvider,
      Dialect dialect, String basePackage) throws Exception {
    this.type = type;
    this.basePackage = basePackage;
    this.dataSourceProvider = dataSourceProvider;
    this.dialect = dialect;
    // Must exist before the model generator is built, since that generator receives it.
    associations = new Associations(this.getType());
    // 初始化模板配置
    ClasspathResourceLoader resourceLoader = new ClasspathResourceLoader();
    Configuration cfg = Configuration.defaultConfiguration();
    gt = new GroupTemplate(resourceLoader, cfg);
    Map<String, Object> shared = new HashMap<String, Object>();
    shared.put("company", this.company);
    gt.setSharedVars(shared);

    // 注册默认代码生成器
    addCodeGenerater(new ModelCodeGenerater(this.getType(), gt, associations, false), "*", "model");
    addCodeGenerater(new ModelBaseCodeGenerater(this.getType(), gt, true), "*", "model");
    addCodeGenerater(new ModelTableCodeGenerater(this.getType(), gt, true), "*", "model");
    addCodeGenerater(new ControllerCodeGenerater(this.getType(), gt, false));
    addCodeGenerater(new AppJsCodeGenerater(gt, false));
    addCodeGenerater(new FormJsCodeGenerater(gt, false));
    addCodeGenerater(new LayoutJsCodeGenerater(gt, false));
    addCodeGenerater(new LogicJsCodeGenerater(gt, false));
    addCodeGenerater(new ImportJsCodeGenerater(gt, false));
    addCodeGenerater(new IndexHtmlCodeGenerater(gt, false));

    // These sit only under their own tags and are not run by "*". The dictionary one writes UTF-8
    // text to standard output, and building its writer can throw, which is one reason the
    // constructor declares Exception.
    addCodeGenerater(new DataDictCsvCodeGenerater(new OutputStreamWriter(System.out, "UTF-8")), "dict");
    addCodeGenerater(new FormBuilderCodeGenerater(), "form");
    addCodeGenerater(new MenuSqlCodeGenerater(), "menu");
    addCodeGenerater(new ClearDataCodeGenerater(), "clear");
    addCodeGenerater(new CommentCheckCodeGenerater(), "check");
    addCodeGenerater(new TemplateColumnSqlCodeGenerater(), "export");

  }

  public final void setCompany(String company) {
    this.company = company;
    // Also writes into the template's shared variables so templates rendered afterwards see the
    // new name.
    this.gt.getSharedVars().put("company", this.company);
  }

  /**
   * A null or empty tag array registers under "*". The list keeps duplicates, so adding the same
   * generator twice under one tag makes it run twice.
   */
  public void addCodeGenerater(CodeGenerater cg, String... tags) {
    if (null == tags || tags.length == 0) {
      tagCgMultimap.put("*", cg);
      return;
    }
    for (String tag : tags) {
      tagCgMultimap.put(tag, cg);
    }
  }

  public void addIncludeTable(String... includedTableArray) {
    if (includedTableArray != null) {
      for (String table : includedTableArray) {
        includedTables.add(table);
      }
    }
  }

  public void addIncludeTable(Set<String> includedTableSet) {
    if (includedTableSet != null) {
      includedTables.addAll(includedTableSet);
    }
  }

  public void addExcludedTable(String... excludedTableArray) {
    if (excludedTableArray != null) {
      for (String table : excludedTableArray) {
        excludedTables.add(table);
      }
    }
  }

  public void addExcludedTable(Set<String> excludedTableSet) {
    if (excludedTableSet != null) {
      excludedTables.addAll(excludedTableSet);
    }
  }

  /**
   * Replaces any earlier prefixes; passing null turns the prefix filter off.
   */
  public void setAllowTableNamePrefixes(String... allowTableNamePrefixes) {
    this.allowTableNamePrefixes = allowTableNamePrefixes;
  }

  public void hasOne(String owner, String one) {
    associations.hasOne(owner, one);
  }

  /**
   * <p>
   * owner表有one表的键作为外键
   * </p>
   */
  public void hasOne(String owner, String one, String foreignKey) {
    associations.hasOne(owner, one, foreignKey);
  }

  /**
   * <p>
   * 中间表有owner表和one表的键
   * </p>
   */
  public void hasOneThrough(String owner, String one, String through) {
    associations.hasOneThrough(owner, one, through);
  }

  /**
   * <p>
   * many表有owner对应的键作为外键
   * </p>
   */
  public void hasMany(String owner, String many) {
    associations.hasMany(owner, many);
  }

  /**
   * <p>
   * many表有owner对应的键作为外键
   * </p>
   */
  public void hasMany(String owner, String many, String foreignKey) {
    associations.hasMany(owner, many, foreignKey);
  }

  /**
   * <p>
   * 中间表through有owner表和many表的键
   * </p>
   */
  public void hasManyThrough(String owner, String many, String through) {
    associations.hasManyThrough(owner, many, through);
  }

  /**
   * <p>
   * owner表有对应to表的键作为外键
   * </p>
   */
  public void belongsTo(String owner, String to) {
    associations.belongsTo(owner, to);
  }

  /**
   * <p>
   * owner表有对应to表的键作为外键
   * </p>
   */
  public void belongsTo(String owner, String to, String foreignKey) {
    associations.belongsTo(owner, to, foreignKey);
  }

  public void hasAndBelongsToMany(String owner, String many, String joinTable) {
    associations.hasAndBelongsToMany(owner, many, joinTable);
  }

  /**
   * tagCmd picks the generators: "*", "model", "dict", "form", "menu", "clear", "check", "export"
   * or any tag given to addCodeGenerater; an unknown tag runs none.
   */
  public void generate(String tagCmd) throws Exception {

    MetaBuilder metaBuilder = null;
    // Oracle gets a builder that reads tables and column details from the user dictionary views.
    if (this.dialect.isOracle()) {
      metaBuilder = new OracleMetaBuilder(this.dataSourceProvider.getDataSource(), this.dialect);
    } else {
      metaBuilder = new MetaBuilder(this.dataSourceProvider.getDataSource(), this.dialect);
    }

    // A fresh builder gets the filters each call; it drops excluded tables, then keeps only
    // included ones if any are set, then applies prefixes.
    metaBuilder.setAllowTableNamePrefixes(allowTableNamePrefixes);
    metaBuilder.addExcludedTable(excludedTables);
    metaBuilder.addIncludeTable(includedTables);

    List<TableInfo> tableInfoList = metaBuilder.build();

    // Writes the whole-schema CSV for "dictExcel" and "*", at src/ plus the package as a path,
    // e.g. base package a.b.c gives src/a/b/c/data_dict.csv.
    if ("dictExcel".equals(tagCmd) || "*".equals(tagCmd)) {
      // 生成数据字典Excel
      dataDictionaryGenerator = new DataDictCsvAllGenerater("src/" + basePackage.replace(".", "/") + "/data_dict.csv");
      dataDictionaryGenerator.generate(tableInfoList);
    }

    // dictExcel wants only the CSV, so no table is initialized or handed to a generator.
    if ("dictExcel".equals(tagCmd)) {
      return;
    }

    if (tableInfoList.size() > 0) {
      for (TableInfo table : tableInfoList) {
        // Package and skip fields are set before init, every table is initialized before the
        // associations see the list, and associations hold all tables before any generator runs.
        table.setBasePackage(basePackage);
        // Search模式跳过默认字段
        if (this.getType().equals(CodeGeneraterType.SEARCH)) {
          table.setSkipFields(skipFields);
        }
        // Builder 不跳过
        else {
          table.setSkipFields(new String[] {});
        }
        table.init();
      }

      associations.addAllTables(tableInfoList);

      for (TableInfo table : tableInfoList) {
        // Runs table by table, and within a table in the order the generators were registered
        // under the tag.
        for (CodeGenerater cg : this.tagCgMultimap.get(tagCmd)) {
          cg.generate(table);
        }
      }
    }
  }

}
