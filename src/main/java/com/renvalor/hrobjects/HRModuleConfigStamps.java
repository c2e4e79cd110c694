/*
 * Extends the plain module with two flags for the classic and quick multi-stamp screens, and finds
 * the stamps module among the application model's modules.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRModule;

/**
 * The stamps module and which multi-stamp screens it offers.
 */
public class HRModuleConfigStamps extends HRModule {

    private final boolean multiStampClassic;
    private final boolean multiStampQuick;

    public HRModuleConfigStamps(String moduleCode, int bit, boolean enabled, boolean multiStampClassic, boolean multiStampQuick) {
        super(moduleCode, bit, enabled);
        this.multiStampClassic = multiStampClassic;
        this.multiStampQuick = multiStampQuick;
    }

    public boolean hasMultiStampClassic() {
        return multiStampClassic;
    }

    public boolean hasMultiStampQuick() {
        return multiStampQuick;
    }

    /**
     * The first stamps module of the application model, or null.
     */
    public static HRModuleConfigStamps resolveModule(boolean enabledOnly) {
        // Walks a copy of the model's modules in the order they were added and returns the first
        // stamps module. With enabledOnly false a disabled one is returned too, and the result is
        // null only when no module fits.
        for (IModule module : AppConfiguration.getModel().getAllModules()) {
            if (module instanceof HRModuleConfigStamps && (!enabledOnly || module.isEnabled())) {
                return (HRModuleConfigStamps) module;
            }
        }
        return null;
    }
}
