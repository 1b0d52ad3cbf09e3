/*
 * Checks that ExcelDataSource and TextDataSource read the same stock tables into the same names,
 * validity periods and values, and that they report bad cells as errors. The helpers write
 * temporary files: xls builds a jxl workbook from named sheets and string tables, text writes the
 * same tables as tab-separated sections, and checkStocks holds the results that both formats must
 * give. Later tests build odd workbooks to check that blank names, extra cells, sheets in a
 * different order, missing sheets and unknown contiguities are reported or tolerated, and that
 * reading still goes on.
 */
package daldeto.hyperadmin.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import daldeto.hyperadmin.entity.UnitStockRelation;
import daldeto.hyperatlas.serials.DataSerialver;
import daldeto.hyperatlas.serials.SerialDescription;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;

/** The stock tables of a data file, as an Excel workbook and as the text layout. */
public class DataSourcesTest {

    /**
     * The header names the stock column, one column per language and the two period columns; GDP
     * has empty periods, so it must get none.
     */
    static final String[][] LANGUAGE_STOCK = {
        {"Stock", "en", "fr", "StartValidPeriod", "EndValidPeriod"},
        {"POP", "Population", "Habitants", "2001", "2006.12"},
        {"GDP", "Product", "Produit", "", ""}};
    /**
     * "3,5" uses a decimal comma and must read as 3.5; A2's empty POP cell must give no relation
     * at all.
     */
    static final String[][] STOCK = {
        {"UT_ID", "POP", "GDP"},
        {"A1", "1200", "3,5"},
        {"A2", "", "800"}};

    static File excel(String[][] stock) throws Exception {
        return xls(File.createTempFile("stocks", ".xls"), new String[] {"LanguageStock", "Stock"}, LANGUAGE_STOCK, stock);
    }

    /** A workbook of these sheets in this order; sheets past the tables given stay empty. */
    static File xls(File f, String[] names, String[][]... tables) throws Exception {
        // createWorkbook writes nothing to disk until write, and close finishes the file; both
        // must run before the file is read.
        WritableWorkbook wb = Workbook.createWorkbook(f);
        for (int t = 0; t < names.length; t++) {
            WritableSheet sheet = wb.createSheet(names[t], t);
            // Sheet t is filled only when a table t is given, so callers can name more sheets than
            // they pass tables.
            for (int r = 0; t < tables.length && r < tables[t].length; r++) {
                for (int c = 0; c < tables[t][r].length; c++) {
                    // Empty strings become no cell at all, which is how the tests make blank
                    // cells.
                    if (tables[t][r][c].length() > 0) {
                        sheet.addCell(new Label(c, r, tables[t][r][c]));
                    }
                }
            }
        }
        wb.write();
        wb.close();
        return f;
    }

    /**
     * The same tables as tab-separated lines under [LanguageStock] and [Stock] headers; empty
     * strings stay empty fields between tabs.
     */
    static File text(String[][] stock) throws Exception {
        StringBuilder b = new StringBuilder("[LanguageStock]\n");
        for (String[] row : LANGUAGE_STOCK) {
            b.append(String.join("\t", row)).append('\n');
        }
        b.append("\n[Stock]\n");
        for (String[] row : stock) {
            b.append(String.join("\t", row)).append('\n');
        }
        File f = File.createTempFile("stocks", ".txt");
        Files.write(f.toPath(), b.toString().getBytes("UTF-8"));
        return f;
    }

