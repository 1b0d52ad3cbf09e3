/*
 * Reads spreadsheet workbooks with the jxl library and turns their sheets into the area, unit,
 * zoning, stock, ratio, contiguity and neighbourhood records of a data set. Each constructor scans
 * sheet names, lowercased and matched by substring, and stores a matching sheet in the field for
 * its kind. Each instance getter then parses one of those sheets: it checks the header row, checks
 * each data row, returns what passed, and appends a message for every problem to the shared errors
 * vector, which getErrors exposes. A getter dereferences its sheet field directly, so its
 * constructor must have found that sheet; getMissingDataSources lists the fields still null. The
 * three public static methods each open a single data workbook on their own, and most row loops
 * stop early when Settings reports a canceled task.
 */
package daldeto.hyperadmin.io;

import daldeto.hyperadmin.entity.DataFileStocks;
import daldeto.hyperadmin.entity.Description;
import daldeto.hyperadmin.entity.StockDescription;
import daldeto.hyperadmin.entity.UnitAreaRelation;
import daldeto.hyperadmin.entity.UnitStockRelation;
import daldeto.hyperadmin.entity.UnitSupRelation;
import daldeto.hyperadmin.entity.UnitZoningRelation;
import daldeto.hyperadmin.exceptions.UserDataSourceException;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.io.InvalidDataSourceException;
import daldeto.hyperatlas.misc.HAFilesNameFilter;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.serials.Contiguity;
import daldeto.hyperatlas.serials.DataSerialver;
import daldeto.hyperatlas.serials.Neighbourhood;
import daldeto.hyperatlas.serials.SerialArea;
import daldeto.hyperatlas.serials.SerialDescription;
import daldeto.hyperatlas.serials.SerialRatio;
import daldeto.hyperatlas.serials.SerialUnit;
import daldeto.hyperatlas.serials.SerialZoning;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;

/**
 * @see UserDataSource
 */
public class ExcelDataSource implements UserDataSource {
    /**
     * Set only by the two-file constructor, together with dataWorkbook; the other constructors
     * open their workbooks in local variables and keep only the sheets they pick.
     */
    private Workbook structureWorkbook;

    /**
     * Opened from the data file. Only its stock and stock-language sheets are taken, and a
     * stock-language sheet found here replaces one taken from the structure workbook, because this
     * workbook is scanned second.
     */
    private Workbook dataWorkbook;

    /**
     * Each Sheet field below stays null until a constructor finds a sheet whose lowercased name
     * matches its pattern. The getter that reads it uses it without a null check, so it must be
     * set before that getter runs.
     */
    private Sheet areaSheet;

    /**
     * Each ...Desc string is a label that getMissingDataSources and
     * getMissingNeighbourhoodDataSources turn into "<label> not found."; both methods build equal
     * strings for the sheets they share, and the two-file constructor relies on that equality when
     * it subtracts one list from the other.
     */
    private String areaSheetDesc = "Areas\' descriptions sheet";

    private Sheet areaDescSheet;

    private String areaDescSheetDesc = "Areas\' descriptions sheet";

    private Sheet stockDescSheet;

    private String stockDescSheetDesc = "Stocks\' descriptions sheet";

    private Sheet unitSheet;

    private String unitSheetDesc = "Units\' sheet";

    private Sheet unitAreaSheet;

    private String unitAreaSheetDesc = "Unit/Area sheet";

    private Sheet unitStockSheet;

    private String unitStockSheetDesc = "Unit/Stock sheet";

    /**
     * Optional: only the directory constructor sets it, from a name containing "ratiostock".
     * getMissingDataSources does not list it, and getRatioStock returns null when it is absent.
     */
    private Sheet unitRatioSheet;

    private String unitRatioSheetDesc = "Pertinent ratio";

    /**
     * Header text of a column that holds start-of-validity dates in the stock-language and ratio
     * sheets. Such columns are left out of the language descriptions and read through parseDate
     * instead; getStocksValidityPeriod matches it ignoring case, the description readers after
     * trimming spaces, and getRatioStock exactly.
     */
    private static final String START_DATE = "StartValidPeriod";

    private static final String END_DATE = "EndValidPeriod";

    private Sheet unitSupSheet;

    private String unitSupSheetDesc = "Unit/Unit sheet";

    private Sheet unitZoningSheet;

    private String unitZoningSheetDesc = "Unit/Zoning sheet";

    private Sheet zoningSheet;

    private String zoningSheetDesc = "Zonings sheet";

    private Sheet zoningDescSheet;

    private String zoningDescSheetDesc = "Zonings\' descriptions sheet";

    private Sheet unitDescSheet;

    private String unitDescSheetDesc = "Units\' descriptions sheet";

    private Sheet contiguitySheet;

    private String contiguitySheetDesc = "Contiguity sheet";

    private Sheet contiguityDescSheet;

    private String contiguityDescSheetDesc = "Contiguity descriptions sheet";

    /**
     * One slot per unit-contiguity sheet, filled from index 0 in the order the sheets are met, so
     * the filled slots sit together at the front. getMissingDataSources tests only slot 0, and
     * createUnitContiguityRelations skips null slots. The array has 30 slots.
     */
    private Sheet[] unitContiguitySheet = new Sheet[30];

    private String unitContiguitySheetDesc = "Contiguity relations between units";

    private Sheet zoningContiguitySheet;

    private String zoningContiguitySheetDesc = "Contiguity validity on zonings";

    private Sheet areaContiguitySheet;

    private String areaContiguitySheetDesc = "Contiguity validity on areas";

    private Sheet neighbourhoodSheet;

    private String neighbourhoodSheetDesc = "Neighbourhoods sheet";

    private Sheet neighbourhoodDescSheet;

    private String neighbourhoodDescSheetDesc = "Neighbourhoods descriptions sheet";

    /**
     * Shared by all instance getters. Each appends one message per header or row problem, giving
     * line numbers counted from 1 as the spreadsheet shows them (row index i is reported as i+1).
     * Nothing shown here clears it, so messages from successive calls accumulate.
     */
    private Vector<String> errors = new Vector<String>();

    /**
     * Records warnings for rows that are dropped without an entry in errors (unvalued stock cells,
     * unknown units, unreadable distances) and debug traces for each date format that fails.
     */
    static Logger _log = HCLoggerFactory.getInstance().getLogger(ExcelDataSource.class.getName());

	/**
	 * @param contiguityFilePath
	 * @throws Exception
	 */
	public ExcelDataSource(String contiguityFilePath) throws Exception {
		// Reads only the contiguity and neighbourhood sheets of one workbook. The path is checked
		// first, so a missing or unreadable file gives an Exception that names it before jxl tries
		// to open it.
		File f= new File(contiguityFilePath);

		if(!f.exists() || !f.canRead())
			throw new Exception("This file [" + contiguityFilePath + "] can't be read");

		// The constructors use ISO-8859-1 for jxl's text decoding; the static readers open their
		// workbooks with default settings instead.
		WorkbookSettings ws = new WorkbookSettings();
		ws.setEncoding("ISO-8859-1");
		Workbook workbook = Workbook.getWorkbook(f,ws);

		String currentSheetName;
		int nbUnitContiguitySheet = 0;

		// Branch order matters because the patterns overlap. "contiguityarea" is tested before the
		// plain "contiguity" fallback, and the "language" branch comes before the "unitcontiguity"
		// and "contiguity" tests, so "ContiguityLanguage" is stored as a description sheet, not as
		// the contiguity code sheet. A language sheet that matches neither inner pattern is
		// ignored without an error.
		for (int i = 0; i < workbook.getNumberOfSheets() && 
		!Settings.getInstance().isTaskCanceled(); i++) {
            currentSheetName = workbook.getSheet(i).getName().toLowerCase();

            // array of contiguity sheet is specific (the lenght can vary)
            if (currentSheetName.matches(".*contiguityarea.*")) {
                this.areaContiguitySheet = workbook.getSheet(i);
            // multiple language sheets
            } else if (currentSheetName.matches(".*language.*")) {
                if (currentSheetName.matches(".*neighbourhoodlanguage.*")) {
                    this.neighbourhoodDescSheet = workbook.getSheet(i);
                } else if (currentSheetName.matches(".*contiguitylanguage.*")) {
                    this.contiguityDescSheet = workbook.getSheet(i);
                }
            } else if (currentSheetName.matches(".*unitcontiguity.*")) {
                // Example: sheets "UnitContiguity_1" and "UnitContiguity_2" lowercase to
                // "unitcontiguity_1" and "unitcontiguity_2" and fill slots 0 and 1 in workbook
                // order.
                unitContiguitySheet[nbUnitContiguitySheet++] = workbook.getSheet(i);
            } else if (currentSheetName.matches(".*contiguityzoning.*")) {
                this.zoningContiguitySheet = workbook.getSheet(i);
            } else if (currentSheetName.matches(".*contiguity.*")){
                this.contiguitySheet = workbook.getSheet(i);
            } else if (currentSheetName.matches(".*neighbourhood.*")){
                this.neighbourhoodSheet = workbook.getSheet(i);
            } else {
                errors.add("Sheet " + currentSheetName + " has a wrong name");
            }
		}
	}

	/**
	 * Constructor reading every 'xls' file found in a directory tree.
	 *
	 * @param directory the directory
	 * @throws BiffException if one error ocurrs during the extraction of data from the file
	 * @throws IOException if an I/O error ocurrs
	 */
	public ExcelDataSource(File directory) throws BiffException,
			IOException {

		// The filter limits directory listings to the "xls" extension. A regular file passed
		// directly as the argument is added by listSubDirectory without going through the filter.
		FilenameFilter filter = new HAFilesNameFilter(
                new String[]{"xls"}, "XLS files (*.xls)");

		Vector<File> files = new  Vector<File>();
	    // Fills files depth-first. Each regular file reached is opened below as a workbook.
	    listSubDirectory(directory, filter, files);
	    // Counted over all the files, so that each file's unit-contiguity sheets go after the
	    // earlier ones.
	    int nbUnitContiguitySheet = 0;

	    // Sheets from every file are pooled into this one instance. When two files hold sheets
	    // matching the same name, the later file replaces the earlier one (unit-contiguity sheets
	    // are all kept, one slot each). File.listFiles gives no
	    // guaranteed order, so which file wins is not fixed.
	    for(int k = 0; k < files.size(); k++){

	    	WorkbookSettings ws = new WorkbookSettings();
	        ws.setEncoding("ISO-8859-1");
	    	// Each file gets fresh settings and its own Workbook. A file jxl cannot read throws
	    	// BiffException or IOException out of the constructor, and the files after it are not
	    	// read.
	    	Workbook workbook = Workbook.getWorkbook(files.elementAt(k), ws);

	    	String currentSheetName;

	    	for (int i = 0; i < workbook.getNumberOfSheets() &&
	    						!Settings.getInstance().isTaskCanceled(); i++) {
	    	    currentSheetName = workbook.getSheet(i).getName().toLowerCase();
	    	    // A name lands in the first branch whose pattern it contains. "UnitArea" and
	    	    // "ContiguityArea" both contain "area", so their tests live inside the area
	    	    // branch; "LanguageStock" and "UnitLanguage" are caught by "language" before the
	    	    // "stock" and "unit" branches; "UnitZoning" is caught by "unit" before "zoning".
	    	    // Example: "UnitArea" lowercases to "unitarea", enters the area branch and sets
	    	    // unitAreaSheet.
	    	    if (currentSheetName.matches(".*area.*")){
	    	        //multiple language sheets
	    	        if(currentSheetName.matches(".*arealanguage.*")){
	    	            this.areaDescSheet = workbook.getSheet(i);
	    	        } else if(currentSheetName.matches(".*unitarea.*")){
	    	            this.unitAreaSheet = workbook.getSheet(i);
	    	        } else if(currentSheetName.matches(".*contiguityarea.*")){
	    	            this.areaContiguitySheet = workbook.getSheet(i);
	    	        } else {
	    	            // Any other name containing "area", such as "Area" or "Areas", becomes the
	    	            // area code sheet.
	    	            this.areaSheet = workbook.getSheet(i);
	    	        }
	    	    } else if (currentSheetName.matches(".*language.*")){
	    	        //multiple language sheets
	    	        if(currentSheetName.matches(".*languagestock.*")){
	    	            this.stockDescSheet = workbook.getSheet(i);
	    	        } else if(currentSheetName.matches(".*unitlanguage.*")){
	    	            this.unitDescSheet = workbook.getSheet(i);
	    	        } else if(currentSheetName.matches(".*zoninglanguage.*")){
	    	            this.zoningDescSheet = workbook.getSheet(i);
	    	        } else if(currentSheetName.matches(".*contiguitylanguage.*")){
	    	            this.contiguityDescSheet = workbook.getSheet(i);
	    	        } else if(currentSheetName.matches(".*neighbourhoodlanguage.*")){
	    	            this.neighbourhoodDescSheet = workbook.getSheet(i);
	    	        }
	    	    } else if (currentSheetName.matches(".*stock.*")){
	    	        // "RatioStock" selects the optional ratio sheet. Any other stock name, such as
	    	        // "Stock" or "UnitStock", becomes the unit/stock value sheet, because this
	    	        // branch is tested before the unit branch.
	    	        if(currentSheetName.matches(".*ratiostock.*")){
	    	            this.unitRatioSheet = workbook.getSheet(i);
	    	        } else {
	    	            this.unitStockSheet = workbook.getSheet(i);
	    	        }
	    	    // multiple unit sheets
	    	    } else if (currentSheetName.matches(".*unit.*")){
	    	        if(currentSheetName.matches(".*unitsup.*")){
	    	            this.unitSupSheet = workbook.getSheet(i);
	    	        } else if(currentSheetName.matches(".*unitzoning.*")){
	    	            this.unitZoningSheet = workbook.getSheet(i);
	    	        } else if(currentSheetName.matches(".*unitcontiguity.*")){
	    	            this.unitContiguitySheet[nbUnitContiguitySheet++] = workbook.getSheet(i);
	    	        } else {
	    	            this.unitSheet = workbook.getSheet(i);
	    	        }
	    	    } else if (currentSheetName.matches(".*zoning.*")){
	    	        if(currentSheetName.matches(".*contiguityzoning.*")){
	    	            this.zoningContiguitySheet = workbook.getSheet(i);
	    	        } else {
	    	            this.zoningSheet = workbook.getSheet(i);
	    	        }
	    	    } else if (currentSheetName.matches(".*contiguity.*")){
	    	            this.contiguitySheet = workbook.getSheet(i);
	    	    } else if (currentSheetName.matches(".*neighbourhood.*")){
	    	            this.neighbourhoodSheet = workbook.getSheet(i);
	    	    } else {
	    	        // Only a name that contains none of the group patterns reaches here; the
	    	        // message shows it lowercased.
	    	        errors.add("Sheet " + currentSheetName + "  has a wrong name");
	    	    }
	    	}
	    }
	}

