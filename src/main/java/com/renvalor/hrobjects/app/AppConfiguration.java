package com.renvalor.hrobjects.app;

/**
 * Holds the application model that the login fills.
 */
public class AppConfiguration {

    private static AppModel model = new AppModel();

    public static AppModel getModel() {
        return model;
    }

    public static void setModel(AppModel appModel) {
        model = appModel;
    }
}
