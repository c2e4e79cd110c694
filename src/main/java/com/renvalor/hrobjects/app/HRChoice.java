/*
 * Pairs a choice code with a default-area flag and a list of modules. The list given to the
 * constructor is kept and returned as the same object, so a change made through either side is
 * visible to both.
 */
package com.renvalor.hrobjects.app;

import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.List;

/**
 * A menu choice and the modules it shows.
 */
public class HRChoice {

    private final String choiceCode;
    private final boolean defaultAreaChoice;
    private final List<IModule> modules;

    public HRChoice(String choiceCode, boolean defaultAreaChoice, List<IModule> modules) {
        this.choiceCode = choiceCode;
        this.defaultAreaChoice = defaultAreaChoice;
        this.modules = modules;
    }

    public String getChoiceCode() {
        return choiceCode;
    }

    public boolean isDefaultAreaChoice() {
        return defaultAreaChoice;
    }

    public List<IModule> getModules() {
        return modules;
    }
}
