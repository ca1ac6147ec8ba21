/*
 * Holds one attachment as a unique id, display name, URI, attachment kind and file format. The
 * single constructor sets all five fields, and the class has no setters.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** A file attached to a task (e.g. a photo). */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each enum has exactly one constant, so photo and jpg are the only kind and format an
     * instance can carry.
     */
    public enum attachmentType {
        photo
    }

    public enum attachmentFileType {
        jpg
    }

    private String mUniqueId;
    private String mName;
    private String mUri;
    private attachmentType mType;
    private attachmentFileType mFileType;

    public Attachment(String uniqueId, String name, String uri, attachmentType type, attachmentFileType fileType) {
        mUniqueId = uniqueId;
        mName = name;
        mUri = uri;
        mType = type;
        mFileType = fileType;
    }
}
