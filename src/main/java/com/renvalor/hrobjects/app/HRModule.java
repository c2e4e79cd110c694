/*
 * Holds a module's code, bit and enabled flag exactly as given to the constructor; none of them
 * changes afterwards, and subclasses such as the stamps module add their own settings.
 */
package com.renvalor.hrobjects.app;

import com.renvalor.hrinterfaces.appmodel.IModule;

public class HRModule implements IModule {

    private final String moduleCode;
    private final int bit;
    private final boolean enabled;

    public HRModule(String moduleCode, int bit, boolean enabled) {
        this.moduleCode = moduleCode;
        this.bit = bit;
        this.enabled = enabled;
    }

    @Override
    public int getBit() {
        return bit;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getModuleCode() {
        return moduleCode;
    }
}