	/**
	 * Search for 'xls' files within the specified
	 * directory.
	 *
	 * @param file the directory
	 * @param filter a filter for name resolving
	 * @param files the list of files to fill...
	 */
	private static void listSubDirectory(File file,
								FilenameFilter filter,
								Vector<File> files) {

		// Recursion descends into every entry the filter accepts. A regular file is appended in
		// the order listFiles returns it, and a directory adds nothing itself.
		if (file.isDirectory()) {
			File[] list = file.listFiles(filter);
			for (int i = 0; i < list.length; i++) {
				listSubDirectory(list[i], filter, files);
			}
		} else {
		    files.add(file);
		}
	}

	/**
	 * @throws IOException
	 * @throws UserDataSourceException
	 * @throws BiffException
	 *
	 */
	public ExcelDataSource(File structureFile, File dataFile) throws BiffException,
			IOException, UserDataSourceException {

		// One settings object serves both workbooks, so both are decoded as ISO-8859-1. Both files
		// are opened before any sheet is scanned, so an unreadable data file fails the constructor
		// even when the structure file is fine.
		WorkbookSettings ws = new WorkbookSettings();
        ws.setEncoding("ISO-8859-1");
	    this.structureWorkbook = Workbook.getWorkbook(structureFile,ws);
        this.dataWorkbook = Workbook.getWorkbook(dataFile,ws);

        String currentSheetName;

        // Structure workbook: area, unit and zoning sheets with their language and relation
        // sheets. Branch order settles overlaps: "UnitArea" is caught by "area", "UnitLanguage"
        // and "ZoningLanguage" by "language", and "UnitZoning" by "unit". This loop has no stock
        // or contiguity branch, so such a sheet here either falls into a broader branch or is
        // reported as wrongly named.
        for (int i = 0; i < structureWorkbook.getNumberOfSheets() && 
        					!Settings.getInstance().isTaskCanceled(); i++) {

            currentSheetName = structureWorkbook.getSheet(i).getName().toLowerCase();
            if (currentSheetName.matches(".*area.*")){
                //multiple language sheets
                if(currentSheetName.matches(".*arealanguage.*")){
                    this.areaDescSheet = structureWorkbook.getSheet(i);
                } else if(currentSheetName.matches(".*unitarea.*")){
                    this.unitAreaSheet = structureWorkbook.getSheet(i);
                } else {
                    this.areaSheet = structureWorkbook.getSheet(i);
                }
            } else if (currentSheetName.matches(".*language.*")){
                //multiple language sheets
                if(currentSheetName.matches(".*languagestock.*")){
                    this.stockDescSheet = structureWorkbook.getSheet(i);
                } else if(currentSheetName.matches(".*unitlanguage.*")){
                    this.unitDescSheet = structureWorkbook.getSheet(i);
                } else if(currentSheetName.matches(".*zoninglanguage.*")){
                    this.zoningDescSheet = structureWorkbook.getSheet(i);
                }
            // multiple unit sheets
            } else if (currentSheetName.matches(".*unit.*")){
                if(currentSheetName.matches(".*unitsup.*")){
                    this.unitSupSheet = structureWorkbook.getSheet(i);
                } else if(currentSheetName.matches(".*unitzoning.*")){
                    this.unitZoningSheet = structureWorkbook.getSheet(i);
                } else {
                    this.unitSheet = structureWorkbook.getSheet(i);
                }
            } else if (currentSheetName.matches(".*zoning.*")){
                this.zoningSheet = structureWorkbook.getSheet(i);
            } else {
                errors.add("Sheet " + currentSheetName + " has a wrong name");
            }
        }

        // Data workbook: only the stock-language and stock sheets are taken, and every other
        // sheet, including other language sheets, is passed over without an error.
        for (int i = 0; i < dataWorkbook.getNumberOfSheets() &&
        					!Settings.getInstance().isTaskCanceled(); i++) {

            currentSheetName = dataWorkbook.getSheet(i).getName().toLowerCase();
            if (currentSheetName.matches(".*language.*")){
                //multiple language sheet
                if(currentSheetName.matches(".*languagestock.*")){
                    this.stockDescSheet = dataWorkbook.getSheet(i);
                }
            }else if (currentSheetName.matches(".*stock.*")){
                this.unitStockSheet = dataWorkbook.getSheet(i);
            }
        }

        // Checked after both scans so that the exception lists every absent sheet at once. The
        // contiguity and neighbourhood sheets are not read here, so they are not required.
        Vector<String> missing = new Vector<String>(Arrays.asList(getMissingDataSources()));
        // Example: if only the Unit/Unit sheet is absent, getMissingDataSources returns its
        // message plus the seven contiguity and neighbourhood messages, since this constructor
        // never sets those sheets. removeAll deletes the seven by string equality, leaving one
        // entry, so the exception is thrown with that single message.
        missing.removeAll(Arrays.asList(getMissingNeighbourhoodDataSources()));
        if(missing.size() > 0){
    	    throw new UserDataSourceException(missing.toArray(new String[missing.size()]));
	    }
	}

	/**
	 * Reads the area code sheet. The header row must have exactly one cell, and each later
	 * non-empty row must have exactly one cell holding a code. Accepted codes become SerialArea
	 * objects numbered through Settings.getSerialElementIndex; any problem is recorded in errors
	 * and its row skipped, so the result keeps the accepted rows in sheet order.
	 */
	public Vector<SerialArea> getAreaCodes() throws FileNotFoundException,
			IOException {

		Vector<SerialArea> result = new Vector<SerialArea>();

			// Row 0 is the header and never becomes an area.
			int nbline = areaSheet.getRows();

			int nbcolumnfile = areaSheet.getRow(0).length;

			if (nbcolumnfile == 1){

				for (int i = 1; i < nbline &&
										!Settings.getInstance().isTaskCanceled(); i++) {
					Cell[] tabcell = areaSheet.getRow(i);
					// A row with no cells at all is skipped silently, so blank lines between data
					// rows give no error.
					if(tabcell.length!=0){
						String tab[]= new String[tabcell.length];
						for(int j = 0; j < tab.length; j++ )
				             tab[j] = tabcell[j].getContents();
					int nbcolumn=tab.length;
					if (nbcolumn<1) // [0]  Area code
						errors.add("Sheet Area : Not enough attributs present at line " + (i+1));
					else if (nbcolumn==1) {
						// A code that is empty or starts with a backslash counts as missing; the
						// readers in this class use this empty-or-backslash test for required
						// cells. Example: "\FR1" is reported as a missing code at its 1-based
						// line, while "FR1" becomes an area.
						if((tab[0].equals(""))||(tab[0].charAt(0) == '\\') )
							errors.add("Sheet Area : Missing Area code at line " + (i+1));
						else
							result.add(new SerialArea(Settings.getInstance().getSerialElementIndex(),tab[0]));
					}
					else{
						// A row with two or more cells is rejected whole, not trimmed to its first
						// cell.
						errors.add("Sheet Area : Too many attributs present at line " + (i+1));
					}
					}
				}
			}
			else{
				errors.add("Sheet Area : wrong header at line 1"); }

		return result;
	}

	/**
	 * Finds Area_ID, Language_ID, Area_Name and an optional Area_Description by header name, in
	 * any order and ignoring case, within a header of 3 or 4 cells, then builds one
	 * SerialDescription per accepted row. The unit, zoning, contiguity and neighbourhood
	 * description readers repeat this layout and these checks with their own header names.
	 */
	public Vector<SerialDescription> getAreaDescriptions() throws FileNotFoundException,
			IOException {

		Vector<SerialDescription> result = new Vector<SerialDescription>();
			int nbline = areaDescSheet.getRows();
			int col_idarea = -1, col_language = -1, col_name=-1,col_desc=-1;

			Cell[] headerscell = areaDescSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			// Width 3 means no description column and width 4 expects Area_Description; any other
			// width rejects the whole sheet with a single error.
			if ((nbcolumnfile==3) || (nbcolumnfile==4)){
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					// The scan stops once all four columns are found. An unknown name is reported
					// for its column but does not stop the scan, and a repeated name leaves the
					// later column in place.
					for(int  i=0; (i<headers.length)
				&&((col_idarea==-1) || (col_language==-1) || (col_name==-1) || (col_desc==-1)); i++)
					{
						if (headers[i].equalsIgnoreCase("Area_ID"))
								col_idarea=i;
						else if (headers[i].equalsIgnoreCase("Language_ID"))
								col_language=i;
						else if (headers[i].equalsIgnoreCase("Area_Name"))
								col_name=i;
						else if (headers[i].equalsIgnoreCase("Area_Description"))
								col_desc=i;
						else
							errors.add("Sheet AreaLanguage : column "+(i+1)+" of header has a wrong name");
					}
					// Area_Description is the only optional column. If any of the three required
					// ones is absent, each absent one is reported and no data row is read.
					if ((col_idarea==-1) || (col_language==-1) || (col_name==-1))
					{
						if (col_idarea==-1)
							errors.add("Sheet AreaLanguage : wrong header missing column Area_ID");
						if (col_language==-1)
							errors.add("Sheet AreaLanguage : wrong header missing column Language_ID");
						if (col_name==-1)
							errors.add("Sheet AreaLanguage : wrong header missing column Area_Name");
					}
					else{

						for (int i = 1; i < nbline &&
												!Settings.getInstance().isTaskCanceled(); i++) {
							Cell[] tabcell = areaDescSheet.getRow(i);
							String tab[]= new String[tabcell.length];
							// if line is empty don't load and check data.
							if(tabcell.length!=0){
								for(int j = 0; j < tab.length; j++ )
						             tab[j] = tabcell[j].getContents();


							int nbcolumn=tab.length;
							// Each row must be exactly as wide as the header; a shorter or longer
							// row is reported and skipped.
							if (nbcolumn<nbcolumnfile) // [0]  Area code
								errors.add("Sheet AreaLanguage : Not enough attributs present at line " + (i+1));
							else if (nbcolumn==nbcolumnfile){
								// Only a missing id or language code discards the row, and both
								// are reported separately when both are missing.
								if((tab[col_idarea].equals("")) || (tab[col_language].equals("")) || (tab[col_idarea].charAt(0) == '\\')||(tab[col_language].charAt(0) == '\\'))
								{
									if((tab[col_idarea].equals(""))||(tab[col_idarea].charAt(0) == '\\'))
											errors.add("Sheet AreaLanguage : Missing Area code at line " + (i+1));
									if((tab[col_language].equals(""))||(tab[col_language].charAt(0) == '\\'))
											errors.add("Sheet AreaLanguage : Missing Language code at line " + (i+1));
								}
								else
								{
									String name = null;
									// A missing name is reported but the row is still kept, with a
									// null name; a missing description in a four-column sheet is
									// handled the same way.
									if((tab[col_name].equals("")) || (tab[col_name].charAt(0) == '\\')){
											errors.add("Sheet Arealanguage.txt : Missing Name code at line " + (i+1));
										}
									else
										name =tab[col_name];

									String description = null;
									if (col_desc == -1) {
										// There is no description column
									} else if((tab[col_desc].equals("")) || (tab[col_desc].charAt(0) == '\\')){
											errors.add("File Arealanguage.txt : Missing Description code at line " + (i+1));
										}
									else
										description = tab[col_desc];
									// The language cell becomes a Locale as written, so "fr" gives
									// Locale("fr"). Example: header Area_ID, Language_ID,
									// Area_Name and row "A1", "en", "North" give
									// SerialDescription("A1", Locale("en"), "North", null).
									result.add(new SerialDescription(tab[col_idarea],new Locale(tab[col_language]),name,description));
								} // if columns are specified
							} else { // nbcolumn != nbcolumnfile
								 errors.add("Sheet AreaLanguage : Too many attributs present at line " + (i+1));

							}
							}
								}
			}
					}

			else{
				errors.add("Sheet AreaLanguage : wrong header at line 1"); }
		return result;
	}
	/**
	 * Reads the stock-language sheet: a Stock column found by name plus one column per language,
	 * each headed by a language code. Unlike getRatiosDescriptions, rows are not checked against
	 * the header width, so a short row yields descriptions only for the cells it has.
	 */
	public Vector<SerialDescription> getStocksDescriptions() throws FileNotFoundException,
			IOException {
			Vector<SerialDescription> result = new Vector<SerialDescription>();
				int nbline = stockDescSheet.getRows();


				Cell[] headerscell = stockDescSheet.getRow(0);
				int nbcolumnfile=headerscell.length;
				// At least two header cells are needed: Stock and one language column.
				if (nbcolumnfile>=2){
						int col_stock = -1;
						String[] headers= new String[headerscell.length];
						for(int j = 0; j < headers.length; j++ )
							headers[j] = headerscell[j].getContents();
						// Only the first "Stock" header counts, because the loop stops as soon as
						// it is found.
						for(int  i=0; (i<headers.length)
					&&(col_stock==-1); i++)
						{
							if (headers[i].equalsIgnoreCase("Stock"))
									col_stock=i;

						}

						if (col_stock==-1){
								errors.add("Sheet StockLanguage : wrong header missing column Stock");}
						else{

							// for each line
							for (int i = 1; i < nbline &&
														!Settings.getInstance().isTaskCanceled(); i++) {

								Cell[] tabcell = stockDescSheet.getRow(i);
								// if line is empty don't load and check data.
								if(tabcell.length!=0){

								String tab[]= new String[tabcell.length];
								for(int j = 0; j < tab.length; j++ )
						             tab[j] = tabcell[j].getContents();

								int nbcolumn=tab.length;

								// A row whose stock code is empty or starts with a backslash is
								// reported and yields no description.
								if((tab[col_stock].equals(""))||(tab[col_stock].charAt(0) == '\\')) // if stock code is missing
									errors.add("Sheet StockLanguage : Missing Stock code at line " + (i+1));
								else
									{

										// Column 0 is always skipped as the stock-code column,
										// whichever column col_stock points to. Each other column
										// yields one description when its header is not a
										// validity-date header; cells past the header have none
										// and are skipped. For example, header "en" with cell
										// "Population" gives a description of that stock for
										// Locale "en".
										for(int p=1;p<nbcolumn && p<headers.length;p++) // for each column (first being stock code)
										{
											// Date headers are compared after trimming spaces;
											// their cells are read by getStocksValidityPeriod
											// instead.
											if(!headers[p].trim().equals(START_DATE) && !headers[p].trim().equals(END_DATE)){
												// A header that is empty or starts with a backslash
												// gives no description for its column.
												if((!headers[p].equals(""))&&(headers[p].charAt(0) != '\\')) // if there is a stock description
													result.add( new SerialDescription(tab[col_stock],new Locale(headers[p]),tab[p]) );
											}
										}
									}
								}
							}
						}
				}
				else{
					errors.add("Sheet StockLanguage : wrong header at line 1"); }

			return result;
	}

