/*
 * Carries a project name in a public field set by the constructor.
 */
package com.calmetix.swinger.dl.message;

/**
 *  修改了项目名称
 */
public class ProjectNameChanged {
    public String name;

    public ProjectNameChanged(String name) {
        this.name = name;
    }
}
