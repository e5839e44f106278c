/*
 * Plain holder for the content that a share action sends: a name, a caption, a resource link, a
 * thumbnail link, a short message, and an email subject and body. ShareDialog reads the subject,
 * body, message and link, while the caption and thumbnail can be set but have no getter.
 */
package com.talredex.Straxis.GlobalShare.Model;

public class ShareData {

    private String name;
    private String caption;
    private String urlResource;
    private String urlImgThumbnail;
    private String twitterMessage;
    private String emailSubject;
    private String emailBody;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Cuts the name to at most max characters, for example "Spring Concert" with max 6 gives
     * "Spring"; a null or shorter name comes back unchanged.
     */
    public String getShortenedName(int max) {
        return name == null || name.length() <= max ? name : name.substring(0, max);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrlResource() {
        return urlResource;
    }

    public void setUrlResource(String urlResource) {
        this.urlResource = urlResource;
    }

    public void setUrlImgThumbnail(String urlImgThumbnail) {
        this.urlImgThumbnail = urlImgThumbnail;
    }

    public String getTwitterMessage() {
        return twitterMessage;
    }

    public void setTwitterMessage(String twitterMessage) {
        this.twitterMessage = twitterMessage;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }
}