	/**
	 * Look for validity dates of codes (stocks)
	 * @return a HashMap in which
	 * 			. key = code
	 * 			. Date[0] = start valid date
	 * 			. Date[1] = end valid date
	 * few element could appear (possibility that a code display only one valid date)
	 */
	public HashMap<String,Date[]> getStocksValidityPeriod(){
		// Reads the same stock-language sheet for the optional StartValidPeriod and EndValidPeriod
		// columns and maps each stock code to a two-slot Date array. A code enters the map only
		// when at least one of its dates parses.
		HashMap<String,Date[]> result = new HashMap<String,Date[]>();	

		int nbline = stockDescSheet.getRows();
		
		Cell[] headerscell = stockDescSheet.getRow(0);
		int nbcolumnfile=headerscell.length;
		
		if (nbcolumnfile>=1)	{					
			int col_stock = -1, col_startDate=-1, col_endDate=-1;
			String[] headers= new String[headerscell.length];
			for(int j = 0; j < headers.length; j++ ){
				headers[j] = headerscell[j].getContents();
			}
			// Unlike the description readers, every header is scanned and matched ignoring case,
			// so if a name repeats, the rightmost column is used.
			for(int  i=0; i<headers.length; i++){
				if (headers[i].equalsIgnoreCase("Stock"))
					col_stock=i;
				if (headers[i].equalsIgnoreCase(START_DATE))
					col_startDate=i;
				if (headers[i].equalsIgnoreCase(END_DATE))
					col_endDate=i;
			}
			if (col_stock==-1) {
				errors.add("Sheet StockLanguage : Missing Stock header");
			} else {
				// for each line
				for (int i = 1; i < nbline &&!Settings.getInstance().isTaskCanceled(); i++) {
					// The array is created at most once per row and the same array is put for both
					// dates, so the end date lands beside the start date. Example: row "POP",
					// "2000", "2005.06" gives POP mapped to [1 Jan 2000, 1 Jun 2005]; if only the
					// end date parses, slot 0 stays null.
					Date[] interval = null;
					if(col_startDate != -1){
						// getCell takes the column first, then the row. Text that parseDate cannot
						// read leaves its slot unset without an error.
						Date d1 = parseDate(stockDescSheet.getCell(col_startDate,i).getContents());
						if(d1 != null){
							if(interval == null){     // create date array if doesn't exists
								interval = new Date[2];
							}
							interval[0] = d1;
							String stockCode = stockDescSheet.getCell(col_stock,i).getContents();
							if(stockCode.trim().length() == 0) {
								errors.add("Sheet StockLanguage : Missing Stock code at line " + (i+1));
							}
							// A code repeated on a later row replaces the earlier entry, since
							// each row builds a new array.
							result.put(stockCode,interval);
						}
					}
					if(col_endDate != -1){
						Date d2 = parseDate(stockDescSheet.getCell(col_endDate,i).getContents());
						if(d2 != null){
							if(interval == null){     // create date array if doesn't exists
								interval = new Date[2];
							}
							interval[1] = d2;
							String stockCode = stockDescSheet.getCell(col_stock,i).getContents();
							if(stockCode.trim().length() == 0) {
								errors.add("Sheet StockLanguage : Missing Stock code at line " + (i+1));
							}
							result.put(stockCode,interval);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same one-column layout and checks as getAreaCodes, but returns the accepted codes
	 * as plain strings in an array, with no serial index.
	 */
	public String[] getUnitCodes() throws FileNotFoundException, IOException {

		int nbline = unitSheet.getRows();

		Cell[] headerscell = unitSheet.getRow(0);
		int nbcolumnfile=headerscell.length;

		Vector<String> result = new Vector<String>();
			if (nbcolumnfile == 1) {

				//look for lines
				for (int i = 1; i < nbline
				&& !Settings.getInstance().isTaskCanceled(); i++) {

					Cell[] tabcell = unitSheet.getRow(i);
					if(tabcell.length!=0){
						String tab[]= new String[tabcell.length];
						for(int j = 0; j < tab.length; j++ )
				             tab[j] = tabcell[j].getContents();
					int nbcolumn=tab.length;
					if (nbcolumn<nbcolumnfile) // [0]  Unit code
						errors.add("Sheet Unit : Not enough attributs present at line " + (i+1));
					else if (nbcolumn==nbcolumnfile)
					{
						if((tab[0].equals(""))||(tab[0].charAt(0) == '\\') )
							errors.add("Sheet Unit : Missing Unit code at line " + (i+1));
						else
							result.add(tab[0]);
					}
					else{
						errors.add("Sheet Unit : Too many attributs present at line " + (i+1));
					}
					}
				} // end of lines
			}
			else{
				errors.add("Sheet Unit : wrong header at line 1"); }
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Uses the same layout and checks as getAreaDescriptions, with UT_ID, Language_ID, UT_Name and
	 * an optional UT_Description as headers.
	 */
	public Vector<SerialDescription> getUnitsDescriptions() throws FileNotFoundException,
			IOException {

		Vector<SerialDescription> result = new Vector<SerialDescription>();
			int nbline = unitDescSheet.getRows();
			int col_idtu = -1, col_language = -1, col_name=-1,col_desc=-1;

			Cell[] headerscell = unitDescSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if ((nbcolumnfile==3) || (nbcolumnfile==4)){
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&((col_idtu==-1) || (col_language==-1) || (col_name==-1) || (col_desc==-1)); i++)
					{
						if (headers[i].equalsIgnoreCase("UT_ID"))
								col_idtu=i;
						else if (headers[i].equalsIgnoreCase("Language_ID"))
								col_language=i;
						else if (headers[i].equalsIgnoreCase("UT_Name"))
								col_name=i;
						else if (headers[i].equalsIgnoreCase("UT_Description"))
								col_desc=i;
						else
							errors.add("Sheet UnitLanguage : column "+(i+1)+" of header has a wrong name");
					}
					if ((col_idtu==-1) || (col_language==-1) || (col_name==-1))
					{
						if (col_idtu==-1)
							errors.add("File unitlanguage.txt : wrong header missing column UT_ID");
						if (col_language==-1)
							errors.add("File unitlanguage.txt : wrong header missing column Language_ID");
						if (col_name==-1)
							errors.add("File unitlanguage.txt : wrong header missing column UT_Name");
					}
					else{

						for (int i = 1; i < nbline &&
												!Settings.getInstance().isTaskCanceled(); i++) {
							Cell[] tabcell = unitDescSheet.getRow(i);
							// if line is empty don't load and check data.
							if(tabcell.length!=0){

							String tab[]= new String[tabcell.length];
							for(int j = 0; j < tab.length; j++ )
					             tab[j] = tabcell[j].getContents();

							int nbcolumn=tab.length;
							if (nbcolumn<nbcolumnfile) // [0]  Unit code
								errors.add("Sheet UnitLanguage : Not enough attributs present at line " + (i+1));
							else if (nbcolumn==nbcolumnfile){
								if((tab[col_idtu].equals("")) || (tab[col_language].equals("")) || (tab[col_idtu].charAt(0) == '\\')||(tab[col_language].charAt(0) == '\\'))
								{
									if((tab[col_idtu].equals(""))||(tab[col_idtu].charAt(0) == '\\'))
											errors.add("Sheet UnitLanguage : Missing Unit code at line " + (i+1));
									if((tab[col_language].equals(""))||(tab[col_language].charAt(0) == '\\'))
											errors.add("Sheet UnitLanguage : Missing Language code at line " + (i+1));
								}
								else
								{
									String name = null;
									if((tab[col_name].equals("")) || (tab[col_name].charAt(0) == '\\')){
											errors.add("Sheet UnitLanguage.txt : Missing Name code at line " + (i+1));
										}
									else
										name =tab[col_name];

									String description = null;
									if (col_desc == -1) {
										// There is no description column
									} else if((tab[col_desc].equals("")) || (tab[col_desc].charAt(0) == '\\')){
											errors.add("File UnitLanguage.txt : Missing Description code at line " + (i+1));
										}
									else
										description = tab[col_desc];
									result.add(new SerialDescription(tab[col_idtu],new Locale(tab[col_language]),name,description));
								} // if columns are specified
							} else { // nbcolumn != nbcolumnfile
								 errors.add("Sheet UnitLanguage : Too many attributs present at line " + (i+1));

							}
							}
								}
			}
					}

			else{
				errors.add("Sheet UnitLanguage : wrong header at line 1"); }

		return result;
	}

	//build the ratios described in unitRatioSheet (one ratio per line)
	public Vector getRatioStock() throws FileNotFoundException, IOException {
		Vector result;

		// An absent sheet or a header with fewer than two cells gives null rather than an empty
		// Vector; only the header case adds an error.
		if (this.unitRatioSheet!=null) {
			result = new Vector();
			int nbline = unitRatioSheet.getRows();
			Cell[] headerscell = unitRatioSheet.getRow(0);
			int nbcolumnfile = headerscell.length;

			// Columns are fixed by position, not by header name: numerator in column 0,
			// denominator in column 1, and labels and validity dates from column 2 on.
			int num_id=0;
			int den_id=1;
			int first_label=2;
			SerialRatio curRatio;
			String ratioCode=null, numerator=null, denominator=null;

			//numerator, denominator, and their labels in different language
			if (nbcolumnfile >= 2) {
				// Every row after the header becomes a ratio; no cell here is checked for a
				// missing value.
				for (int curRow=1;curRow<nbline;curRow++) {
					numerator=unitRatioSheet.getCell(num_id,curRow).getContents();
					denominator=unitRatioSheet.getCell(den_id,curRow).getContents();
					// Example: numerator "POP" and denominator "AREA" give the code "POP/AREA",
					// and the sheet row index (1 for the first data row) becomes the ratio's id.
					ratioCode=numerator + "/" + denominator;
					curRatio=new SerialRatio(curRow,ratioCode,numerator,denominator);
					HashMap hmLabels = new HashMap();
					SerialDescription desc;
					// Each label column's header is its language code. The validity-date headers
					// are compared exactly, without trimming or ignoring case.
					for (int curCol=first_label;curCol<nbcolumnfile;curCol++) {
						if ((!headerscell[curCol].getContents().equals(START_DATE)) &&
							(!headerscell[curCol].getContents().equals(END_DATE))) {
							hmLabels.put(unitRatioSheet.getCell(curCol,0).getContents(),unitRatioSheet.getCell(curCol,curRow).getContents());
							desc = new SerialDescription(ratioCode,new Locale(unitRatioSheet.getCell(curCol,0).getContents()),
											unitRatioSheet.getCell(curCol,curRow).getContents());
							// addDescription files the description under the column's Locale.
							curRatio.addDescription(new Locale(unitRatioSheet.getCell(curCol,0).getContents()),desc);
						}
						else if (headerscell[curCol].getContents().equals(START_DATE)) {
							Date d1 = parseDate(unitRatioSheet.getCell(curCol,curRow).getContents());
							if(d1 != null){
								// The interval is read back from the ratio, so a date set earlier
								// in the row is kept when the other one is added, whichever column
								// comes first.
								Date[] interval = curRatio.get_validityInterval();
								if(interval == null) {
									interval = new Date[2];
								}
								interval[0] = d1;
								curRatio.set_validityInterval(interval);
							}
						} else if (headerscell[curCol].getContents().equals(END_DATE)) {
							Date d2 = parseDate(unitRatioSheet.getCell(curCol,curRow).getContents());
							if(d2 != null){
								Date[] interval = curRatio.get_validityInterval();
								if(interval == null) {
									interval = new Date[2];
								}
								interval[1] = d2;
								curRatio.set_validityInterval(interval);
							}
						}
					}
					// The ratio is added even when all its label cells are blank.
					result.add(curRatio);
				}
			} else {	//invalid format
				errors.add("Sheet RatioStock : wrong header at line 1");
				result=null;
			}
		} else {
			result=null;
		}
		return result;
	}


	public Vector<SerialDescription> getRatiosDescriptions() throws FileNotFoundException,
			IOException {
			Vector<SerialDescription> result = new Vector<SerialDescription>();
			// Reads the same sheet as getStocksDescriptions, but each row must match the header
			// width exactly. Every header after column 0 that is present and does not start with a
			// backslash becomes a language code, validity-date headers excepted.
			int nbline = stockDescSheet.getRows();


			Cell[] headerscell = stockDescSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile>=2){
					int col_stock = -1;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&(col_stock==-1); i++)
					{
						if (headers[i].equalsIgnoreCase("Stock"))
								col_stock=i;

					}

					if (col_stock==-1){
							errors.add("Sheet StockLanguage : wrong header missing column Stock");}
					else{

						// for each line
						for (int i = 1; i < nbline &&
													!Settings.getInstance().isTaskCanceled(); i++) {

							Cell[] tabcell = stockDescSheet.getRow(i);
							// if line is empty don't load and check data.
							if(tabcell.length!=0){

							String tab[]= new String[tabcell.length];
							for(int j = 0; j < tab.length; j++ )
					             tab[j] = tabcell[j].getContents();

							int nbcolumn=tab.length;
							// The stock code is checked before the width, so a row without a code
							// gets only that one message.
							if((tab[col_stock].equals(""))||(tab[col_stock].charAt(0) == '\\')) // if stock code is missing
								errors.add("Sheet StockLanguage : Missing Stock code at line " + (i+1));
							else{
								if (nbcolumn<nbcolumnfile ) // [0]  stock code
									errors.add("Sheet StockLanguage : Not enough attributs present at line " + (i+1));
								else if (nbcolumn==nbcolumnfile) // if there is exactly as many col as expected
									{
										// Example: header Stock, en, fr and row "POP",
										// "Population", "Population" give two descriptions of POP,
										// one for Locale("en") and one for Locale("fr").
										for(int p=1;p<nbcolumn;p++) // for each column (first being stock code)
										{
											if((!headers[p].equals(""))&&(headers[p].charAt(0) != '\\')
													&& !headers[p].trim().equals(START_DATE) && !headers[p].trim().equals(END_DATE)) // if there is a stock description
												result.add( new SerialDescription(tab[col_stock],new Locale(headers[p]),tab[p]) );
										}
									}
								else
									errors.add("Sheet StockLanguage : Too many attributs present at line " + (i+1));
								}}}} // end of lines
				}
				else{
					errors.add("Sheet StockLanguage : wrong header at line 1"); }

			return result;
	}
	/**
	 * The header must be Zoning_ID and Rank, in either order, and nothing else. Each accepted row
	 * becomes a SerialZoning with a serial index from Settings, its code and an integer rank.
	 */
	public Vector<SerialZoning> getZonings() throws IOException, FileNotFoundException {

		Vector<SerialZoning> result = new Vector<SerialZoning>();

			int nbline = zoningSheet.getRows();


			Cell[] headerscell = zoningSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile==2){
					int col_nuts = -1, col_rank = -1;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&((col_nuts==-1) || (col_rank==-1)); i++)
					{
						if (headers[i].equalsIgnoreCase("Zoning_ID"))
								col_nuts=i;
						else if (headers[i].equalsIgnoreCase("Rank"))
								col_rank=i;
						else
							errors.add("Sheet Zoning : column "+(i+1)+" of header has a wrong name");

					}

					if ((col_nuts==-1) || (col_rank==-1))
					{
						if (col_nuts==-1)
							errors.add("Sheet Zoning : wrong header missing column Zoning_ID");
						if (col_rank==-1)
							errors.add("Sheet Zoning : wrong header missing column Rank");


					}
					else{
						//look for lines
						for (int i = 1; i <nbline &&
													!Settings.getInstance().isTaskCanceled(); i++) {

							Cell[] tabcell = zoningSheet.getRow(i);
							if(tabcell.length!=0){
								String tab[]= new String[tabcell.length];
								for(int j = 0; j < tab.length; j++ )
						             tab[j] = tabcell[j].getContents();
							int nbcolumn=tab.length;

							if (nbcolumn<nbcolumnfile){ //{ZOning code,Rank}
								errors.add("Sheet Zoning : Not enough attributs present at line " + (i+1));
							}
							else if (nbcolumn==nbcolumnfile)
									{
								// Both cells are required, and each missing one gets its own
								// message.
								if((tab[col_nuts].equals(""))||(tab[col_nuts].charAt(0) == '\\')||(tab[col_rank].equals(""))||(tab[col_rank].charAt(0) == '\\'))
								{
									if((tab[col_nuts].equals(""))||(tab[col_nuts].charAt(0) == '\\') )
										errors.add("Sheet Zoning : Missing Zoning code at line " + (i+1));
									if((tab[col_rank].equals(""))||(tab[col_rank].charAt(0) == '\\') )
										errors.add("Sheet Zoning : Missing Zoning rank at line " + (i+1));
								}
								else{
									try {
										// The rank must be a whole number: "2" gives 2, while
										// "2.0" or "two" fails parseInt and is reported as not a
										// value.
										int rank = Integer.parseInt(tab[col_rank]);
										result.add(new SerialZoning(
												Settings.getInstance().getSerialElementIndex(), tab[col_nuts], rank));
									} catch (Exception e) {
										errors.add("Sheet Zoning : Wrong attribut : not a value (integer, real,...) at line "+(i+1));
									}
								}
							}else //if
							{errors.add("Sheet Zoning : Too many attributs present at line " + (i+1)); }
						}}
					}
			}
			else{
				errors.add("Sheet Zoning : wrong header at line 1"); }
		return result;
	}

	/**
	 * Uses the same layout and checks as getAreaDescriptions, with Zoning_ID, Language_ID,
	 * Zoning_Name and an optional Zoning_Description.
	 */
	public Vector<SerialDescription> getZoningsDescriptions() throws FileNotFoundException, IOException {

		Vector<SerialDescription> result = new Vector<SerialDescription>();
			int nbline = zoningDescSheet.getRows();
			int col_idnuts = -1, col_language = -1, col_name=-1,col_desc=-1;

			Cell[] headerscell = zoningDescSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if ((nbcolumnfile==3) || (nbcolumnfile==4)){
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&((col_idnuts==-1) || (col_language==-1) || (col_name==-1) || (col_desc==-1)); i++)
					{
						if (headers[i].equalsIgnoreCase("Zoning_ID"))
								col_idnuts=i;
						else if (headers[i].equalsIgnoreCase("Language_ID"))
								col_language=i;
						else if (headers[i].equalsIgnoreCase("Zoning_Name"))
								col_name=i;
						else if (headers[i].equalsIgnoreCase("Zoning_Description"))
								col_desc=i;
						else
							errors.add("Sheet ZoningLanguage : column "+(i+1)+" of header has a wrong name");
					}
					if ((col_idnuts==-1) || (col_language==-1) || (col_name==-1))
					{
						if (col_idnuts==-1)
							errors.add("Sheet ZoningLanguage : wrong header missing column Zoning_ID");
						if (col_language==-1)
							errors.add("Sheet ZoningLanguage : wrong header missing column Language_ID");
						if (col_name==-1)
							errors.add("Sheet ZoningLanguage : wrong header missing column Zoning_Name");
					}
					else{

						for (int i = 1; i < nbline
									&&!Settings.getInstance().isTaskCanceled(); i++) {
							Cell[] tabcell = zoningDescSheet.getRow(i);
							// if line is empty don't load and check data.
							if(tabcell.length!=0){
							String tab[]= new String[tabcell.length];
							for(int j = 0; j < tab.length; j++ )
					             tab[j] = tabcell[j].getContents();

							int nbcolumn=tab.length;
							if (nbcolumn<nbcolumnfile) // [0]  Zoning code
								errors.add("Sheet ZoningLanguage : Not enough attributs present at line " + (i+1));
							else if (nbcolumn==nbcolumnfile){
								if((tab[col_idnuts].equals("")) || (tab[col_language].equals("")) || (tab[col_idnuts].charAt(0) == '\\')||(tab[col_language].charAt(0) == '\\'))
								{
									if((tab[col_idnuts].equals(""))||(tab[col_idnuts].charAt(0) == '\\'))
											errors.add("Sheet ZoningLanguage : Missing Zoning code at line " + (i+1));
									if((tab[col_language].equals(""))||(tab[col_language].charAt(0) == '\\'))
											errors.add("Sheet ZoningLanguage : Missing Language code at line " + (i+1));
								}
								else
								{
									String name = null;
									if((tab[col_name].equals("")) || (tab[col_name].charAt(0) == '\\')){
											errors.add("Sheet ZoningLanguage.txt : Missing Name code at line " + (i+1));
										}
									else
										name =tab[col_name];

									String description = null;
									if (col_desc == -1) {
										// There is no description column
									} else if((tab[col_desc].equals("")) || (tab[col_desc].charAt(0) == '\\')){
											errors.add("File ZoningLanguage.txt : Missing Description code at line " + (i+1));
										}
									else
										description = tab[col_desc];
									result.add(new SerialDescription(tab[col_idnuts],new Locale(tab[col_language]),name,description));
								} // if columns are specified
							} else { // nbcolumn != nbcolumnfile
								 errors.add("Sheet ZoningLanguage : Too many attributs present at line " + (i+1));

							}
							}
								}
			}
					}

			else{
				errors.add("Sheet ZoningLanguage : wrong header at line 1"); }

		return result;
	}

	/**
	 * Reads a two-column sheet headed UT_ID and Area_ID, in either order. Each accepted row
	 * becomes a UnitAreaRelation, and the result is an array in sheet order, empty when the header
	 * is rejected.
	 */
	public UnitAreaRelation[] getUnitAreaRelations() throws IOException, FileNotFoundException {

		Vector<UnitAreaRelation> result = new Vector<UnitAreaRelation>();

			int nbline = unitAreaSheet.getRows();


			Cell[] headerscell = unitAreaSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile == 2)
			{
				int col_tu = -1, col_area = -1;
				String[] headers = new String[headerscell.length];
				for (int j = 0; j < headers.length; j++)
					headers[j] = headerscell[j].getContents();
				for (int i = 0; (i < headers.length)
						&& ((col_area == -1) || (col_tu == -1)); i++)
				{
					if (headers[i].equalsIgnoreCase("UT_ID"))
						col_tu = i;
					else if (headers[i].equalsIgnoreCase("Area_ID"))
						col_area = i;
					else
						errors.add("Sheet UnitArea : column " + (i + 1) + " of header has a wrong name");
				}
				// Both absent headers are reported before the empty branch below skips the row
				// loop.
				if (col_tu == -1)
					errors.add("Sheet UnitArea : wrong header missing column UT_ID");
				if (col_area == -1)
					errors.add("Sheet UnitArea : wrong header missing column Area_ID");
				if ((col_tu == -1) || (col_area == -1)) {}

				else
				{
					//look for lines
					for (int i = 1; i < nbline
							&& !Settings.getInstance().isTaskCanceled(); i++) {
						Cell[] tabcell = unitAreaSheet.getRow(i);
						if (tabcell.length != 0)
						{
							String tab[] = new String[tabcell.length];
							for (int j = 0; j < tab.length; j++)
								tab[j] = tabcell[j].getContents();
							int nbcolumn = tab.length;

							if (nbcolumn < nbcolumnfile) //{Unit code,area code}
								errors.add("Sheet UnitArea : Not enough attributs present at line " + (i + 1));
							else if (nbcolumn == nbcolumnfile)
							{
								// Example: row "U12", "A3" gives UnitAreaRelation("U12", "A3"),
								// while row "", "A3" is reported only as a missing unit code.
								if ((tab[col_area].equals("")) || (tab[col_tu].equals("")) || (tab[col_area].charAt(0) == '\\') || (tab[col_tu].charAt(0) == '\\'))
								{
									if ((tab[col_tu].equals("")) || (tab[col_tu].charAt(0) == '\\'))
										errors.add("Sheet UnitArea : Missing Unit code at line " + (i + 1));
									if ((tab[col_area].equals("")) || (tab[col_area].charAt(0) == '\\'))
										errors.add("Sheet UnitArea : Missing Area code at line " + (i + 1));
								}
								else
									result.add(new UnitAreaRelation(tab[col_tu], tab[col_area]));
							} //if
							else {// too many attributs
								errors.add("Sheet UnitArea : Too many attributs present at line " + (i + 1));
							}
						}
					}// for
				}
			}
			else
				errors.add("Sheet UnitArea : wrong header at line 1");

		return result.toArray(new UnitAreaRelation[result.size()]);
	}


