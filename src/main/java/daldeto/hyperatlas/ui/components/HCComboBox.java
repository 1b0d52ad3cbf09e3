/*
 * Abstract combo box that applies a small plain Dialog font, no opacity and double buffering,
 * optionally sets the action command and initial index, and can change items or selection without
 * notifying action listeners. Silent changes copy the listener array, remove every listener, make
 * the change, then re-add the copies in their original order. The Object[] constructor does not
 * apply these display properties.
 */
package daldeto.hyperatlas.ui.components;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

public abstract class HCComboBox extends JComboBox
{
	public HCComboBox()
	{
		setProperties();
	}

	public HCComboBox(Integer[] integers)
	{
		super(integers);
		setProperties();
	}

	public HCComboBox(Object[] items)
	{
		super(items);
	}

	public HCComboBox(String[] strings)
	{
		super(strings);
		setProperties();
	}

	public HCComboBox(String[] strings, String actionCommand, int selectedIndex)
	{
		this(strings);
		setExtendedProperties(actionCommand, selectedIndex);
	}

	public HCComboBox(Vector vector)
	{
		super(vector);
		setProperties();
	}

	public HCComboBox(Vector vector, String actionCommand, int selectedIndex)
	{
		this(vector);
		setExtendedProperties(actionCommand, selectedIndex);
	}

	private void setExtendedProperties(String actionCommand, int selectedIndex)
	{
		setActionCommand(actionCommand);
		setSelectedIndex(selectedIndex);
	}

	private void setProperties()
	{
		setFont(new Font("Dialog", Font.PLAIN, 10));
		setOpaque(false);
		setDoubleBuffered(true);
	}

	/**
	 * Removal and reinsertion would otherwise fire events and shift the selection; the old index
	 * is restored, so with index 2 selected and item 2 replaced, index 2 stays selected and shows
	 * the new item.
	 */
	public void replaceItemAt(Object item, int index)
	{
		int backupedSelectedIndex = getSelectedIndex();
		ActionListener[] backupedActionListeners = getActionListeners();
		removeActionListeners();

		removeItemAt(index);
		insertItemAt(item, index);
		setSelectedIndex(backupedSelectedIndex);

		addActionListeners(backupedActionListeners);
	}

	public void setSelectedItem(Object item, boolean silentMode)
	{
		if (!silentMode)
		{
			super.setSelectedItem(item);
		}

		ActionListener[] backupedActionListeners = getActionListeners();
		removeActionListeners();
		super.setSelectedItem(item);

		addActionListeners(backupedActionListeners);
	}

	/**
	 * Returns at once when the index is already selected, so neither mode fires an event then.
	 */
	public void setSelectedIndex(int index, boolean silentMode)
	{
		if (getSelectedIndex() == index)
		{
			return;
		}

		if (!silentMode)
		{
			super.setSelectedIndex(index);
		}

		ActionListener[] backupedActionListeners = getActionListeners();
		removeActionListeners();
		super.setSelectedIndex(index);
		addActionListeners(backupedActionListeners);
	}

	/**
	 * Loops over a snapshot array, so removing listeners while iterating skips none.
	 */
	protected void removeActionListeners()
	{
		ActionListener[] actionListeners = getActionListeners();

		for (int i = 0; i < actionListeners.length; i++)
		{
			removeActionListener(actionListeners[i]);
		}
	}

	protected void addActionListeners(ActionListener[] actionListeners)
	{
		for (int i = 0; i < actionListeners.length; i++)
		{
			addActionListener(actionListeners[i]);
		}
	}

}
