package com.xh.quickhandwrite.tea.manager;

/**
 * The teacher's quick write tool in a scene: set up for the scene's course and course resource
 * when the scene opens, cleared when it closes.
 */
public class QuickWriteTeaManger {

    private static volatile QuickWriteTeaManger instance;

    private int courseId;
    private int courseResourceId;

    public static QuickWriteTeaManger getInstance() {
        if (instance == null) {
            synchronized (QuickWriteTeaManger.class) {
                if (instance == null) {
                    instance = new QuickWriteTeaManger();
                }
            }
        }
        return instance;
    }

    private QuickWriteTeaManger() {
    }

    public void init(int courseId, int courseResourceId) {
        this.courseId = courseId;
        this.courseResourceId = courseResourceId;
    }

    public void clearData() {
        courseId = 0;
        courseResourceId = 0;
    }
}