				/**
				 * Reads the wide unit/stock sheet: one row per unit and one column per stock code,
				 * each numeric cell giving one UnitStockRelation(unit, stock, value).
				 */
				public UnitStockRelation[] getUnitStockRelations() throws IOException, FileNotFoundException {

		Vector<UnitStockRelation> result = new Vector<UnitStockRelation>();

			int nbline = unitStockSheet.getRows();


			Cell[] headerscell = unitStockSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			// The header needs at least two cells, UT_ID and a stock. The value loop starts at
			// column 1, so UT_ID is expected in column 0. Each other header is a stock code.
			if (nbcolumnfile>=2)
			 {
				int col_tu = -1;
				String[] headers= new String[headerscell.length];
				for(int j = 0; j < headers.length; j++ )
					headers[j] = headerscell[j].getContents();
				for(int  i=0; (i<headers.length)
			&&(col_tu==-1); i++)
				{
				  if (headers[i].equalsIgnoreCase("UT_ID"))
						col_tu=i;
				}
				if (col_tu==-1)
					errors.add("Sheet Stock : wrong header missing column UT_ID");
				else
				{ // for each line
					for (int i = 1; i < nbline
								&&!Settings.getInstance().isTaskCanceled(); i++) {

						Cell[] tabcell = unitStockSheet.getRow(i);
						// if line is empty don't load and check data.
						if(tabcell.length!=0)
						{
							String tab[] = new String[tabcell.length];
							for (int j = 0; j < tab.length; j++)
								tab[j] = tabcell[j].getContents();
							int nbcolumn = tab.length;
							// The unit code is checked first, so a row without one never reaches
							// the width check.
							if ((!tab[col_tu].equals("")) && (tab[col_tu].charAt(0) != '\\')) {
								if (nbcolumn < nbcolumnfile) // UT, + at least 1 stock
									errors.add("Sheet Stock : Not enough attributs present at line " + (i + 1));
								else if (nbcolumn == nbcolumnfile) // if there is exactly as many col as expected
								{
									for (int p = 1; p < nbcolumn; p++) // for each column (first being stock code)
									{
										if ((!headers[p].equals("")) && (headers[p].charAt(0) != '\\')) // if there is a stock in this file
											{
											try {
												// An empty value cell is only logged as a warning,
												// not added to errors, and gives no relation.
												if (tab[p].length() == 0)
													_log.warn("at line:" + i + " and column:" + p + " stock:" + headers[p] + " unit: " + tab[col_tu] + "is not valuated");
												else {
													// Comma decimals are accepted: "12,5" becomes "12.5"
													// and parses to 12.5. Text that Double.parseDouble
													// rejects is reported with its line and column.
													tab[p] = tab[p].replace(',', '.');
													double value = Double.parseDouble(tab[p]);
													result.add(new UnitStockRelation(tab[col_tu], headers[p], value));
												}
											} catch (Exception e) {
												errors.add("File stock.txt : Wrong attribut : not a value (integer, real,...) at line "
																+ (i + 1) + " and column " + p);
												}
										}
										else
										{
											if ((headers[p].equals("")) || (headers[p].charAt(0) != '\\'))
												errors.add("Sheet Stock : Missing Stock code at column " + (p + 1));
											if ((tab[p].equals("")) || (tab[p].charAt(0) != '\\'))
												errors.add("Sheet Stock : Missing value of Stock at line " + (i + 1) + " and at column " + (p + 1));
										}
									}
								}
								else
									errors.add("Sheet Stock : Too many attributs present at line " + (i + 1));
							}
							else if ((tab[col_tu].equals("")) || (tab[col_tu].charAt(0) != '\\'))
								// if unit code is missing
								errors.add("Sheet Stock : Missing Unit code at line " + (i + 1));
						}
					}
				}
			}
		else
			errors.add("Sheet Stock : wrong header at line 1");

		return result.toArray(new UnitStockRelation[result.size()]);
	}

