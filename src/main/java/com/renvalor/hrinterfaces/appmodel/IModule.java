/*
 * A module with a bit, an enabled flag and a code.
 */
package com.renvalor.hrinterfaces.appmodel;

public interface IModule {

    int getBit();

    boolean isEnabled();

    String getModuleCode();
}
