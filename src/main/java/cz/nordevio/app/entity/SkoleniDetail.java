package cz.nordevio.app.entity;

/**
 * The description of a training as HTML.
 */
public class SkoleniDetail {

    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
