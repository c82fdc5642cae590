/*
 * Carries an int project type in a public field set by the constructor.
 */
package com.calmetix.swinger.dl.message;

/**
 *  项目类型的切换
 */
public class ProjectTypeChange {
    public int projectType;
    public ProjectTypeChange(int projectType) {
        this.projectType = projectType;
    }
}
