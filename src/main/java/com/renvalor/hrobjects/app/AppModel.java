package com.renvalor.hrobjects.app;

import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules the server grants and the menu choices that show them.
 */
public class AppModel {

    private final List<IModule> modules = new ArrayList<>();
    private final List<HRChoice> choices = new ArrayList<>();

    public void addModule(IModule module) {
        modules.add(module);
    }

    public void addChoice(HRChoice choice) {
        choices.add(choice);
    }

    /**
     * A copy, which callers may sort.
     */
    public List<IModule> getAllModules() {
        return new ArrayList<>(modules);
    }

    public HRChoice getChoice(String choiceCode) {
        for (HRChoice choice : choices) {
            if (choice.getChoiceCode().equals(choiceCode)) {
                return choice;
            }
        }
        return null;
    }
}
