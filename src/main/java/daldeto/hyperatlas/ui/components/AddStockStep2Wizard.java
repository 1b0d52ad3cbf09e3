package daldeto.hyperatlas.ui.components;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.serials.SerialStock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Step 2 of the add-stocks wizard: the stocks read from the file, one check box each (code and
 * name in the current language), all checked at first.
 */
public class AddStockStep2Wizard extends JPanel {
    private static final long serialVersionUID = 1L;

    private JPanel list = new JPanel();
    private ArrayList<JCheckBox> boxes = new ArrayList<JCheckBox>();

    public AddStockStep2Wizard() {
        super(new BorderLayout(5, 5));
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(380, 220));
        add(new JLabel(HCResourceBundle.getInstance().getString("wizard.addStock.stocks")), BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    /** Shows one check box per stock of this map (stock code to SerialStock), in code order. */
    public void setDataModel(HashMap stocks) {
        list.removeAll();
        boxes.clear();
        Iterator it = new TreeSet(stocks.keySet()).iterator();
        while (it.hasNext()) {
            String code = (String) it.next();
            String name = ((SerialStock) stocks.get(code)).getName(HCResourceBundle.getInstance().getLocale());
            JCheckBox box = new JCheckBox(name == null ? code : code + " - " + name, true);
            box.setActionCommand(code);
            boxes.add(box);
            list.add(box);
        }
        list.revalidate();
        list.repaint();
    }

    /** The codes of the checked stocks. */
    public ArrayList getCheckedStockList() {
        ArrayList<String> result = new ArrayList<String>();
        for (JCheckBox box : boxes) {
            if (box.isSelected()) {
                result.add(box.getActionCommand());
            }
        }
        return result;
    }

    /** True when at least one stock is checked. */
    public boolean isComplete() {
        return !getCheckedStockList().isEmpty();
    }
}
