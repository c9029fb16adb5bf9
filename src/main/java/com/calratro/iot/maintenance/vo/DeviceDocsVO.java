/*
 * Holds one device document record that also serves as a download item, since it extends
 * DownloadInfo. Several setters fill other fields as a side effect. setFile copies a non-blank
 * path into filePath. setFileName and setName take the suffix from the text after the last dot.
 * When the name is blank, they build the name from the text after the last slash of filePath or
 * file. The fallbacks read file and filePath, so setFile should run before setFileName or setName
 * for the derived values to appear.
 */
package com.calratro.iot.maintenance.vo;

import blq.ssnb.upanddownload.model.DownloadInfo;

import com.android.third.util.StringUtils;

import java.io.Serializable;

public class DeviceDocsVO extends DownloadInfo implements Serializable {
    /**
     * A fixed UID keeps earlier serialized instances readable after members change, as long as the
     * changes stay serialization-compatible.
     */
    private static final long serialVersionUID = -4484926576953192229L;
    private Long id;
    private String deviceName;
    private String description;
    private String type;
    private String file;
    private String reservePlanType;
    private String reservePlanTypeName;
    private String uploadUser;
    private Long fileSize;
    private String fileName;
    private String name;
    /**
     * setFile fills this whenever it gets a non-blank file. setName reads it as its first fallback
     * source for the suffix and the name.
     */
    private String filePath;
    /**
     * Stored with its leading dot, so "manual.pdf" gives ".pdf", not "pdf".
     */
    private String suffix;
    private Long fileId;
    private int finished;

    public String getDescription() {
        return description;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFile() {
        return file;
    }

    public Long getFileId() {
        return fileId;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * A null size is read as 0, so callers can unbox the result without a null check.
     */
    public Long getFileSize() {
        return fileSize == null ? 0 : fileSize;
    }

    public int getFinished() {
        return finished;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReservePlanType() {
        return reservePlanType;
    }

    public String getReservePlanTypeName() {
        return reservePlanTypeName;
    }

    /**
     * A blank suffix comes back as an empty string, so callers can append it without a null check.
     */
    public String getSuffix() {
        if (StringUtils.isBlank(suffix)) {
            return "";
        }
        return suffix;
    }

    public String getType() {
        return type;
    }

    public String getUploadUser() {
        return uploadUser;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceName(String deviceName) {
        // Surrounding spaces are trimmed, and null stays null.
        this.deviceName = deviceName == null ? null : deviceName.trim();
    }

    public void setFile(String file) {
        this.file = file;
        // Only a non-blank value is copied, so a blank file leaves any earlier filePath in place.
        if (StringUtils.isNotBlank(file))
            setFilePath(file);
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
        if (StringUtils.isNotBlank(fileName)) {
            // The suffix starts at the last dot, so "manual.v2.pdf" gives ".pdf".
            if (fileName.contains("."))
                setSuffix(fileName.substring(fileName.lastIndexOf(".")));
            else {
                // When fileName has no dot, the suffix comes from file. For example, "manual" with
                // file "docs/ab.docx" gives ".docx". If neither has a dot, the suffix is left
                // unchanged.
                String filePath = getFile();
                if (StringUtils.isNotBlank(filePath) && filePath.contains("."))
                    setSuffix(filePath.substring(filePath.lastIndexOf(".")));
            }
        } else {
            // A blank fileName builds the name from file, starting at the last slash with the
            // slash kept. "docs/a.pdf" becomes "/a.pdf", and setName then sets the suffix ".pdf".
            String filePath = getFile();
            if (StringUtils.isNotBlank(filePath) && filePath.contains("/"))
                setName(filePath.substring(filePath.lastIndexOf("/")));
        }
    }

    public void setFilePath(String fastdfsPath) {
        this.filePath = fastdfsPath;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        // The name is stored first. The blank branch below may replace it through a nested call.
        this.name = name;
        if (StringUtils.isNotBlank(name)) {
            if (name.contains("."))
                setSuffix(name.substring(name.lastIndexOf(".")));
            else {
                // When the name has no dot, filePath is checked first and file second. If both
                // contain a dot, the suffix from file wins because it is set last.
                String filePath = getFilePath();
                if (StringUtils.isNotBlank(filePath) && filePath.contains("."))
                    setSuffix(filePath.substring(filePath.lastIndexOf(".")));
                String file = getFile();
                if (StringUtils.isNotBlank(file) && file.contains("."))
                    setSuffix(file.substring(file.lastIndexOf(".")));
            }
        } else {
            // A blank name is built from filePath and then from file, each from its last slash
            // onward. If both contain a slash, the value from file overwrites the first. Each
            // nested call gets a non-blank name, so the recursion goes only one level deep.
            String filePath = getFilePath();
            if (StringUtils.isNotBlank(filePath) && filePath.contains("/"))
                setName(filePath.substring(filePath.lastIndexOf("/")));
            String file = getFile();
            if (StringUtils.isNotBlank(file) && file.contains("/"))
                setName(file.substring(file.lastIndexOf("/")));
        }
    }

    public void setReservePlanType(String reservePlanType) {
        this.reservePlanType = reservePlanType;
    }

    public void setReservePlanTypeName(String reservePlanTypeName) {
        this.reservePlanTypeName = reservePlanTypeName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadUser(String uploadUser) {
        // Surrounding spaces are trimmed, and null stays null.
        this.uploadUser = uploadUser == null ? null : uploadUser.trim();
    }
}
