/*
 * Writes one CSV data dictionary covering many tables into a single file. It opens the file once
 * and hands the same writer to a DataDictCsvCodeGenerater for each table in list order.
 */
package com.calleto.core.cg.generater;

import com.google.common.io.Files;
import com.calleto.core.cg.TableInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class DataDictCsvAllGenerater {
    private final Writer writer;

    public DataDictCsvAllGenerater(String outputFilePath) throws IOException {
        File outputFile = new File(outputFilePath);
        // 生成文件的父目录确保存在
        Files.createParentDirs(outputFile);
        // The file is created or truncated as soon as the object is built, before `generate` is
        // called.
        this.writer = new FileWriter(outputFile);
    }

    public void generate(List<TableInfo> tables) throws Exception {
        try {
            DataDictCsvCodeGenerater cg = new DataDictCsvCodeGenerater(writer);
            for (TableInfo table : tables) {
                cg.generate(table);
            }
        } finally {
            // The writer is closed after the first `generate` call, whether it succeeds or throws,
            // so later calls would write to a closed stream.
            writer.close();
        }
    }
}