	/**
	 * Reads a two-column sheet headed UT_ID and UTSup_ID, in either order. Each accepted row
	 * becomes a UnitSupRelation pairing the unit code with the UTSup_ID code.
	 */
	public UnitSupRelation[] getUnitSupRelations() throws IOException, FileNotFoundException {

		Vector<UnitSupRelation> result = new Vector<UnitSupRelation>();

			int nbline = unitSupSheet.getRows();


			Cell[] headerscell = unitSupSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile == 2){
					int col_tu = -1, col_sup = -1;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&((col_tu==-1) || (col_sup==-1)); i++)
					{
						if (headers[i].equalsIgnoreCase("UT_ID"))
								col_tu=i;
						else if (headers[i].equalsIgnoreCase("UTSup_ID"))
								col_sup=i;
						else
							errors.add("Sheet UnitSup : column "+(i+1)+" of header has a wrong name");
					}
					if (col_tu==-1)
						errors.add("Sheet UnitSup : wrong header missing column UT_ID");
					if (col_sup==-1)
						errors.add("Sheet UnitSup : wrong header missing column UTSup_ID");
					if ((col_tu==-1) || (col_sup==-1)) {}
					else{
						//look for lines
						for (int i = 1; i < nbline &&
													!Settings.getInstance().isTaskCanceled(); i++) {
							Cell[] tabcell = unitSupSheet.getRow(i);
							if(tabcell.length!=0){
							String tab[]= new String[tabcell.length];
							for(int j = 0; j < tab.length; j++ )
					             tab[j] = tabcell[j].getContents();
							int nbcolumn=tab.length;
							// lines without exactly {Unit code,sup code} are ignored
							if (nbcolumn==nbcolumnfile)
									{	if((tab[col_sup].equals("")) || (tab[col_tu].equals("")) || (tab[col_sup].charAt(0) == '\\')||(tab[col_tu].charAt(0) == '\\')){
								// Only a missing unit code is reported; a row whose UTSup_ID cell
								// alone is empty or starts with a backslash is dropped without a
								// message.
								if((tab[col_tu].equals(""))||(tab[col_tu].charAt(0) == '\\'))
								{
										errors.add("Sheet UnitSup : Missing Unit code at line " + (i+1) + " and at column 1");
								}
							}
							else
								result.add( new UnitSupRelation(tab[col_tu],tab[col_sup]) );
							}
						}}
					}
			}
			else{
				errors.add("Sheet UnitSup : wrong header at line 1"); }

		return result.toArray(new UnitSupRelation[result.size()]);
	}
	/**
	 * Uses the same two-column checks as getUnitAreaRelations, with UT_ID and Zoning_ID, and gives
	 * UnitZoningRelation records.
	 */
	public UnitZoningRelation[] getUnitZoningRelations() throws IOException, FileNotFoundException {

		Vector<UnitZoningRelation> result = new Vector<UnitZoningRelation>();

			int nbline = unitZoningSheet.getRows();


			Cell[] headerscell = unitZoningSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile==2){
					int col_tu = -1, col_nuts = -1;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length) &&((col_tu==-1) || (col_nuts==-1)); i++) {
						if (headers[i].equalsIgnoreCase("UT_ID"))
								col_tu=i;
						else if (headers[i].equalsIgnoreCase("Zoning_ID"))
								col_nuts=i;
						else
							errors.add("Sheet UnitZoning : column "+(i+1)+" of header has a wrong name");
					}
					if (col_tu==-1){
						errors.add("Sheet UnitZonning : wrong header missing column UT_ID");}
					if (col_nuts==-1){
						errors.add("Sheet UnitZonning : wrong header missing column Zoning_ID");}
					if ((col_tu==-1) || (col_nuts==-1)) {}
					else{
						//look for lines
						for (int i = 1; i < nbline &&
														!Settings.getInstance().isTaskCanceled(); i++) {
							Cell[] tabcell = unitZoningSheet.getRow(i);
							if(tabcell.length!=0){
								String tab[]= new String[tabcell.length];
								for(int j = 0; j < tab.length; j++ )
						             tab[j] = tabcell[j].getContents();
								int nbcolumn=tab.length;
								if (nbcolumn<nbcolumnfile) //{Unit code,zoning code}
									errors.add("Sheet UnitZonning : Not enough attributs present at line " + (i+1));
								else if (nbcolumn==nbcolumnfile)
								{
									if((tab[col_tu].equals("")) || (tab[col_nuts].equals("")) || (tab[col_tu].charAt(0) == '\\')||(tab[col_nuts].charAt(0) == '\\'))
									{
										if((tab[col_tu].equals(""))||(tab[col_tu].charAt(0) == '\\'))
											errors.add("Sheet UnitZonning : Missing TU code at line " + (i+1));
										if((tab[col_nuts].equals(""))||(tab[col_nuts].charAt(0) == '\\'))
											errors.add("Sheet UnitZonning : Missing Zoning code at line " + (i+1));
									}
									else
									{
										result.add( new UnitZoningRelation(tab[col_tu],tab[col_nuts]) );
									}
								}
								else
									errors.add("Sheet UnitZonning : Too many attributs present at line " + (i+1));
							}
						}
					}
			}
				else{
					errors.add("Sheet UnitZonning : wrong header at line 1"); }

		return result.toArray(new UnitZoningRelation[result.size()]);
	}

	/**
	 * Uses the same one-column checks as getAreaCodes and produces Contiguity objects, each
	 * numbered through Settings.getSerialElementIndex.
	 */
	public Vector<Contiguity> getContiguityCodes() throws FileNotFoundException, IOException {

		Vector<Contiguity> result = new Vector<Contiguity>();

			int nbline = contiguitySheet.getRows();

			int nbcolumnfile = contiguitySheet.getRow(0).length;
			if (nbcolumnfile == 1) {

				//look for lines
				for (int i = 1; i < nbline
				&& !Settings.getInstance().isTaskCanceled(); i++) {

					Cell[] tabcell = contiguitySheet.getRow(i);
					if(tabcell.length!=0){
						String tab[]= new String[tabcell.length];
						for(int j = 0; j < tab.length; j++ )
				             tab[j] = tabcell[j].getContents();
					int nbcolumn=tab.length;
					if (nbcolumn<1) // [0]  Contiguity code
						errors.add("Sheet Contiguity : Not enough attributs present at line " + (i+1));
					else if (nbcolumn==1) {
						if((tab[0].equals(""))||(tab[0].charAt(0) == '\\') )
							errors.add("Sheet Contiguity : Missing Contiguity code at line " + (i+1));
						else
							result.add(new Contiguity(Settings.getInstance().getSerialElementIndex(),tab[0]));
					}
					else{
						errors.add("Sheet Contiguity : Too many attributs present at line " + (i+1));
					}
					}
				}
			}
			else{
				errors.add("Sheet Contiguity : wrong header at line 1"); }

		return result;
	}

	/**
	 * Uses the same layout and checks as getAreaDescriptions, with Contiguity_ID, Language_ID,
	 * Contiguity_Name and an optional Contiguity_Description.
	 */
	public Vector<SerialDescription> getContiguityDescriptions() throws FileNotFoundException,
			IOException {

		Vector<SerialDescription> result = new Vector<SerialDescription>();
			int nbline = contiguityDescSheet.getRows();
			int col_idcont = -1, col_language = -1, col_name=-1,col_desc=-1;

			int nbcolumnfile = contiguityDescSheet.getRow(0).length;
			if ((nbcolumnfile==3) || (nbcolumnfile==4)){
					Cell[] headerscell = contiguityDescSheet.getRow(0);
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&((col_idcont==-1) || (col_language==-1) || (col_name==-1) || (col_desc==-1)); i++)
					{
						if (headers[i].equalsIgnoreCase("Contiguity_ID"))
								col_idcont=i;
						else if (headers[i].equalsIgnoreCase("Language_ID"))
								col_language=i;
						else if (headers[i].equalsIgnoreCase("Contiguity_Name"))
								col_name=i;
						else if (headers[i].equalsIgnoreCase("Contiguity_Description"))
								col_desc=i;
						else
							errors.add("Sheet ContiguityLanguage : column "+(i+1)+" of header has a wrong name");
					}
					if ((col_idcont==-1) || (col_language==-1) || (col_name==-1))
					{
						if (col_idcont==-1)
							errors.add("Sheet ContiguityLanguage : wrong header missing column Contiguity_ID");
						if (col_language==-1)
							errors.add("Sheet ContiguityLanguage : wrong header missing column Language_ID");
						if (col_name==-1)
							errors.add("Sheet ContiguityLanguage : wrong header missing column Contiguity_Name");
					}
					else{

						for (int i = 1; i < nbline &&
													!Settings.getInstance().isTaskCanceled(); i++) {
							Cell[] tabcell = contiguityDescSheet.getRow(i);
							// if line is empty don't load and check data.
							if(tabcell.length!=0){

							String tab[]= new String[tabcell.length];
							for(int j = 0; j < tab.length; j++ )
					             tab[j] = tabcell[j].getContents();

							int nbcolumn=tab.length;
							if (nbcolumn<nbcolumnfile) // [0]  Contiguity code
								errors.add("Sheet ContiguityLanguage : Not enough attributs present at line " + (i+1));
							else if (nbcolumn==nbcolumnfile){
								if((tab[col_idcont].equals("")) || (tab[col_language].equals("")) || (tab[col_idcont].charAt(0) == '\\')||(tab[col_language].charAt(0) == '\\'))
								{
									if((tab[col_idcont].equals(""))||(tab[col_idcont].charAt(0) == '\\'))
											errors.add("Sheet ContiguityLanguage : Missing Contiguity code at line " + (i+1));
									if((tab[col_language].equals(""))||(tab[col_language].charAt(0) == '\\'))
											errors.add("Sheet ContiguityLanguage : Missing Language code at line " + (i+1));
								}
								else
								{
									String name = null;
									if((tab[col_name].equals("")) || (tab[col_name].charAt(0) == '\\')){
											errors.add("Sheet ContiguityLanguage.txt : Missing Name code at line " + (i+1));
										}
									else
										name =tab[col_name];

									String description = null;
									if (col_desc == -1) {
										// There is no description column
									} else if((tab[col_desc].equals("")) || (tab[col_desc].charAt(0) == '\\')){
											errors.add("File ContiguityLanguage.txt : Missing Description code at line " + (i+1));
										}
									else
										description = tab[col_desc];
									result.add(new SerialDescription(tab[col_idcont],new Locale(tab[col_language]),name,description));
								} // if columns are specified
							} else { // nbcolumn != nbcolumnfile
								 errors.add("Sheet ContiguityLanguage : Too many attributs present at line " + (i+1));

							}
							}// if string array not empty
								}// for
			}
					}

			else{
				errors.add("Sheet ContiguityLanguage : wrong header at line 1"); }

		return result;
	}

	/**
	 * Reuses UnitAreaRelation to record which areas a contiguity code applies to: Contiguity_ID
	 * goes in the first argument and Area_ID in the second. Example: row "ROAD", "A3" gives
	 * UnitAreaRelation("ROAD", "A3").
	 */
	public UnitAreaRelation[] getContiguityAreaRelations() throws IOException, FileNotFoundException {

		Vector<UnitAreaRelation> result = new Vector<UnitAreaRelation>();

			int nbline = areaContiguitySheet.getRows();


			Cell[] headerscell = areaContiguitySheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile == 2){
					int col_cont = -1, col_area = -1;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length) &&
					((col_area==-1) || (col_cont==-1)); i++) {
						if (headers[i].equalsIgnoreCase("Contiguity_ID"))
								col_cont=i;
						else if (headers[i].equalsIgnoreCase("Area_ID"))
								col_area=i;
						else
							errors.add("Sheet ContiguityArea : column "+(i+1)+" of header has a wrong name");
					}
					if (col_cont==-1)
						errors.add("Sheet ContiguityArea : wrong header missing column Contiguity_ID");
					if (col_area==-1)
						errors.add("Sheet ContiguityArea : wrong header missing column Area_ID");
					if ((col_cont==-1) || (col_area==-1)) {}
					else{

						//look for lines
						for (int i = 1; i < nbline &&
													!Settings.getInstance().isTaskCanceled(); i++) {
							Cell[] tabcell = areaContiguitySheet.getRow(i);
							if(tabcell.length!=0){
								String tab[]= new String[tabcell.length];
								for(int j = 0; j < tab.length; j++ )
						             tab[j] = tabcell[j].getContents();
								int nbcolumn=tab.length;

								if (nbcolumn<nbcolumnfile){ //{Area,Cont
									errors.add("Sheet ContiguityArea : Not enough attributs present at line " + (i+1));
								}
								else if (nbcolumn==nbcolumnfile)
										{
									if((tab[col_area].equals("")) || (tab[col_cont].equals("")) || (tab[col_area].charAt(0) == '\\')||(tab[col_cont].charAt(0) == '\\'))
									{
										if((tab[col_cont].equals(""))||(tab[col_cont].charAt(0) == '\\'))
											errors.add("Sheet ContiguityArea : Missing Contiguity code at line " + (i+1));
										if((tab[col_area].equals(""))||(tab[col_area].charAt(0) == '\\'))
											errors.add("Sheet ContiguityArea : Missing Area code at line " + (i+1));
									}
									else
									{
											result.add( new UnitAreaRelation(tab[col_cont],tab[col_area]));
									}
										} else //if
												{errors.add("Sheet ContiguityArea : Too many attributs present at line " + (i+1)); }
							}
						}
					}
			}
			else{
				errors.add("Sheet ContiguityArea : wrong header at line 1"); }

		return result.toArray(new UnitAreaRelation[result.size()]);
	}

	/**
	 * Reuses UnitZoningRelation the same way, with Contiguity_ID first and Zoning_ID second.
	 */
	public UnitZoningRelation[] getContiguityZoningRelations() throws IOException, FileNotFoundException {

		Vector<UnitZoningRelation> result = new Vector<UnitZoningRelation>();

			int nbline = zoningContiguitySheet.getRows();


			Cell[] headerscell = zoningContiguitySheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile == 2){


					int col_cont = -1, col_nuts = -1;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&((col_cont==-1) || (col_nuts==-1)); i++)
					{
						if (headers[i].equalsIgnoreCase("Contiguity_ID"))
								col_cont=i;
						else if (headers[i].equalsIgnoreCase("Zoning_ID"))
								col_nuts=i;
						else
							errors.add("Sheet ContiguityZoning : column "+(i+1)+" of header has a wrong name");
					}
					if ((col_cont==-1) || (col_nuts==-1))
					{
						if (col_cont==-1)
							errors.add("Sheet ContiguityZoning : wrong header missing column Contiguity_ID");
						if (col_nuts==-1)
							errors.add("Sheet ContiguityZoning : wrong header missing column Zoning_ID");


					}
					else{
						//look for lines
						for (int i = 1; i <nbline &&
													!Settings.getInstance().isTaskCanceled(); i++) {

							Cell[] tabcell = zoningContiguitySheet.getRow(i);
							if(tabcell.length!=0){
								String tab[]= new String[tabcell.length];
								for(int j = 0; j < tab.length; j++ )
						             tab[j] = tabcell[j].getContents();
							int nbcolumn=tab.length;

							if (nbcolumn<nbcolumnfile){ //{Zoning code, Cont}
								errors.add("Sheet ContiguityZoning : Not enough attributs present at line " + (i+1));
							}
							else if (nbcolumn==nbcolumnfile)
								{
									if((tab[col_cont].equals("")) || (tab[col_nuts].equals("")) || (tab[col_cont].charAt(0) == '\\')||(tab[col_nuts].charAt(0) == '\\'))
									{
										if((tab[col_cont].equals(""))||(tab[col_cont].charAt(0) == '\\'))
											errors.add("Sheet ContiguityZoning : Missing Contiguity_ID code at line " + (i+1));
										if((tab[col_nuts].equals(""))||(tab[col_nuts].charAt(0) == '\\'))
											errors.add("Sheet ContiguityZoning : Missing Zoning code at line " + (i+1));
									}
									else
									{
										result.add( new UnitZoningRelation(tab[col_cont],tab[col_nuts]) );
									}
								}
							else //if
							{errors.add("Sheet ContiguityZoning : Too many attributs present at line " + (i+1)); }
						}}
					}
			}


			else{
				errors.add("Sheet ContiguityZoning : wrong header at line 1"); }

		return result.toArray(new UnitZoningRelation[result.size()]);
	}

	/**
	 * Writes relations into DataSerialver.contiguitySet instead of returning them. It looks up
	 * contiguity types in that set and units in DataSerialver.unitSet, so both must already hold
	 * the codes the sheets use. Each stored sheet has UT_ID1, UT_ID2 and one distance column per
	 * contiguity code, and nbContiguities must equal that column count.
	 */
	public void createUnitContiguityRelations(int nbContiguities) throws IOException, FileNotFoundException {

		for(int nbSheet=0; nbSheet<unitContiguitySheet.length;nbSheet++){
			if(unitContiguitySheet[nbSheet]!=null){

				int nbline = unitContiguitySheet[nbSheet].getRows();

				Cell[] headerscell = unitContiguitySheet[nbSheet].getRow(0);
				int nbcolumnfile=headerscell.length;
				// At least three header cells are needed: the two unit columns and one distance
				// column.
				if (nbcolumnfile>2)
				 {
					int col_tu1 = -1, col_tu2=-1;
					int[] col_contiguities = new int[nbContiguities];
					int indexContiguities = 0;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					// Each header other than the two unit ids is taken as a contiguity code
					// column, in left-to-right order.
					for(int  i=0; (i<headers.length); i++)
					{
					  if (headers[i].equalsIgnoreCase("UT_ID1"))
							col_tu1=i;
					  else if (headers[i].equalsIgnoreCase("UT_ID2"))
							col_tu2=i;
					  else if (headers[i]!= null) {
						  // counted past nbContiguities too, so that the check below reports it
						  if (indexContiguities < nbContiguities)
							  col_contiguities[indexContiguities]=i;
						  indexContiguities++;
					  }
					  else
							errors.add("Sheet UnitContiguity : column "+(i+1)+" of header has a wrong name");
					} // for headers

					//stop if not the same number of contiguities than in contiguityXXX sheet
					if(indexContiguities!=nbContiguities){
						errors.add("Sheet UnitContiguity : not the same number of contiguities id [" + indexContiguities +
						"] than specified in sheet Contiguity [" + nbContiguities + "]");
						// The return leaves the whole method, so sheets in later slots are not
						// read after a count mismatch.
						return;
					}

					if ((col_tu1==-1) || (col_tu2==-1))
					{
						if (col_tu1==-1)
							errors.add("Sheet UnitContiguity : wrong header missing column UT_ID1");
						if (col_tu2==-1)
							errors.add("Sheet UnitContiguity : wrong header missing column UT_ID2");
					}
					else{
					//for contiguity column (at index distanceColumn)...
						for(int k = 0; k < col_contiguities.length; k++){
							// The rows are read again for each contiguity column, so a sheet with
							// two contiguity columns is scanned twice.
							int distanceColumn = col_contiguities[k];
							Contiguity type = DataSerialver.contiguitySet.
											getContiguityByCode(headers[distanceColumn]);
							// An unknown code skips its whole column after one error; the other
							// columns are still read.
							if(type==null)
								errors.add("Sheet UnitContiguity : this contiguity  ["
											+headers[distanceColumn] +"] is unknown in DataSerialver set");
							else {

								// for each line
								for (int i = 1; i < nbline &&
															!Settings.getInstance().isTaskCanceled(); i++) {
									Cell[] tabcell = unitContiguitySheet[nbSheet].getRow(i);

									// if line is empty don't load and check data.
									if(tabcell.length!=0)
									{
										String tab[]= new String[tabcell.length];
										for (int j=0; j<tab.length; j++)
											tab[j] = tabcell[j].getContents();
										// A row whose distance cell is missing (blank, or past
										// the row's last cell) or starts with a backslash is
										// skipped. Only missing unit codes are
										// reported for it.
										if ((tab[col_tu1].equals(""))||(tab[col_tu2].equals(""))||(tab[col_tu1].charAt(0) == '\\') ||(tab[col_tu2].charAt(0) == '\\') || (distanceColumn >= tab.length) || (tab[distanceColumn].equals("")) || (tab[distanceColumn].charAt(0) == '\\'))
										{
											// if distance or non of the unit is specified
											if((tab[col_tu1].equals(""))||(tab[col_tu1].charAt(0) == '\\'))
												errors.add("Sheet UnitContiguity : Missing unit code at line " + (i+1));
											if((tab[col_tu2].equals(""))||(tab[col_tu2].charAt(0) == '\\'))
												errors.add("Sheet UnitContiguity : Missing unit code at line " + (i+1));
										}
										else
										{
											// An unknown unit code is logged, not added to errors,
											// and the row is skipped for this column.
											SerialUnit unit1 = DataSerialver.unitSet.getUnitByCode(tab[col_tu1]);
											SerialUnit unit2 = DataSerialver.unitSet.getUnitByCode(tab[col_tu2]);
											if((unit1==null)||(unit2==null))
											{
												_log.warn("Try to create a contiguity relation between to units [" + tab[col_tu1] +
																"] and [" + tab[col_tu2] + "] " + "that are not in unit set at line " + i);
											}
											else
											{
												// Example: header UT_ID1, UT_ID2, ROAD, RAIL with
												// nbContiguities 2, and row "U1", "U2", "3,5", "".
												// The ROAD pass turns "3,5" into 3.5 and creates a
												// relation between U1 and U2 with distance 3.5; the
												// RAIL pass skips the row because its cell is blank
												// or absent.
												String d = tab[distanceColumn];
												if (d.indexOf(',') != -1) {
													d = d.replace(',', '.');
												}
												try {
													Float distance = Float.parseFloat(d);
													DataSerialver.contiguitySet.createContiguityRelation(type,
															unit1, unit2, distance);
												} catch (NumberFormatException e) {
													_log.warn("Invalid format number exception for contiguity between to units [" +
																	tab[col_tu1] + "] and [" + tab[col_tu2] + "] at line " + i);
												}
											}
										}
									}
								}// for
							}
						}
				}
			}
				else{
					errors.add("Sheet UnitContiguity : wrong header at line 1"); }
				}
		}
	}

	/**
	 * Reads neighbourhood codes by position: code, contiguity code, distance and an optional
	 * comparator, under a header of 3 or 4 cells whose names are not checked. Three or four cells
	 * is decided per row, so a three-cell row under a four-cell header is accepted without a
	 * comparator.
	 */
	public Vector<Neighbourhood> getNeighbourhoodCodes() throws FileNotFoundException, IOException {

		Vector<Neighbourhood> result = new Vector<Neighbourhood>();

			int nbline = neighbourhoodSheet.getRows();

			int nbcolumnfile = neighbourhoodSheet.getRow(0).length;
			if (nbcolumnfile == 3 || nbcolumnfile == 4) {

				//look for lines
				for (int i = 1; i < nbline
				&& !Settings.getInstance().isTaskCanceled(); i++) {

					Cell[] tabcell = neighbourhoodSheet.getRow(i);
					if(tabcell.length!=0){

						String tab[]= new String[tabcell.length];
						for(int j = 0; j < tab.length; j++ )
				             tab[j] = tabcell[j].getContents();

					int nbcolumn=tab.length;

					if (nbcolumn < 3) // [0]  Neighbourhood code
						errors.add("Sheet Neighbourhood : Not enough attributs present at line " + (i+1));
					else if (nbcolumn==3) {
						// All three cells are required, and any missing one gives the same
						// "Missing Neighbourhood code" message.
						if((tab[0].equals(""))||(tab[0].charAt(0)=='\\') || (tab[1].equals(""))||
				(tab[1].charAt(0)=='\\') || (tab[2].equals(""))||(tab[2].charAt(0)=='\\'))
							errors.add("Sheet Neighbourhood : Missing Neighbourhood code at line " + (i+1));
						else {
							Neighbourhood n = new Neighbourhood(Settings.getInstance().getSerialElementIndex(),tab[0]);
							n.set_contiguity(tab[1]);
							// A comma decimal separator is turned into a dot, so "1,5" gives 1.5. A
							// distance that is not a number is reported and its row skipped.
							try {
								n.set_distance(Float.parseFloat(tab[2].replace(',', '.')));
								result.add(n);
							} catch (NumberFormatException e) {
								errors.add("Sheet Neighbourhood : Wrong attribut : not a value (integer, real,...) at line " + (i+1));
							}
						}
					}
					else if (nbcolumn==4) {
						if((tab[0].equals(""))||(tab[0].charAt(0)=='\\') || (tab[1].equals(""))||
				(tab[1].charAt(0)=='\\') || (tab[2].equals(""))||(tab[2].charAt(0)=='\\')
				 || (tab[3].equals(""))||(tab[3].charAt(0)=='\\'))
							errors.add("Sheet Neighbourhood : Missing Neighbourhood code at line " + (i+1));
						else {
							Neighbourhood n = new Neighbourhood(Settings.getInstance().getSerialElementIndex(),tab[0]);
							n.set_contiguity(tab[1]);
							try {
								n.set_distance(Float.parseFloat(tab[2].replace(',', '.')));
								// Example: row "N1", "ROAD", "2,5", " <= " gives distance 2.5 and
								// the trimmed comparator "<=".
								n.set_comparator(tab[3].trim());
								result.add(n);
							} catch (NumberFormatException e) {
								errors.add("Sheet Neighbourhood : Wrong attribut : not a value (integer, real,...) at line " + (i+1));
							}
						}
					}
					else{
						errors.add("Sheet Neighbourhood : Too many attributs present at line " + (i+1));
					}
					}
				}
			}
			else{
				errors.add("Sheet Neighbourhood : wrong header at line 1"); }

		return result;
	}

	/**
	 * Uses the same layout and checks as getAreaDescriptions, with Neighbourhood_ID, Language_ID,
	 * Neighbourhood_Name (case ignored) and an optional Neighbourhood_Description.
	 */
	public Vector<SerialDescription> getNeighbourhoodDescriptions() throws FileNotFoundException, IOException {

		Vector<SerialDescription> result = new Vector<SerialDescription>();
			int nbline = neighbourhoodDescSheet.getRows();
			int col_idneighbourhood = -1, col_language = -1, col_name=-1,col_desc=-1;

			int nbcolumnfile = neighbourhoodDescSheet.getRow(0).length;
			if ((nbcolumnfile==3) || (nbcolumnfile==4)){
					Cell[] headerscell = neighbourhoodDescSheet.getRow(0);
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&((col_idneighbourhood==-1) || (col_language==-1) || (col_name==-1) || (col_desc==-1)); i++)
					{
						if (headers[i].equalsIgnoreCase("Neighbourhood_ID"))
								col_idneighbourhood=i;
						else if (headers[i].equalsIgnoreCase("Language_ID"))
								col_language=i;
						else if (headers[i].equalsIgnoreCase("Neighbourhood_NAME"))
								col_name=i;
						else if (headers[i].equalsIgnoreCase("Neighbourhood_Description"))
								col_desc=i;
						else
							errors.add("Sheet NeighbourhoodLanguage : column "+(i+1)+" of header has a wrong name");
					}
					if ((col_idneighbourhood==-1) || (col_language==-1) || (col_name==-1))
					{
						if (col_idneighbourhood==-1)
							errors.add("Sheet NeighbourhoodLanguage : wrong header missing column Neighbourhood_ID");
						if (col_language==-1)
							errors.add("Sheet NeighbourhoodLanguage : wrong header missing column Language_ID");
						if (col_name==-1)
							errors.add("Sheet NeighbourhoodLanguage : wrong header missing column Neighbourhood_Name");
					}
					else{

						for (int i = 1; i < nbline
									&&!Settings.getInstance().isTaskCanceled(); i++) {
							Cell[] tabcell = neighbourhoodDescSheet.getRow(i);
							// if line is empty don't load and check data.
							if(tabcell.length!=0){

							String tab[]= new String[tabcell.length];
							for(int j = 0; j < tab.length; j++ )
					             tab[j] = tabcell[j].getContents();

							int nbcolumn=tab.length;
							if (nbcolumn<nbcolumnfile) // [0]  Neighbourhood code
								errors.add("Sheet NeighbourhoodLanguage : Not enough attributs present at line " + (i+1));
							else if (nbcolumn==nbcolumnfile){
								if((tab[col_idneighbourhood].equals("")) || (tab[col_language].equals("")) || (tab[col_idneighbourhood].charAt(0) == '\\')||(tab[col_language].charAt(0) == '\\'))
								{
									if((tab[col_idneighbourhood].equals(""))||(tab[col_idneighbourhood].charAt(0) == '\\'))
											errors.add("Sheet NeighbourhoodLanguage : Missing Contiguity code at line " + (i+1));
									if((tab[col_language].equals(""))||(tab[col_language].charAt(0) == '\\'))
											errors.add("Sheet NeighbourhoodLanguage : Missing Language code at line " + (i+1));
								}
								else
								{
									String name = null;
									if((tab[col_name].equals("")) || (tab[col_name].charAt(0) == '\\')){
											errors.add("Sheet NeighbourhoodLanguage.txt : Missing Name code at line " + (i+1));
										}
									else
										name =tab[col_name];

									String description = null;
									if (col_desc == -1) {
										// There is no description column
									} else if((tab[col_desc].equals("")) || (tab[col_desc].charAt(0) == '\\')){
											errors.add("File NeighbourhoodLanguage.txt : Missing Description code at line " + (i+1));
										}
									else
										description = tab[col_desc];
									result.add(new SerialDescription(tab[col_idneighbourhood],new Locale(tab[col_language]),name,description));
								} // if columns are specified
							} else { // nbcolumn != nbcolumnfile
								 errors.add("Sheet NeighbourhoodLanguage : Too many attributs present at line " + (i+1));

							}
							} // if string array not empty
				} // for
					}
			}

			else{
				errors.add("Sheet NeighbourhoodLanguage : wrong header at line 1"); }

		return result;
	}

	/**
	 * Adds one message per null sheet field, 18 checks in a fixed order, and for the
	 * unit-contiguity sheets looks only at slot 0. The optional ratio sheet is not checked. An
	 * empty array means every listed sheet was found.
	 */
	public String[] getMissingDataSources(){

    	 Vector<String> result = new Vector<String>();

    	 if(areaDescSheet == null)
    		 result.add(areaDescSheetDesc + " not found.");
    	 if(areaSheet == null)
    		 result.add(areaSheetDesc + " not found.");
    	 if(stockDescSheet == null)
    		 result.add(stockDescSheetDesc + " not found.");
    	 if(unitDescSheet == null)
    		 result.add(unitDescSheetDesc + " not found.");
    	 if(unitSheet == null)
    		 result.add(unitSheetDesc + " not found.");
    	 if(unitAreaSheet == null)
    		 result.add(unitAreaSheetDesc + " not found.");
    	 if(unitStockSheet == null)
    		 result.add(unitStockSheetDesc + " not found.");
    	 if(unitSupSheet == null)
    		 result.add(unitSupSheetDesc + " not found.");
    	 if(unitZoningSheet == null)
    		 result.add(unitZoningSheetDesc + " not found.");
    	 if(zoningDescSheet == null)
    		 result.add(zoningDescSheetDesc + " not found.");
    	 if(zoningSheet == null)
    		 result.add(zoningSheetDesc + " not found.");
    	 if(contiguitySheet == null)
    		 result.add(contiguitySheetDesc + " not found.");
    	 if(contiguityDescSheet == null)
    		 result.add(contiguityDescSheetDesc + " not found.");
    	 if(unitContiguitySheet[0] == null)
    		 result.add(unitContiguitySheetDesc + " not found.");
    	 if(zoningContiguitySheet == null)
    		 result.add(zoningContiguitySheetDesc + " not found.");
    	 if(areaContiguitySheet == null)
    		 result.add(areaContiguitySheetDesc + " not found.");
    	 if(neighbourhoodSheet == null)
    		 result.add(neighbourhoodSheetDesc + " not found.");
    	 if(neighbourhoodDescSheet == null)
    		 result.add(neighbourhoodDescSheetDesc + " not found.");

 		return result.toArray(new String[result.size()]);
    }

	/**
	 * Runs the last seven checks of getMissingDataSources and produces equal strings, so a caller
	 * can subtract this list to keep only the other sheets, as the two-file constructor does.
	 */
	public String[] getMissingNeighbourhoodDataSources(){

    	 Vector<String> result = new Vector<String>();

    	 if(contiguitySheet == null)
    		 result.add(contiguitySheetDesc + " not found.");
    	 if(contiguityDescSheet == null)
    		 result.add(contiguityDescSheetDesc + " not found.");
    	 if(unitContiguitySheet[0] == null)
    		 result.add(unitContiguitySheetDesc + " not found.");
    	 if(zoningContiguitySheet == null)
    		 result.add(zoningContiguitySheetDesc + " not found.");
    	 if(areaContiguitySheet == null)
    		 result.add(areaContiguitySheetDesc + " not found.");
    	 if(neighbourhoodSheet == null)
    		 result.add(neighbourhoodSheetDesc + " not found.");
    	 if(neighbourhoodDescSheet == null)
    		 result.add(neighbourhoodDescSheetDesc + " not found.");

 		return result.toArray(new String[result.size()]);
    }

	/**
	 * Returns the shared vector itself, not a copy, so messages added by later getter calls show
	 * up in it too; its elements are Strings.
	 */
	public Vector getErrors() {
		return errors;
	}

	/**
	 * Get the different types of stocks described in the file
	 * @throws BiffException
	 */
	public static DataFileStocks readDataFileStocks(File dataFile) throws IOException, BiffException {

		// Reads a data workbook on its own, without touching instance fields. It picks the
		// stock-language and stock sheets as the two-file constructor's data scan does, then fills
		// the result's tables: descriptions grouped by stock code and unit/stock relations grouped
		// by stock header. Problems go into the result's own error list instead of being thrown,
		// and an absent sheet leaves its table as DataFileStocks built it.
		DataFileStocks result = new DataFileStocks();
        // Opened with default WorkbookSettings, unlike the constructors' ISO-8859-1 setting.
        Workbook dataWorkbook = Workbook.getWorkbook(dataFile);
		Sheet stockDescSheet = null;
		Sheet unitStockSheet = null;

		String currentSheetName;
		for (int i = 0; i < dataWorkbook.getNumberOfSheets() &&
			!Settings.getInstance().isTaskCanceled(); i++) {

			currentSheetName = dataWorkbook.getSheet(i).getName().toLowerCase();
			if (currentSheetName.matches(".*language.*")){
				//multiple language sheet
				if(currentSheetName.matches(".*languagestock.*")){
					stockDescSheet = dataWorkbook.getSheet(i);
				}
			}else if (currentSheetName.matches(".*stock.*")){
				unitStockSheet = dataWorkbook.getSheet(i);
			}
		}

		//stock description
		if(stockDescSheet!=null){
			int nbline = stockDescSheet.getRows();
			Cell[] headerscell = stockDescSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile>=2){
				int col_stock = -1;
				String[] headers= new String[headerscell.length];
				for(int j = 0; j < headers.length; j++ ){
					headers[j] = headerscell[j].getContents();
				}
				for(int  i=0; (i<headers.length)
				&&(col_stock==-1); i++)
				{
					if (headers[i].equalsIgnoreCase("Stock"))
							col_stock=i;
				}

				if (col_stock==-1){
						result.getErrors().add("Sheet StockLanguage : wrong header missing column Stock");
				} else { //stock reference found
					// for each line
					for (int i = 1; i < nbline && !Settings.getInstance().isTaskCanceled(); i++) {
						Cell[] tabcell = stockDescSheet.getRow(i);
						// if line is empty don't load and check data.
						if(tabcell.length!=0){

						String tab[]= new String[tabcell.length];
						for(int j = 0; j < tab.length; j++ )
				             tab[j] = tabcell[j].getContents();

						int nbcolumn=tab.length;
						if((tab[col_stock].equals(""))||(tab[col_stock].charAt(0) == '\\')) { // if stock code is missing
							result.getErrors().add("Sheet StockLanguage : Missing Stock code at line " + (i+1));
						} else { //stock reference value found
							if (nbcolumn<nbcolumnfile ) {// [0]  stock code
								result.getErrors().add("Sheet StockLanguage : Not enough attributs present at line " + (i+1));
							}else if (nbcolumn==nbcolumnfile) { // if there is exactly as many col as expected
								for(int p=1;p<nbcolumn;p++){  // for each column (first being stock code)
									if((!headers[p].equals(""))&&(headers[p].charAt(0) != '\\')){ // if there is a stock description
										// A stock's Vector is created the first time its code is
										// met, so a code repeated across rows collects all its
										// descriptions in one list.
										if (result.getStockDescriptionTable().get(tab[col_stock])==null) {
											result.getStockDescriptionTable().put(tab[col_stock],new Vector<StockDescription>());
										}
										result.getStockDescriptionTable().get(tab[col_stock]).add( new StockDescription(tab[col_stock],new Locale(headers[p]),tab[p]) );
									}
								}
							}else{
								result.getErrors().add("Sheet StockLanguage : Too many attributs present at line " + (i+1));
							}
						}}} // end of lines
					} //end stock reference found
			} else {
				result.getErrors().add("Sheet StockLanguage : wrong header at line 1");
			}
		}

		//unit - stock relations
		if(unitStockSheet!=null){
			int nbline = unitStockSheet.getRows();


			Cell[] headerscell = unitStockSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile>=2){
				int col_tu = -1;
				String[] headers= new String[headerscell.length];
				for(int j = 0; j < headers.length; j++ ){
					headers[j] = headerscell[j].getContents();
				}
				for(int  i=0; (i<headers.length)&&(col_tu==-1); i++) {
					if (headers[i].equalsIgnoreCase("UT_ID")) {
							col_tu=i;
					}
				}
				if (col_tu==-1){
					result.getErrors().add("Sheet Stock : wrong header missing column UT_ID");
				} else { // for each line
					for (int i = 1; i < nbline
					&&!Settings.getInstance().isTaskCanceled(); i++) {
						Cell[] tabcell = unitStockSheet.getRow(i);
						// if line is empty don't load and check data.
						if(tabcell.length!=0)
						{
							String tab[] = new String[tabcell.length];
							for (int j = 0; j < tab.length; j++) {
								tab[j] = tabcell[j].getContents();
							}
							int nbcolumn = tab.length;
							if ((!tab[col_tu].equals("")) && (tab[col_tu].charAt(0) != '\\')) {
								if (nbcolumn < nbcolumnfile) {// UT, + at least 1 stock
									result.getErrors().add("Sheet Stock : Not enough attributs present at line " + (i + 1));
								} else if (nbcolumn == nbcolumnfile) { // if there is exactly as many col as expected
									for (int p = 1; p < nbcolumn; p++) { // for each column (first being stock code)
										// if there is a stock in this file with a value for the unit
										if ((!headers[p].equals("")) && (headers[p].charAt(0) != '\\')
												&& (!tab[p].equals("")) && (tab[p].charAt(0) != '\\')) {
											try {
												tab[p] = tab[p].replace(',', '.');
												double value = Double.parseDouble(tab[p]);
												// Example: header UT_ID, POP, AREA and row "U1",
												// "10", "2,5" add (U1, POP, 10.0) to the POP list
												// and (U1, AREA, 2.5) to the AREA list.
												if (result.getUnitStockTable().get(headers[p]) == null) {
													result.getUnitStockTable().put(headers[p], new Vector<UnitStockRelation>());
												}
												result.getUnitStockTable().get(headers[p]).add(new UnitStockRelation(tab[col_tu], headers[p], value));
											} catch (Exception e) {
												result.getErrors().add("File stock.txt : Wrong attribut : not a value (integer, real,...) at line "+ (i + 1) + " and column " + p);
											}
										} else {
											if ((headers[p].equals(""))
													|| (headers[p].charAt(0) != '\\'))
												result.getErrors().add("Sheet Stock : Missing Stock code at column " + (p + 1));
											if ((tab[p].equals(""))
													|| (tab[p].charAt(0) != '\\'))
												result.getErrors().add("Sheet Stock : Missing value of Stock at line " + (i + 1) + " and at column " + (p + 1));
										}
									}
								} else
									result.getErrors().add("Sheet Stock : Too many attributs present at line " + (i + 1));
							} else if ((tab[col_tu].equals("")) || (tab[col_tu].charAt(0) != '\\')) {
								// if unit code is missing
								result.getErrors().add("Sheet Stock : Missing Unit code at line " + (i + 1));
							}
						}
					}
				}
			} else {
				result.getErrors().add("Sheet Stock : wrong header at line 1");
			}
		}
		return result;
    }

	/**
	 * No way to set an error code (stop at first error encountered)
	 * @param dataFile
	 * @return the unit / stock relations of the file
	 * @throws FileNotFoundException
	 * @throws BiffException
	 * @throws IOException
	 * @throws InvalidDataSourceException
	 */
	public static UnitStockRelation[] getUnitStockRelations(File dataFile) throws IOException,
											BiffException, FileNotFoundException, InvalidDataSourceException {
	        // Reads the same unit/stock layout as the instance getter, but the first problem
	        // throws InvalidDataSourceException, and an absent sheet or header throws too. The
	        // workbook is opened with default settings.
	        Workbook dataWorkbook = Workbook.getWorkbook(dataFile);

			Sheet unitStockSheet = null;

			String currentSheetName;

	        for (int i = 0; i < dataWorkbook.getNumberOfSheets() && !Settings.getInstance().isTaskCanceled(); i++) {

	            currentSheetName = dataWorkbook.getSheet(i).getName().toLowerCase();
	            // Any sheet whose name contains "stock" but not "language" matches here. The last
	            // matching sheet in workbook order is used.
	            if (currentSheetName.matches(".*stock.*") && !currentSheetName.matches(".*language.*")){
	                unitStockSheet = dataWorkbook.getSheet(i);
	            }
	        }


			if(unitStockSheet!=null){
				Vector<UnitStockRelation> result = new Vector<UnitStockRelation>();
				int nbline = unitStockSheet.getRows();


				Cell[] headerscell = unitStockSheet.getRow(0);
				int nbcolumnfile = headerscell.length;
				if (nbcolumnfile>=2){
					int col_tu = -1;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ ){
						headers[j] = headerscell[j].getContents();
					}
					for(int  i=0; (i<headers.length)&&(col_tu==-1); i++)
					{
					  if (headers[i].equalsIgnoreCase("UT_ID")) {
							col_tu=i;
					  }
					}
					if (col_tu==-1) {
						throw new InvalidDataSourceException("Sheet Stock : wrong header missing column UT_ID");
					} else { // for each line
						for (int i = 1; i < nbline
									&&!Settings.getInstance().isTaskCanceled(); i++) {

							Cell[] tabcell = unitStockSheet.getRow(i);
							// if line is empty don't load and check data.
							if(tabcell.length!=0)
							{
								String tab[] = new String[tabcell.length];
								for (int j = 0; j < tab.length; j++) {
									tab[j] = tabcell[j].getContents();
								}
								int nbcolumn = tab.length;
								if ((!tab[col_tu].equals("")) && (tab[col_tu].charAt(0) != '\\')) {
									if (nbcolumn < nbcolumnfile) {// unitid + at least 1 stock
										throw new InvalidDataSourceException("Sheet Stock : Not enough attributs present at line " + (i + 1));
									} else if (nbcolumn == nbcolumnfile) { // if there is exactly as many col as expected
										for (int p = 1; p < nbcolumn; p++) { // for each column (first being stock code)
											// if there is a stock in this file with a value for the unit
											if ((!headers[p].equals("")) && (headers[p].charAt(0) != '\\')
													&& (!tab[p].equals("")) && (tab[p].charAt(0) != '\\')) {
												try {
													tab[p] = tab[p].replace(',', '.');
													double value = Double.parseDouble(tab[p]);
													result.add(new UnitStockRelation(
															tab[col_tu], headers[p], value));
												} catch (Exception e) {
													throw new InvalidDataSourceException("File stock.txt : Wrong attribut : not a value (integer, real,...) at line "
																					+ (i + 1) + " and column " + p);
												}
											} else {
												if ((headers[p].equals(""))
														|| (headers[p].charAt(0) != '\\')) {
													throw new InvalidDataSourceException("Sheet Stock : Missing Stock code at column " + (p + 1));
												}
												if ((tab[p].equals(""))
														|| (tab[p].charAt(0) != '\\')) {
													throw new InvalidDataSourceException("Sheet Stock : Missing value of Stock at line " + (i + 1) + " and at column " + (p + 1));
												}
											}
										}
									} else
										throw new InvalidDataSourceException("Sheet Stock : Too many attributs present at line " + (i + 1));
								} else if ((tab[col_tu].equals("")) || (tab[col_tu].charAt(0) != '\\')) {
									// if unit code is missing
									throw new InvalidDataSourceException("Sheet Stock : Missing Unit code at line " + (i + 1));
								}
							}
						}
						// If Settings reports a canceled task, the loop ends early and the
						// relations read so far are returned without an exception.
						return result.toArray(new UnitStockRelation[result.size()]);
					}
				} else {
					throw new InvalidDataSourceException("Sheet Stock : wrong header at line 1");
				}
			} else {
				throw new InvalidDataSourceException("Missing \"Stock\" sheet.\n" +
				"Please check that the file provided contain sheet named  \"Stock\".");
			}
    }

	/**
	 * Reads the stock-language sheet of a data workbook and builds one Description per language
	 * column per row. Any missing stock code, width mismatch or bad header throws
	 * InvalidDataSourceException at once instead of being collected.
	 */
	public static Description[] getStockDescription(File dataFile) throws IOException, BiffException,FileNotFoundException, InvalidDataSourceException {

        Workbook dataWorkbook = Workbook.getWorkbook(dataFile);
		Sheet stockDescSheet = null;

		String currentSheetName;
		for (int i = 0; i < dataWorkbook.getNumberOfSheets() && !Settings.getInstance().isTaskCanceled(); i++) {

			currentSheetName = dataWorkbook.getSheet(i).getName().toLowerCase();
			// The last sheet whose name contains "languagestock" is used.
			if (currentSheetName.matches(".*languagestock.*")){
				stockDescSheet = dataWorkbook.getSheet(i);
			}
		}

		if(stockDescSheet!=null){
			Vector<Description> result = new  Vector<Description>();
			int nbline = stockDescSheet.getRows();


			Cell[] headerscell = stockDescSheet.getRow(0);
			int nbcolumnfile=headerscell.length;
			if (nbcolumnfile>=2){
					int col_stock = -1;
					String[] headers= new String[headerscell.length];
					for(int j = 0; j < headers.length; j++ )
						headers[j] = headerscell[j].getContents();
					for(int  i=0; (i<headers.length)
				&&(col_stock==-1); i++)
					{
						if (headers[i].equalsIgnoreCase("Stock"))
								col_stock=i;

					}

					if (col_stock==-1){
							throw new InvalidDataSourceException("Sheet StockLanguage : wrong header missing column Stock");}
					else{

						// for each line
						for (int i = 1; i < nbline &&
													!Settings.getInstance().isTaskCanceled(); i++) {

							Cell[] tabcell = stockDescSheet.getRow(i);
							// if line is empty don't load and check data.
							if(tabcell.length!=0){

							String tab[]= new String[tabcell.length];
							for(int j = 0; j < tab.length; j++ )
					             tab[j] = tabcell[j].getContents();

							int nbcolumn=tab.length;
							if((tab[col_stock].equals(""))||(tab[col_stock].charAt(0) == '\\')) { // if stock code is missing
								throw new InvalidDataSourceException("Sheet StockLanguage : Missing Stock code at line " + (i+1));}
							else {
								if (nbcolumn<nbcolumnfile ){  // [0]  stock code
									throw new InvalidDataSourceException("Sheet StockLanguage : Not enough attributs present at line " + (i+1));}
								else if (nbcolumn==nbcolumnfile) {// if there is exactly as many col as expected
										for(int p=1;p<nbcolumn;p++){  // for each column (first being stock code)
											if((!headers[p].equals(""))&&(headers[p].charAt(0) != '\\')){ // if there is a stock description
												result.add( new Description(tab[col_stock],new Locale(headers[p]),tab[p]) );
											}
										}
								}else{
									throw new InvalidDataSourceException("Sheet StockLanguage : Too many attributs present at line " + (i+1));
								}
							}}} // end of lines

					return  result.toArray(new Description[result.size()]);

				}
			} else {
				throw new InvalidDataSourceException("Sheet StockLanguage : wrong header at line 1");
			}
		} else {
			throw new InvalidDataSourceException("Missing \"LanguageStock\" sheet.\n" +
											"Please check that the file provided contain sheet named  \"LanguageStock\".");
		}
	}

	/**
	 * Utility method that try to parse the validity periods of the codes into a date
	 * The date must be under one of these format
	 *   yyyy : valid the whole year
	 *   yyyy.mm : valid the whole month
	 *   yyyy.mm.dd : valid the whole day
	 *   yyyy.mm.dd - HH : valid the whole hour
	 *   yyyy.mm.dd - HH:MM : valid the whole minut
	 *   yyyy.mm.dd - HH:MM:SS : valid the whole second
	 * @return null if dateString is not well formated
	 */
	private Date parseDate(String aDate) {
		// Formats are tried from most to least detailed. parse(String) reads from the start of the
		// text and may leave the rest unread, so the first format whose leading part fits wins.
		// Example: "2005.06" fails the four patterns that need a day and gives 1 June 2005 at
		// midnight in the default time zone through "yyyy.MM".
		Date parsedDate = null;
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over: "2005.13" is
		// read by "yyyy.MM" as January 2006.
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy.MM");
		SimpleDateFormat df3 = new SimpleDateFormat("yyyy.MM.dd");
		// The "z" patterns need a time zone after the time, as in "2005.06.01 - 12 GMT". Without
		// one, "2005.06.01 - 12:30" fails all three and is read by "yyyy.MM.dd" as midnight on 1
		// June 2005, so the time is dropped.
		SimpleDateFormat df4 = new SimpleDateFormat("yyyy.MM.dd - HH z");
		SimpleDateFormat df5 = new SimpleDateFormat("yyyy.MM.dd - HH:mm z");
		SimpleDateFormat df6 = new SimpleDateFormat("yyyy.MM.dd - HH:mm:ss z");
		// try each date format one by one
		try {
			parsedDate = df6.parse(aDate);
		} catch (ParseException e6) {
			_log.debug("The parsed date ["+aDate+"] is unlike to "+df6.toString());
			try {
				parsedDate = df5.parse(aDate);
			} catch (ParseException e5) {
				_log.debug("The parsed date ["+aDate+"] is unlike to "+df5.toString());
				try {
					parsedDate = df4.parse(aDate);
				} catch (ParseException e4) {
					_log.debug("The parsed date ["+aDate+"] is unlike to "+df4.toString());
					try {
						parsedDate = df3.parse(aDate);
					} catch (ParseException e3) {
						_log.debug("The parsed date ["+aDate+"] is unlike to "+df3.toString());
						try {
							parsedDate = df2.parse(aDate);
						} catch (ParseException e2) {
							_log.debug("The parsed date ["+aDate+"] is unlike to "+df2.toString());
							try {
								parsedDate = df1.parse(aDate);
							} catch (ParseException e1) {
								_log.debug("The parsed date ["+aDate+"] is unlike to "+df1.toString());
								_log.debug("there is no valid date to set");
							}
						}
					}
				}
			}
		}
		// Null when no format matches, as for empty text; the callers treat null as no date and
		// leave the slot unset.
		return parsedDate;
	}
}
