package daldeto.hyperadmin.ui.wizard;

import java.awt.Component;

/**
 * One step of a {@link Wizard}: its identifier, its panel, the steps before and after it, and
 * the hooks the wizard calls around showing it. getNextPanelDescriptor() returns FINISH on the
 * last step.
 */
public class WizardPanelDescriptor {

    /** Returned by getNextPanelDescriptor() of the last step: Next becomes Finish. */
    public static final Object FINISH = new Object() {
        public String toString() {
            return "FINISH";
        }
    };

    private Wizard wizard;
    private Component targetPanel;
    private Object panelIdentifier;

    public WizardPanelDescriptor() {
    }

    public WizardPanelDescriptor(Object id, Component panel) {
        panelIdentifier = id;
        targetPanel = panel;
    }

    public final Component getPanelComponent() {
        return targetPanel;
    }

    public final void setPanelComponent(Component panel) {
        targetPanel = panel;
    }

    public final Object getPanelDescriptorIdentifier() {
        return panelIdentifier;
    }

    public final void setPanelDescriptorIdentifier(Object id) {
        panelIdentifier = id;
    }

    /** The wizard this step is registered in. */
    public final Wizard getWizard() {
        return wizard;
    }

    final void setWizard(Wizard w) {
        wizard = w;
    }

    /** The identifier of the next step, or FINISH; null disables Next. */
    public Object getNextPanelDescriptor() {
        return null;
    }

    /** The identifier of the step before, or null (Back disabled). */
    public Object getBackPanelDescriptor() {
        return null;
    }

    /** Called just before the panel is shown. */
    public void aboutToDisplayPanel() {
    }

    /** Called when the user leaves the panel with Next or Finish. */
    public void aboutToHidePanel() {
    }
}
