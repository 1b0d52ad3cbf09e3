package daldeto.hyperadmin.io;

import daldeto.hyperadmin.entity.UnitStockRelation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * A data file the user brings in: the stocks it describes (names per language, validity periods)
 * and their values per unit. Problems in its content are collected in getErrors(), not thrown.
 */
public interface UserDataSource {

    /** The tables the source lacks, one text each; empty when nothing is missing. */
    public String[] getMissingDataSources();

    /** One SerialDescription per stock and language. */
    public Vector getStocksDescriptions() throws FileNotFoundException, IOException;

    /** Stock code to its validity period: [0] start, [1] end (either may be null). */
    public HashMap getStocksValidityPeriod();

    /** The problems found so far in the content. */
    public Vector getErrors();

    /** The values of the stocks per unit. */
    public UnitStockRelation[] getUnitStockRelations() throws IOException, FileNotFoundException;
}
