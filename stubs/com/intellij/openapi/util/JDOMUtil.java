// Stands in for IntelliJ IDEA: reads and writes XML documents with JDOM 1.
package com.intellij.openapi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class JDOMUtil {
    public static Document loadDocument(File file) throws JDOMException, IOException {
        return new SAXBuilder().build(file);
    }

    /**
     * Writes the document indented, each line ended with lineSeparator.
     */
    public static void writeDocument(Document document, String filePath, String lineSeparator) throws IOException {
        OutputStream out = new FileOutputStream(filePath);
        try {
            new XMLOutputter(Format.getPrettyFormat().setLineSeparator(lineSeparator)).output(document, out);
        } finally {
            out.close();
        }
    }
}
