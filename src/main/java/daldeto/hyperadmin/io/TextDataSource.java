package daldeto.hyperadmin.io;

import daldeto.hyperadmin.entity.UnitStockRelation;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.serials.SerialDescription;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The "LanguageStock" and "Stock" tables of the Excel data file, as one tab-separated text file
 * (UTF-8) with two sections. A line "[LanguageStock]" or "[Stock]" (case ignored) starts a
 * section; the next line is its header, the following lines its rows, one cell per tab. Blank
 * lines and lines starting with '#' are ignored. As in the sheets, a cell that is empty or starts
 * with '\' counts as missing.
 * <pre>
 * [LanguageStock]
 * Stock   en          fr          StartValidPeriod  EndValidPeriod
 * POP     Population  Population  2000              2006.12
 * [Stock]
 * UT_ID   POP
 * FR1     1200,5
 * </pre>
 * LanguageStock: a "Stock" column and at least one more; every other header is a language code,
 * except StartValidPeriod and EndValidPeriod, whose cells are dates (yyyy, yyyy.MM, yyyy.MM.dd or
 * "yyyy.MM.dd - HH[:mm[:ss]] z"). Stock: a "UT_ID" column and at least one stock code column;
 * values are numbers, "," read as ".", an empty cell gives no value. A row with more cells than
 * its header, a missing code and a value that is not a number are added to getErrors().
 */
public class TextDataSource implements UserDataSource {
    private static final String STOCK_DESC = "languagestock";
    private static final String UNIT_STOCK = "stock";
    private static final String START_DATE = "StartValidPeriod";
    private static final String END_DATE = "EndValidPeriod";

    static Logger _log = HCLoggerFactory.getInstance().getLogger(TextDataSource.class.getName());

    /** Section name (lower case) to its lines split in cells, header first. */
    private HashMap<String, List<String[]>> tables = new HashMap<String, List<String[]>>();

    private Vector<String> errors = new Vector<String>();

    public TextDataSource(File file) throws IOException {
        List<String[]> current = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                continue;
            }
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                current = new ArrayList<String[]>();
                tables.put(trimmed.substring(1, trimmed.length() - 1).trim().toLowerCase(), current);
            } else if (current == null) {
                errors.add("File " + file.getName() + " : line outside a section: " + line);
            } else {
                String[] cells = line.split("\t", -1);
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = cells[i].trim();
                }
                current.add(cells);
            }
        }
    }

    public String[] getMissingDataSources() {
        Vector<String> result = new Vector<String>();
        if (tables.get(STOCK_DESC) == null) {
            result.add("Section [LanguageStock] not found.");
        }
        if (tables.get(UNIT_STOCK) == null) {
            result.add("Section [Stock] not found.");
        }
        return result.toArray(new String[result.size()]);
    }

    public Vector getErrors() {
        return errors;
    }

    public Vector getStocksDescriptions() {
        Vector<SerialDescription> result = new Vector<SerialDescription>();
        List<String[]> table = table(STOCK_DESC, "Stock");
        if (table == null) {
            return result;
        }
        String[] headers = table.get(0);
        int colStock = column(headers, "Stock");
        for (int i = 1; i < table.size(); i++) {
            String[] row = row(table, i, "LanguageStock");
            if (row == null) {
                continue;
            }
            if (isMissing(row[colStock])) {
                errors.add("Section LanguageStock : Missing Stock code at line " + (i + 1));
                continue;
            }
            for (int p = 0; p < headers.length; p++) {
                if (p != colStock && !isMissing(headers[p]) && !headers[p].equalsIgnoreCase(START_DATE)
                        && !headers[p].equalsIgnoreCase(END_DATE) && !isMissing(row[p])) {
                    result.add(new SerialDescription(row[colStock], new Locale(headers[p]), row[p]));
                }
            }
        }
        return result;
    }

    public HashMap getStocksValidityPeriod() {
        HashMap<String, Date[]> result = new HashMap<String, Date[]>();
        List<String[]> table = tables.get(STOCK_DESC);
        if (table == null || table.isEmpty()) {
            return result;
        }
        String[] headers = table.get(0);
        int colStock = column(headers, "Stock");
        int colStart = column(headers, START_DATE);
        int colEnd = column(headers, END_DATE);
        for (int i = 1; colStock != -1 && i < table.size(); i++) {
            String[] row = pad(table.get(i), headers.length);
            Date start = colStart == -1 ? null : parseDate(row[colStart]);
            Date end = colEnd == -1 ? null : parseDate(row[colEnd]);
            if ((start != null || end != null) && !isMissing(row[colStock])) {
                result.put(row[colStock], new Date[] {start, end});
            }
        }
        return result;
    }

    public UnitStockRelation[] getUnitStockRelations() {
        Vector<UnitStockRelation> result = new Vector<UnitStockRelation>();
        List<String[]> table = table(UNIT_STOCK, "UT_ID");
        if (table != null) {
            String[] headers = table.get(0);
            int colUnit = column(headers, "UT_ID");
            for (int i = 1; i < table.size(); i++) {
                String[] row = row(table, i, "Stock");
                if (row == null) {
                    continue;
                }
                if (isMissing(row[colUnit])) {
                    errors.add("Section Stock : Missing Unit code at line " + (i + 1));
                    continue;
                }
                for (int p = 0; p < headers.length; p++) {
                    if (p == colUnit || isMissing(headers[p]) || row[p].length() == 0) {
                        continue;
                    }
                    try {
                        double value = Double.parseDouble(row[p].replace(',', '.'));
                        result.add(new UnitStockRelation(row[colUnit], headers[p], value));
                    } catch (NumberFormatException e) {
                        errors.add("Section Stock : Wrong attribut : not a value (integer, real,...) at line "
                                + (i + 1) + " and column " + (p + 1));
                    }
                }
            }
        }
        return result.toArray(new UnitStockRelation[result.size()]);
    }

    /** The section when its header has the key column and at least one more, else null (with an error). */
    private List<String[]> table(String name, String keyColumn) {
        List<String[]> table = tables.get(name);
        if (table == null) {
            return null;
        }
        if (table.isEmpty() || table.get(0).length < 2 || column(table.get(0), keyColumn) == -1) {
            errors.add("Section " + name + " : wrong header at line 1, a " + keyColumn + " column and at least one more are needed");
            return null;
        }
        return table;
    }

    /** Row i padded to the header width, or null (with an error) when it has more cells. */
    private String[] row(List<String[]> table, int i, String name) {
        String[] row = table.get(i);
        int width = table.get(0).length;
        if (row.length > width) {
            errors.add("Section " + name + " : Too many attributs present at line " + (i + 1));
            return null;
        }
        return pad(row, width);
    }

    private static String[] pad(String[] row, int width) {
        String[] result = new String[Math.max(width, row.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = i < row.length ? row[i] : "";
        }
        return result;
    }

    private static int column(String[] headers, String name) {
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isMissing(String cell) {
        return cell.length() == 0 || cell.charAt(0) == '\\';
    }

    /** The date of a cell in the first format that reads it, longest first; null when none does. */
    private static Date parseDate(String cell) {
        String[] formats = {"yyyy.MM.dd - HH:mm:ss z", "yyyy.MM.dd - HH:mm z", "yyyy.MM.dd - HH z",
            "yyyy.MM.dd", "yyyy.MM", "yyyy"};
        for (String format : formats) {
            try {
                return new SimpleDateFormat(format).parse(cell);
            } catch (ParseException e) {
                _log.debug("The date [" + cell + "] is unlike " + format);
            }
        }
        return null;
    }
}
