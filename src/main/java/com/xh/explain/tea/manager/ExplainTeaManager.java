package com.xh.explain.tea.manager;

/**
 * The teacher's explain tool in a scene: set up for the scene's course and course resource when
 * the scene opens, cleared when it closes.
 */
public class ExplainTeaManager {

    private static volatile ExplainTeaManager instance;

    private String explainKey;
    private int courseId;
    private int courseResourceId;

    public static ExplainTeaManager getInstance() {
        if (instance == null) {
            synchronized (ExplainTeaManager.class) {
                if (instance == null) {
                    instance = new ExplainTeaManager();
                }
            }
        }
        return instance;
    }

    private ExplainTeaManager() {
    }

    public void init(String explainKey, int courseId, int courseResourceId) {
        this.explainKey = explainKey;
        this.courseId = courseId;
        this.courseResourceId = courseResourceId;
    }

    public void clearData() {
        explainKey = null;
        courseId = 0;
        courseResourceId = 0;
    }
}
