package com.quadanix.mobileservice.http.rsp;

import java.util.List;

/**
 * Result of file/upload: the stored files, by the names to refer to them with.
 */
public class RspFileUpload {
    /**
     * Null when the response has no files key; otherwise one item per stored file.
     */
    private List<FileItem> files;

    public List<FileItem> getFiles() {
        return files;
    }

    public static class FileItem {
        private String filename;

        public String getFilename() {
            return filename;
        }
    }
}
