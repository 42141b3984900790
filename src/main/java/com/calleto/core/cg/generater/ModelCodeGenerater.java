/*
 * Renders the model class source for each table and injects association getters generated from the
 * shared Associations. For each owner table it runs every registered association, and each one
 * appends getter source and import names. It binds the combined text and the import set into the
 * model template. A String primary key also adds the UUID helper import.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;
import com.calleto.core.cg.association.Association;
import com.calleto.core.cg.association.Associations;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;

public class ModelCodeGenerater extends AbstractCodeGenerater {

	private final Associations associations;

	public ModelCodeGenerater(CodeGeneraterType type, GroupTemplate groupTemplate, Associations association) {
		this(type, groupTemplate, association, false);
	}

	public ModelCodeGenerater(CodeGeneraterType type, GroupTemplate groupTemplate, Associations associations, boolean overrideExistFile) {
		super(type, groupTemplate, overrideExistFile);
		this.associations = associations;
	}

	@Override
	protected void bind(Template template, TableInfo table) {
		StringBuilder sb = new StringBuilder();
		Set<String> importSet = new HashSet<String>();
		generateAssociation(table, sb, importSet);
		// The `associations` variable is always bound, as an empty string when nothing was
		// generated, so the template never meets an undefined value.
		if (sb.length() > 0) {
			template.binding("associations", sb.toString());
		}else{
			template.binding("associations","");
		}
		FieldInfo keyField = table.getKeyField();
		// Only a key whose Java type is exactly `java.lang.String` adds the UUID helper import. A
		// table with no key field, or a numeric key, adds nothing.
		if (keyField != null && keyField.getJavaType().equals("java.lang.String")) {
			importSet.add("com.calleto.core.kit.UuidKit");
		}
		// The set holds the imports collected from every association plus the optional UUID
		// helper. Being a HashSet, it removes duplicates but keeps no order.
		template.binding("importList",importSet);
	}

	private void generateAssociation(TableInfo table, StringBuilder sb, Set<String> importSet) {
		String ownerTableName = table.getTableName();
		// Associations are keyed by the owner's table name. Null and empty results both mean no
		// getters are generated.
		Collection<Association> as = associations.getAssociations(ownerTableName);
		if (as != null && !as.isEmpty()) {
			for (Association one : as) {
				// Each association appends to the same builder in the collection's order and may
				// append nothing if its own table or column checks fail.
				one.generate(associations, sb, importSet);
			}
		}
	}

	@Override
	protected String getTemplatePath() {
		return "/com/calleto/core/cg/tpl/" + getType().toString() + "Model.tpl";
	}

	@Override
	protected String getOutputFilePath(TableInfo table) {
		return "src/" + table.getBasePackage().replace(".", "/") + "/" + table.getModelClassName() + ".java";
	}
}
