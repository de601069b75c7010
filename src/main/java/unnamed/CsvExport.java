/*
 * Exports retrieved documents to a CSV file through Apache Commons CSV, with one column per
 * configured field. run builds the format and opens the file and printer, then hands control to
 * the retriever loop, which calls processDocument for each document and onFinalize at the end.
 * Fields found to hold nested documents or arrays are recorded while rows are written. completed
 * then attaches a warning naming those fields to the query. Any setup failure is reported to the
 * listener and sets finished, so no query runs.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.pmw.tinylog.Logger;

public class CsvExport extends DocumentRetriever {
	
	protected final CsvOptions exportOptions;
	protected final String filePath;
	protected BufferedWriter writer = null;
	protected CSVPrinter csvPrinter = null;
	/**
	 * Insertion-ordered and duplicate-free, so the warning lists each nested field once, in the
	 * order first seen.
	 */
	protected Set embeddedDocumentFields = new LinkedHashSet();
	
	
	
	public CsvExport(MongoClient client, String database, String collection, String sourceName
			,BasicDBObject query, BasicDBObject project, BasicDBObject sort, int skip, int batchSize
			,RetrievalListener listener, CsvOptions exportOptions, String filePath) {
		super(client, database, collection, sourceName, query, project, sort, skip, batchSize, 0, listener);
		
		super.storeDocuments = false;
		this.filePath = filePath;
		this.exportOptions = exportOptions;
	}

	/**
	 * For those that already have a cursor cued up
	 */
	public CsvExport(MongoClient client, String database, String collection, String sourceName
			,DBCursor cursor
			,RetrievalListener listener, CsvOptions exportOptions, String filePath) {
		super(client, database, collection, sourceName, cursor, listener);
		
		super.storeDocuments = false;
		this.filePath = filePath;
		this.exportOptions = exportOptions;
	}

	
	/**
	 * Creates any missing parent directories, then opens the file as UTF-8, truncating existing
	 * content, and wraps it in a CSVPrinter. Each failure is reported to the listener, marks the
	 * export finished and returns false.
	 */
	protected boolean openWriter(CSVFormat csvFormat){
		try {
			File targetPath = Paths.get(filePath).toFile();
			if (targetPath.toPath().getParent() != null) {
				targetPath.toPath().getParent().toFile().mkdirs();
			}
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetPath), "UTF-8"));
		} catch (IOException ex) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			String errorMsg = dbcoll + "Couldn't open target file '" + filePath + "'";
			listener.onFailed(dbQuery, errorMsg, false);
			finished = true;
			return false;
		}
		
		try {
			// Creating the printer can write the header, which is why a failure here is reported
			// as a header error. The writer is closed first so the file handle is not left open.
			csvPrinter = new CSVPrinter(writer, csvFormat);
		} catch (IOException ex) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			String errorMsg = dbcoll + "Couldn't write CSV header into target file '" + filePath + "'";
			try{
				writer.close();
			}
			catch(IOException thrown2){}
			listener.onFailed(dbQuery, errorMsg, false);
			finished = true;
			return false;
		}
		
		return true;
	}
	
	
	protected CSVFormat buildFormat(){
		// Settings apply on top of Excel defaults. A rejected setting is reported as a failure and
		// sets finished, so run never opens the file or queries.
		CSVFormat csvFormat = CSVFormat.EXCEL;
		
		try {
			csvFormat = csvFormat.withRecordSeparator((exportOptions.useUnixLineEndings) ? "\n" : "\r\n");
			csvFormat = csvFormat.withDelimiter(exportOptions.delimiter);
			csvFormat = csvFormat.withQuote(exportOptions.quote);
			if(exportOptions.includeHeader){
				// Header names come from exportOptions.fields in order, matching the column order
				// writeRecord uses for each row.
				csvFormat = csvFormat.withHeader(getHeaderNames());
			}
		} catch (Exception ex) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			String errorMsg = dbcoll + "Invalid CSV format options : " + ex.getMessage();
			listener.onFailed(dbQuery, errorMsg, false);
			finished = true;
		}
		
		return csvFormat;
	}
	

	@Override
	public void run() {

		CSVFormat csvFormat = buildFormat();
		if(finished || !openWriter(csvFormat))
			return;

		// These are set only once the file is open, right before the base run starts retrieval.
		this.noCursorTimeout = true;
		this.countFirst = true;
		
		super.run();
	}

	@Override
	protected boolean processDocument(Document doc, DBObject dbObject, String[] error) {
		return writeRecord(doc, error);
	}

	protected String[] getHeaderNames(){
		String[] headers = new String[exportOptions.fields.size()];
		exportOptions.fields.toArray(headers);
		return headers;
	}

	/**
	 * Builds one row in the order of exportOptions.fields. A missing field gives a null cell,
	 * which the printer writes as empty. A null value becomes empty or the text null, depending on
	 * nullAsEmpty. With plainStrings, string and symbol values are written unformatted and all
	 * others go through toText. Example: fields [a, b] on {a: "x"} with plainStrings give the row
	 * x followed by an empty cell.
	 */
	protected boolean writeRecord(Document doc, String[] error) {
		try {
			Object[] fieldArray = new Object[exportOptions.fields.size()];
			for(int i=0;i<exportOptions.fields.size();i++){
				String fieldName = (String) exportOptions.fields.get(i);
				Container container = doc.getContainer(fieldName);
				if(container==null){
					fieldArray[i] = null;
				}
				else{
					if(container.getValue()==null){
						if(exportOptions.nullAsEmpty)
							fieldArray[i] = null;
						else
							fieldArray[i] = "null";
					}
					else{
						if (exportOptions.plainStrings) {
							if (container.getType() == BsonType.STRING || container.getType() == BsonType.SYMBOL) {
								fieldArray[i] = ValueConverter.toPlainString(container);
							}
							else {
								fieldArray[i] = ValueConverter.toText(container);
							}
						} 
						else {
							fieldArray[i] = ValueConverter.toText(container);
						}
					}
					// Checked for every present field however its value was written, so the
					// completion warning names each column that received JSON text.
					if(container.getType() == BsonType.OBJECT || container.getType() == BsonType.ARRAY || 
							container.getType() == BsonType.DOCUMENT || container.getType() == BsonType.CODE_WITH_SCOPE){
						embeddedDocumentFields.add(fieldName);
					}
				}
			}
			csvPrinter.printRecord(fieldArray);
		} catch (IOException ex) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			error[0] = dbcoll + "Couldn't write to export file " + filePath + " : \n" + ex.getMessage();
			Logger.error(error[0]);
			Logger.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Closing the printer also closes the writer under it, so the method returns at once on
	 * success. The writer is closed directly only when no printer exists or closing the printer
	 * failed. A second failure overwrites the first message in error[0].
	 */
	@Override
	protected boolean onFinalize(String[] error) {

		closeCursor();

		boolean success = true;
		try {
			if (csvPrinter != null) {
				csvPrinter.close();
				return true;
			}
		} catch (IOException ex) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			error[0] = dbcoll + "Couldn't properly close CSV writer for export file " + filePath;
			success = false;
		}
		
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (IOException ex) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			error[0] = dbcoll + "Couldn't properly close export file " + filePath;
			success = false;
		}

		return success;
	}

	/**
	 * When nested fields were seen, sets a comment on the query naming them, for example address,
	 * tags, before the base completion runs.
	 */
	@Override
  protected void completed() {
	  
	  if(embeddedDocumentFields.size()>0){
	  	StringBuilder showWarning = new StringBuilder();
	  	showWarning.append("The CSV output contains JSON text because the following fields\n");
	  	showWarning.append("were found to contain embedded documents:\n\n");
	  	boolean first = true;
	  	for(String fname : (Set<String>) embeddedDocumentFields){
	  		if(!first)
	  			showWarning.append(", ");
	  		else
	  			first = false;
	  		showWarning.append(fname);
	  	}
	  	
	  	dbQuery.setComment(showWarning.toString());	  	
	  }
	  
	  super.completed();
  }


}
