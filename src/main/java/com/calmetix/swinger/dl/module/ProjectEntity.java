/*
 * Holds a project's id, name, image and time strings and its unit code as a Serializable record.
 * ProjectUnit takes one of the three Unit_ constants and defaults to Unit_m, and ProjectId stays
 * null until assigned.
 */
package com.calmetix.swinger.dl.module;

import java.io.Serializable;

public class ProjectEntity implements Serializable {
    public static final int Unit_m = 0 ;
    public static final int Unit_inch = 1 ;
    public static final int Unit_feet = 2 ;

    public Long ProjectId;
    public String ProjectName = "ProjectName" ;
    public String ProjectImg = "ProjectImg" ;
    public String ProjectTime = "ProjectTime" ;
    public int ProjectUnit = Unit_m ;
}