    static void checkStocks(UserDataSource source) throws Exception {
        // Errors are checked both before and after the getters run, so errors added while they
        // read also fail the test.
        assertEquals(0, source.getErrors().size());
        TreeMap<String, String> names = new TreeMap<String, String>();
        for (Object o : source.getStocksDescriptions()) {
            SerialDescription d = (SerialDescription) o;
            // The TreeMap sorts by "code/language", so the expected string does not depend on the
            // source's order.
            names.put(d.getCode() + "/" + d.getLocale().getLanguage(), d.getName());
        }
        assertEquals("{GDP/en=Product, GDP/fr=Produit, POP/en=Population, POP/fr=Habitants}", names.toString());

        HashMap periods = source.getStocksValidityPeriod();
        Date[] pop = (Date[]) periods.get("POP");
        // A year alone reads as 1 January of that year, and "2006.12" reads with a year.month
        // pattern.
        assertEquals(new SimpleDateFormat("yyyy").parse("2001"), pop[0]);
        assertEquals(new SimpleDateFormat("yyyy.MM").parse("2006.12"), pop[1]);
        assertNull("no period", periods.get("GDP"));

        TreeMap<String, Double> values = new TreeMap<String, Double>();
        for (UnitStockRelation r : source.getUnitStockRelations()) {
            values.put(r.getUnitCode() + "/" + r.getStockCode(), r.getValue());
        }
        // Three entries: the empty A2/POP cell is skipped, not read as zero.
        assertEquals("{A1/GDP=3.5, A1/POP=1200.0, A2/GDP=800.0}", values.toString());
        assertEquals(0, source.getErrors().size());
    }

    @Test
    public void excelWorkbookGivesTheStocksTheirNamesPeriodsAndValues() throws Exception {
        File f = excel(STOCK);
        checkStocks(new ExcelDataSource(f));
        f.delete();
    }

    @Test
    public void textFileGivesTheStocksTheirNamesPeriodsAndValues() throws Exception {
        File f = text(STOCK);
        TextDataSource source = new TextDataSource(f);
        assertEquals(0, source.getMissingDataSources().length);
        checkStocks(source);
        f.delete();
    }

    @Test
    public void valuesThatAreNotNumbersAndRowsTooLongAreErrors() throws Exception {
        // "many" is not a number and A2 has a fourth cell, so two errors. Only A1/GDP=2 is kept:
        // A1/POP is rejected and the whole of row A2 is dropped.
        String[][] bad = {{"UT_ID", "POP", "GDP"}, {"A1", "many", "2"}, {"A2", "1", "2", "3"}};
        File x = excel(bad);
        ExcelDataSource e = new ExcelDataSource(x);
        assertEquals(1, e.getUnitStockRelations().length);
        assertEquals(2, e.getErrors().size());
        File t = text(bad);
        TextDataSource s = new TextDataSource(t);
        assertEquals(1, s.getUnitStockRelations().length);
        assertEquals(2, s.getErrors().size());
        x.delete();
        t.delete();
    }

    @Test
    public void textFileWithoutItsSectionsListsThemAsMissing() throws Exception {
        File f = File.createTempFile("stocks", ".txt");
        // With neither bracketed section, both LanguageStock and Stock must be reported missing
        // and no description must be read.
        Files.write(f.toPath(), "UT_ID\tPOP\nA1\t3\n".getBytes("UTF-8"));
        TextDataSource s = new TextDataSource(f);
        assertEquals(2, s.getMissingDataSources().length);
        assertFalse(s.getErrors().isEmpty());
        assertTrue(s.getStocksDescriptions().isEmpty());
        f.delete();
    }

    @Test
    public void structureAndDataWorkbooksNeedNoContiguitySheets() throws Exception {
        // Nine empty structure sheets and no contiguity sheets must not stop the data workbook
        // from being read.
        File structure = xls(File.createTempFile("structure", ".xls"), new String[] {"Area", "AreaLanguage",
            "UnitArea", "Unit", "UnitLanguage", "UnitSup", "UnitZoning", "Zoning", "ZoningLanguage"});
        File data = excel(STOCK);
        checkStocks(new ExcelDataSource(structure, data));
        structure.delete();
        data.delete();
    }

