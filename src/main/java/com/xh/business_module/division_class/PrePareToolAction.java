package com.xh.business_module.division_class;

/**
 * What the prepare tool tells the open task screens.
 */
public class PrePareToolAction {

    /**
     * A prepared task the prepare tool started in class, and whether it runs in sync with the
     * students.
     */
    public static class PrePareToolTaskModule {
        private String taskId;
        private boolean isSyn;

        public PrePareToolTaskModule(String taskId, boolean isSyn) {
            this.taskId = taskId;
            this.isSyn = isSyn;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isSyn() {
            return isSyn;
        }
    }
}
