/*
 * Pairs a file name with a target directory for an OSS upload, set through the two-argument
 * constructor or the setters.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 待上传到 OSS 的文件：文件名和目录。
 */
public class OSSvo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName; // 文件名
    private String directory; // OSS 目录

    public OSSvo() {
    }

    /**
     * Stores both strings as given, without joining, trimming or checking them, so building the
     * object key from directory and file name is left to the caller.
     */
    public OSSvo(String fileName, String directory) {
        this.fileName = fileName;
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