    @Test
    public void stockValuesAreReadWhenTheLanguageSheetComesLastOrThereIsOneStock() throws Exception {
        // Stock comes before LanguageStock here, and the static reader must still find A1/POP and
        // A1/GDP.
        File f = xls(File.createTempFile("stocks", ".xls"), new String[] {"Stock", "LanguageStock"},
            new String[][] {{"UT_ID", "POP", "GDP"}, {"A1", "1200", "3"}}, LANGUAGE_STOCK);
        assertEquals(2, ExcelDataSource.getUnitStockRelations(f).length);
        File one = excel(new String[][] {{"UT_ID", "POP"}, {"A1", "1200"}});
        assertEquals(1, new ExcelDataSource(one).getUnitStockRelations().length);
        f.delete();
        one.delete();
    }

    @Test
    public void blankNamesCellsPastTheHeaderAndDistancesThatAreNoNumbersStopNoSheet() throws Exception {
        // Each sheet has one fault: an empty Area_Name, an extra "note" cell, and a distance
        // "far". The expected errors show that only the first and last are reported. Every sheet
        // is still read: the description, two stocks, and N1 with its comma decimal.
        File f = xls(File.createTempFile("sheets", ".xls"), new String[] {"AreaLanguage", "LanguageStock", "Neighbourhood"},
            new String[][] {{"Area_ID", "Language_ID", "Area_Name", "Area_Description"}, {"EU", "en", "", "Union"}},
            new String[][] {{"Stock", "en"}, {"POP", "Population", "note"}, {"GDP", "Product"}},
            new String[][] {{"Neighbourhood_ID", "Contiguity_ID", "Distance"}, {"N1", "BORDER", "1,5"}, {"N2", "BORDER", "far"}});
        ExcelDataSource e = new ExcelDataSource(f);
        assertEquals("Union", e.getAreaDescriptions().get(0).getDescription());
        assertEquals(2, e.getStocksDescriptions().size());
        assertEquals(1, e.getNeighbourhoodCodes().size());
        assertEquals("[Sheet Arealanguage.txt : Missing Name code at line 2, "
            + "Sheet Neighbourhood : Wrong attribut : not a value (integer, real,...) at line 3]", e.getErrors().toString());
        f.delete();
    }

    @Test
    public void unitContiguitySheetsOfEveryFileAreReadAndOddOnesReported() throws Exception {
        // the sample knows the contiguity BORDER and the units FRA1, FRA2
        DataSerialver.readDataInSerialStream(DataSourcesTest.class.getResourceAsStream("/Europe_continent.hyp"));
        String[] sheet = {"UnitContiguity"};
        // The header names two contiguity columns while the calls pass counts of 1 and 2. The two
        // calls together must give exactly the count mismatch and the unknown RAIL.
        File f = xls(File.createTempFile("contiguity", ".xls"), sheet,
            new String[][] {{"UT_ID1", "UT_ID2", "RAIL", "BORDER"}, {"FRA1", "FRA2", "3"}});
        ExcelDataSource e = new ExcelDataSource(f);
        e.createUnitContiguityRelations(1);
        e.createUnitContiguityRelations(2);
        assertEquals("[Sheet UnitContiguity : not the same number of contiguities id [2] than specified in sheet Contiguity [1], "
            + "Sheet UnitContiguity : this contiguity  [RAIL] is unknown in DataSerialver set]", e.getErrors().toString());
        // A directory source reads the UnitContiguity sheet of each workbook; ROAD and RAIL are
        // both unknown to the sample, so one error each.
        File dir = Files.createTempDirectory("contiguity").toFile();
        xls(new File(dir, "a.xls"), sheet, new String[][] {{"UT_ID1", "UT_ID2", "ROAD"}});
        xls(new File(dir, "b.xls"), sheet, new String[][] {{"UT_ID1", "UT_ID2", "RAIL"}});
        ExcelDataSource both = new ExcelDataSource(dir);
        both.createUnitContiguityRelations(1);
        assertEquals(2, both.getErrors().size());
        f.delete();
        new File(dir, "a.xls").delete();
        new File(dir, "b.xls").delete();
        dir.delete();
    }
}
