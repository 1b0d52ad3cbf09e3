/*
 * Reads a user-chosen Excel or text file, groups its stock descriptions by code into stock
 * objects, shows them for selection, and on leaving registers the checked stocks and applies the
 * file's unit–stock values to existing units. aboutToDisplayPanel clears the parsed map and calls
 * initData, which builds the data source from wizard settings and fills _parsedStocks. Next/Finish
 * is enabled only if the data source survived parsing. aboutToHidePanel then relies on that same
 * data source and map, looking up checked codes, reading relations and dispatching a summary
 * message (code 501).
 */
package daldeto.hyperatlas.ui.components;

import daldeto.hyperadmin.entity.UnitStockRelation;
import daldeto.hyperadmin.exceptions.HATopologyException;
import daldeto.hyperadmin.io.ExcelDataSource;
import daldeto.hyperadmin.io.TextDataSource;
import daldeto.hyperadmin.io.UserDataSource;
import daldeto.hyperadmin.ui.wizard.WizardPanelDescriptor;
import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.serials.DataSerialver;
import daldeto.hyperatlas.serials.SerialDescription;
import daldeto.hyperatlas.serials.SerialStock;
import daldeto.hyperatlas.serials.SerialUnitImpl;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AddStockStep2WizardDescriptor extends WizardPanelDescriptor
{
    /**
     * Key under which this step registers with the wizard.
     */
    public static final String IDENTIFIER = "LIST_STOCKS";

    static Logger _log = HCLoggerFactory.getInstance().getLogger(
            AddStockStep2WizardDescriptor.class.getName());

    protected HCResourceBundle _msg;
    AddStockStep2Wizard panel2;
    UserDataSource userDataSource = null;
    /**
     * Stock code to SerialStock. initData fills it, the panel displays it as its model, and
     * aboutToHidePanel looks up checked codes in it.
     */
    HashMap _parsedStocks = new HashMap();

    public AddStockStep2WizardDescriptor()
    {
        _msg = HCResourceBundle.getInstance();
        panel2 = new AddStockStep2Wizard();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(panel2);
    }

    /**
     * Builds the data source, merges descriptions into stocks, attaches validity intervals, then
     * hands the map to the panel; any exception ends in the catch below.
     */
    private void initData()
    {
        String filename = (String) getWizard().getSettings()
                .get("project_path");
        // Only a case-insensitive "true" selects Excel; any other value selects the text reader.
        // Both settings keys must be present, since these reads sit outside the try and a missing
        // value throws out of aboutToDisplayPanel.
        boolean isExcel = ((String) getWizard().getSettings().get(
                "project_isExcel")).equalsIgnoreCase("true");

        File f = new File(filename);
        try
        {
            if (isExcel)
            {
                userDataSource = new ExcelDataSource(f);
            }
            else
            {
                userDataSource = new TextDataSource(f);
            }
            if (userDataSource.getMissingDataSources().length > 0)
            {
                String[] missingDataSource = userDataSource
                        .getMissingDataSources();
                for (int i = 0; i < missingDataSource.length; i++)
                {

                }
            }
            SerialStock stock;
            SerialDescription desc;
            // Descriptions come one per locale, so rows sharing a code merge into one stock.
            // Example: "S1"/fr then "S1"/en gives one stock with two descriptions, and the map
            // holds one entry per distinct code.
            Vector stocksDesc = userDataSource.getStocksDescriptions();
            for (int k = 0; k < stocksDesc.size(); k++)
            {
                desc = (SerialDescription) stocksDesc.get(k);
                stock = (SerialStock) _parsedStocks.get(desc.getCode());
                if (stock == null)
                {
                    // Only a code's first description creates a stock, taking its element index
                    // from Settings.
                    stock = new SerialStock(Settings.getInstance()
                            .getSerialElementIndex(), desc.getCode());
                    stock.addDescription(desc.getLocale(), desc);
                }
                else
                {
                    stock.addDescription(desc.getLocale(), desc);
                }
                _parsedStocks.put(desc.getCode(), stock);
            }

            // Validity periods are keyed by stock code; codes with no parsed description get no
            // stock and are skipped.
            HashMap stockValidyMap = userDataSource.getStocksValidityPeriod();
            Date[] interval;
            String stockCode;
            Iterator iterStock = stockValidyMap.keySet().iterator();
            while (iterStock.hasNext())
            {
                stockCode = (String) iterStock.next();
                interval = (Date[]) stockValidyMap.get(stockCode);
                stock = (SerialStock) _parsedStocks.get(stockCode);
                if (stock != null)
                {
                    stock.set_validityInterval(interval);
                }
            }

            panel2.setDataModel(_parsedStocks);
            if (userDataSource.getErrors().size() > 0)
            {

            }
        }
        catch (Exception e)
        {
            // On any parse failure the panel's model is left unchanged; the data source is
            // dropped and the user told, so Next stays disabled.
            String message = _msg
                    .getString("wizard.fromfileprogress.descriptor.error.parsing")
                    + e.getMessage();
            e.printStackTrace();
            _log.error(message);
            Vector errors = new Vector();
            if (userDataSource != null && userDataSource.getErrors().size() > 0)
            {

            }
            // Setting this to null is what leaves Next/Finish disabled in aboutToDisplayPanel.
            userDataSource = null;
            Dispatcher.getInstance().dispatchEvent(new MessageEvent(501, message));
        }

    }

    @Override
    public void aboutToDisplayPanel()
    {
        // The file is parsed again each time the panel is shown, so only the stocks of the file
        // chosen now are offered.
        _parsedStocks.clear();
        initData();
        // Must follow initData, which decides whether userDataSource is still set.
        getWizard().setNextFinishButtonEnabled(userDataSource != null);
        getWizard().setBackButtonEnabled(true);
    }

    @Override
    public void aboutToHidePanel()
    {
        // Checked codes are stored in the stock set before relations are read, so they stay added
        // even if reading relations fails below.
        ArrayList stockCodelist = panel2.getCheckedStockList();
        for (int i = 0; i < stockCodelist.size(); i++)
        {
            SerialStock newStock = (SerialStock) _parsedStocks
                    .get(stockCodelist.get(i));
            DataSerialver.stockSet.addStock((String) stockCodelist.get(i),
                    newStock);
        }
        UnitStockRelation[] unitStockRelations = null;
        // Read failures are printed and leave the array null, which ends the step with the generic
        // parsing message.
        try
        {
            unitStockRelations = userDataSource.getUnitStockRelations();
        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        if (unitStockRelations == null)
        {
            Dispatcher.getInstance().dispatchEvent(new MessageEvent(501,
                    _msg.getString("wizard.fromfileprogress.descriptor.error.parsing")));
            return;
        }
        ArrayList infoMessages = new ArrayList();
        SerialUnitImpl unit = null;
        for (int i = 0; i < unitStockRelations.length; i++)
        {
            UnitStockRelation rels = unitStockRelations[i];
            // A relation is applied only when its unit exists in unitSet and its stock was
            // checked; unchecked stocks are only logged, missing units are also reported to the
            // user.
            unit = DataSerialver.unitSet.getUnitByCode(rels.getUnitCode());
            if (unit != null)
            {
                if (stockCodelist.contains(rels.getStockCode()))
                {
                    try
                    {
                        // The relation value is narrowed to float; a topology error is printed and
                        // the loop carries on with the next relation.
                        Settings.getInput().propagateStockModification(
                                unit.get_code(), rels.getStockCode(),
                                (float) rels.getValue());
                    }
                    catch (HATopologyException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    _log.warn("Don 't add the following stock ["
                            + rels.getStockCode() + "]");
                }
            }
            else
            {
                _log.warn("This unit doesn't exist in unit set. Unit code ["
                        + rels.getUnitCode() + "] "
                        + "The stock [" + rels.getStockCode()
                        + "] is not added");
                infoMessages.add("Stock [" + rels.getStockCode()
                        + "] is not added, because unit ["
                        + rels.getUnitCode() + "] doesn't exist");
            }
        }
        StringBuffer messageToDisplay = new StringBuffer(
                HCResourceBundle.getInstance().getString("message.addStock.info"));
        if (infoMessages.size() > 0)
        {
        	messageToDisplay.append("\n");
        	messageToDisplay.append(HCResourceBundle.getInstance().getString("message.addStock.errors"));
            int nbDisplayed = infoMessages.size();
            if (nbDisplayed > 15) {
            	nbDisplayed = 15;
            }
            for (int i = 0; i < nbDisplayed; i++) {
                messageToDisplay.append("" + i + ". " + infoMessages.get(i) + "\n ");
            }
            if (infoMessages.size() > 15) {
                messageToDisplay.append( "... \n " );
            }
        }
        Dispatcher.getInstance().dispatchEvent(
                new MessageEvent(501, 
                		messageToDisplay.toString()));
    }

    @Override
    public Object getNextPanelDescriptor()
    {
        // This is the last step, so Next acts as Finish.
        return FINISH;
    }

    @Override
    public Object getBackPanelDescriptor()
    {
        // Back returns to the file-selection step.
        return AddStockWizard.FileStepDescriptor.IDENTIFIER;
    }

	/**
	 * On each action event received, re-checks whether the form is complete.
	 */
	public void actionPerformed(ActionEvent e)
	{
		setNextButtonAccordingToCompleteForm();
	}
	
	/**
	 * Next/Finish follows the panel's completeness check.
	 */
	private void setNextButtonAccordingToCompleteForm() {
        if ( panel2.isComplete() )
        {
            getWizard().setNextFinishButtonEnabled( true );
        }
        else
        {
            getWizard().setNextFinishButtonEnabled( false );
        }
    }
}
